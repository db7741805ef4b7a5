/*
 * Carries a single baby id in a public long field.
 */
package com.seltanex.soltefen.views.home.event;

public class NoticeParentUploadEvent {

    public long babyId;

    public NoticeParentUploadEvent(long babyId){
        this.babyId = babyId;
    }

}
