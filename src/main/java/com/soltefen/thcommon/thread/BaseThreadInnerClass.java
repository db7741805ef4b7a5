package com.soltefen.thcommon.thread;

import java.lang.ref.WeakReference;

/**
 * Runnable for delayed or posted work that holds its owner (usually an activity or view) weakly,
 * so a pending task never keeps it alive; run() checks getReference() for null.
 */
public abstract class BaseThreadInnerClass<T> implements Runnable {
    private final WeakReference<T> reference;

    public BaseThreadInnerClass(T reference) {
        this.reference = new WeakReference<>(reference);
    }

    public T getReference() {
        return reference.get();
    }
}
