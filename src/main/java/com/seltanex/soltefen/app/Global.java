/*
 * Static helpers shared across the app: resource lookups that fall back on failure, flags and
 * per-user or per-baby values kept in SharedPreferenceProvider's user and app stores, locale
 * checks, and intents for navigation, camera, gallery, dialer and store pages. It also holds
 * process-wide state in static fields: the init guard, the cached auto-play decision, download and
 * install flags, the timeout-log buffer and two lazily built Gson instances. logout tears down the
 * account in a fixed order, and the user-store keys it clears are why some app-store keys add the
 * user id to their name. The rest are small diagnostics that buffer or count events before
 * reporting through LogForServer.
 */
package com.seltanex.soltefen.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.facebook.login.LoginManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.LongSerializationPolicy;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.helper.RecommendUploadHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyBuddyOrder;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.views.MyInfo.event.DataSafeReadEvent;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.helper.MapMomentProvider;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.notification.RedPointHelper;
import com.seltanex.soltefen.views.pig2019.home.presenters.BabyFootsCache;
import com.seltanex.soltefen.views.pig2019.widgets.MemberNewestMomentHelper;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.TextViewDrawLineHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.sentinel.Sentinel;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.sentinel.utils.StorageUtils;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.model.date.DateTypeAdapterForSolteFen;
import com.soltefen.thcommon.notification.NotificationHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;
import com.soltefen.thcommon.util.ShortcutDynamicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so its fields are shared process-wide by all callers and threads.
 */
public class Global {

    /**
     * Package name that soltefenStreetExist checks and good4TimeStreet launches.
     */
    public static final String timeStreetPName = "com.seltanex.street";
    /**
     * Key in the user store; getUploadWifi defaults it to true when it was never written.
     */
    public static final String UPLOAD_JUST_WIFI = "UPLOAD_JUST_WIFI";
    public static final String NEVER_FRIEND_REQUEST = "NEVER_FRIEND_REQUEST";
    /**
     * Used only as a prefix: the current user id is added to it, so each account on the device
     * keeps its own flag in the app store.
     */
    public static final String DATA_SAFE_READ_FLAG = "DATA_SAFE_READ_FLAG";
    public static final String SET_NICKNAME = "SET_NICKNAME";
    public static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
    public static final String LAST_UPLOAD_TIME = "LAST_UPLOAD_TIME";
    public static final String ALBUM_LONG_PRESSED = "album_long_pressed";
    public static final String ALBUM_FOLDER_PATH = "album_folder_path";

    /**
     * Request code that takeVideoWithSystem passes to startActivityForResult when it is given an
     * Activity.
     */
    public static final int TAKE_VIDEO_WITH_SYSTEM_FLAG = 78;

    /**
     * Still read as a key prefix by getLastPhotoAlbumInfo, followed by the baby id.
     */
    @Deprecated
    public static final String LAST_PHOTO_ALBUM_INFOS = "last_photo_album_infos_";

    /**
     * Request codes for results; toSelectPhotosFromGallery uses 8000 and startTakePhotoActivity
     * uses 8008.
     */
    public static final int REQUEST_SELECT_PHOTOS_FROM_GALLERY_CODE = 8000;
    public static final int REQUEST_TAKE_PHOTO_FROM_CAMERA = 8008;
    public static final int REQUEST_TAKE_VIDEO_FROM_CAMERA = 8009;

    /**
     * Set back to 0 by logout.
     */
    public static int invitationCount;
    /**
     * Guard for initializeContext; once true, later calls without needForce return at once.
     */
    public static boolean initedContext;
    public static boolean need_back_to_home_after_create_member;
    public static boolean isAppLocPermissionGranted;
    /**
     * Start time, in milliseconds, of the current 15-second window in log4Timeout; set to 0
     * whenever the buffer is cleared.
     */
    private static long firstLog4TimeoutTime;
    /**
     * Set to true only after a successful log upload, which stops reportAliyunLog for the rest of
     * the process.
     */
    private static boolean reportAliyuned;

    /**
     * Synchronized, so two concurrent first calls run the body only once. needForce reruns it even
     * after a previous run.
     */
    public static synchronized void initializeContext(Context context, boolean needForce) {
        if(!needForce && initedContext)
            return;
        initedContext = true;

        // The user is loaded only when an auth token is present; with no token the user stays
        // unset.
        if(!TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
            UserProvider.initUser();
        }

        TextViewDrawLineHelper.init();
    }

    /**
     * Any failure in the lookup, such as an unknown id, returns an empty string instead of
     * throwing.
     */
    public static String getString(int id) {
        try {
            return ResourceUtils.getResource().getString(id);
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * On any failure the caller gets Color.WHITE instead of an exception.
     */
    public static int getColor(int id) {
        try {
            return ResourceUtils.getResource().getColor(id);
        } catch (Throwable t) {
            return Color.WHITE;
        }
    }

    /**
     * Same fallback as getString: an empty string on any failure, including a bad format argument.
     */
    public static String getQuantityString(int id, int quantity, Object... formatArgs){
        try {
            return ResourceUtils.getResource().getQuantityString(id, quantity, formatArgs);
        } catch (Throwable e) {
            return "";
        }
    }
    /**
     * Unlike the one-argument form, this has no catch, so lookup or formatting errors reach the
     * caller.
     */
    public static String getString(int id, Object... fObjects) {
        return ResourceUtils.getResource().getString(id, fObjects);
    }
    public static String[] getStringArray(int id) {
        return ResourceUtils.getResource().getStringArray(id);
    }

    /**
     * getValue with resolveRefs true follows resource references to the final value. getFloat
     * reads the data bits as a float, so it is meaningful only for float-typed resources.
     */
    public static float getFloatValue(int res) {
        TypedValue value = new TypedValue();
        ResourceUtils.getResource().getValue(res, value, true);
        return value.getFloat();
    }

    /**
     * Defaults to true, so until the user changes it uploads are limited to Wi-Fi.
     */
    public static boolean getUploadWifi()
    {
        return SharedPreferenceProvider.getInstance().getUserSP().getBoolean(UPLOAD_JUST_WIFI, true);
    }

    public static void setUploadWifi(boolean yes)
    {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(UPLOAD_JUST_WIFI, yes);
    }

    /**
     * Written to the user store, so it is dropped when logout clears that store.
     */
    public static void setBabyRecommend(boolean flag) {
        SharedPreferenceProvider.getInstance().putUserSPBoolean("BABY_RECOMMEND", flag);
    }

    public static void setFriendRequest(boolean nofity) {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(NEVER_FRIEND_REQUEST, nofity);
    }

    /**
     * Reads from the app store under the prefix plus user id; for user 42 the key is
     * DATA_SAFE_READ_FLAG42. The app store is not cleared by logout, so the flag survives a
     * sign-out.
     */
    public static boolean getDataSafe() {
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean(DATA_SAFE_READ_FLAG + UserProvider.getUserId(), false);
    }

    /**
     * The event is posted after the write is requested, so subscribers that call getDataSafe see
     * true.
     */
    public static void setDataSafe() {
        SharedPreferenceProvider.getInstance().putAppSPBoolean(DATA_SAFE_READ_FLAG + UserProvider.getUserId(), true);
        EventBus.getDefault().post(new DataSafeReadEvent());
    }

    /**
     * Kept in the app store under one key for all accounts.
     */
    public static void setNeverSetNicknameFlag(boolean neverSet){
        SharedPreferenceProvider.getInstance().putAppSPBoolean(SET_NICKNAME, neverSet);
    }

    /**
     * The long-press hint flags below are only ever set to true here; nothing in this class resets
     * them.
     */
    public static boolean isAlbumLongPressed(){
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean(ALBUM_LONG_PRESSED, false);
    }

    public static void setAlbumLongPressed(){
        SharedPreferenceProvider.getInstance().putAppSPBoolean(ALBUM_LONG_PRESSED, true);
    }

    public static boolean isFaceDetectionResultLongPressed(){
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("face_detection_result_long_pressed", false);
    }

    public static void setFaceDetectionResultLongPressed(){
        SharedPreferenceProvider.getInstance().putAppSPBoolean("face_detection_result_long_pressed", true);
    }

    public static boolean isCalendarGestureGuideShowed(){
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("calendar_gesture_guide_showed", false);
    }

    public static void setCalendarGestureGuideShowed(){
        // Writes through the editor directly instead of putAppSPBoolean. It uses the same app
        // store and key that isCalendarGestureGuideShowed reads.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("calendar_gesture_guide_showed", true).apply();
    }

    public static boolean isCalendarPreviewGestureGuideShowed(){
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("calendar_preview_gesture_guide_showed", false);
    }

    public static void setCalendarPreviewGestureGuideShowed(){
        SharedPreferenceProvider.getInstance().putAppSPBoolean("calendar_preview_gesture_guide_showed", true);
    }

    /**
     * Runs on the prime thread, and catches every Throwable so a failed flush never reaches the
     * caller or crashes that thread.
     */
    public static void syncStatistics() {
        ThreadHelper.runOnPrimeThread(() -> {
            try {
                Sentinel.Flush();
                StatisticsProcesser.getInstance().flushDataToServer(false);
            } catch (Throwable t) {
            }
        });
    }

    /**
     * Keeps the stored area info; use the two-argument form to clear it too.
     */
    public static void logout(Context context) {
        logout(context, false);
    }

    /**
     * Does nothing when there is no user or the user id is -1, so repeated calls are harmless.
     * Caches and services are torn down while the user is still set, then the user is cleared, and
     * then the user store is wiped.
     */
    public static void logout(Context context, boolean clearAreaInfo) {
        User user = UserProvider.getUser();
        if (user == null || user.id == -1) {
            return;
        }

        THIMClient.logout();
        ShortcutBadger.removeCount(context);
        // Resets the process-wide session values in GlobalData so the next login starts from fresh
        // state.
        GlobalData.gConnectId = null;
        GlobalData.gIsUserRegister = null;
        GlobalData.gIsMainActivityLaunched = false;

        UserServerFactory.notifyToServerRegisterDone = null;
        S3ViewerEncryptHelper.getInstance().recycle();
        Pig2019InviteMsgHelper.getInstance().clearData();
        MemberNewestMomentHelper.getInstance().clearAllCache();
        ShortcutDynamicUtils.clearIconShortcut(context);

        GlobalData.isUpdateingData = false;
        // Pending upload tasks are dropped before the moment and event factories are recycled.
        THUploadTaskManager.getInstance().clearAllTask(true);
        NMomentFactory.getInstance().recycle();
        NEventsFactory.getInstance().recycle();
        GlobalData.deleteDataAboutUserId();
        BabyProvider.getInstance().clear();
        MemberProvider.getInstance().logout();
        BabyFootsCache.getInstance().clear();
        MapMomentProvider.getInstance().clearQueryBabyId();
        RedPointHelper.getInstance().clearState();
        // Empties the local table of uploaded moments so a different account does not inherit
        // them.
        NMomentUploadedDaoOfflineDBA.getInstance().deleteAllData("moments_uploaded");
        RecommendUploadHelper.read();
        // Sign-out is sent with the token, so it goes before reset() clears it.
        PushUtils.unsubscribe();
        // unRegisterPush copies the auth token into a local before handing work to another thread,
        // so the reset() on the next line cannot change the token it sends.
        unRegisterPush();
        THNetworkHelper.reset();
        THStatisticsUtils.clearRegisterRecord();

        // Cleared only after every teardown step above has run, so each of them still sees the
        // logged-in user.
        UserProvider.setUser(null);

        invitationCount = 0;
        if (FeatureConfig.isOversea()) {
            LoginManager.getInstance().logOut();
        }
        // Only the user store is wiped. App-store keys such as the data-safe flag and the baby
        // order survive, which is why those keys include the user id.
        SharedPreferenceProvider.getInstance().clearUserSP();
        NotificationHelper.clearAll();

        // Only the two-argument logout with true asks the network helper to clear area info.
        if(clearAreaInfo)
            THNetworkHelper.clearAreaInfoWithHello();

        // Stopping the upload service is queued on the background engine, so logout returns
        // without waiting for it.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                THUploadService.stop();
            }
        });
    }

    /**
     * Returns at once when there is no auth token, since there is nothing to unsubscribe.
     */
    private static void unRegisterPush() {
        if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())){
            return;
        }
        String fAuthToken = THNetworkHelper.getAuthToken();
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                // On oversea builds the SDK login is logged out here again on the prime thread,
                // after logout has already done it synchronously.
                if (FeatureConfig.isOversea()) {
                    LoginManager.getInstance().logOut();
                }
                UserServerFactory.deleteSubscribe(fAuthToken);
            }
        });
    }

    /**
     * When no time was ever stored, the current time is returned, so a fresh install reads as just
     * logged in.
     */
    public static long getLastLoginTime() {
        return SharedPreferenceProvider.getInstance().getAppSP().getLong(LAST_LOGIN_TIME, System.currentTimeMillis());
    }

    /**
     * The write is queued on a background thread, so a getLastLoginTime right after this may still
     * return the old value.
     */
    public static void setLastLoginTime(long milis) {
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferenceProvider.getInstance().putAppSPLong(LAST_LOGIN_TIME, milis);
            }
        });
    }

    /**
     * CLEAR_TOP brings an existing main screen to the front. A context that is not an Activity has
     * no task to join, so NEW_TASK is required and CLEAR_TASK wipes whatever task exists.
     */
    public static void startHome(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, Mice2020MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 使用MainActivity打开常用的页面
     */

    public static void fastLaunchPigMainActivity(Context context){
        // Passes tab tag 1 as the third argument, the same slot that faceDetachLaunchMain fills
        // with its tabTag.
        Mice2020MainActivity.launchActivity(context, false, 1);
    }

    /**
     * finish() only schedules the close, so the activity can still serve as the Context for the
     * launch on the next line.
     */
    public static void faceDetachLaunchMain(Activity activity, int tabTag) {
        activity.finish();
        Mice2020MainActivity.launchActivity(activity, false, tabTag);
    }

    /**
     * Clears the auth token first, so the loading screen starts signed out. Launch errors are
     * swallowed, and the token then stays cleared.
     */
    public static void reLogin(Context context) {
        THNetworkHelper.setAuthToken(null);
        Intent intent = LoadingActivity.getLaunchIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("baby_id", -1L);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Language checks compare Configuration.locale's language code ignoring case; the country part
     * is not checked here.
     */
    public static boolean isKorea() {
        return ResourceUtils.getResource().getConfiguration().locale.getLanguage().equalsIgnoreCase("ko");
    }

    public static boolean isFrance() {
        return ResourceUtils.getResource().getConfiguration().locale.getLanguage().equalsIgnoreCase("fr");
    }

    public static boolean isEnglish() {
        return ResourceUtils.getResource().getConfiguration().locale.getLanguage().equalsIgnoreCase("en");
    }

    /**
     * Needs both English and country US, so en_US gives true and en_GB gives false.
     */
    public static boolean isUS() {
        return isEnglish() && Locale.US.getCountry().equalsIgnoreCase(ResourceUtils.getResource().getConfiguration().locale.getCountry());
    }

    /**
     * zh_CN gives true here; zh_TW makes only isTaiwan true, and zh_HK makes neither true.
     */
    public static boolean isMainland() {
        return isChinese() && Locale.CHINA.getCountry().equalsIgnoreCase(ResourceUtils.getResource().getConfiguration().locale.getCountry());
    }

    public static boolean isTaiwan() {
        return isChinese() && Locale.TAIWAN.getCountry().equalsIgnoreCase(ResourceUtils.getResource().getConfiguration().locale.getCountry());
    }

    public static boolean isChinese() {
        return ResourceUtils.getResource().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh");
    }

    /**
     * Returns the R.bool.is_right_to_left resource value instead of checking the language, so the
     * result follows whichever resource folders define that bool.
     */
    public static boolean isArabic() {
        return ResourceUtils.getResource().getBoolean(R.bool.is_right_to_left);
    }

    /**
     * A null user gives false; otherwise it is true only when family_version equals "upgraded".
     */
    public static boolean isFamilyTree() {
        User user = UserProvider.getUser();
        return user != null && "upgraded".equals(user.family_version);
    }

    /**
     * A null date removes the stored key instead of storing a value.
     */
    public static void setVipStartTime(Date t) {
        if (t != null) {
            SharedPreferenceProvider.getInstance().putUserSPLong("VIP_START_TIME", t.getTime());
        } else {
            SharedPreferenceProvider.getInstance().removeUserSP("VIP_START_TIME");
        }
    }

    /**
     * Folder path and bucket id live in the user store, so both read as null again after logout.
     */
    public static String getAlbumFolderPath(){
        return SharedPreferenceProvider.getInstance().getUserSP().getString(ALBUM_FOLDER_PATH, null);
    }

    public static void setAlbumFolderPath(String folderPath){
        SharedPreferenceProvider.getInstance().putUserSPString(ALBUM_FOLDER_PATH, folderPath);
    }

    public static void setAlbumFolderBucketId(String bucketId){
        SharedPreferenceProvider.getInstance().putUserSPString("album_bucket_id", bucketId);
    }

    public static String getAlbumFolderBucketId(){
        return SharedPreferenceProvider.getInstance().getUserSP().getString("album_bucket_id", null);
    }

    /**
     * Kept in the app store with default 0, so it is shared by all accounts on the device.
     */
    public static void setAlbumSumCount(int albumSumCount){
        SharedPreferenceProvider.getInstance().putAppSPInt("album_sum_count", albumSumCount);
    }

    public static int getAlbumSumCount(){
        return SharedPreferenceProvider.getInstance().getAppSP().getInt("album_sum_count", 0);
    }

    /**
     * The key includes the user id even though it is in the user store; for user 42 it is
     * userBabyCount_42.
     */
    public static void setCurrentUserBabyCount(int count){
        SharedPreferenceProvider.getInstance().putUserSPInt("userBabyCount_" + UserProvider.getUserId(), count);
    }

    public static int getCurrentUserBabyCount(){
        return SharedPreferenceProvider.getInstance().getUserSP().getInt("userBabyCount_" + UserProvider.getUserId(), 0);
    }

    public static void clearCurrentUserBabyCount(){
        SharedPreferenceProvider.getInstance().removeUserSP("userBabyCount_" + UserProvider.getUserId());
    }

    public static void setRubbishBinTips() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean("RUBBISH_BIN_TIP", true);
    }

    public static String getLastPhotoAlbumInfo(String babyId){
        return SharedPreferenceProvider.getInstance().getUserSP().getString(LAST_PHOTO_ALBUM_INFOS + babyId, null);
    }

    /**
     * Key is built from baby id and type; baby "12" with type 3 gives last_photo_album_data_12_3.
     * The get and remove methods below build the same key.
     */
    public static void saveLastPhotoAlbumData(String babyId, int type, String photoAlbumDatas){
        SharedPreferenceProvider.getInstance().putUserSPString(String.format("last_photo_album_data_%s_%s", babyId, type), photoAlbumDatas);
    }

    public static String getLastPhotoAlbumData(String babyId, int type){
        return SharedPreferenceProvider.getInstance().getUserSP().getString(String.format("last_photo_album_data_%s_%s", babyId, type), null);
    }

    public static void removeLastPhotoAlbumData(String babyId, int type){
        SharedPreferenceProvider.getInstance().removeUserSP(String.format("last_photo_album_data_%s_%s", babyId, type));
    }

    public static boolean photoAlbumEditGuideShown(){
        return SharedPreferenceProvider.getInstance().getUserSP().getBoolean("photo_album_edit_guide_shown", false);
    }

    public static void setPhotoAlbumEditGuideShown(){
        SharedPreferenceProvider.getInstance().putUserSPBoolean("photo_album_edit_guide_shown", true);
    }

    /**
     * Calendar and card caches are saved per baby in the user store, so logout drops them.
     */
    public static void saveLocalCalendarInfos(String babyId, String infos){
        SharedPreferenceProvider.getInstance().putUserSPString("local_calendar_infos_" + babyId, infos);
    }

    public static String getLocalCalendarInfos(String babyId){
        return SharedPreferenceProvider.getInstance().getUserSP().getString("local_calendar_infos_" + babyId, null);
    }

    public static void removeLocalCalendarInfos(String babyId){
        SharedPreferenceProvider.getInstance().removeUserSP("local_calendar_infos_" + babyId);
    }

    public static void saveLastCardInfos(String babyId, String cardInfos){
        SharedPreferenceProvider.getInstance().putUserSPString("last_card_infos_" + babyId, cardInfos);
    }

    public static String getLastCardInfos(String babyId){
        return SharedPreferenceProvider.getInstance().getUserSP().getString("last_card_infos_" + babyId, null);
    }

    public static void removeLastCardInfos(String babyId){
        SharedPreferenceProvider.getInstance().removeUserSP("last_card_infos_" + babyId);
    }

    /**
     * Stores the current time in the app store under LAST_UPLOAD_TIME plus the baby id, so baby 5
     * uses LAST_UPLOAD_TIME5.
     */
    public static void saveLastUploadPhotoTime(long babyId){
        SharedPreferenceProvider.getInstance().putAppSPLong(Global.LAST_UPLOAD_TIME + babyId, Calendar.getInstance().getTimeInMillis());
    }

    public static boolean soltefenStreetExist() {
        return DeviceUtils.checkApkExist(timeStreetPName);
    }

    /**
     * Defaults to false for a baby that was never set.
     */
    public static boolean isNoView(long babyId) {
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("NO_VIEW_" + babyId, false);
    }

    public static void setNoView(long babyId, boolean ret) {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("NO_VIEW_" + babyId, ret);
    }

    /**
     * Reads VIDEO_AUTO_PLAY from the app store, defaulting to true, except for the one user id
     * below, which always gets true.
     */
    public static boolean onlyUseWifiPlayVideo() {
        // special-cased user id
        if(187526 == UserProvider.getUserId()){
            return true;
        }

        return SharedPreferenceProvider.getInstance().getAppSPBoolean("VIDEO_AUTO_PLAY", true);
    }

    /**
     * Turns the numeric user id into its decimal string and compares it with twelve fixed ids; any
     * other id gives false.
     */
    public static boolean isInBlackListUser() {
        switch ("" + UserProvider.getUserId()){
            case "537990516":
            case "538284550":
            case "2447665":
            case "2497654":
            case "3607775":
            case "537584398":
            case "216248":
            case "1604624":
            case "1236149":
            case "537823513":
            case "1051754":
            case "537747457":
                return true;
        }
        return false;
    }

    /**
     * True for exactly two fixed user ids.
     */
    public static boolean isNotCompressUser(){
        return 537562701 == UserProvider.getUserId()
                || 187526 == UserProvider.getUserId();
    }

    /**
     * True when DeviceUtils reports any of the seven listed manufacturers.
     */
    public static boolean isShowAddShortcut() {
        return DeviceUtils.isSamsung()
                || DeviceUtils.isGoogle()
                || DeviceUtils.isHTC()
                || DeviceUtils.isSony()
                || DeviceUtils.isXiaomi()
                || DeviceUtils.isHuawei()
                || DeviceUtils.isOPPO()
                ;
    }

    /**
     * Cached decision; null until first resolved, then kept for the life of the process.
     */
    private static Boolean autoPlayVideo;
    /**
     * The Wi-Fi rule and the low-performance check run on every call. A current baby that is not
     * VIP and has hidden_before above 0 also gives false, and neither result is cached. After that
     * the cached value wins. For a mid-range device on Wi-Fi with no server flag,
     * isHigePerformanceDevice returns false, and false is cached.
     */
    public static boolean autoPlayVideo(){
        if((onlyUseWifiPlayVideo() && !NetworkUtils.isWifiAvailable()) || DeviceUtils.isLowPerformanceDevice()){
            return false;
        }
        Baby currentBaby = BabyProvider.getInstance().getCurrentBaby();
        if(currentBaby != null && !currentBaby.isVipAccount() && currentBaby.hidden_before > 0){
            return false;
        }
        if(autoPlayVideo == null){
            HashMap<String, String> sharCopywritings = NormalServerFactory.getSharCopywritings();
            // Any non-empty value under disable_video_auto_play turns auto-play off and caches
            // that, so a later change to the server text takes effect only after a restart.
            if(sharCopywritings != null && !TextUtils.isEmpty(sharCopywritings.get("disable_video_auto_play"))){
                autoPlayVideo = false;
            }
        }
        if(autoPlayVideo == null){
            autoPlayVideo = DeviceUtils.isHigePerformanceDevice();
        }
        return autoPlayVideo;
    }

    public static void setShowSkinCover(long babyId, boolean isCoverStyle) {
        SharedPreferenceProvider.getInstance().putUserSPBoolean("COVER_SELECTION" + babyId, isCoverStyle);
    }

    public static boolean isShowSkinCover(long babyId) {
        return SharedPreferenceProvider.getInstance().getUserSP().getBoolean("COVER_SELECTION" + babyId, false);
    }

    /**
     * The key includes the user id in the app store. A missing, empty or unparsable value all give
     * null.
     */
    public static BabyBuddyOrder getBabyAndBuddyOrder(){
        String json = SharedPreferenceProvider.getInstance().getAppSP().getString("BABY_BUDDY_ORDER_" + UserProvider.getUserId(), null);
        if(TextUtils.isEmpty(json)){
            return null;
        }
        BabyBuddyOrder order = null;
        try {
            order = new Gson().fromJson(json, BabyBuddyOrder.class);
        }catch (Exception e){}
        return order;
    }

    /**
     * Reorders localList in place so that slot i holds the baby whose id is orderList[i], and
     * removes ids that no baby has from orderList. With babies ids [1,2,3] and order [3,9,1]: 3 is
     * found at index 2 and swapped to give [3,2,1]; 9 is missing and removed, making the order
     * [3,1]; 1 is found at index 2 and swapped to slot 1, giving [3,1,2].
     */
    public static void setBabyAndBuddyOrder(List<Baby> localList, ArrayList<Long> orderList) {
        for (int i = 0; i < orderList.size(); i++) {
            long id = orderList.get(i);
            boolean isContained = false;
            for (int j = 0; j < localList.size(); j++) {
                if (localList.get(j).getId() == id) {
                    Collections.swap(localList, i, j);
                    isContained = true;
                    break;
                }
            }
            if (!isContained){
                orderList.remove(i);
                // Steps back after the removal so the id that moved into slot i is checked on the
                // next pass.
                i--;
            }
        }
    }

    /**
     * Process-wide flags used by good4TimeStreet to keep one download or one install from starting
     * twice.
     */
    private static boolean isDownloading = false;
    private static boolean isInstalling = false;
    /**
     * Launches the street app when it is installed. Otherwise it downloads on Wi-Fi when the
     * cached APK is missing, under 10 bytes or older than 7 days (604,800,000 ms), and if none of
     * these apply it installs the existing file.
     */
    public static void good4TimeStreet(Context context){
        if(context == null){
            context = SolteFenApplication.getInstance();
        }
        if(soltefenStreetExist()){
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(timeStreetPName));
        }else{
            final File file = new File(context.getFilesDir(), "timeStreet.apk");
            if(!isDownloading && NetworkUtils.isWifiAvailable() && (!file.exists() || file.length() < 10 || System.currentTimeMillis() - file.lastModified() > 7 * 24 * 60 * 60 * 1000)
            ) {
                isDownloading = true;
                BackTaskEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.e("开始后台下载时光街");
                        FileUtils.downloadFile("https://maker.example/download?app=street", file.getAbsolutePath());
                        // A file under 10 bytes is treated as a failed download and deleted, so
                        // the next call tries again.
                        if(file.length() < 10){
                            file.delete();
                        }
                        // Cleared whether or not the download worked, so a later call can retry.
                        isDownloading = false;
                        LogHelper.e("后台加载时光街完成:" + file.exists() + "=" + file.length() + "=" + DateFormat.format("yyyy-MM-dd HH:mm:ss", file.lastModified()));
                    }
                });
            }else if(!isDownloading && !isInstalling && file.exists()){
                isInstalling = true;
                // Before Android 7 the installer reads the package by its file path.
                file.setReadable(true, false);
                DeviceUtils.installAPK(file);
                LogHelper.e("下载了时光街，执行安装");
            }
        }
    }

    /**
     * Before API 19 it uses GET_CONTENT with an image type. From 19 it uses PICK on external
     * images and falls back to an untyped GET_CONTENT when no app handles PICK.
     */
    public static void toSelectPhotosFromGallery(Object obj) {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            if (intent.resolveActivity(SolteFenApplication.getInstance().getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
        }
        // An Activity or Fragment gets result code 8000; a plain Context starts the picker with no
        // result; any other object does nothing.
        if (obj instanceof Activity) {
            ((Activity) obj).startActivityForResult(intent, Global.REQUEST_SELECT_PHOTOS_FROM_GALLERY_CODE);
        } else if (obj instanceof Fragment) {
            ((Fragment) obj).startActivityForResult(intent, Global.REQUEST_SELECT_PHOTOS_FROM_GALLERY_CODE);
        } else if (obj instanceof Context) {
            ((Context) obj).startActivity(intent);
        }
    }

    /**
     * Creates a uniquely named JPEG in the cache directory and records its path with
     * GetContentHelper, so the result handler can find the file the camera writes.
     */
    public static void startTakePhotoActivity(Activity activity) {
        File output = new File(StorageUtils.getCacheDirectory(activity), UUID.randomUUID().toString() + ".jpg");
        Uri newUri = FileProvider.getUriForFile(activity, "com.seltanex.soltefen.llxj.provider", output);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        GetContentHelper.setLastTempPic(output.getPath());

        // When DeviceUtils.isUpAsN() is true a FileProvider content URI is passed, otherwise a
        // file URI. A missing camera app shows a toast instead of throwing.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DeviceUtils.isUpAsN() ? newUri : Uri.fromFile(output));
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            THToast.show(R.string.prompt_not_found_camera);
        }
    }

    /**
     * Null until the first call, and stays null while the app-store value
     * bind_phone_dialog_notify_days is -2.
     */
    private static ArrayList<String> log4Timeout;
    /**
     * An empty buffer starts a window and stores the line. With 1 to 29 lines, a line within 15
     * seconds of the first is added; a later one clears the buffer and is not stored. At 30 lines
     * the buffer is cleared and that line is dropped. Example: lines at 0 s, 3 s and 8 s are kept,
     * and a line at 20 s clears the buffer.
     */
    public synchronized static void log4Timeout(String logLine){
        try {
            if(log4Timeout == null) {
                // The -2 check runs only while the buffer is null, so once created it is no longer
                // consulted.
                if (SharedPreferenceProvider.getInstance().getAppSPInt("bind_phone_dialog_notify_days", 0) == -2) {
                    return;
                }
                log4Timeout = new ArrayList<>(3);
            }
            long curTime = System.currentTimeMillis();
            switch (log4Timeout.size()){
                case 0:{
                    firstLog4TimeoutTime = curTime;
                    log4Timeout.add(logLine);
                }break;
                case 30:{
                    StringBuilder info = new StringBuilder();
                    for (String s : log4Timeout) {
                        info.append(s);
                        info.append("-");
                    }

                    firstLog4TimeoutTime = 0;
                    log4Timeout.clear();
                }break;
                default:{
                    if(curTime - firstLog4TimeoutTime < 15 * 1000){
                        log4Timeout.add(logLine);
                    }else{
                        if(log4Timeout.size() > 2){
                            StringBuilder info = new StringBuilder();
                            for (String s : log4Timeout) {
                                info.append(s);
                                info.append("-");
                            }
                        }

                        firstLog4TimeoutTime = 0;
                        log4Timeout.clear();
                    }

                }break;
            }
        }catch (Exception e){}
    }

    /**
     * Built lazily. Longs are written as strings, field names map to lower_case_with_underscores,
     * and Date uses DateTypeAdapterForSolteFen.
     */
    public static Gson getGson(){
        if(gson == null){
            gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING)
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Date.class, new DateTypeAdapterForSolteFen())
                    .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, typeOfSrc, context) -> {
                        // Whole-number Doubles are written as long primitives, so 3.0 becomes 3
                        // while 2.5 stays 2.5.
                        if(src == src.longValue())
                            return new JsonPrimitive(src.longValue());
                        return new JsonPrimitive(src);
                    })
                    .create();
        }
        return gson;
    }

    static Gson gson;

    private static Gson dateGson;
    /**
     * Built lazily with default field naming. Dates map to and from epoch milliseconds, so 1000
     * reads as new Date(1000) and writes back as 1000.
     */
    public static Gson getDateGson() {
        if(dateGson == null){
            dateGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong()))
                    .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, typeOfSrc, context) -> new JsonPrimitive(src.getTime()))
                    .create();
        }
        return dateGson;

    }

    /**
     * Runs only until one upload succeeds, and only when the boost-store REPORT_UPLOAD_LOG flag is
     * set and OSS logging is on. Files over 5 MiB (5,242,880 bytes) send only a partial log. A
     * file under 50 bytes, including a missing one, whose length reads as 0, only logs its size.
     */
    public static void reportAliyunLog(){
        if(!reportAliyuned
                && SharedPreferenceProvider.getInstance().getBoostSP().getBoolean("REPORT_UPLOAD_LOG", false)
                && OSSLog.isEnableLog()){
            try {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/OSSLog/logs.csv");
                if(file.length() > 5 * 1024 * 1024) {
                    reportAliyunUploadLogPart(file);
                    return;
                }else if(file.length() < 50){
                    LogForServer.e("阿里云日志文件太小", "FileSize:" + file.length());
                    return;
                }

                List<File> images = new ArrayList<>();
                images.add(file);
                UserServerFactory.feedback("【Ignore】It's a auto send log for upload.", "log@maker.example", "aliyun_log", images).subscribe(new BaseRxSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody o) {
                        // Marks success and deletes the file, so the same log is not sent twice.
                        reportAliyuned = true;
                        LogForServer.e("上传阿里云日志成功", "U:" + UserProvider.getUserId());
                        file.delete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On upload failure the partial log is still sent through LogForServer,
                        // and reportAliyuned stays false, so a later call tries again.
                        reportAliyunUploadLogPart(file);
                        LogForServer.e("上传阿里云日志失败2", "E:" + t + " API:" + THNetworkHelper.getAPIServerUrl(false) + " FileSize:" + file.length());
                    }
                });
            }catch (Exception e){
                LogForServer.e("上传阿里云日志失败1", "E:" + e);
            }
        }
    }

    /**
     * Passes the file and a limit of 50 to IOHelper.getStringFromFileByMaxLines and sends the
     * result through LogForServer.
     */
    private static void reportAliyunUploadLogPart(File file) {
        LogForServer.e("阿里云上传日志", IOHelper.getStringFromFileByMaxLines(file, 50));
    }

    public static void debug4AVCrash(String msg){
        debug4AVCrash(msg, null);
    }

    public static void debug4AVCrash(String msg, String data){
    }
    /**
     * The grant flags let the camera app write to the content URI. An Activity receives result
     * code 78; any other context starts the capture without a result.
     */
    public static void takeVideoWithSystem(Context context, String fileName) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.VIDEO_CAPTURE");
        intent.addCategory("android.intent.category.DEFAULT");
        File output = new File(fileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DeviceUtils.isUpAsN() ? FileProvider.getUriForFile(context, "com.seltanex.soltefen.llxj.provider", output) : Uri.fromFile(output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, Global.TAKE_VIDEO_WITH_SYSTEM_FLAG);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Intents for this app's store page. The first is pinned to the Play Store component, and the
     * browser form has no component so any handler may open it. haveIntent tells whether either
     * one can be resolved before it is launched.
     */
    public final static class APP_STORE_HOLDER {
        public static Intent getAppStoreIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent
                    (new ComponentName("com.android.vending",
                            "com.google.android.finsky.activities.MainActivity"));
            intent.setData(Uri.parse("http://market.android.com/details?id="
                    + DeviceUtils.getPackageName()));
            return intent;
        }

        public static Intent getAppStoreBrowserIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://market.android.com/details?id="
                    + DeviceUtils.getPackageName()));
            return intent;
        }

        /**
         * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the same set
         * that an implicit startActivity can reach.
         */
        public static boolean haveIntent(Context context, Intent intent) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return activities.size() > 0;
        }
    }

    /**
     * Keeps one value in its own preferences file in the form day|count|messages. On the same day,
     * today|5|a,b with message c becomes today|6|a,b,c. Messages stop being appended once there
     * are 30 comma-separated parts, but the count still rises. On a new day a count over 100 is
     * reported, then the value restarts at 1.
     */
    public static void toMonitorPlayException(String msg){
        try {
            SharedPreferences sp = SolteFenApplication.getInstance().getSharedPreferences("VIDEO_PLAY_MONITOR", Context.MODE_PRIVATE);
            String data = sp.getString("VIDEO_PLAY_MONITOR_DATA", null);
            if(TextUtils.isEmpty(data)){
                sp.edit().putString("VIDEO_PLAY_MONITOR_DATA", DateHelper.getYYYYMMDD(System.currentTimeMillis()) + "|1|" + msg).apply();
            }else{
                //dd|time|msgs
                String[] dataArray = data.split("\\|");
                if(dataArray != null && dataArray.length == 3) {
                    // A part that is not a number makes Long.valueOf throw, and the catch below
                    // reports it instead of writing.
                    long day = Long.valueOf(dataArray[0]);
                    if(day == DateHelper.getYYYYMMDD(System.currentTimeMillis())){
                        String msgs = dataArray[2];
                        if(msgs.split(",").length < 30){
                            msgs += "," + msg;
                        }
                        sp.edit().putString("VIDEO_PLAY_MONITOR_DATA", "" + day + "|" + (Long.valueOf(dataArray[1]) + 1) + "|" + msgs).apply();
                    }else{
                        if(Long.valueOf(dataArray[1]) > 100){
                            LogForServer.e("播放视频超过一百次", "E:" + UserProvider.getUserId() + "=" + dataArray[1]);
                        }
                        sp.edit().putString("VIDEO_PLAY_MONITOR_DATA", DateHelper.getYYYYMMDD(System.currentTimeMillis()) + "|1|" + msg).apply();
                    }
                }
            }
        }catch (Throwable throwable){
            LogForServer.e("播放视频超过一百次", "ExE:" + throwable);
        }
    }

    /**
     * When offline it shows a toast and returns with no UI change and no request. Otherwise it
     * swaps the icon, plays a 1.2x pop and shrinks it back, and posts with type 12 for sub-events
     * or 2 otherwise.
     */
    public static void postEventLike(ImageView iv, int drawable1, int drawable2, String eventId, boolean flag, boolean isSubEvent, THDataCallback<LikesModel> callback){
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        // The tag must be an Integer drawable id. With no tag the image is left unchanged, and the
        // tag itself is not updated here.
        Object oldDrawable = iv.getTag(R.id.imageTag);
        if(oldDrawable != null) {
            if (drawable1 == ((Integer) oldDrawable).intValue())
                iv.setImageResource(drawable2);
            else
                iv.setImageResource(drawable1);
        }
        // Cancelling first stops a pop from an earlier tap so the new one starts from the current
        // scale.
        iv.animate().cancel();
        iv.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iv.animate().scaleX(1.0f).scaleY(1.0f).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        iv.animate().cancel();
                    }
                }).start();
            }
        }).start();
        NEventsFactory.getInstance().postEventLikeOrDislike(eventId, flag, isSubEvent ? 12 : 2, callback);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user must still place
     * the call. A null context does nothing.
     */
    public static void callAPhone(Context context, String phoneNum) {
        if (context == null)
            return;

        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);

        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Does nothing without a user. From LoadingActivity it opens the main screen on tab 1 and
     * closes the loading screen; from any other context it goes through startHomeActivity.
     */
    public static void setUserAndRedirect(Context context) {
        if(UserProvider.getUser() == null){
            return;
        }

        if(context instanceof LoadingActivity){
            Global.fastLaunchPigMainActivity(context);
            ((LoadingActivity)context).finish();
        }else {
            startHomeActivity(context, true);
        }
    }

    /**
     * When finishing an Activity, home is started from the application context, so startHome adds
     * NEW_TASK and CLEAR_TASK and the old task is wiped. Otherwise the given context is used
     * unchanged.
     */
    private static void startHomeActivity(Context context, boolean finish) {
        if (!UserProvider.hasUser())
            return;

        if (context instanceof Activity && finish) {
            Global.startHome(SolteFenApplication.getInstance());
            ((Activity) context).finish();
        } else
            Global.startHome(context);
    }

    /**
     * Turns a stored file name into an accelerated URL with ImageLoaderHelper, then passes it
     * through UploaderTokenManager to get the OSS viewer URL.
     */
    public static String getTHResourceUrl(String fName){
        String imageUrl = ImageLoaderHelper.getAccUrl(fName);
        return UploaderTokenManager.getOSSViewerUrl(imageUrl);
    }
}
