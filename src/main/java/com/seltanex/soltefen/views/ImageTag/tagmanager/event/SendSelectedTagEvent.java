/*
 * Carries a selected TagEntity with its moment id and source string, plus an optional postType
 * that stays 0 when the three-argument constructor is used.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

public class SendSelectedTagEvent {
    public String momentId;
    public TagEntity bean;
    public String source;
    public int postType;

    public SendSelectedTagEvent(String momentId, TagEntity bean, String source) {
        this.momentId = momentId;
        this.source = source;
        // An empty tag_field_info list becomes null on the passed-in bean itself, so the caller's
        // object changes too; a null or non-empty list is left as is.
        if (bean.tag_field_info != null && bean.tag_field_info.size() == 0){
            bean.tag_field_info = null;
        }
        this.bean = bean;
    }

    public SendSelectedTagEvent(String momentId, TagEntity bean, String source, int postType) {
        this.momentId = momentId;
        this.source = source;
        this.postType = postType;
        if (bean.tag_field_info != null && bean.tag_field_info.size() == 0){
            bean.tag_field_info = null;
        }
        this.bean = bean;
    }
}
