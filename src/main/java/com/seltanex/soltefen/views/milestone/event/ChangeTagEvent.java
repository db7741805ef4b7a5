package com.seltanex.soltefen.views.milestone.event;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * A tag's name, description or icon was changed; tagId is the id the server gave back.
 */
public class ChangeTagEvent {
    public boolean isChanged;
    public TagEntity tag;
    public String tagId;

    public ChangeTagEvent(boolean isChanged, TagEntity tag, String tagId) {
        this.isChanged = isChanged;
        this.tag = tag;
        this.tagId = tagId;
    }
}
