package com.soltefen.th_camera.callback;

/**
 * Two-value result, e.g. the filter folder and the bitmap filtered with it; either may be null.
 */
public interface BBC2PCallback<A, B> {
    void onBBC2PCallback(A a, B b);
}
