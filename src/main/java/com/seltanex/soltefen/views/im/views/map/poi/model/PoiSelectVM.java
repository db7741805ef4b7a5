/*
 * Row model for the place picker list, holding a row type code, a selected flag and the place.
 */
package com.seltanex.soltefen.views.im.views.map.poi.model;

/**
 *
 * 定位选择页面，列表的VM
 */

public class PoiSelectVM {

    public final static int TYPE_NONE = 0;
    public final static int TYPE_CITY = 1;
    public final static int TYPE_POI = 2;

    public int viewType;
    public boolean selected;

    public THPoi poi;

}
