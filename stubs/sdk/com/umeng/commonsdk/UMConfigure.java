/*
 * Plain stand-in for Umeng's analytics set-up (com.umeng.umsdk:common). The served jar holds
 * bytecode without the stack map frames the JVM needs (it is built for Android's dex only), and
 * it reports to Umeng's servers; analytics get no replacement service here. It keeps the calls the
 * app makes and answers that this device has no OAID.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    /** This device offers no OAID: the listener hears null. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            listener.onGetOaid(null);
        }
    }
}
