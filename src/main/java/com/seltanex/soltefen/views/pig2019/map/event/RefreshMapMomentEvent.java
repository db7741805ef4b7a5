/*
 * Holds a long babyId in a public mutable field that the constructor sets.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class RefreshMapMomentEvent {
    public long babyId;
    public RefreshMapMomentEvent(long babyId) {
        this.babyId = babyId;
    }
}
