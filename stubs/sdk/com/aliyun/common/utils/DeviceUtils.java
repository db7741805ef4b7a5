/*
 * Stand-in for com.aliyun.common.utils.DeviceUtils of the Aliyun short-video SDK (not served):
 * device measures the app calls.
 */
package com.aliyun.common.utils;

import android.content.Context;

public class DeviceUtils {
    /** The system status bar height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
