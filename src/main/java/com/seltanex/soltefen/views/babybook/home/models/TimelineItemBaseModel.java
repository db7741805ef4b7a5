/*
 * Generic home timeline item: an int content type picks how the row is shown, and data holds the
 * payload of type T. Subclasses set both in their constructors.
 */
package com.seltanex.soltefen.views.babybook.home.models;

public class TimelineItemBaseModel<T> {
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_HINT = 3;
    public static final int TYPE_MULTI_BAR = 4;
    public static final int TYPE_AD = 5;
    public static final int TYPE_DIARY = 6;
    public static final int TYPE_LETTER = 7;
    public static final int TYPE_MILESTONE = 8;
    public static final int TYPE_ALBUM = 9;
    public static final int TYPE_TIPS = 10;
    public static final int TYPE_DIARY_ENTER = 11;
    public static final int TYPE_RECOMMEND_PHOTOS = 12;

    public static final int TYPE_FOOTER = 999; //loadmore

    /**
     * Defaults to 0, which matches none of the TYPE constants until setContentType is called.
     */
    private int contentType;
    protected T data;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
