package com.seltanex.soltefen.testing;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.ServerError;

import static org.junit.Assert.assertTrue;

/** A callback of the app's server calls that a test waits for (Retrofit answers on the main looper). */
public final class Answer<T> implements THDataCallback<T> {
    public volatile boolean answered;
    public int status;
    public T body;
    public ServerError error;

    @Override
    public void dataLoadSuccess(int result, T obj) {
        body = obj;
        status = result;
        answered = true;
    }

    @Override
    public void dataLoadFail(int code, ServerError serverError) {
        error = serverError;
        status = code;
        answered = true;
    }

    public Answer<T> await() {
        StandIn.idleUntil(() -> answered, 15000);
        assertTrue("no answer from the server stand-in", answered);
        return this;
    }
}
