/*
 * Holds one location fix with its authorization and stealth flags, address parts and a motion
 * status derived from speed. setData fills it in one call, and isValid needs both authorization
 * and a nonzero coordinate.
 */
package com.seltanex.soltefen.views.im.model;

import android.text.TextUtils;

import com.seltanex.soltefen.R;

public class CustomLocation {

    /** 步行 */
    private static final String MOTION_WALKING = "walking";
    /** 跑步 */
    private static final String MOTION_RUNNING = "running";
    /** 机动车 */
    private static final String MOTION_AUTOMOTIVE = "automotive";
    /** 静止 */
    private static final String MOTION_STATIONARY = "stationary";
    /** 未知 */
    private static final String MOTION_UNKNOWN = "unknown";


    public boolean authorized;//是否授权
    public boolean stealth;//是否隐身
    public String coordinate_type;//WGS84（gps坐标系）, BD（百度坐标系）, GCJ02（火星坐标系）
    public double lng;
    public double lat;
    public float bearing;
    public long time;
    public String province;
    public String city;
    public String activity_status;
    public String street;
    public String poi;
    public String platform;
    /**
     * Marked transient, so provider and battery are left out of Java serialization and out of
     * serializers that skip transient fields.
     */
    public transient String provider;
    public transient Integer battery;


    public boolean isValid() {
        return authorized && isLocationValid();
    }

    /**
     * A fix at exactly 0,0 counts as invalid; it is valid when either coordinate is nonzero.
     */
    public boolean isLocationValid() {
        return (lat != 0 || lng != 0);
    }

    public void setData(String coordinate_type, double lat, double lng, float bearing, String province, String city, String street, String poi, String provider, float speed) {
        this.coordinate_type = coordinate_type;
        this.lat = lat;
        this.lng = lng;
        this.bearing = bearing;
        // An empty or null province, city or street keeps its earlier value, while poi and
        // provider are always overwritten, even with null.
        if (!TextUtils.isEmpty(province)) {
            this.province = province;
        }
        if (!TextUtils.isEmpty(city)) {
            this.city = city;
        }
        if (!TextUtils.isEmpty(street)) {
            this.street = street;
        }
        this.poi = poi;
        this.provider = provider;
        // m/s -> km/h
        float v = speed * 3.6f;
        // Thresholds are in km/h: 10 m/s is 36 km/h, so automotive; 2 m/s is 7.2, so running; 1
        // m/s is 3.6, so walking; 0.5 m/s is 1.8, so stationary; any negative speed gives unknown.
        if (v > 20) {
            activity_status = MOTION_AUTOMOTIVE;
        } else if (v > 5) {
            activity_status = MOTION_RUNNING;
        } else if (v > 3) {
            activity_status = MOTION_WALKING;
        } else if (v >= 0) {
            activity_status = MOTION_STATIONARY;
        } else {
            activity_status = MOTION_UNKNOWN;
        }
    }

    public int getStatusIcon2() {
        return R.mipmap.ic_launcher;
    }

}
