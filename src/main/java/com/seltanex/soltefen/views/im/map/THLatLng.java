package com.seltanex.soltefen.views.im.map;

import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.views.im.model.CustomLocation;

import java.io.Serializable;

/**
 * A point on the map. type names the coordinate system when it is known: "GCJ02" (the offset system of maps in
 * China, used by AMap and Google's China tiles) or "WGS84" (GPS, used by Mapbox and by the server). toAMap and
 * toGoogle move WGS84 points inside China to GCJ02, toMapbox moves GCJ02 points back; other points pass as they
 * are.
 */
public class THLatLng implements Serializable {
    public static final String TYPE_GCJ02 = "GCJ02";
    public static final String TYPE_WGS84 = "WGS84";

    public double lat;
    public double lng;
    public String type;

    public THLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public THLatLng(CustomLocation location) {
        this(location.lat, location.lng);
        type = location.coordinate_type;
    }

    /** Server coordinates are GPS. */
    public THLatLng(Lnglat lnglat) {
        this(lnglat.lat, lnglat.lng);
        type = TYPE_WGS84;
    }

    public THLatLng(com.amap.api.maps.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
        type = TYPE_GCJ02;
    }

    public THLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
        type = TYPE_GCJ02;
    }

    public THLatLng(com.mapbox.mapboxsdk.geometry.LatLng latLng) {
        this(latLng.getLatitude(), latLng.getLongitude());
        type = TYPE_WGS84;
    }

    public com.amap.api.maps.model.LatLng toAMap() {
        double[] p = toGcj();
        return new com.amap.api.maps.model.LatLng(p[0], p[1]);
    }

    public com.google.android.gms.maps.model.LatLng toGoogle() {
        double[] p = toGcj();
        return new com.google.android.gms.maps.model.LatLng(p[0], p[1]);
    }

    public com.mapbox.mapboxsdk.geometry.LatLng toMapbox() {
        double[] p = TYPE_GCJ02.equals(type) ? convertGCJ2WGS(lat, lng) : new double[]{lat, lng};
        return new com.mapbox.mapboxsdk.geometry.LatLng(p[0], p[1]);
    }

    private double[] toGcj() {
        return TYPE_WGS84.equals(type) ? convertWGS2GCJ(lat, lng) : new double[]{lat, lng};
    }

    public boolean outOfChina() {
        return outOfChina(lat, lng);
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static final double AXIS = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** GPS to GCJ02 as {lat, lng}; points outside China are unchanged. */
    public static double[] convertWGS2GCJ(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] d = offset(lat, lng);
        return new double[]{lat + d[0], lng + d[1]};
    }

    /** GCJ02 to GPS as {lat, lng}, by refining the inverse of the offset a few times. */
    public static double[] convertGCJ2WGS(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double wgsLat = lat;
        double wgsLng = lng;
        for (int i = 0; i < 5; i++) {
            double[] d = offset(wgsLat, wgsLng);
            wgsLat = lat - d[0];
            wgsLng = lng - d[1];
        }
        return new double[]{wgsLat, wgsLng};
    }

    private static double[] offset(double lat, double lng) {
        double x = lng - 105.0;
        double y = lat - 35.0;
        double common = 20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI);
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + common * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + common * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((AXIS * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }
}
