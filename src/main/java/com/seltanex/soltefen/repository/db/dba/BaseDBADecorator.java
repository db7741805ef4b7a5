/*
 * Holds one input value in mData and turns a helper into a result of type T3.
 */
package com.seltanex.soltefen.repository.db.dba;

public abstract class BaseDBADecorator<T, T2, T3> {

	public T mData;

	public BaseDBADecorator() {
		super();
	}

	public BaseDBADecorator(T data) {
		super();
		mData = data;
	}

	public abstract T3 run(T2 dbHelper) throws Exception;
}
