/*
 * Callback giving onWechatPay a success flag and an Exception.
 */
package com.seltanex.soltefen.views.VideoSpace.widgets;

public interface OnWechatPayCallback {
    void onWechatPay(boolean success, Exception e);
}
