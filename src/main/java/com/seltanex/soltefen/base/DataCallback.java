/*
 * Callback pair for a load: success receives the data, failure does not.
 */
package com.seltanex.soltefen.base;

public interface DataCallback<T> {
    void dataLoadSuccess(T data, Object... obj);
    void dataLoadFail(Object... obj);
}
