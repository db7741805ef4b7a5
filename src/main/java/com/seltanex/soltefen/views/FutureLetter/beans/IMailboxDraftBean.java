package com.seltanex.soltefen.views.FutureLetter.beans;

/**
 * Contract for a mailbox draft: a type from the four constants, plus id, time, title, content and
 * photo url.
 */
public interface IMailboxDraftBean {
    int TYPE_TEXT = 0;
    int TYPE_PHOTO = 1;
    int TYPE_VIDEO = 2;
    int TYPE_AUDIO = 3;

    int getDraftType();

    String getId();

    String getDraftTime();

    String getDraftTitle(boolean upperCase);
    String getDraftContent();
    String getDraftPhotoUrl();
}
