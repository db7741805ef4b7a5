package com.seltanex.soltefen.base;

import java.lang.ref.WeakReference;

/**
 * Presenter base that holds its screen weakly: getUI() is null once the screen is gone or after
 * destory().
 */
public abstract class BaseUIHelper<T> {
    private WeakReference<T> mUI;

    public BaseUIHelper(T ui) {
        mUI = new WeakReference<>(ui);
    }

    public T getUI() {
        return mUI == null ? null : mUI.get();
    }

    /** Lets go of the screen; subclasses also drop their own registrations here. */
    public void destory() {
        recycle();
    }

    /** Lets go of the screen: getUI() is null from now on. */
    public void recycle() {
        mUI = null;
    }
}
