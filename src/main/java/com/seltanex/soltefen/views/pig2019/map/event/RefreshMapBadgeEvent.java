/*
 * Holds a boolean show flag in a public mutable field that the constructor sets.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class RefreshMapBadgeEvent {

    public boolean show;
    public RefreshMapBadgeEvent(boolean show) {
        this.show = show;
    }
}
