/*
 * Place record used by the place picker, filled by Gson or built from a moment. Deserializing
 * accepts the coordinates under any of the keys latLng, location or lnglat.
 */
package com.seltanex.soltefen.views.im.views.map.poi.model;

import com.google.gson.annotations.SerializedName;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.map.THLatLng;

public class THPoi {

    public String id;
    public String name;
    public String type;
    public String address;
    public String city;

    @SerializedName(value = "latLng", alternate = {"location", "lnglat"})
    public THLatLng latLng;

    public String businessId;

    public THPoi() {}
    /**
     * Only the coordinates are copied. A null moment or a moment without coordinates leaves latLng
     * null, and every other field stays null either way.
     */
    public THPoi(NMoment moment) {
        //使用笔记初创poi，poi只有经纬度信息
        if (moment != null && moment.getLatlng() != null) {
            this.latLng = new THLatLng(
                    moment.getLatlng().lat,
                    moment.getLatlng().lng
            );
        }
    }
}
