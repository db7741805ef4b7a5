package com.soltefen.thcommon.thread;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing by default; subclasses override only the ones they need.
 * Errors are printed rather than thrown, so an unhandled onError never crashes the stream.
 */
public class BaseRxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(T t) {
    }
}
