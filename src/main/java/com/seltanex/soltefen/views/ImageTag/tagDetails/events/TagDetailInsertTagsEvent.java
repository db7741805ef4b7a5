/*
 * Carries a tag id and a baby id, both public and set by the constructor.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.events;

public class TagDetailInsertTagsEvent {
    public String tagId;
    public long babyId;
    public TagDetailInsertTagsEvent(String tagId, long babyId){
        this.tagId = tagId;
        this.babyId = babyId;
    }
}
