/*
 * Holds an int count in a public mutable field that the constructor sets.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class GeofenceCountRefreshEvent {

    public int count;
    public GeofenceCountRefreshEvent(int count) {
        this.count = count;
    }
}
