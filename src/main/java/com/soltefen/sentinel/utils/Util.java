package com.soltefen.sentinel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.List;

/**
 * Network type and folder listing for Sentinel.
 */
public class Util {
    private static Context sContext;

    public static void setContext(Context context) {
        if (context != null) sContext = context.getApplicationContext();
    }

    /** "wifi", "mobile" or "other" for a connected network, "none" without one, "unknown" before setContext. */
    public static String getNetWorkType() {
        if (sContext == null) return "unknown";
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** Paths of the files directly in the folder; empty when it does not exist. */
    public static List<String> getFilesOfFolder(File folder) {
        return FileUtils.getFilesOfFolder(folder, null);
    }
}
