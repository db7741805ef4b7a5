package com.seltanex.soltefen.views.pig2019.chat.model;

import com.seltanex.soltefen.models.IMember;

/**
 * What a conversation row shows while uploads for the member's baby are pending: the text and the
 * total progress in percent.
 */
public class Pig2019ChatUploadingStateBean {
    public final IMember member;
    public final String title;
    public final int progress;

    public Pig2019ChatUploadingStateBean(IMember member, String title, int progress) {
        this.member = member;
        this.title = title;
        this.progress = progress;
    }
}
