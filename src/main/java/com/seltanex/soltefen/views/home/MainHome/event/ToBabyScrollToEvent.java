/*
 * Targets either a month and day pair or an event id; each constructor fills one form and leaves
 * the other at 0 or null.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

public class ToBabyScrollToEvent {

    public int month;
    public int day;
    public String eventId;

    public ToBabyScrollToEvent(int month, int day) {
        this.month = month;
        this.day = day;
    }

    public ToBabyScrollToEvent(String eventId) {
        this.eventId = eventId;
    }
}
