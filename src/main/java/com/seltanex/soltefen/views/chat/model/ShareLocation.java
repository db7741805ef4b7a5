/*
 * A serializable holder for a latitude and longitude plus place, re_geocode and action strings.
 */
package com.seltanex.soltefen.views.chat.model;

import java.io.Serializable;

public class ShareLocation implements Serializable {

    public double latitude;
    public double longitude;
    public String place;
    public String re_geocode;
    public String action;
}
