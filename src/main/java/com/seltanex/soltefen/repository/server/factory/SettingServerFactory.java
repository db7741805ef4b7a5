/*
 * Wraps the notification and upload settings endpoints of the setting service. getSettings and
 * each putSetting4* method that takes a THDataCallback enqueue asynchronously and report a
 * NotificationSettingModel through the callback. putSetting4UploadWifiOnly, putSetting4UploadRaw
 * and putSetting4Recommend instead block on execute() and catch every Exception. Every method
 * fetches the service from ServerServiceFactory at call time.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.NotificationSettingModel;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class SettingServerFactory
{
    public static void getSettings(THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().getSettings();
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Each asynchronous setter follows this pattern: isOpen goes straight to the matching service
     * method, and the settings model from the response comes back through the callback.
     */
    public static void putSetting4MailUpload(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4MailUpload(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushUpload(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushUpload(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushNewCaption(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushNewCaption(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushCommentLike(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushCommentLike(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushBuddyRequest(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushBuddyRequest(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushBuddyUpdate(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushBuddyUpdate(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushYesteryearMoment(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushYesteryearMoment(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void putSetting4PushArticle(boolean isOpen, THDataCallback<NotificationSettingModel> callback)
    {
        Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4PushArticle(isOpen);
        call.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Runs on the calling thread and discards the response. Any exception, including a network
     * failure, is caught, so the caller gets no signal whether the server applied the value.
     */
    public static void putSetting4UploadWifiOnly(boolean wifiOnly)
    {
        try {
            Call<ResponseBody> call = ServerServiceFactory.getSettingService().putSetting4UploadWifiOnly(wifiOnly);
            call.execute();
        }catch (Exception e){
        }
    }

    /**
     * Blocking. It returns the parsed settings on success, a null body for a non-2xx response, and
     * null when any exception occurs.
     */
    public static NotificationSettingModel putSetting4UploadRaw(boolean rawSetting)
    {
        try {
            Call<NotificationSettingModel> call = ServerServiceFactory.getSettingService().putSetting4UploadRaw(rawSetting);
            Response<NotificationSettingModel> result = call.execute();
            return result.body();
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Same blocking, result-discarding pattern as putSetting4UploadWifiOnly.
     */
    public static void putSetting4Recommend(boolean isOpen)
    {
        try {
            Call<ResponseBody> call = ServerServiceFactory.getSettingService().putSetting4Recommend(isOpen);
            call.execute();
        }catch (Exception e){
        }
    }
}
