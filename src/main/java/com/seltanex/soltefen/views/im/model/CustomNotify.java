/*
 * Carries a custom notification: a numeric customType, an action string with an optional subtype,
 * a baby id, an open URL and an optional location. The constants name the customType codes,
 * actions and subtypes that these fields can be compared with.
 */
package com.seltanex.soltefen.views.im.model;

public class CustomNotify {
    public final static int TYPE_LOCATION = 1;
    public final static int TYPE_BIU = 2;

    public final static String ACTION_ACCEPTED_FAMILY_INVITATION = "accepted_family_invitation";
    public final static String ACTION_SUBTYPE_DEFAULT = "default";
    public final static String ACTION_SUBTYPE_REQUEST = "request_add_member";

    public final static String ACTION_USER_INFO_CHANGED = "user_info_changed";
    public final static String ACTION_BASIC_NOTIFICATION = "basic_notification";
    public final static String ACTION_FAMILY_INVITATION = "family_invitation";//邀请加入家庭
    public final static String ACTION_FAMILY_RELATION = "family_relation";//家庭关系
    public final static String ACTION_FAMILY_RECOMMEND = "family_recommend";//家庭推荐宝宝
    public final static String ACTION_CLOSE_FAMILY_IDS = "close_family_ids";//进入该家庭首页的蒙版

    public final static String ACTION_GPS_DEVICE_LOCATION_UPDATE = "gps_device_location_update";//设备上传GPS
    public final static String ACTION_YOU_ARE_BEING_MONITORED = "you_are_being_monitored";//隐身会话拦截

    public final static String ACTION_UPDATES_FOR_MAP = "updates_for_map";

    public final static String ACTION_NEW_STICKER = "new_sticker";
    /**
     * The constant's name and its value differ: it holds delete_my_design.
     */
    public final static String ACTION_STICKER_REFRESH = "delete_my_design";//贴纸刷新

    public int customType;
    public String action;
    public String action_subtype;
    public long baby_id;
    public String open_url;

    /**
     * Uses the same CustomLocation model, so its validity rules and speed-based motion status
     * carry over here.
     */
    public CustomLocation im_location;

}
