/*
 * Wraps one public event id string, set by the constructor, with no further behavior.
 */
package com.seltanex.soltefen.views.album.event;

public class ScrollToLoadEvent {
    public ScrollToLoadEvent(String eventId) {
        this.eventId = eventId;
    }
    public String eventId;
}
