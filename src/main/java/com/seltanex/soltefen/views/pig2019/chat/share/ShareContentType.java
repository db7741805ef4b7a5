/*
 * Lists the three kinds of content the share flow handles, together with a string type code named
 * after each kind.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

public enum ShareContentType {

    /**
     * 图片分享
     */
    PICTURE,

    /**
     * 相册分享
     */
    ALBUM,

    /**
     * 相册地图分享
     */
    ALBUM_MAP;

    /**
     * 图片分享类型
     */
    public static final String SHARE_TYPE_PICTURE = "moments";

    /**
     * 相册分享类型
     */
    public static final String SHARE_TYPE_ALBUM = "event";

    /**
     * 相册地图分享类型
     */
    public static final String SHARE_TYPE_ALBUM_MAP = "moments_map";
}
