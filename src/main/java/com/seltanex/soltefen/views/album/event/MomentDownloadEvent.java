package com.seltanex.soltefen.views.album.event;

/**
 * Posted when a moment's photo or video has been saved to the phone; carries the moment id.
 */
public class MomentDownloadEvent {
    private final String id;

    public MomentDownloadEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
