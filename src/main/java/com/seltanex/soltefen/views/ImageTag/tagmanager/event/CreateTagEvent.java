package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

/**
 * Bundles a moment id, a tag name and a long taken value, all set once at construction.
 */
public class CreateTagEvent {
    public String momentId;
    public String name;
    public long taken;

    public CreateTagEvent(String momentId, String name, long taken) {
        this.momentId = momentId;
        this.name = name;
        this.taken = taken;
    }
}
