/*
 * Holds process-wide mutable static state: caches, flags and pending objects that are set in one
 * place and read elsewhere, with no synchronization. A few static helpers manage collections that
 * are created on first write. These cover the list of captured moments for preview, per-category
 * sticker colour overrides, and a comment draft cache keyed by id. deleteDataAboutUserId wipes
 * locally stored user data across factories and database helpers. Most fields start null, so
 * readers must null-check them.
 */
package com.seltanex.soltefen.app;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.dba.CalendarDBA;
import com.seltanex.soltefen.repository.db.dba.EventUUIDMappingDBA;
import com.seltanex.soltefen.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.db.dba.WhisperDBA;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.repository.server.model.CDNUrls;
import com.seltanex.soltefen.repository.server.model.THSystemDialogBean;
import com.seltanex.soltefen.repository.server.model.VIPFreeTreeParameter;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithEventBase;
import com.seltanex.soltefen.views.home.MainHome.ad.db.ADDBA;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.process.db.SVideoUploadCacheORM;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GlobalData {
    public static String HOME_DIARY_CACHE_TEXT;// 成长微线首页日记输入框缓存文字
    public static HashSet<String> forceRepeatMomentClientIds = new HashSet<>();//不需要限流，重复请求插件（用于获取最新多孩数值），插件没数据就强行发一次请求
    /**
     * Read once from the app SharedPreferences key "RESUMEABLE_UPLOAD" (default true) when the
     * class is first loaded, so later preference writes are not seen unless this field is
     * reassigned.
     */
    public static boolean gBigFileResumeableUpload = SharedPreferenceProvider.getInstance().getAppSP()
            .getBoolean("RESUMEABLE_UPLOAD", true);// 是否为断点续传模式 4 video
    public static boolean isUpdateingData = false;// 是否程序正在升级的过程中
    public static Mice2020MainActivity gAppMainActivity;// App's main activity
    public static WebView beauty4VideoStickerRender;
    public static boolean isFromMyselfTimeAIGuide = false;// 是否是从MyselfTimeAIGuide弹出来的（判断从AIGuide设置跳转到AlbumCategory时 AlbumCategory返回应该是直接回到MainActivity）

    /**
     * STICKER CONFIG
     */
    public static HashSet<Integer> stickerDownloadCache = new HashSet<>();
    public static Integer stickerRecommendationId = null;

    /**
     * Never initialized here, so it stays null until some caller assigns it.
     */
    public static HashMap<String, String> gViewAccMap;

    public static boolean postStatisticsDataToOurServer = true;

    public static String gSVideoPrepare2SharePath;//视频编辑完成后，分享界面需要的视频贴纸

    // 处理未onBackPressed但是忽略掉App全区权限请求的干扰数据
    public static String gIgnorePermissionDataId;
    // THCustomDialog-系统弹框，不一定是登录才弹出来，得有个开关，脱离登录
    public static THSystemDialogBean gTHSystemDialogBean;

    // 是否第一次吧拍摄的第一张照片，作为头像创建的的？如果是就需要上传头像
    public static String firstCreateBabyAvatarPath;

    public static NMoment gMediaEditMoment;
    public static NMoment gLatestTakeMoment;
    public static List<NMoment> take2Preview;// 保存相机拍摄的图片、视频，进入预览界面
    /**
     * Creates the list on first use, then appends, so duplicates and null are kept. It also
     * records the same item as the latest take, so gLatestTakeMoment matches the last element
     * added through this method.
     */
    public static void addTake2Preview(NMoment take){
        if (take2Preview == null){
            take2Preview = new ArrayList<>();
        }
        take2Preview.add(take);
        gLatestTakeMoment = take;
    }

    public static boolean gIsMainActivityLaunched = false;   // MainActivity是否已启动的标志

    /**
     * Clears only isUpdateingData; every other field keeps its current value.
     */
    public static void resetAllGlobaoData() {
        isUpdateingData = false;
    }

    private static HashMap<String, String> userCustomStickerColors;

    /**
     * Looks up an override under the category key prefixed with "E_" for events or "R_" otherwise,
     * e.g. isEvent true with category "3" gives "E_3". The override is applied only if it starts
     * with "#", so a missing or non-"#" value leaves the bean's default colour unchanged.
     */
    public static void resetStickerColor(boolean isEvent, BBStickerV2CoreBean bean) {
        if (userCustomStickerColors != null) {
            String cacheColor = userCustomStickerColors.get((isEvent ? "E_" : "R_") + bean.getCategory());
            if (cacheColor != null && cacheColor.startsWith("#")) {
                bean.setDefault_color(cacheColor);
            }
        }
    }

    /**
     * Saves the bean's current default colour under the same prefixed key that resetStickerColor
     * reads. A null bean is ignored, and a later call for the same key overwrites the earlier one.
     */
    public static void setStickerColor(boolean isEvent, BBStickerV2CoreBean bean) {
        if (bean == null) {
            return;
        }
        if (userCustomStickerColors == null) {
            userCustomStickerColors = new HashMap<>();
        }

        userCustomStickerColors.put((isEvent ? "E_" : "R_") + bean.getCategory(), bean.getDefault_color());
    }

    /**
     * Clears the moment and event factories first, then the local database tables, the "ad_cache"
     * table, offline map moments, the baby count, notification data and the short-video upload
     * cache. There is no try/catch, so an exception in one step skips every later step. The static
     * fields of this class are left untouched.
     */
    public static void deleteDataAboutUserId() {
        NEventsFactory.getInstance().deleteAllData();

        NMomentFactory.getInstance().deleteAllData();

        TimeCapsuleDBA.getInstance().deleteAllData();
        WhisperDBA.getInstance().deleteAllData();
        CalendarDBA.getInstance().deleteAllData();
        EventUUIDMappingDBA.getInstance().deleteAllData();
        NotificationHintDBA.getInstance().deleteAllData();

        // Unlike the singletons around it, this helper is created on the spot and is told which
        // table to clear.
        ADDBA adDBA = new ADDBA();
        adDBA.deleteAllData("ad_cache");

        MapMomentOfflineDBA.getInstance().deleteAllData();

        Global.clearCurrentUserBabyCount();
        NotificationManager.getInstance().clearAllData();


        SVideoUploadCacheORM.INSTANCE.deleteAll();
    }


    public static boolean gFlag4Clipboard;
    public static List<MediaEntity> ai2Upload;// 智能组件要上传的那些


    public static Pair<String, String> updateEventsCaptionCache = null;

    public static CDNUrls gCDNUrls;

    public static IMember gRegisterLastCreateMember;

    public static List<InvitationForFamiHouse.Invitation> g_member_application_loading = null;

    public static HashMap<String, Bitmap> localCustomAvatarMap;//本地宝宝自定义设置的缺省头像

    public static HashMap<String, Long> gChatUploadStateCache;
    public static HashMap<String, List<InvitationForFamiHouse.Invitation>> bbRequest;  //待审批的家庭邀请

    private static HashMap<String, String> babybookCmtCache;

    /**
     * Returns null both when no draft was ever stored (the map is still null) and when the id has
     * no entry.
     */
    public static String getEventCmtCache(String id) {
        if (babybookCmtCache != null) {
            return babybookCmtCache.get(id);
        }

        return null;
    }

    /**
     * A null or empty id is ignored. An empty comment removes the entry, so clearing a draft
     * deletes it. For example, put("a","hi") then put("a","") makes getEventCmtCache("a") return
     * null. Otherwise the map is created with a small initial capacity and the comment is stored,
     * replacing any earlier one.
     */
    public static void putEventCmtCache(String id, String cmt) {
        if (TextUtils.isEmpty(id)) {
            return;
        }


        if (TextUtils.isEmpty(cmt)) {
            if (babybookCmtCache != null) {
                babybookCmtCache.remove(id);
            }
        } else {
            if (babybookCmtCache == null) {
                babybookCmtCache = new HashMap<>(2);
            }


            babybookCmtCache.put(id, cmt);
        }
    }


    public static HashSet<Long> readedTHSystemDialog;// 程序运行期间弹过的TH系统弹框


    public static HashSet<String> feedIdCache;// 熊宝应该是只会提示一次，包括自己评论自己的情况，因为使用记录的是固定不动的feed id
    public static HashMap<String, String> videoAsyncProcessCache;//视频处理进度缓存，防止后来者加入之初进度显示错误
    public static HashMap<String, Integer> processedVideo;
    
    public static ArrayList<String> gDomain_list;// 域名列表，用于服务请求失败时进行请求尝试

    public static TagDetailEntity gHeightTag, gWeightTag;//公共的身高体重add标签
    /**
     * These boxed Boolean fields start null, so unboxing one before it is assigned throws
     * NullPointerException; null acts as a third "not yet known" state.
     */
    public static Boolean hasNewHeightTag, hasNewWeightTag;//是否每个人都建过身高或者体重

    /**
     * Boxed like the fields above, so it is null until set.
     */
    public static Boolean isGoogleMapFirstLoad;//判断google地图是否第一次加载

    // 相册社交分享界面数值存储，在生成被分享moment后，需要把生的值赋值到该对象
    public static TimelineItemWithEventBase updateEventInAlbumSocial;

    /**
     * Also boxed and null until set; callers must check for null before reading it as a boolean.
     */
    public static Boolean reoprtOnce;// 一键报修每个用户手动限制1次

    public static Boolean gSkipInviteInRegister;//在注册的多孩流程中跳过邀请家人
    public static Boolean gIsUserRegister;
    public static boolean gIsRegisterRequestLocationSkipped = false;
    public static String gEventsDeleteId;
    public static String gConnectId;
    public static String gDefaultToUploaderMemberId;   // 主要是考虑上传后如果拍摄者还没有本地创建，这时候需要缺省分配一个

    public static Integer gNeedUploadAccTimes;// 后台数据为0才加速，否则都不加速
    /**
     * Null until assigned, so it has to be checked before unboxing, just like gNeedUploadAccTimes.
     */
    public static Boolean gServerSupportUploadAcc;

    public static AutoHelpBean gAutoHelpBean;//自动回复坑位
    public static AutoHelpBean gAutoHelp4FeedbackBean;//自动回复-一键反馈

    public static VIPFreeTreeParameter probation_vip_dialog;// 试用VIP活动，只依赖一个运营开关。弹框上的话术除了开关，没有其他可用了。
}
