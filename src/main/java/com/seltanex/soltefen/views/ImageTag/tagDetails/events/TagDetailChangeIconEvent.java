/*
 * Carries a tag id and a baby id, both public and set by the constructor.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.events;

public class TagDetailChangeIconEvent {
    public String tagId;
    public long babyId;
    public TagDetailChangeIconEvent(String tagId, long babyId){
        this.tagId = tagId;
        this.babyId = babyId;
    }
}
