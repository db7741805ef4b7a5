package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

/**
 * Holds a single tag count, fixed at construction, as event data.
 */
public class AnimateForAddTagEvent {
    public int tagCount;

    public AnimateForAddTagEvent(int tagCount) {
        this.tagCount = tagCount;
    }
}
