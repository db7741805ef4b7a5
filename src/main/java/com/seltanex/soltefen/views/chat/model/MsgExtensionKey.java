/*
 * String constants for message extension keys, grouped by prefix into REMOTE_ keys, LOCAL_ keys
 * and one REPLACE_LOCAL_MSG_ID key. The class holds only static final values and has no behaviour
 * of its own.
 */
package com.seltanex.soltefen.views.chat.model;

public class MsgExtensionKey {

    /**
     * The values mix im_ prefixes, snake_case and camelCase, so refer to a key through its
     * constant rather than by retyping the text.
     */
    public static final String REMOTE_KEY_TAKEN_AT_GMT = "taken_at_gmt";
    public static final String REMOTE_KEY_IMAGE_MSG_ORIENTATION = "im_Orientation";
    public static final String REMOTE_KEY_IM_LOCATION = "im_location";
    public static final String REMOTE_KEY_MSG_TIME = "im_msg_time";
    public static final String REMOTE_KEY_NO_SHOW = "no_show";
    public static final String REMOTE_KEY_ONLY_SENDER_SHOW = "only_sender_show";
    public static final String REMOTE_KEY_ONLY_RECEIVER_SHOW = "only_receiver_show";
    public static final String REMOTE_KEY_HTML_STYLE = "html_style";
    public static final String REMOTE_KEY_NOTICE_USERS = "noticeUsers";
    public static final String REMOTE_KEY_SAY_HI = "greetingSayHi";

    public static final String LOCAL_KEY_HIDE_LOCATION_STATUS = "im_Hide_location";
    public static final String LOCAL_KEY_FRIEND_MISS = "im_Friend_Miss";

    public static final String REPLACE_LOCAL_MSG_ID = "replace_local_msg_id";

}
