/*
 * Wraps one THPoi in a public field so it can travel as a single object.
 */
package com.seltanex.soltefen.views.im.views.map.poi.event;

import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;

public class PoiSelectEvent {
    public THPoi poi;

    public PoiSelectEvent(THPoi poi) {
        this.poi = poi;
    }
}
