/*
 * Holds the user's notification and upload switches. It loads them from JSON saved in the user's
 * preferences and saves them back, copying some switches to app-wide state as it does.
 */
package com.seltanex.soltefen.repository.server.model;

import com.google.gson.Gson;
import com.seltanex.soltefen.app.Global;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

/** 通知设置向服务器提交和查询通用模型 */
public class NotificationSettingModel {
    public boolean mail_upload;
    public boolean push_article;//接收宝宝日报开关
    public boolean push_new_caption;//评论通知开关
    public boolean push_buddy_update;//亲友地图开关
    public boolean push_upload;//上传开关
    public boolean friend_request;//好友请求开关
    public boolean recommend;//宝宝推荐
    private boolean upload_wifi_only;//上传是不是只在WIFI下
    public boolean arcsoft_ai;
    public boolean push_comment_like;
    public boolean push_buddy_request;
    public boolean push_yesteryear_moment;

    public List<AuthSNSPlatformModel> authentications;

    public static final String NOTIFICATION_SETTING = "notification_setting";
    /**
     * Reads the JSON stored under NOTIFICATION_SETTING. Any parse exception is swallowed and null
     * is returned, so callers must handle null.
     */
    public static NotificationSettingModel getNotificationSettingModel() {
        Gson gson = new Gson();
        try {
            String s = SharedPreferenceProvider.getInstance().getUserSP().getString(NOTIFICATION_SETTING, "");
            return gson.fromJson(s, NotificationSettingModel.class);
        } catch (Exception e) {

        }
        return null;
    }

    public void saveNotificationSettingModel() {
        // Stores the Gson form from toString, which includes the private upload_wifi_only, so a
        // later load restores that field too.
        SharedPreferenceProvider.getInstance().putUserSPString(NOTIFICATION_SETTING, this.toString());

        // arcsoft_ai is also written to app-level preferences, in addition to the per-user JSON
        // above.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("CAN_USE_ARCSOFT_AI", arcsoft_ai);

        Global.setUploadWifi(upload_wifi_only);
        Global.setFriendRequest(friend_request);
        Global.setBabyRecommend(recommend);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
