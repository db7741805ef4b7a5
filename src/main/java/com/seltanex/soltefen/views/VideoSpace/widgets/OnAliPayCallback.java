/*
 * Callback giving onAliPay a success flag and an Exception.
 */
package com.seltanex.soltefen.views.VideoSpace.widgets;

public interface OnAliPayCallback {
    void onAliPay(boolean success, Exception e);
}
