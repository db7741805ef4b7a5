/*
 * Generic timeline row made of an int content type from the TYPE_ constants plus a payload of type
 * T. Subclasses set the type in their constructors and assign data directly, so callers can tell
 * rows apart by getContentType without inspecting the payload.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

public class MemberTimelineBaseModel<T> {
    //Content type
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DIARY = 2;
    public static final int TYPE_ALBUM = 3;

    public static final int TYPE_AD = 4;
    public static final int TYPE_HINT = 5;
    public static final int TYPE_TIPS = 6;
    public static final int TYPE_RECOMMEND_PHOTOS = 7;
    public static final int TYPE_MULTI_BAR = 8;
    public static final int TYPE_NULL = 888;
    public static final int TYPE_FOOTER = 999;

    /**
     * Stays 0 until set, which matches none of the TYPE_ constants.
     */
    private int contentType;

    protected T data;

    public MemberTimelineBaseModel() {
    }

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
