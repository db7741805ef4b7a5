/*
 * Carries the id of an album event that changed, for subscribers.
 */
package com.seltanex.soltefen.views.babybook.event;

public class AlbumEventsChangeEvent {
    public String eventId;
    public AlbumEventsChangeEvent(String eventId){
        this.eventId = eventId;
    }
}
