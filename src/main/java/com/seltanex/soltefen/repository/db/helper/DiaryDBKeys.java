/*
 * String constants naming the diary draft queue table and each of its columns, kept in one class
 * so code that refers to a column can share one spelling.
 */
package com.seltanex.soltefen.repository.db.helper;

public class DiaryDBKeys {
    public static final String KEY_DIARY_DRAFT_QUEUE = "diary_draft_queue";
    public static final String KEY_DIARY_DRAFT_ID = "_id";
    public static final String KEY_DIARY_DRAFT_BABY_ID = "baby_id";
    public static final String KEY_DIARY_DRAFT_USERID = "user_id";
    /**
     * The draft date column is named taken_at, not date.
     */
    public static final String KEY_DIARY_DRAFT_DATE = "taken_at";
    public static final String KEY_DIARY_DRAFT_CONTENT = "content";
    public static final String KEY_DIARY_DRAFT_IS_PRIVATE = "is_private";
    public static final String KEY_DIARY_DRAFT_SHARE_TO = "share_to";
    public static final String KEY_DIARY_DRAFT_UPLOADED = "is_uploaded";
}
