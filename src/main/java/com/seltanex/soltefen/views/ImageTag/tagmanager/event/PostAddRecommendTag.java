package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * Wraps one TagEntity, handed in through the constructor, so it can travel as an event.
 */
public class PostAddRecommendTag {
    public TagEntity tag;

    public PostAddRecommendTag(TagEntity tag) {
        this.tag = tag;
    }
}
