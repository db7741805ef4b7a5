/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib;

import android.os.Handler;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/** A pending request; its outcome reaches the callback once, on the main thread, whenever either is set first. */
final class Call<T> implements InvocationFuture<T> {
    private final Handler main;
    private RequestCallback<T> callback;
    private boolean done;
    private int code;
    private T result;
    private Throwable error;

    Call(Handler main) {
        this.main = main;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
    }

    void succeed(T result) {
        finish(ResponseCode.RES_SUCCESS, result, null);
    }

    void fail(int code) {
        finish(code, null, null);
    }

    void error(Throwable error) {
        finish(ResponseCode.RES_EXCEPTION, null, error);
    }

    private synchronized void finish(int code, T result, Throwable error) {
        if (done) {
            return;
        }
        this.done = true;
        this.code = code;
        this.result = result;
        this.error = error;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final RequestCallback<T> cb = callback;
        callback = null;
        main.post(() -> {
            if (error != null) {
                cb.onException(error);
            } else if (code == ResponseCode.RES_SUCCESS) {
                cb.onSuccess(result);
            } else {
                cb.onFailed(code);
            }
        });
    }
}
