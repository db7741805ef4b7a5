/*
 * Holds a String log in a public mutable field that the constructor sets.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class PoiListRefreshEvent {

    public String log;
    public PoiListRefreshEvent(String log) {
        this.log = log;
    }
}
