package com.seltanex.soltefen.models.base;

import java.io.Serializable;

/**
 * A GPS point in degrees. The two-argument constructor takes longitude first.
 */
public class Lnglat implements Serializable {
    public double lat;
    public double lng;

    public Lnglat() {
    }

    public Lnglat(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
