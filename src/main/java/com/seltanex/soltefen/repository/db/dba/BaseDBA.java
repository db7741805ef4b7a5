/*
 * Gives ORMLite-backed stores shared create, read and delete calls for one entity type T keyed by
 * K. Subclasses supply the helper (getOrm) and the Dao (getDao). Most calls wrap their Dao work in
 * a small inner decorator and hand it to operationDB, which picks a helper, runs the decorator and
 * swallows any failure, so callers get null, -1 or 0 instead of an exception. A caller may pass
 * its own helper to share it across calls; with null, a fresh helper comes from getOrm and is
 * closed after that one operation.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

public abstract class BaseDBA<T, K, T2 extends OrmLiteSqliteOpenHelper> {

	private T2 getDBHelper(T2 dbHelper) {

		return dbHelper == null ? getOrm() : dbHelper;
	}

	/**
	 * Closes only a helper this class obtained itself: oDBHelper is what the caller passed, so a
	 * helper the caller supplied stays open for its owner.
	 */
	private void closeDBHelper(T2 oDBHelper, T2 dbHelper) {

		if (oDBHelper == null && dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Returns the decorator's result, or null when getOrm, getDao or the decorator throws. The
	 * original argument is kept in oDBHelper so the finally block can tell whose helper it is.
	 */
	public <R> R operationDB(T2 dbHelper, BaseDBADecorator<?, ? super T2, R> decorator) {

		R obj = null;
		T2 oDBHelper = dbHelper;
		try {

			dbHelper = getDBHelper(dbHelper);

			obj = decorator.run(dbHelper);
		} catch (Throwable e) {

			e.printStackTrace();
		} finally {
			closeDBHelper(oDBHelper, dbHelper);
		}

		return obj;
	}

	public void addData(T obj) {
		addData(null, obj);
	}

	public void addData(T2 dbHelper, T obj) {

		operationDB(dbHelper, new AddDataDecorator(obj));
	}

	/**
	 * Tries one bulk create first. If that throws, the error is logged under dbtrace and each item
	 * is written with createOrUpdate instead, stopping at the first item that fails.
	 */
	public void addDataList(List<T> objs){

		Dao<T, K> dao = null;
		T2 dbHelper = null;
		try {
			dbHelper = getOrm();
			dao = getDao(dbHelper);
			dao.create(objs);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.e("dbtrace", "批量插入失败："+e.getLocalizedMessage());

			try {
				for (T data:objs){
					dao.createOrUpdate(data);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				LogHelper.e("dbtrace", "循环插入失败："+e1.getLocalizedMessage());
			}
		} finally {
			closeDBHelper(null, dbHelper);
		}
	}

	public void deleteData(K key) {
		deleteData(null, key);
	}

	public void deleteData(T2 dbHelper, K key) {

		operationDB(dbHelper, new DeleteDataDecorator(key));
	}

	public T getData(K key) {
		return getData(null, key);
	}

	public T getData(T2 dbHelper, K key) {

		Object obj = operationDB(dbHelper, new GetDataDecorator(key));
		if (null != obj)
			return (T) obj;
		
		return null;
	}
	
	public List<T> getAllData() {
	
		Object obj = operationDB(null, new GetAllDataDecorator());
		if (null != obj)
			return (List<T>) obj;
		
		return null;
	}
	
	/**
	 * Returns -1 when the count could not be read, so 0 still means an empty table.
	 */
	public long getAllDataCount() {
		
		Object obj = operationDB(null, new GetAllDataCountDecorator());
		if (obj != null)
			return ((Long) obj).longValue();
		else
			return -1;
	}

	/**
	 * Returns the deleted row count, or 0 when the statement failed.
	 */
	public Integer deleteAllData(String tableName) {

		Object obj = operationDB(null, new DeleteAllDataDecorator<>(tableName));
		int ret = 0;
		if (null != obj)
			try {
				ret = (Integer) obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

		return ret;
	}
	
	public abstract T2 getOrm();

	public abstract Dao<T, K> getDao(T2 dbHelper) throws Exception;

	class AddDataDecorator extends BaseDBADecorator<T, T2, Object> {

		public AddDataDecorator(T data) {
			super(data);
		}

		@Override
		public Object run(T2 dbHelper) throws Exception {

			getDao(dbHelper).createOrUpdate(mData);

			return null;
		}
	}

	class DeleteDataDecorator extends BaseDBADecorator<K, T2, Object> {

		public DeleteDataDecorator(K data) {
			super(data);
		}

		@Override
		public Object run(T2 dbHelper) throws Exception {

			getDao(dbHelper).deleteById(mData);

			return null;
		}
	}

	class GetDataDecorator extends BaseDBADecorator<K, T2, T> {

		public GetDataDecorator(K data) {
			super(data);
		}

		@Override
		public T run(T2 dbHelper) throws Exception {

			return getDao(dbHelper).queryForId(mData);
		}
	}
	
	class GetAllDataDecorator extends BaseDBADecorator<Object, T2, List<T>> {

		@Override
		public List<T> run(T2 dbHelper) throws Exception {

			return getDao(dbHelper).queryForAll();
		}
	}
	
	class GetAllDataCountDecorator extends BaseDBADecorator<Object, T2, Long> {

		@Override
		public Long run(T2 dbHelper) throws Exception {

			return getDao(dbHelper).countOf();
		}
	}

	class DeleteAllDataDecorator<String> extends BaseDBADecorator<String, T2, Object> {

		public DeleteAllDataDecorator(String data) {

			super(data);
		}

		@Override
		public Object run(T2 dbHelper) throws Exception {

			Dao<T, K> dao = getDao(dbHelper);

			// The table name is concatenated into the statement as given, so it must be a bare
			// table name such as map_moments.
			return dao.executeRawNoArgs("DELETE FROM " + mData + ";");
		}
	}
}
