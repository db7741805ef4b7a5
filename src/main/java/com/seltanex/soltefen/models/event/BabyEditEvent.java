/*
 * Holds one baby id, passed in as id, as an event payload.
 */
package com.seltanex.soltefen.models.event;

public class BabyEditEvent {
    public long babyId;

    public BabyEditEvent(long id) {
        babyId = id;
    }
}
