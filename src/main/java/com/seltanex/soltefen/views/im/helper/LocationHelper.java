package com.seltanex.soltefen.views.im.helper;

import android.text.TextUtils;

import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.im.model.CustomLocation;

/**
 * Distances and labels for member locations on the chat map.
 */
public class LocationHelper {
    private static final double EARTH_RADIUS_KM = 6371.0088;

    /** Great-circle distance between two points, in km. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** How long ago a location was reported ("just now", "5 minutes ago"...); the label is the same either way. */
    public static String getTimeStatus(long time, boolean detailed) {
        return UserEntity.getDistanceNowTime(time);
    }

    /** The place name of a location, else its street; null without a location. */
    public static String getPoiOrStreetName(CustomLocation location) {
        if (location == null) {
            return null;
        }
        return TextUtils.isEmpty(location.poi) ? location.street : location.poi;
    }
}
