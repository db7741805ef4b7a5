/*
 * Holds one baby id, set by the constructor, as an event payload.
 */
package com.seltanex.soltefen.models.event;

public class BabyDeleteEvent {
    public long babyId;

    public BabyDeleteEvent(long babyId) {
        this.babyId = babyId;
    }
}
