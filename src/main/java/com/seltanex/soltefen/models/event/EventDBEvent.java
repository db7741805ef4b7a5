/*
 * Pairs an int type with an NEvents record and copies the record's id into eventId at
 * construction, or null when no record is given.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.models.NEvents;

public class EventDBEvent {
    public String eventId;
    public int type;
    public NEvents events;

    public EventDBEvent(int type, NEvents events) {
        this.type = type;
        this.events = events;
        this.eventId = events == null ? null : events.id;
    }

    /**
     * Reads the id from the live events record and falls back to the copied eventId only when
     * events is null.
     */
    public String getEventId() {
        return events==null ? eventId : events.id;
    }
}
