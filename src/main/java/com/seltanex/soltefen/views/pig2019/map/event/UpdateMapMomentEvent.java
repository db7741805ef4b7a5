/*
 * Holds a long babyId in a public mutable field that the constructor sets.
 */
package com.seltanex.soltefen.views.pig2019.map.event;

public class UpdateMapMomentEvent {
    public long babyId;
    public UpdateMapMomentEvent(long babyId) {
        this.babyId = babyId;
    }
}
