/*
 * Plain stand-in for Umeng's event reporting (see com.umeng.commonsdk.UMConfigure): analytics get
 * no replacement service here, so the events the app reports go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
