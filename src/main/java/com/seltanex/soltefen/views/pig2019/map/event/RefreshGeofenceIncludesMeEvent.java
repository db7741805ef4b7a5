/*
 * Carries no data, so only its type tells receivers what happened.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class RefreshGeofenceIncludesMeEvent {

    public RefreshGeofenceIncludesMeEvent() {
        super();
    }
}
