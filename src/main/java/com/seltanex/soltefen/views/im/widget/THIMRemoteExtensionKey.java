package com.seltanex.soltefen.views.im.widget;

/**
 * IM - 消息扩展字段值定义
 */
public class THIMRemoteExtensionKey {
    /**
     * 照片方向
     */
    public static final String IMAGE_MSG_ORIENTATION = "im_Orientation";
}
