/*
 * Callbacks: onGoogleConsumed gets id, typed data, varargs; plus onPurchaseInitFinish.
 */
package com.seltanex.soltefen.views.VideoSpace.widgets;

public interface OnGoogleConsumedCallback<T> {
    void onGoogleConsumed(long serviceId, T consumeData, Object... params);
    void onPurchaseInitFinish();
}
