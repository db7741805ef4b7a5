/*
 * Receives the status code and body on success, or the code and a ServerError on failure.
 */
package com.seltanex.soltefen.network;

import com.seltanex.soltefen.repository.server.model.ServerError;

public interface THDataCallback<T> {
    void dataLoadSuccess(int result, T obj);
    void dataLoadFail(int error, ServerError serverError);
}
