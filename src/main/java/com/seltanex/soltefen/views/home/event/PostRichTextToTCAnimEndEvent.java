/*
 * Carries one moment id string in a public field.
 */
package com.seltanex.soltefen.views.home.event;

public class PostRichTextToTCAnimEndEvent {
    public String momentId;

    public PostRichTextToTCAnimEndEvent(String momentId){
        this.momentId = momentId;
    }
}
