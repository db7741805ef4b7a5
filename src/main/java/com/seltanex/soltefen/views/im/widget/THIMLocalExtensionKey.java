/*
 * String keys for local extension fields on IM messages, each prefixed with "im_" and named for a
 * request's outcome.
 */
package com.seltanex.soltefen.views.im.widget;

/**
 * IM - 本地消息扩展字段值定义
 */
public class THIMLocalExtensionKey {
    /**
     * 申请对方接受 key
     */
    public static final String REQUEST_HAS_AGREE = "im_REQUEST_HAS_AGREE";
    /**
     * 申请对方拒绝 key
     */
    public static final String REQUEST_HAS_REFUSE = "im_REQUEST_HAS_REFUSE";

    public static final String REQUEST_HAS_SHARE_LOCATION = "im_REQUEST_HAS_SHARE_LOCATION";
}
