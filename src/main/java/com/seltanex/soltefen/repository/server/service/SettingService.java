/*
 * Reads and updates the user's settings as a Retrofit interface over the same setting path. The
 * GET returns the whole settings model; each PUT sends one setting[...] form field, so a call
 * changes a single flag, and a null Boolean leaves the field out and sends an empty form.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.repository.server.model.NotificationSettingModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;

/**
 * Every method targets setting, and only the form field differs between the PUTs.
 */
public interface SettingService {

    /**
     * 获得用户设置信息
     */
    @GET("setting")
    Call<NotificationSettingModel> getSettings();

    /**
     * 以下方法各更新一项用户设置
     *
     * @param value 参数值
     */
    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushNewCaption(@Field("setting[push_new_caption]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushBuddyUpdate(@Field("setting[push_buddy_update]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushBuddyRequest(@Field("setting[push_buddy_request]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushYesteryearMoment(@Field("setting[push_yesteryear_moment]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushCommentLike(@Field("setting[push_comment_like]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushUpload(@Field("setting[push_upload]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4PushArticle(@Field("setting[push_article]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4UploadRaw(@Field("setting[upload_raw]") Boolean value);

    /**
     * Returns the raw body, unlike most setters here, so callers get no parsed settings.
     */
    @FormUrlEncoded
    @PUT("setting")
    Call<ResponseBody> putSetting4UploadWifiOnly(@Field("setting[upload_wifi_only]") Boolean value);

    @FormUrlEncoded
    @PUT("setting")
    Call<NotificationSettingModel> putSetting4MailUpload(@Field("setting[mail_upload]") Boolean value);

    /**
     * Also returns the raw body rather than a settings model.
     */
    @FormUrlEncoded
    @PUT("setting")
    Call<ResponseBody> putSetting4Recommend(@Field("setting[recommend]") Boolean value);
}
