package com.soltefen.th_camera.callback;

/**
 * One-value result of a camera operation; the value may be null when the operation failed.
 */
public interface BBC1PCallback<T> {
    void onBBC1PCallback(T t);
}
