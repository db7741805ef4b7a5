/*
 * Checks whether location can be used, meaning both location permissions are granted and the
 * device location service is on. It also steps the user toward enabling whichever of these is
 * missing first.
 */
package com.seltanex.soltefen.views.chat.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

public class LocatingOptionHelper {

    public static boolean hasPermission(Activity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Fine and coarse permission must both be granted; either one alone counts as no
        // permission.
        return rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasLocationService() {
        return DeviceUtils.isLocationEnabled(SolteFenApplication.getInstance());
    }

    public static boolean isLocationAvailable(Activity activity) {
        return hasPermission(activity) && hasLocationService();
    }

    /**
     * Takes at most one step per call. If permissions are missing it only requests them and
     * ignores the answer. Only once they are granted and the location service is off does it open
     * the system location settings. When both are fine it does nothing.
     */
    public static void callSettings(Activity activity) {
        if (!hasPermission(activity)) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new BaseRxSubscriber<Boolean>(){
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Boolean aBoolean) {
                }
            });
        } else if (!hasLocationService()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
        }
    }
}
