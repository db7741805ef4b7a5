/*
 * Runs the camera-first home screen. It first sends users who are logged out, or who still have
 * registration steps to finish, to other screens. For everyone else it sets up the camera view, a
 * bottom menu and tab pager that are created on first use, the unread badges and the upload
 * animation. Launch and new intents are parsed for deep links, notification payloads and a
 * requested tab. setEnterTab and setCurrentVPIndex share defaultSwitchVP and create the pager
 * controller when they first need it. The camera view's ready callback calls
 * queryNecessaryPermission, which shows or hides a no-permission page built on first use.
 */
package com.seltanex.soltefen.views.mice2020.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DecelerateAccelerateInterpolator;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.MyInfo.CommonRateHelper;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPFreeTrialActivity;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.chat.GroupChatActivity;
import com.seltanex.soltefen.views.chat.attack.AttackPropHelper;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.create.RegisterRequestLocationActivity;
import com.seltanex.soltefen.views.familytree.create.views.ImproveUserInfoActivity;
import com.seltanex.soltefen.views.familytree.create.views.InputSignActivity;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.groupAlbum.GroupCreateGuideActivity;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.MiceCameraView;
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditEnterBean;
import com.seltanex.soltefen.views.mice2020.chat.MiceMsgActivity;
import com.seltanex.soltefen.views.mice2020.events.Add2StickerEvent;
import com.seltanex.soltefen.views.mice2020.events.HomeEnteredEvent;
import com.seltanex.soltefen.views.mice2020.events.ShortVideoUploadEvent;
import com.seltanex.soltefen.views.mice2020.events.ShowHidePermissionRootEvent;
import com.seltanex.soltefen.views.mice2020.home.presenters.Mice2020MainPresenter;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.widgets.BadgeTextView;
import com.seltanex.soltefen.widgets.RoundImageView;
import com.seltanex.soltefen.widgets.THToast;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class Mice2020MainActivity extends BaseActivityV2 {
    /**
     * Side length in pixels of the square thumbnail that the upload overlay ends as. It also feeds
     * endX. Example with a 1080 px screen and 44 dp = 132 px: endX = 1080 - (180 + 66) + 1 dp.
     * That places the thumbnail's centre one sixth of the screen width from the start edge.
     */
    private static final int UPLOAD_PHOTO_WIDTH = DeviceUtils.dpToPx(44);
    /**
     * Value of the "index" extra that setEnterTab treats as a request to open the message screen
     * instead of a tab.
     */
    public static final int LAUNCH_TO_MSG = 999;
    public static final int TAB_TIMELINE_INDEX = 0;
    public static final int TAB_CAMERA_INDEX = 1;
    public static final int TAB_TAG_INDEX = 2;
    /**
     * Static, so it outlives any one instance. setEnterTab clears it and, when it was set and the
     * intent has no "id", waits three seconds before opening the message screen.
     */
    public static String chatMemberIdFromPush = null;
    @BindView(com.seltanex.soltefen.llxj.R.id.main_view_for_sticker_load)
    public WebView loadStickerView;
    /**
     * Created on the first photo upload and then reused, so its 3-second debounce spans uploads
     * that follow each other.
     */
    private PublishSubject hideUploadAnimPS;
    /**
     * The tab asked for by the latest intent, and what getCurrentPageIndex reports. setEnterTab
     * resets it to camera before switching to another tab, so it can differ from the pager's live
     * index.
     */
    protected int defaultSwitchVP = Mice2020MainActivity.TAB_CAMERA_INDEX;//默认打开页面
    @BindView(R.id.mice_2020_main_cv)
    public MiceCameraView mCV;
    @BindView(R.id.mice_2020_vp_vs)
    ViewStub mVPVS;
    @BindView(R.id.mice_2020_bottom_menu_vs)
    ViewStub bottomMenuVS;
    @BindView(R.id.mice_2020_menu_timeline_tips)
    public TextView mTimelineMsgTips;
    @BindView(R.id.mice_2020_menu_3rd_tips)
    public BadgeTextView mThirdMsgTips;
    @BindView(R.id.mice_2020_no_camera_permission_vs)
    ViewStub noPermissionVS;
    /**
     * Null until showNoPermission first inflates the stub. isNoNecessaryPermission and onResume
     * treat null as "page not showing".
     */
    public ViewGroup noPermissionRoot;
    @BindView(R.id.mice_2020_upload_anim_root)
    public ViewGroup uploadAnimView;
    @BindView(R.id.mice_2020_bubble_view)
    public ViewGroup uploadAnimBubble;
    @BindView(R.id.mice_2020_upload_anim_iv)
    RoundImageView uploadAnimIv;
    @BindView(R.id.mice_2020_upload_anim_bg)
    RoundImageView uploadAnimBg;
    @BindView(R.id.mice_upload_guide_vs)
    ViewStub uploadGuideVS;

    /**************************
     * Begin Defination 初始化定义
     ***************************/
    private final Mice2020MainPresenter mPresenter = new Mice2020MainPresenter(this);
    /**
     * Built once by delayInitBottomMenu. The upload animation, the badge refresh and onResume read
     * it after that point.
     */
    public MiceMainBottomMenuController bottomMenuController;
    /**
     * Created on the first setCurrentVPIndex call. While it is null, code that needs a current tab
     * falls back to the camera tab.
     */
    private MiceMainContentController contentController;
    /**
     * Set only when loadDataOnCreate passes every redirect. Until then, onResume, onPause and
     * onDestroy skip all camera and chat work, because the activity is already finishing.
     */
    private boolean isLogined = false;
    /**
     * Time of the last back press that showed a quit prompt. A press within 1500 ms of it moves on
     * to the next step.
     */
    private long backToQuit = 0;
    private boolean showedFeedbackWithNewUser = false;

    /**
     * Publishes this instance in GlobalData, then handles the launch intent's payload. isNewIntent
     * is false, so a notification opens a chat without forcing a tab switch.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        GlobalData.gAppMainActivity = this;
        
        parseImNotificationClickIntent(getIntent(), false);
    }

    /**
     * setIntent is not called here, so getIntent() elsewhere still returns the original launch
     * intent. The new intent's tab is applied first, then its payload; on a new intent a
     * notification also moves the pager to the timeline.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setEnterTab(intent);

        parseImNotificationClickIntent(intent, true);
    }

    @Override
    public int onCreateBase() {
        // The theme is set before the returned layout is inflated.
        setTheme(R.style.pig_base_theme);

        return R.layout.mice_2020_main_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarTransparent();
        setNavBarTransparent();

        // The full-screen height can only be measured after the first layout pass. This one-shot
        // listener records it and then starts the camera's preload. It removes itself, so it runs
        // once.
        ViewTreeObserver viewTreeObserver = mCV.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mCV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    DeviceUtils.initFullScreenHeight(Mice2020MainActivity.this);
                    mCV.firstInstallPreLoadRate();
                }
            });
        }
    }

    public int getCurrentPageIndex() {
        // Returns the requested tab, not the pager's live index.
        return defaultSwitchVP;
    }

    @Override
    protected void loadDataOnCreate() {
        GlobalData.gIsMainActivityLaunched = true;
        // 两秒后再打开剪贴板标记
        ThreadHelper.postUIThreadDelayed(()->{
            GlobalData.gFlag4Clipboard = true;
        }, 2, TimeUnit.SECONDS);

        // The redirect chain is tried in order: login, user record, profile completion, signature,
        // location request. Each failed check opens its screen and finishes this one. The last two
        // checks apply only to accounts that are registering now.
        if (!THNetworkHelper.isLogin()) {
            LoadingActivity.launchActivity(this);
            finish();
            return;
        } else if (!UserProvider.hasUser()) {
            finish();
            return;
        } else if (UserProvider.getUser().needImproveUserInfo()) {
            // The preload at the end of this method is never reached on this branch, so it is
            // started here before handing off.
            preLoadVideoRes();
            ImproveUserInfoActivity.launchActivity(this, true);
            finish();
            return;
        } else if (UserProvider.getUser().isRegisterNow() && UserProvider.getUser().needFillSign()) {
            InputSignActivity.launchActivity(this, "register");
            finish();
            return;
        } else if (UserProvider.getUser().isRegisterNow() && !GlobalData.gIsRegisterRequestLocationSkipped) {
            RegisterRequestLocationActivity.launchActivity(this);
            finish();
            return;
        } else {
            // Invitations gathered during loading are turned into recommendation models and shown
            // over the home screen, which stays open here. The global list is cleared so a later
            // pass does not show them again.
            if (GlobalData.g_member_application_loading != null && !GlobalData.g_member_application_loading.isEmpty()) {
                preLoadVideoRes();
                FamilyRecommendActivity.EnterBean bean = new FamilyRecommendActivity.EnterBean("register_code2confirm");
                bean.data = new ArrayList<>();
                for (InvitationForFamiHouse.Invitation item : GlobalData.g_member_application_loading) {
                    bean.data.add(new RecommendModel(item));
                }

                FamilyRecommendActivity.launchActivity(this, bean);
                GlobalData.g_member_application_loading = null;

                if(UserProvider.getUser().isRegisterNow()) {
                    THStatisticsUtils.recordEventOnlyToFB("registered_go", "type", "clipboard");
                } else {
                    THStatisticsUtils.recordEventOnlyToFB("login_go");
                }

                if (GlobalData.gIsUserRegister != null) GlobalData.gIsUserRegister = null;
            } else {
                if (UserProvider.getUser().isRegisterNow()) {
                    // A newly registered user with at most one direct-line family, and without the
                    // skip flag, goes to the group creation guide instead of the home screen.
                    if (!SharedPreferenceProvider.getInstance().getUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", false) && MemberProvider.getInstance().getMyDirectLineFamilyCount() <= 1) {
                        GroupCreateGuideActivity.launchActivity(this, "register");
                        finish();
                        return;
                    }
                }
            }
        }

        // Reached only once every check has passed. It announces that home was entered and clears
        // the register marker.
        EventBus.getDefault().post(new HomeEnteredEvent());
        if (GlobalData.gIsUserRegister != null) GlobalData.gIsUserRegister = null;
        // TMP_IS_REGISTER is cleared before launching, so the free-trial screen opens at most once
        // each time the flag is set. The baby id comes from the first entry of the server timeline
        // order. An empty order skips the launch but still clears the flag.
        if (GlobalData.probation_vip_dialog != null
                && GlobalData.probation_vip_dialog.afterAI()
                && SharedPreferenceProvider.getInstance().getUserSPBoolean("TMP_IS_REGISTER", false)) {
            SharedPreferenceProvider.getInstance().putUserSPBoolean("TMP_IS_REGISTER", false);
            List<String> list = MemberProvider.getInstance().getServerTimelineSort();
            if (list != null && !list.isEmpty()) {
                long babyId = MemberProvider.getInstance().getBabyIdByMemberId(list.get(0));
                VIPFreeTrialActivity.Companion.launchActivity(this, babyId, "Pig_Main");
            }
        }
        // From here on the lifecycle callbacks drive the camera view.
        isLogined = true;
        if(!LocalizationUtils.isChineseUI()) {
            setStatusBarLightColor();
        }

        // The camera view reports that it is ready through this callback, and the permission check
        // runs at that point. It returns false because the callback does not claim the message.
        mCV.initCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                queryNecessaryPermission();
                return false;
            }
        };

        delayInitBottomMenu();
        NotificationManager.getInstance().loadData(false, null);
        preLoadVideoRes();
        AttackPropHelper.getInstance().loadPropFromServer();
    }

    private void preLoadVideoRes() {
        // Runs on a minor thread, so callers on the UI thread are not blocked while video
        // resources load.
        ThreadHelper.runOnMinorThread(()-> VideoResourceHelper.INSTANCE.preLoad());
    }

    public void delayInitBottomMenu() {
        // Returns at once if the controller already exists. Otherwise it builds the controller and
        // aligns both badges to its default margin. It then highlights the pager's live tab, or
        // the camera tab when there is no pager yet, and applies the launch intent's tab.
        if (bottomMenuController != null) {
            return;
        }

        if(bottomMenuController == null) {
            bottomMenuController = new MiceMainBottomMenuController(this);
        }
        ViewHelper.resetLayoutParams(mTimelineMsgTips).setBottomMargin(bottomMenuController.getRED_TIPS_DEFAULT_MARGIN()).requestLayout();
        ViewHelper.resetLayoutParams(mThirdMsgTips).setBottomMargin(bottomMenuController.getRED_TIPS_DEFAULT_MARGIN()).requestLayout();
        if(contentController != null) {
            bottomMenuController.refreshBottomMenuState(contentController.getCurrentVPIndex(), false);
        } else {
            bottomMenuController.refreshBottomMenuState(TAB_CAMERA_INDEX, false);
        }

        setEnterTab(getIntent());

        mCV.mCameraRateTv.setText(StringHelper.getCameraRateDesc(mCV.getCameraRatio()));
        mCV.startListenerScreenOrientationEventChange();

        // A non-empty "category" extra opens the sticker dialog for that category, passing the
        // "beta" extra (false by default).
        if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("category"))) {
            mCV.reallyShowStickerDialog(getIntent().getStringExtra("category"), getIntent().getBooleanExtra("beta", false));
        }
    }

    private boolean setEnterTab(Intent intent) {
        // The "index" extra defaults to the pager's current tab, or to camera before the pager
        // exists. Returns true only for the message value. Example: index 0 with no pager makes
        // defaultSwitchVP 1 and has setCurrentVPIndex(0) create the pager. Index 1 creates no
        // pager and only queues the presenter's init.
        if(contentController != null) {
            defaultSwitchVP = intent.getIntExtra("index", contentController.getCurrentVPIndex());
        } else {
            defaultSwitchVP = intent.getIntExtra("index", TAB_CAMERA_INDEX);
        }

        // Opens the message screen with the "id" extra. One second after that screen is opened,
        // the pager moves to the timeline behind it.
        if(defaultSwitchVP == LAUNCH_TO_MSG) {
            boolean delay=false;
            // The three-second wait applies only when the intent has no "id" and a push member id
            // is pending. That id is cleared, so the wait happens once.
            if (TextUtils.isEmpty(intent.getStringExtra("id"))) {
                if (!TextUtils.isEmpty(chatMemberIdFromPush)) {
                    chatMemberIdFromPush=null;
                    delay=true;
                }
            }
            if (delay) {
                ThreadHelper.postUIThreadDelayed(() -> {
                    MiceMsgActivity.launchActivity(Mice2020MainActivity.this, intent.getStringExtra("id"));
                    ThreadHelper.postUIThreadDelayed(() -> setCurrentVPIndex(TAB_TIMELINE_INDEX, true), 1, TimeUnit.SECONDS);
                }, 3, TimeUnit.SECONDS);
            } else {
                MiceMsgActivity.launchActivity(Mice2020MainActivity.this, intent.getStringExtra("id"));
                ThreadHelper.postUIThreadDelayed(() -> setCurrentVPIndex(TAB_TIMELINE_INDEX, true), 1, TimeUnit.SECONDS);
            }
            return true;
        }

        if(defaultSwitchVP != TAB_CAMERA_INDEX) {
            if(contentController == null || contentController.getCurrentVPIndex() != defaultSwitchVP) {
                int temp = defaultSwitchVP;
                // defaultSwitchVP goes back to camera before the switch, so getCurrentPageIndex
                // keeps reporting camera while the pager shows temp.
                defaultSwitchVP = TAB_CAMERA_INDEX;
                setCurrentVPIndex(temp, true);
            }
        } else {
            // The camera tab needs no pager; only the presenter's init is queued for idle time.
            ThreadHelper.runOnIdle(mPresenter::init);
        }

        return false;
    }

    public void setCurrentVPIndex(int index, boolean smoothScroll) {
        // On the first call this creates the pager controller and queues the presenter's init with
        // runOnIdle's 1000 argument. Non-camera tabs are remembered in lastIndexExceptCamera.
        // Choosing camera sets the camera view's canRotate2Horizontal flag, which this method
        // never resets.
        if(contentController == null) {
            contentController = new MiceMainContentController(this);
            ThreadHelper.runOnIdle(mPresenter::init, 1000);
        }
        contentController.setCurrentVPIndex(index, smoothScroll);
        if(index != TAB_CAMERA_INDEX) {
            lastIndexExceptCamera = index;
        } else {
            mCV.canRotate2Horizontal = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(isLogined) {
            // queryNecessaryPermission also refreshes the page. So on returning from settings with
            // the camera granted the page hides, and while the camera is still missing its
            // background video is restarted.
            if (!queryNecessaryPermission() && videoView != null && noPermissionRoot != null && noPermissionRoot.getVisibility() == View.VISIBLE) {
                videoView.start();
            }

            mCV.onResume();

            if(bottomMenuController != null) {
                bottomMenuController.refreshBottomMenuState(defaultSwitchVP, false);
            }

            // The invite message helper is refreshed only while the pager has never been created.
            if(contentController == null) {
                Pig2019InviteMsgHelper.getInstance().refresh(this);
            }

            // Clears IM notifications and marks every chat as being viewed while home is in front.
            // onPause undoes the marking.
            THIMClient.clearNotify();
            THIMClient.setChattingAll();
        }
    }

    @Override
    protected void onPause() {
        if(isLogined) {
            mCV.onPause();
            // Chat marking is turned off before super.onPause.
            THIMClient.setChattingNone();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(isLogined) {
            // The camera is torn down only if it was set up. The presenter and the global launched
            // flag are reset in every case, including for instances that finished during
            // redirects.
            mCV.onDestroy();
        }
        super.onDestroy();

        mPresenter.destory();
        GlobalData.gIsMainActivityLaunched = false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while recording. With the pager GONE, a press at t=0 shows a prompt and
        // returns. A second press at t=1000 skips that branch, passes the feedback check and,
        // since 1000 ≤ 1500, goes home.
        if (mCV.isRecording()) return;
        if(contentController != null && contentController.getVisibility() == View.GONE && System.currentTimeMillis() - backToQuit > 1500) {
            backToQuit = System.currentTimeMillis();
            THToast.show(R.string.prompt_back_to_quit);
            return;
        }

        // Users in their first three registration days who have not rated get a feedback dialog on
        // the first back press of this instance. The dialog shows at most once per six hours
        // across launches, using the stored time.
        if(!showedFeedbackWithNewUser && UserProvider.hasUser() && !CommonRateHelper.getInstance().hasRate() && UserProvider.getUser().getRegistrationDays() >= 0 && UserProvider.getUser().getRegistrationDays() < 3) {
            showedFeedbackWithNewUser = true;
            long show_time = SharedPreferenceProvider.getInstance().getAppSPLong("feedback_with_new_user_time", 0);
            // 6*3600*1000 = 21,600,000 ms, which fits in an int. With the stored default of 0, the
            // first check always passes.
            boolean isMore6H = System.currentTimeMillis() - show_time > 6*3600*1000;
            THStatisticsUtils.recordEventOnlyToOurServer("show_feedback_with_new_user_dialog", isMore6H+"", UserProvider.hasUser()?(UserProvider.getUser().getRegistrationDays()+""):"-2");

            if(isMore6H){
                CommonRateHelper.getInstance().showRateDialogDirect(this, "feedback_with_new_user");
                SharedPreferenceProvider.getInstance().putAppSPLong("feedback_with_new_user_time", System.currentTimeMillis());
                return;
            }
        }
        // Set on every path, so later presses in this instance skip the feedback check.
        showedFeedbackWithNewUser = true;

        // Statistics are synced and the video cache trimmed on every press that gets this far,
        // even when only the prompt follows.
        Global.syncStatistics();
        VideoResourceHelper.INSTANCE.smartClear();

        if(System.currentTimeMillis() - backToQuit > 1500) {
            backToQuit = System.currentTimeMillis();
            THToast.show(R.string.prompt_back_to_quit2);
        } else {
            // Moves to the launcher instead of finishing, so this activity and its task stay
            // alive.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 776 returns from sticker editing. The edited sticker comes through a sticky
        // StickerEditEnterBean event, which must have been posted. Removing the event clears it so
        // it is not delivered again, and the sticker goes to the presenter as an Add2StickerEvent.
        if(requestCode == 776 && resultCode == Activity.RESULT_OK) {
            BBStickerV2CoreBean restore = EventBus.getDefault().removeStickyEvent(StickerEditEnterBean.class).getSticker();
            mPresenter.onEvent(new Add2StickerEvent(restore));
        }
    }

    /**
     * The last non-camera tab passed to setCurrentVPIndex.
     */
    private int lastIndexExceptCamera;
    public void showUploadShortVideoAnim(ShortVideoUploadEvent animPara) {
        // Plays only while resumed and while the pager is absent or showing the camera tab.
        // Photos: the thumbnail grows from 0.3 scale in its final spot, then a debounced hide
        // follows. Videos: the overlay shrinks from full width to the thumbnail over 380 ms.
        if(!isResuming || (contentController != null && contentController.getCurrentVPIndex() != TAB_CAMERA_INDEX)) {
            return;
        }

        // The target bottom margin is the menu's default margin plus the navigation bar height,
        // minus 2 dp. Off the camera tab, the button rise distance is also subtracted.
        int bottom_offset = getCurrentPageIndex() == TAB_CAMERA_INDEX?0:bottomMenuController.getBOTTOM_BTN_RISE_DISTENCE();
        uploadAnimBottomMargin = bottomMenuController.getBOTTOM_BTN_DEFAULT_MARGIN() - bottom_offset + DeviceUtils.getNavigationBarHeight(this) - DeviceUtils.dpToPx(2);
        endX = (int)(DeviceUtils.screenWPixels - (DeviceUtils.screenWPixels/3d/2d + UPLOAD_PHOTO_WIDTH/2)) + DeviceUtils.dpToPx(1);
        isUploadVideoAnim = animPara.isVideo();
        if(!isUploadVideoAnim) {
            uploadAnimBg.setRectAdius(DeviceUtils.dpToPx(45));
            uploadAnimIv.setRectAdius(DeviceUtils.dpToPx(45));

            uploadAnimView.setVisibility(View.GONE);

            uploadAnimIv.setImageBitmap(animPara.getBmp());
            LogHelper.e("H4c", "DDD:" + animPara.getBmp().isRecycled());

            ViewHelper.resetLayoutParams(uploadAnimView)
                    .setWidth(UPLOAD_PHOTO_WIDTH)
                    .setHeight(UPLOAD_PHOTO_WIDTH)
                    .setEndMargin(endX)
                    .setBottomMargin(uploadAnimBottomMargin)
                    .requestLayout();
            // The old listener is detached before cancel, so cancelling a running photo animation
            // does not fire its start callback logic a second time.
            uploadAnimView.animate().setListener(null);
            uploadAnimView.animate().cancel();
            uploadAnimView.setScaleX(0.3F);
            uploadAnimView.setScaleY(0.3F);
            uploadAnimView.animate().scaleY(1).scaleX(1)
                    .setListener(new THAnimatorListener(){
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            uploadAnimView.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();

            // hideUploadAnim makes the overlay visible right away and restarts the three-second
            // hide countdown.
            hideUploadAnim(animPara.getBmp());

            return;
        }

        // Stops any unfinished video animator before a new one starts, then detaches its
        // listeners.
        if(va != null) {
            va.cancel();
            va.removeAllUpdateListeners();
            va.removeAllListeners();
        }

        Bitmap bmp = animPara.getBmp();
        // A null or recycled bitmap cannot be drawn. The method returns, leaving the overlay's
        // earlier state in place.
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        // The overlay starts just above the camera's rate bar, at screen width, with the bitmap's
        // aspect ratio. Example: 1080 px wide and a 720×1280 bitmap gives 1080*1280/720 = 1920 px
        // high.
        uploadAnimBottomMarginInit = mCV.findViewById(R.id.mice_camera_bottom_rate_bar).getHeight();
        uploadAnimHeightInit = DeviceUtils.screenWPixels*bmp.getHeight()/bmp.getWidth();
        ViewHelper.resetLayoutParams(uploadAnimView)
                .setEndMargin(0)
                .setTopMargin(0)
                .setBottomMargin(uploadAnimBottomMarginInit)
                .setHeight(uploadAnimHeightInit)
                .setWidth(DeviceUtils.screenWPixels)
                .requestLayout();

        uploadAnimIv.setImageBitmap(bmp);
        uploadAnimView.setVisibility(View.VISIBLE);

        // Each frame blends start and target by value. Example at 0.5, with a 1080 px screen and a
        // 132 px thumbnail: width = 948*0.5 + 132 = 606, and the corner radius is half of 45 dp.
        va = ValueAnimator.ofFloat(0,1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();

                uploadAnimBg.setRectAdius((int)(DeviceUtils.dpToPx(45)*value));
                uploadAnimIv.setRectAdius((int)(DeviceUtils.dpToPx(45)*value));
                ViewHelper.resetLayoutParams(uploadAnimView)
                        .setEndMargin((int)(endX*value))
                        .setBottomMargin((int)(uploadAnimBottomMargin*value + uploadAnimBottomMarginInit*(1-value)))
                        .setHeight((int)((uploadAnimHeightInit-UPLOAD_PHOTO_WIDTH)*(1-value)+UPLOAD_PHOTO_WIDTH))
                        .setWidth((int)((DeviceUtils.screenWPixels-UPLOAD_PHOTO_WIDTH)*(1-value)+UPLOAD_PHOTO_WIDTH))
                        .requestLayout();

            }
        });
        va.addListener(new THAnimatorListener(){
            @Override
            public void onAnimationFinish(Animator animation) {
                super.onAnimationFinish(animation);
                // When the animation finishes, the menu shows its upload progress and the animator
                // is released. The overlay hides one second later.
                bottomMenuController.showUploadingPB();
                va.removeAllUpdateListeners();
                va.removeAllListeners();
                va = null;
                ThreadHelper.postUIThreadDelayed(() -> uploadAnimView.setVisibility(View.GONE), 1, TimeUnit.SECONDS);

                //如果VIP空间用满了，就弹个提示，升级VIP
                if(animPara.isVIPOverflowFlag()) {
                    uploadAnimBubble.setVisibility(View.VISIBLE);
                    if(bubbleVA != null) {
                        bubbleVA.cancel();
                    }
                    if(bubbleVA == null) {
                        // Eleven keyframes alternating 0.95 and 1.05 make ten segments. With the
                        // 5000 ms duration, each segment is 500 ms, giving five pulses. The
                        // animator is built once and reused on later overflow uploads, and it
                        // hides the bubble when it ends.
                        bubbleVA = ValueAnimator.ofFloat(0.95f, 1.05f, 0.95f, 1.05f, 0.95f, 1.05f, 0.95f, 1.05f, 0.95f, 1.05f, 0.95f);
                        bubbleVA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float)animation.getAnimatedValue();
                                uploadAnimBubble.setScaleX(value);
                                uploadAnimBubble.setScaleY(value);
                            }
                        });
                        bubbleVA.addListener(new THAnimatorListener(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                uploadAnimBubble.setVisibility(View.GONE);
                            }
                        });
                    }

                    bubbleVA.setDuration(5000);
                    bubbleVA.start();
                }
            }
        });
        va.setDuration(380);
        // Runs 380 ms with DecelerateAccelerateInterpolator shaping the 0-to-1 fraction.
        va.setInterpolator(new DecelerateAccelerateInterpolator());
        va.start();
    }

    private void hideUploadAnim(final Bitmap bmp) {
        // Each call pushes its bitmap into a subject debounced by three seconds, so only the last
        // of a burst triggers the hide. The hide runs on the main thread and hides the progress
        // and the overlay. It then recycles the bitmap, after the image view has stopped showing
        // it, and asks the camera view to show the timeline guide.
        uploadAnimView.setVisibility(View.VISIBLE);
        if(hideUploadAnimPS == null) {
            hideUploadAnimPS = PublishSubject.create();
            hideUploadAnimPS.debounce(3, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Bitmap>() {
                @Override
                public void onNext(Bitmap bitmap) {
                    bottomMenuController.hideUploadingPB();
                    uploadAnimView.setVisibility(View.GONE);
                    if(bitmap != null)
                        bitmap.recycle();

                    mCV.showTimelineGuide();
                }
            });
        }
        hideUploadAnimPS.onNext(bmp);
    }

    /**
     * 刷新消息的小红点
     */
    public void refreshUnreadMsgCount() {
        // Sum of unread counts across cached conversations.
        int count = ConversationCache.getCountSum();

        // The badge is cleared when the requested tab is the timeline (index 0) or nothing is
        // unread. A badge that is INVISIBLE stays INVISIBLE; any other state becomes GONE.
        if(getCurrentPageIndex() <= 0 || 0 + count <= 0) {
            mTimelineMsgTips.setText(null);
            if(mTimelineMsgTips.getVisibility() != View.INVISIBLE) {
                mTimelineMsgTips.setVisibility(View.GONE);
            }
        } else {
            // Counts above 99 are shown as "99+", so 150 shows "99+" and 42 shows "42".
            if(count > 99) {
                mTimelineMsgTips.setText("99+");
            } else {
                mTimelineMsgTips.setText(String.valueOf(count));
            }

            // Only a GONE badge is made visible, and only while the timeline button is visible. An
            // INVISIBLE badge is left for whoever set it.
            if(mTimelineMsgTips.getVisibility() == View.GONE && bottomMenuController.isTimelineBtnVisible()) {
                mTimelineMsgTips.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshThirdMsgCount() {
        // The notification count is shown unless the tag tab is the requested page. setCount(0)
        // clears the badge.
        int unReadCount = NotificationManager.getInstance().getUnReadCount();

        if(getCurrentPageIndex() != TAB_TAG_INDEX && 0 + unReadCount > 0) {
            mThirdMsgTips.setCount(unReadCount);
        } else {
            mThirdMsgTips.setCount(0);
        }
    }

    /*******************************
     * Some Entry Methods 一些入口代码
     ************************************/
    public static Intent getLaunchIntent(Context context, boolean flagNewTask, int defaultTabIndex) {
        // With flagNewTask, any existing task is cleared and a new one started. setEnterTab reads
        // the "index" extra, and LAUNCH_TO_MSG opens the message screen.
        Intent intent = new Intent(context, Mice2020MainActivity.class);
        if(flagNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("index", defaultTabIndex);
        return intent;
    }

    public static void launchActivity(Context context, boolean flagNewTask, int defaultTabIndex) {
        Intent intent = getLaunchIntent(context, flagNewTask, defaultTabIndex);
        context.startActivity(intent);
    }

    /**
     * Acts only on a photo upload: it does nothing when there is no latest moment, when that
     * moment is a video, or when the last overlay was a video animation.
     */
    @OnClick(R.id.mice_2020_upload_anim_iv)
    void clickUploadIV2Preview(View v) {
        if(GlobalData.gLatestTakeMoment == null || GlobalData.gLatestTakeMoment.isVideo() || isUploadVideoAnim) {
            return;
        }

        uploadAnimView.setVisibility(View.GONE);
        launch2Preview();
    }

    private void launch2Preview() {
        // Opens the photo viewer at the last entry of take2Preview, with top bar, delete, share
        // and page indicator shown and single download hidden.
        BigPhotoShowerActivity.launchActivity(this, new BigPhotoShowerActivity.EnterBean(GlobalData.take2Preview.size()-1, BigPhotoShowerActivity.coverMomentsToIBigPhotoShower(GlobalData.take2Preview))
                .setShowTopBar(true)
                .setShowDownloadSingleBtn(false)
                .setShowDeleteBtn(true)
                .setShowShareBtn(true)
                .setShowPageIndicator(true), null);
        THStatisticsUtils.record2Umeng("camera_photo_preview");
    }

    public boolean isNoNecessaryPermission() {
        // True only while the no-permission page exists and is visible.
        return noPermissionRoot != null && noPermissionRoot.getVisibility() == View.VISIBLE;
    }

    private void showNoPermission(boolean isAllPermissionsGranted, boolean hasAudioPermission, boolean hasStoragePermission, boolean hasLocationPermission) {
        // Callers pass the camera result as the first flag, and only that flag decides whether the
        // page is shown. The page is inflated once, and its button and looping video are wired
        // then. Each show call posts the show event and records a page view. A dismiss is recorded
        // once per shown period.
        if(!isAllPermissionsGranted) {
            if (noPermissionRoot == null) {
                noPermissionVS.inflate();
                noPermissionRoot = (ViewGroup) findViewById(R.id.mice_2020_no_camera_permission_root);
                // The button requests the camera permission, adding fine location unless the user
                // skipped location during registration. When granted, it fetches the location.
                findViewById(R.id.no_permission_btn1).setOnClickListener(v -> {
                    THStatisticsUtils.recordEventOnlyToFB("authorization_camera_authorized");
                    final long currentTimeMillis = System.currentTimeMillis();
                    DataCallback<Boolean> callback = new DataCallback<Boolean>() {
                        @Override
                        public void dataLoadSuccess(Boolean aBoolean, Object... obj) {
                            // Example: a denial 150 ms after the tap opens app settings. A denial
                            // 2 s after the tap, when the user answered the dialog, does nothing.
                            if (!aBoolean) {
                                // 立即被拒绝，说明系统不再弹窗，转到设置页
                                if (System.currentTimeMillis() - currentTimeMillis < 400) {
                                    openAppSettings();
                                }
                            } else {
                                THLocation.getLocation(Mice2020MainActivity.this, false);
                            }
                        }

                        @Override
                        public void dataLoadFail(Object... obj) {

                        }
                    };

                    if (GlobalData.gIsRegisterRequestLocationSkipped) {
                        requestPermission(callback, Manifest.permission.CAMERA);
                    } else {
                        requestPermission(callback, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                });

                    // The background video plays from a raw resource, addressed through the
                    // package name. The completion listener restarts it so it loops, and onResume
                    // restarts it after a pause.
                    videoView = findViewById(R.id.mice_2020_no_camera_permission_video_view);
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.mice_camera_permission_video_bg);
                    videoView.setVideoURI(uri);
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            videoView.start();
                        }
                    });

                    videoView.start();
            }

            noPermissionRoot.setVisibility(View.VISIBLE);
            // Other components learn through EventBus that the camera is covered.
            EventBus.getDefault().post(new ShowHidePermissionRootEvent(true));

            noPermissionPageShowed = true;
            THStatisticsUtils.recordEventOnlyToFB("authorization_page_show");
        } else {
            if(noPermissionRoot != null) {
                if(noPermissionPageShowed) {
                    noPermissionPageShowed = false;
                    THStatisticsUtils.recordEventOnlyToFB("authorization_page_dismiss");
                }
                noPermissionRoot.setVisibility(View.GONE);
                EventBus.getDefault().post(new ShowHidePermissionRootEvent(false));
            }
        }
    }
    private boolean noPermissionPageShowed = false;

    public class Bean4BE {
        /**
         * Holds a point together with the animation fraction that produced it.
         */
        public Point p;
        public float f;

        public Bean4BE(Point p, float f) {
            this.p = p;
            this.f = f;
        }
    }

    public class BizierEvaluator2 implements TypeEvaluator<Bean4BE> {
        /**
         * The control point stays fixed for the lifetime of the evaluator.
         */
        private final Point controllPoint;

        public BizierEvaluator2(Point p) {
            this.controllPoint = p;
        }

        // 二阶贝塞尔曲线插值
        @Override
        public Bean4BE evaluate(float fraction, Bean4BE startValue, Bean4BE endValue) {
            // Example at fraction 0.5 with start (0,0), control (100,0) and end (100,100): the
            // result is 0.25*start + 0.5*control + 0.25*end = (75,25). Coordinates are truncated
            // by the int cast.
            final float f = 1 - fraction;
            int x = (int) (startValue.p.x * (f * f) + 2 * fraction * f * controllPoint.x + fraction*fraction * endValue.p.x);
            int y = (int) (startValue.p.y * (f * f) + 2 * fraction * f * controllPoint.y + fraction*fraction * endValue.p.y);

            return new Bean4BE(new Point(x,y), fraction);
        }
    }

    ImageView[] noPermissionTv;
    /**
     * Null until the no-permission page is inflated.
     */
    VideoView videoView;
    private boolean queriedNecessaryPermissionFlag = false;
    public boolean queryNecessaryPermission() {
        // Checks camera, audio, storage and location, where location counts only when both fine
        // and coarse are granted. The page is refreshed from the camera result, and the method
        // returns that result, which onResume uses.
        boolean cameraPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean audioPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean storagePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean locationPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        showNoPermission(cameraPermissionGranted, audioPermissionGranted, storagePermissionGranted, locationPermissionGranted);

        if(queriedNecessaryPermissionFlag) {
            return cameraPermissionGranted;
        } else {
            queriedNecessaryPermissionFlag = true;
            return cameraPermissionGranted;
        }
    }

    private void parseImNotificationClickIntent(Intent intent, boolean isNewIntent) {
        // Three payloads are checked in order, and only the first match is handled: a data URI
        // opens the matching scheme screen if one resolves. Next comes the IM notification
        // content. Last, a sticker recommendation id, -1 if unreadable, makes the camera view
        // switch owner.
        Uri uri = intent.getData();
        if(uri != null) {
            Intent i = SwitchToUriHelper.getSoltefenSchemeIntent(this, uri);
            if (i != null)
                startActivity(i);
        } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // A single message whose session id maps to a known member opens a one-to-one or group
            // chat. On a new intent it first jumps to the timeline without animation. Several
            // messages only move to the timeline, with animation, on a new intent.
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if(messages != null){
                if(messages.size() == 1) {
                    String imID = messages.get(0).getSessionId();
                    IMember member = MemberProvider.getInstance().getMemberByIMID(imID);
                    if(member != null) {
                        if(isNewIntent)
                            setCurrentVPIndex(TAB_TIMELINE_INDEX, false);
                        if(messages.get(0).getSessionType() == SessionTypeEnum.P2P)
                            ChatActivity.launchActivity(Mice2020MainActivity.this, member);
                        else
                            GroupChatActivity.launchActivity(Mice2020MainActivity.this, member, "push");
                    }
                } else {
                    if(isNewIntent)
                        setCurrentVPIndex(TAB_TIMELINE_INDEX, true);
                }
            }
        } else if (intent.hasExtra("recommendation_id")) {
            GlobalData.stickerRecommendationId = intent.getIntExtra("recommendation_id", -1);
            mCV.switchOwner();
        }
    }

    /**
     * Target bottom margin of the shrink animation, set before either animation type.
     */
    private int uploadAnimBottomMargin;
    /**
     * Starting bottom margin of the video animation: the height of the camera's rate bar.
     */
    private int uploadAnimBottomMarginInit;
    /**
     * Starting overlay height of the video animation, computed from the bitmap's aspect ratio.
     */
    private int uploadAnimHeightInit;
    /**
     * Target end margin of the thumbnail.
     */
    private int endX;

    /**
     * The running video upload animator, or null when none is active or the last one finished.
     */
    ValueAnimator va;
    /**
     * Pulse animator for the VIP overflow bubble, created on first need and reused.
     */
    ValueAnimator bubbleVA;
    /**
     * True when the last overlay was a video. While true, clickUploadIV2Preview ignores taps.
     */
    private boolean isUploadVideoAnim = false;
}
