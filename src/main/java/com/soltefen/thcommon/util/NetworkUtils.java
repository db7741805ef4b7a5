package com.soltefen.thcommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.soltefen.thcommon.app.BaseApplication;

/**
 * Connectivity checks against the application's ConnectivityManager.
 */
public class NetworkUtils {

    private static ConnectivityManager manager() {
        return (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True when there is a connected active network of any kind. */
    public static boolean isNetAvailable() {
        ConnectivityManager cm = manager();
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the active, connected network is Wi-Fi. */
    public static boolean isWifiAvailable() {
        ConnectivityManager cm = manager();
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the active network is connected and offers internet access. */
    public static boolean isNetAccessInternet() {
        ConnectivityManager cm = manager();
        if (cm == null || !isNetAvailable()) return false;
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
