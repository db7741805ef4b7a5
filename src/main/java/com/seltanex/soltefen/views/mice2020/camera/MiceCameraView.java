/*
 * Drives a full-screen capture screen that takes photos and short videos, applies filters and
 * stickers, and uploads each result as a moment. The constructor inflates and binds the layout,
 * sizes the record-button area from screen metrics, and defers setup. The first onResume starts
 * the preview and builds the filter, sticker, owner, flip, flash and ratio controllers, so most
 * methods need that to have happened first. Photos pass through takePhoto, an optional GL filter,
 * then processBmp2Upload and uploadMoment; videos pass through takeVideo, whose completion
 * callback writes thumbnails, uploads and saves an edit bean. Debounced orientation events drive
 * setLayoutByRotate, and latestLayoutRotate is the shared state behind isHorizontalMode.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabel;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.DebugUtils;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.views.ImageTag.upload.AutoImgTagHelper;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.common.PermissionTipActivity;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraBaseController;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraFilterController;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraFlashController;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraFlipController;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraOwnerController;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraRateController;
import com.seltanex.soltefen.views.mice2020.camera.config.CameraStickerController;
import com.seltanex.soltefen.views.mice2020.camera.process.SVideoEditCoreProcessor;
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterBean;
import com.seltanex.soltefen.views.mice2020.dialog.StickerDialog;
import com.seltanex.soltefen.views.mice2020.events.ShortVideoFinishRecordEvent;
import com.seltanex.soltefen.views.mice2020.events.ShortVideoStartRecordEvent;
import com.seltanex.soltefen.views.mice2020.events.ShortVideoUploadEvent;
import com.seltanex.soltefen.views.mice2020.events.ShowPropsDialogEvent;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.views.mice2020.utils.GLFilter;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.post.PostActivity;
import com.seltanex.soltefen.widgets.BBColorSelector;
import com.soltefen.th_camera.callback.BBC1PCallback;
import com.soltefen.th_camera.callback.BBC2PCallback;
import com.soltefen.th_camera.callback.BBCTakePhotoCallback;
import com.soltefen.th_camera.views.BBCRecordView;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MiceCameraView extends FrameLayout {

    /**
     * Stub for the top menu; initCamera sets its top margin and then inflates it once, on the
     * first resume.
     */
    @BindView(R.id.mice_camera_top_menu_vs)
    ViewStub topMenuVS;
    /**
     * Inflated lazily by showStickerColors, which recomputes this stub's bottom margin on every
     * show according to the orientation.
     */
    @BindView(com.seltanex.soltefen.llxj.R.id.bbcolor_selector_vs)
    ViewStub colorSelectorVS;
    @BindView(R.id.mice_camera_view)
    ConstraintLayout mRoot;

    /**
     * Filter remembered by showOrHideEffect when it switches to the original view, and applied
     * again when effects are switched back on.
     */
    private BBResServerBean tmpFilter;
    /**
     * Null until initController runs, about a second after the first initCamera; every method that
     * dereferences these controllers relies on that having happened.
     */
    public CameraStickerController stickerController;
    public CameraFilterController filterController;
    @BindView(R.id.mice_camera_guide_vs)
    ViewStub guideVS;
    /**
     * If set before initFirstLoad runs (800 ms after construction), it is called once with a null
     * message after the buttons and camera listeners are wired.
     */
    public Handler.Callback initCallback;
    @BindView(R.id.bbcamera)
    BBCRecordView mBBCamera;
    @BindView(com.seltanex.soltefen.R.id.mice_camera_ratio_btn)
    ViewGroup mCameraRateBtn;
    @BindView(com.seltanex.soltefen.R.id.main_bottom_menu_switch_camera_rate_tv)
    public TextView mCameraRateTv;
    @BindView(com.seltanex.soltefen.R.id.mice_camera_orig_btn)
    ImageView showOrigBtn;
    @BindView(com.seltanex.soltefen.R.id.mice_camera_sticker_btn)
    ImageView stickerBtn;
    @BindView(R.id.mice_camera_sign_btn)
    View signStickerBtn;
    /**
     * Created by the first switchOwner call that finds the inflated top-menu text view, then
     * reused.
     */
    private CameraOwnerController ownerController;
    @BindView(R.id.mice_camera_label_tv)
    TextView labelTV;
    /**
     * Prints label confidences with at most two decimals, e.g. 0.8765 becomes "0.88" and 0.5 stays
     * "0.5".
     */
    DecimalFormat format = new DecimalFormat("#.##");

    public CameraRateController rateController;
    private CameraFlipController flipController;
    private CameraFlashController flashController;

    @BindView(R.id.record_hold_lock)
    View holdTV;
    @BindView(R.id.mice_camera_recording_progress)
    AnimateHorizontalProgressBar recordPB;
    @BindView(com.seltanex.soltefen.llxj.R.id.mice_camera_record_gl)
    Guideline recordGL;

    @BindView(R.id.mice_camera_record_timer)
    ViewStub recordTimerVS;
    private TextView recordTimerTV;

    /**
     * Length of a recording in milliseconds; the progress ticker divides elapsed time by this, and
     * recording stops once the ratio reaches 1.
     */
    public static final long MAX_RECORD_DURATION = 60000;

    /**
     * Difference between the device-based estimate of the bottom area and the height initView
     * computes from the real screen; set once in initView.
     */
    public int cameraTransY;
    /**
     * Starts as an estimate from device traits; initView overwrites it with the computed bottom
     * space, which portrait layouts and the colour selector margin then use.
     */
    public int RECORD_GL_DEFAULT_HEIGHT = DeviceUtils.dpToPx(DeviceUtils.isMiniScreen(SolteFenApplication.getInstance())?80:110) + DeviceUtils.getNavigationBarHeight(SolteFenApplication.getInstance()) + (DeviceUtils.isGoogle() ? DeviceUtils.dpToPx(20) : 0)
            + ((DeviceUtils.isXiaomi() && DeviceUtils.getNavigationBarHeight(SolteFenApplication.getInstance())>0 && !DeviceUtils.isMiniScreen(SolteFenApplication.getInstance())) ? DeviceUtils.dpToPx(15) : 0);
    /**
     * True until the first initCamera; that call does the full setup and any later call only
     * resumes the camera.
     */
    private boolean isFirstLoad = true;

    private BBColorSelector colorSelector;
    /**
     * Wall-clock start of the current recording; any value above zero means recording, and the
     * stop path sets it back to 0.
     */
    private long recordingStartTime;
    /**
     * Subscription of the 100 ms progress ticker; held so the ticker can be cancelled when a
     * recording stops or the view is destroyed.
     */
    private Subscription recordingProgressS;

    /**
     * Grid overlay root, inflated from its stub on the first showGoldLine(true) and kept
     * afterwards.
     */
    private View goldLineRoot;
    private Timer recordTimer;
    /**
     * Seconds left on the countdown label; decremented once per timer tick and set back to 59 when
     * a running timer is cancelled.
     */
    private int recordTime = 59;

    /**
     * Member whose default stickers are currently loaded; switchOwner compares ids with it to skip
     * reloading for the same member.
     */
    private IMember latestSelectedMember = null;

    public MiceCameraView(Context context) {
        super(context);
        initView();
    }

    public MiceCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiceCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this FrameLayout, then binds, defers the first-load wiring and unpacks assets
     * off the main thread, and finally computes where the record guideline sits.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.mice_camera_view, this, true);
        // Binding must follow the inflate, because every bound id lives in the layout that has
        // just been attached.
        ButterKnife.bind(this);

        // Deferred 800 ms; initFirstLoad only installs listeners, and the filterController they
        // use is built later, before any fling or tap can normally reach them.
        ThreadHelper.postUIThreadDelayed(() -> {
            initFirstLoad();
        }, 800, TimeUnit.MILLISECONDS);
        // loadAssets copies and unzips files, so it runs on a background thread instead of
        // blocking construction.
        ThreadHelper.runOnPrimeThread(() -> {
            loadAssets();
        });

        // Height of a fixed band under the preview: 50dp on small screens, 110dp otherwise.
        final int length = DeviceUtils.dpToPx(50) + (DeviceUtils.isMiniScreen(getContext()) ? 0 : DeviceUtils.dpToPx(60));
        int cameraH = DeviceUtils.screenWPixels * 4/3 ;
        // The space left after the status bar, a 4:3 preview, the top menu, the band and the
        // navigation bar is halved; the band and navigation bar are then added back. E.g. height
        // 2340, status 80, preview 1440, menu 150, band 330, nav 0 gives (2340-80-1440-150-330)/2
        // + 330 = 500.
        int tmpRemain = (DeviceUtils.getFullScreenHeight() -DeviceUtils.statusBarHeight - cameraH - CameraBaseController.Companion.getTopMenuHeight(getContext()) - length - DeviceUtils.getNavigationBarHeight(getContext()))/2 + length + DeviceUtils.getNavigationBarHeight(getContext());

        // Must be computed before the next line overwrites RECORD_GL_DEFAULT_HEIGHT, since it
        // needs the old estimate.
        cameraTransY = RECORD_GL_DEFAULT_HEIGHT - tmpRemain;
        RECORD_GL_DEFAULT_HEIGHT = tmpRemain;
        recordGL.setGuidelineEnd(RECORD_GL_DEFAULT_HEIGHT);
        toggleSignBtn(true);
    }

    /**
     * INVISIBLE rather than GONE when hiding, so the sign button keeps its space and constrained
     * neighbours do not shift.
     */
    private void toggleSignBtn(boolean show){
        if(show){
            signStickerBtn.setVisibility(VISIBLE);
        }else{
            signStickerBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * Places the sticker and original-view buttons a quarter of the screen width in from the right
     * and left edges (less 25dp), and at the same height above the navigation bar, so they mirror
     * each other.
     */
    private void initFirstLoad(){
        ViewHelper.resetLayoutParams(stickerBtn)
                .setRightMargin(DeviceUtils.screenWPixels/4 - DeviceUtils.dpToPx(25))
                .setBottomMargin(DeviceUtils.getNavigationBarHeight(getContext()) + (DeviceUtils.dpToPx(DeviceUtils.isMiniScreen(getContext())?70:95)) - DeviceUtils.dpToPx(5))
                .requestLayout();
        ViewHelper.resetLayoutParams(showOrigBtn)
                .setLeftMargin(DeviceUtils.screenWPixels/4 - DeviceUtils.dpToPx(25))
                .setBottomMargin(DeviceUtils.getNavigationBarHeight(getContext()) + (DeviceUtils.dpToPx(DeviceUtils.isMiniScreen(getContext())?70:95)) - DeviceUtils.dpToPx(5))
                .requestLayout();
        //初始化录制进度条
        recordPB.setMax(10000);
        //贴纸按钮
        stickerBtn.setOnClickListener(view -> showStickerDialog(view));
        signStickerBtn.setOnClickListener(view -> showSignStickerDialog(view));
        //翻转监听
        mBBCamera.setFlipListener(toNext -> filterController.flingToChangeFilter(toNext));
        //聚焦监听
        mBBCamera.setFocusListener(focus -> {
            // Each focus event toggles the grid: shown when never inflated or not visible, hidden
            // otherwise.
            showGoldLine(goldLineRoot == null || goldLineRoot.getVisibility() != VISIBLE);
        });

        if(initCallback != null) {
            initCallback.handleMessage(null);
        }
    }

    /**
     * Makes sure the unzipped mirror filter folder exists: its path is the zip path without
     * ".zip"; if the folder is missing, the bundled zip is copied out (only when absent) and
     * unpacked. An unzip failure is only printed, and since the folder still does not exist, the
     * next construction tries again.
     */
    private void loadAssets() {
        String path = MiceBeautify4VideoActivity.Companion.getGLMirrorHFilePath(getContext());
        String path_no_zip = path.replace(".zip", "");
        if(!FileUtils.isFileExists(path_no_zip)) {
            if (!FileUtils.isFileExists(path)) {
                IOHelper.copyAssetFileToSDCard(getContext(), "svideoRes/h3c_mirror_gl.zip", path);
            }
            try {
                AliRecoderHelper.unZipFolder(path, path_no_zip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call starts the preview, inflates the top menu and schedules controller creation
     * on an idle slot 1000 ms later; later calls resume the camera. In both cases the main
     * activity's camera button state is refreshed.
     */
    private void initCamera(){
        if(isFirstLoad) {
            isFirstLoad = false;

            mBBCamera.startPreview();

            // The margin goes on the stub before inflate, because the inflated view takes over the
            // stub's layout params.
            ViewHelper.resetLayoutParams(topMenuVS).setTopMargin(DeviceUtils.statusBarHeight + DeviceUtils.dpToPx(14)).requestLayout();
            topMenuVS.inflate();
            if(DeviceUtils.isMiniScreen(getContext())) {
                ViewHelper.resetLayoutParams(findViewById(R.id.camera_top_menu_root))
                        .setHeight(DeviceUtils.dpToPx(44))
                        .requestLayout();
            }

            // Shows the selected member's name in the top menu when a member is selected;
            // otherwise the layout's default text stays.
            if(MemberProvider.getInstance().getCurrentSelectedMember() != null) {
                ((TextView) findViewById(R.id.mice_camera_top_menu_tv)).setText(MemberProvider.getInstance().getCurrentSelectedMember().getMName());
            }

            // The orientation listener is enabled only after the controllers exist, because
            // setLayoutByRotate uses the sticker and rate controllers.
            ThreadHelper.runOnIdle(() -> {
                initController();
                startListenerScreenOrientationEventChange();
            }, 1000);
        }else{
            // Resume path: controllers already exist, so the camera only restarts and orientation
            // tracking resumes.
            mBBCamera.onResume();

            startListenerScreenOrientationEventChange();
        }

        // Only the main activity has a bottom menu controller, so the cast is guarded by an
        // instanceof check and a null check.
        if(getContext() instanceof Mice2020MainActivity) {
            if(((Mice2020MainActivity) getContext()).bottomMenuController != null) {
                ((Mice2020MainActivity) getContext()).bottomMenuController.refreshCameraBtnState(1);
            }
        }

    }

    public void startListenerScreenOrientationEventChange(){
        mScreenOrientationEventListener.enable();
    }

    /**
     * Creation order matters: switchOwner needs stickerController, the flip callback needs
     * flashController, and refreshEffectState at the end needs both filter and sticker
     * controllers.
     */
    private void initController() {
        //初始化滤镜
        ImageView btn = findViewById(R.id.mice_camera_top_menu_filter_btn);
        btn.setImageResource(R.drawable.filter_icon_black);
        filterController = new CameraFilterController(btn, this, mBBCamera, view1 -> {
            // A null view stands for a call made from code; only real taps pass through the
            // repeat-tap guard.
            if(view1 != null && AntiShakeUtils.isInvalidClick(view1)) return;
            filterController.showFilterDialog();
        });
        stickerController = new CameraStickerController(this, mBBCamera);
        stickerController.initStickerRoot();
        // Tapping the bars above or below the preview drops the current sticker selection.
        findViewById(R.id.mice_camera_top_rate_bar).setOnClickListener(v -> stickerController.clearCurrentStickerForce());
        findViewById(R.id.mice_camera_bottom_rate_bar).setOnClickListener(v -> stickerController.clearCurrentStickerForce());
        switchOwner();
        //初始化翻转摄像头
        ImageView switchBtn = findViewById(R.id.mice_camera_top_menu_switch_btn);
        switchBtn.setImageResource(R.drawable.turn_icon_black);
        // Each tap resets the icon to 0 and spins it to 180 over 500 ms, then flips the camera and
        // refreshes the flash icon, since flash support depends on which camera is active.
        flipController = new CameraFlipController(switchBtn, mBBCamera, view -> {
            switchBtn.setRotation(0);
            switchBtn.animate()
                    .rotation(180)
                    .setDuration(500)
                    .start();
            flipController.flipCamera(camera -> flashController.refreshFlashState());
        });

        //闪光灯
        flashController = new CameraFlashController((ImageView) findViewById(R.id.mice_camera_top_menu_flash_btn), mBBCamera, view->{
            // Ignores repeated taps, a dimmed button (alpha below 1) and camera type 0, so flash
            // cycling only happens on the other camera.
            if(AntiShakeUtils.isInvalidClick(view)) return;
            if (view.getAlpha() < 1) return;
            if (mBBCamera.getCameraType() == 0)
                return;
            // Moves to the next flash mode, redraws the icon, then stores the light type the
            // camera reports, so the saved value matches what was applied.
            mBBCamera.setLight(flashController.nextFlash());
            flashController.refreshFlashState();
            flashController.saveLatestFlashMode(mBBCamera.getLightType());

        });
        flashController.refreshFlashState();
        //初始化比例按钮
        rateController = new CameraRateController(null, this, mBBCamera, null);

        //缩放监听
        mBBCamera.setZoomListener(zoom -> {
            mBBCamera.setZoom(zoom);
        });

        refreshEffectState();
        showOrigBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is refused while a picture is being processed, so filter and sticker
                // visibility cannot change under a capture.
                if(mBBCamera.isTakePictureProcessing())return;
                showOrHideEffect();
            }
        });
    }

    /**
     * In landscape the ratio button acts as a camera-flip button, because the ratio is fixed at
     * 16:9 there; in portrait it cycles the ratio and shows the returned label. Ignored during a
     * capture and before controllers exist.
     */
    @OnClick(R.id.mice_camera_ratio_btn)
    void clickRatioBtn(){
        if(mBBCamera.isTakePictureProcessing())return;
        if(isHorizontalMode()){
            flipController.flipCamera(camera -> flashController.refreshFlashState());
            return;
        }
        if(rateController == null)return;
        mCameraRateTv.setText(rateController.switchCameraRate());
    }

    /**
     * Inflates the grid overlay on the first show; a hide before that first show does nothing.
     */
    public void showGoldLine(boolean show) {
        if(show) {
            if (goldLineRoot == null) {
                ((ViewStub) findViewById(R.id.mice_camera_line_vs)).inflate();
                goldLineRoot = findViewById(R.id.camera_preview_line_root);
            }
            goldLineRoot.setVisibility(VISIBLE);
        }else{
            if(goldLineRoot != null) {
                goldLineRoot.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns until the top menu is inflated. Its callback restores the menu unless recording,
     * then swaps default stickers when the member changes: switching from A to B saves A's
     * stickers under A's id, ratio and orientation, clears them and loads B's; switching from A to
     * A does nothing.
     */
    public void switchOwner(){
        if(findViewById(R.id.mice_camera_top_menu_tv) == null) return;
        if(ownerController == null) {
            ownerController = new CameraOwnerController(findViewById(R.id.mice_camera_top_menu_tv), mBBCamera, null);
        }

        ownerController.refreshCurrentTargetMember(aVoid -> {
            if(!isRecording()){
                showOperationMenu(true);
            }

            IMember selectedM = MemberProvider.getInstance().getCurrentSelectedMember();
            if(selectedM == null) return;
            // Members are compared by id, so a new object for the same member does not reload
            // stickers.
            if(latestSelectedMember != null && selectedM.getMId().equals(latestSelectedMember.getMId())){
                //所选成员没有变化，不加载默认贴纸
                return;
            }

            // On the first selection there is no previous member, so nothing is saved.
            if(latestSelectedMember != null){
                stickerController.saveDefaultStickersByMember(
                        latestSelectedMember.getMId(),
                        stickerController.getAllStickerBeans(),
                        mBBCamera.getCameraRatioType(),
                        isHorizontalMode());
            }

            // Updated before the asynchronous load, so a quick second switch compares against the
            // newly chosen member.
            latestSelectedMember = selectedM;

            // Cleared before loading, so the new member's defaults are not mixed with the previous
            // member's stickers.
            stickerController.clearAllStickers();
            stickerController.loadDefaultStickersByMember(selectedM.getMId(), mBBCamera.getCameraRatioType(), new BBSimpleCallback<ArrayList<BBStickerV2CoreBean>>() {
                @Override
                public void onCallback(ArrayList<BBStickerV2CoreBean> obj) {
                    // A null result leaves the preview without stickers; each returned bean is
                    // added in list order.
                    if(obj != null) {
                        for (BBStickerV2CoreBean b : obj) {
                            stickerController.addSticker(b, null, false);
                        }
                    }
                }
            });
        });
    }

    /**
     * Casts the context without a check, so it relies on the view being hosted by
     * Mice2020MainActivity.
     */
    private void recordBtnPressAnim(){
        ((Mice2020MainActivity)getContext()).bottomMenuController.startRecordingBtnAnim();
    }

    /**
     * Closes the colour selector, plays the shutter flash and drops the sticker selection; while
     * recording, the shutter stops the video instead of taking a photo.
     */
    public void takePhoto() {
        recordBtnPressAnim();
        showStickerColors(false, null);

        showHorizontalTakeAnim();
        stickerController.clearCurrentStickerForce();
        if(isRecording()){
            takeVideo(false);
            return;
        }

        // Blocks a second shot until processBmp2Upload, or a failed shot, clears the flag.
        if(isTakePhotoProcessing)return;
        isTakePhotoProcessing = true;
        //拍摄开始的时候就要确定下来，不然可能横屏的时候动态变化了
        takingCameraRate = isHorizontalMode()?169:mBBCamera.getCameraRatioType();
        mBBCamera.takePicture(new BBCTakePhotoCallback() {
            @Override
            public void onTakePhotoCallback(Bitmap originalBmp, Bitmap p1, int type, String p) {
                // A failed shot brings no photo: there is nothing to upload, and the next shot
                // may start.
                if(originalBmp == null) {
                    isTakePhotoProcessing = false;
                    return;
                }
                // With a filter, the GL pass produces a filtered bitmap that goes on as the beauty
                // image, with the unfiltered shot as the original.
                if(filterController.hasFilter()) {
                    GLFilter.INSTANCE.filter(originalBmp, filterController.getCurrentFilter().getFinalLocalFilePath(), new BBC2PCallback<String, Bitmap>() {
                        @Override
                        public void onBBC2PCallback(String p0, Bitmap result) {
                            processBmp2Upload(result, originalBmp);
                        }
                    });
                }else{
                    // Without a filter there is no beauty bitmap; processBmp2Upload then
                    // composites stickers onto the original.
                    processBmp2Upload(null, originalBmp);
                }
            }
            @Override
            public void onTakePhotoFastCallback(Bitmap bmp) {
                if(isHorizontalMode()) {
                }
            }
        });
    }

    /**
     * Path of the beauty thumbnail written at recording start by createVideoThumb; the completion
     * callback reuses that file if it exists instead of taking a new frame.
     */
    String latestVideoThumbPath;
    /**
     * Ratio type frozen at the start of a photo or video (169 in landscape); it defaults to 34
     * until the first capture.
     */
    int takingCameraRate = 34;
    /**
     * Checks microphone permission first; without it, permission is requested and the call
     * returns, so the user must press again once it is granted. A grant only restarts the preview.
     * A denial within 400 ms of the request opens PermissionTipActivity; a slower denial does
     * nothing.
     */
    public void takeVideo(boolean isStart) {
        showStickerColors(false, null);

        //先获取权限
        boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if(!hasPermission) {
            long curTime = System.currentTimeMillis();
            ((BaseActivityV2)getContext()).requestPermission(new DataCallback<Boolean>() {
                @Override
                public void dataLoadSuccess(Boolean result, Object... args) {
                    if (!result) {
                        //被拒绝了
                        if((System.currentTimeMillis() - curTime) < 400) {
                            PermissionTipActivity.launchActivity(getContext());
                        }
                    }else{
                        mBBCamera.startPreview();
                    }
                }
                @Override
                public void dataLoadFail(Object... args) {
                }
            }, Manifest.permission.RECORD_AUDIO);
            return;
        }

        // Makes the call idempotent: a start while recording or a stop while idle is ignored.
        if(isRecording() == isStart)return;
        if(isStart) {
            // Set first so isRecording is already true for the steps below, e.g.
            // showOperationMenu(false) keeps the menu hidden and the orientation listener stops
            // reacting.
            recordingStartTime = System.currentTimeMillis();
            //开始拍摄的时候就要确定下来，不然可能横屏的时候动态变化了
            takingCameraRate = isHorizontalMode()?169:mBBCamera.getCameraRatioType();
            //关闭滤镜hint动画
            showOrHideFilterGuideAnim(false);
            showOperationMenu(false);
            showOrHideTopMenu(false);
            holdTV.setVisibility(VISIBLE);
            findViewById(R.id.record_hold_arrow).setVisibility(VISIBLE);
            // The tag marks the arrow animation as running, so it starts once per recording;
            // set2Hold clears the tag.
            if(findViewById(R.id.record_hold_arrow).getTag() == null) {
                findViewById(R.id.record_hold_arrow).setTag("");
                findViewById(R.id.record_hold_arrow).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.trans_lr_anim));
            }
            //get output path
            String outputPath = VideoResourceHelper.INSTANCE.getTakeVideoDir() + "BBCV_" + System.currentTimeMillis() + "_O.mp4";
            //starting recording...
            EventBus.getDefault().post(new ShortVideoStartRecordEvent());
            // Runs when recording ends; nothing is saved or uploaded unless the output file
            // exists.
            mBBCamera.startRecording(outputPath, (out, degree, secondaryThumb) -> {
                if(FileUtils.isFileExists(out)) {
                    String thumbPath = out.replace(".mp4", ".jpg");
                    Bitmap videoBitmap = mBBCamera.getCurrentFrameBmp(false);
                    // In landscape direction 3 the grabbed frame is turned 180 degrees, so the
                    // thumbnail matches how the device was held.
                    if(isHorizontalMode() && latestLayoutRotate == 3){
                        videoBitmap = ImageHelper.rotateBitmap(180, videoBitmap);
                    }
                    // For camera type 0 the frame is mirrored into a new ARGB_8888 bitmap: scaling
                    // x by -1 flips around x = 0, and shifting by the width brings it back into
                    // view, so pixel x lands at width - x.
                    if(mBBCamera.getCameraType() == 0){
                        Bitmap bmp = Bitmap.createBitmap(videoBitmap.getWidth(), videoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        Matrix matrix = new Matrix();
                        matrix.postScale(-1f, 1f);   //镜像水平翻转
                        matrix.postTranslate(bmp.getWidth(), 0);   //右移一个身位
                        canvas.drawBitmap(videoBitmap, matrix, null);
                        // The unmirrored frame is released once copied; the check avoids recycling
                        // the bitmap that is still in use.
                        if(bmp != videoBitmap){
                            videoBitmap.recycle();
                        }
                        videoBitmap = bmp;
                    }
                    try {
                        IOHelper.saveBitmapToFile(thumbPath, videoBitmap);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Released right after saving; the upload below works only from the thumbnail
                    // path.
                    videoBitmap.recycle();

                    // A beauty frame is requested asynchronously; the beauty file written at
                    // recording start is preferred, and only when it is missing is the frame
                    // composited with stickers and saved now.
                    mBBCamera.getCurrentBeautyFrameBmp(new BBC1PCallback<Bitmap>() {
                        @Override
                        public void onBBC1PCallback(Bitmap result) {
                            if(result == null || result.isRecycled())return;
                            String beautyBmPath;
                            if (FileUtils.isFileExists(latestVideoThumbPath)) {
                                beautyBmPath = latestVideoThumbPath;
                            } else {
                                beautyBmPath = out.replace("_O.mp4", "_beauty.jpg");
                                if (stickerController.hasSticker()) {
                                    Bitmap snapshot = stickerController.getStickerSnapshot();
                                    if (snapshot != null) {
                                        Canvas canvas = new Canvas(result);
                                        // The sticker snapshot is stretched over the whole frame,
                                        // so both are assumed to share the same aspect.
                                        canvas.drawBitmap(snapshot, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                                        snapshot.recycle();
                                    }
                                }
                                try {
                                    IOHelper.saveBitmapToFile(beautyBmPath, result);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            // The camera's degree value becomes the moment's layout rotation, and
                            // the frozen ratio sizes the crop; the created moment is stored as the
                            // latest taken moment.
                            uploadMoment(result, beautyBmPath, thumbPath, out, degree, takingCameraRate, moment -> GlobalData.gLatestTakeMoment = moment);
                        }
                    });

                    // Runs right after the beauty frame is requested, not after it arrives, so the
                    // edit bean is saved whether or not that frame ever comes back.
                    saveVideoEditBean2DB(out);
                }
            });

            //refresh
            refreshRecordingProgress(true);
            // Stickers are frozen and saved while recording, so the saved set matches what the
            // recording shows.
            stickerController.setStickerCanTouch(false);
            stickerController.saveStickers();

            //生成视频缩略图
            latestVideoThumbPath = null;
            createVideoThumb(outputPath, localPath -> latestVideoThumbPath = localPath);
            THStatisticsUtils.record2Umeng("camera_record_video", "filter", ""+filterController.hasFilter(), "stickers_count", ""+stickerController.getAllStickersCount());
            showRecordTimer(true);
        }else {
            // The start time goes to 0 before the menus are restored, because showOperationMenu
            // refuses to show anything while isRecording is true.
            showRecordTimer(false);
            recordingStartTime=0;
            refreshRecordingProgress(false);
            mBBCamera.stopRecording();
            set2Hold();
            stickerController.setStickerCanTouch(true);

            showOperationMenu(true);
            showOrHideTopMenu(true);
            EventBus.getDefault().post(new ShortVideoFinishRecordEvent());

            showHorizontalTakeAnim();
        }
    }

    /**
     * Takes the current beauty frame, stretches the sticker snapshot over it, and writes it next
     * to the video as _beauty.jpg. The callback gets the path only after a successful write; a
     * null or recycled frame or a failed save leaves the caller's path unset.
     */
    private void createVideoThumb(String videoOutputPath, BBSimpleCallback<String> callback) {
        mBBCamera.getCurrentBeautyFrameBmp(new BBC1PCallback<Bitmap>() {
            @Override
            public void onBBC1PCallback(Bitmap result) {
                if (result == null || result.isRecycled()) return;
                String beautyBmPath = videoOutputPath.replace("_O.mp4", "_beauty.jpg");
                if (stickerController.hasSticker()) {
                    Bitmap snapshot = stickerController.getStickerSnapshot();
                    if (snapshot != null) {
                        Canvas canvas = new Canvas(result);
                        canvas.drawBitmap(snapshot, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                        snapshot.recycle();
                    }
                }
                try {
                    IOHelper.saveBitmapToFile(beautyBmPath, result);
                    if(callback != null){
                        callback.onCallback(beautyBmPath);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the ratio type to width over height: 34→0.75, 43→1.3333, 169→1.7778, 916→0.5625 and any
     * other value→1; landscape always uses 1.7778. Layout rotation 6 is stored as 0 degrees, 1 as
     * 90 and 3 as -90, and the mirror flag is set for camera type 0.
     */
    private void saveVideoEditBean2DB(String localVideoPath) {
        //calculate ratio
        float rate;
        switch (mBBCamera.getCameraRatioType()) {
            case 34:
                rate = 0.75f;
                break;
            case 43:
                rate = 1.3333334f;
                break;
            case 169:
                rate = 1.7777778f;
                break;
            case 916:
                rate = 0.5625f;
                break;
            default:
                rate = 1;
                break;
        }
        if(isHorizontalMode()){
            rate = 1.7777778f;
        }

        SVideoParameterBean sVideoParameterBean =  new SVideoParameterBean(
                                localVideoPath,
                                MemberProvider.getInstance().getCurrentSelectedMember().getMId(),
                                "camera",
                                rate,
                                filterController.getCurrentFilter() != null && !filterController.getCurrentFilter().isNoFilter()?filterController.getCurrentFilter().getFinalLocalFilePath():null,
                                filterController.getCurrentFilter() != null && !filterController.getCurrentFilter().isNoFilter()?filterController.getCurrentFilter().getFilePathUrl():null,
                                mBBCamera.getCameraType() == 0,
                                latestLayoutRotate==6?0:(latestLayoutRotate==1?90:-90),
                                 stickerController.getAllStickers());
        SVideoEditCoreProcessor.INSTANCE.asyncSave(sVideoParameterBean);
    }

    /**
     * Always cancels any running ticker first, so at most one ticker updates the bar. Each 100 ms
     * tick computes elapsed/60000: at 15000 ms that is 0.25, so progress is 2500 of 10000. At 1 it
     * calls takeVideo(false), whose stop path calls back here and cancels this ticker.
     */
    private void refreshRecordingProgress(boolean isShow) {
        if(null != recordingProgressS){
            recordingProgressS.unsubscribe();
            recordingProgressS = null;
        }

        if(isShow) {
            recordingProgressS = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            float p = (System.currentTimeMillis() - recordingStartTime) / ((float) MAX_RECORD_DURATION);
                            recordPB.setProgress((int) (p * 10000.0f));

                            if(p >= 1){
                                takeVideo(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }else{
            recordPB.setProgress(0);
        }
    }

    /**
     * The top menu is shown only in portrait (rotation 6); in landscape a show request hides it.
     * Does nothing before the menu is inflated.
     */
    public void showOrHideTopMenu(boolean show) {
        if(findViewById(R.id.camera_top_menu_root) == null) return;
        if(show && latestLayoutRotate == 6){
            findViewById(R.id.camera_top_menu_root).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.camera_top_menu_root).setVisibility(INVISIBLE);
        }
    }

    /**
     * Only posts an event; another subscriber is expected to open the props dialog.
     */
    public void showStickerDialog(View btn) {
        if(AntiShakeUtils.isInvalidClick(btn)) return;

        EventBus.getDefault().post(new ShowPropsDialogEvent());
    }

    public void showSignStickerDialog(View view) {
        if(AntiShakeUtils.isInvalidClick(view)) return;

        reallyShowStickerDialog("sign", false);
    }

    /**
     * Sets the static beta flag on MediaProcessFactory before opening the dialog, so requests made
     * from it use that mode. A chosen bean is added as a sticker, and closing the dialog brings
     * the operation menu back.
     */
    public void reallyShowStickerDialog(String srcFeature, boolean isBeta) {
        MediaProcessFactory.isBeta = isBeta;
        StickerDialog.Companion.show(getContext(),
                isHorizontalMode(),
                null,
                null,
                srcFeature,
                null,
                bean -> stickerController.addSticker(bean, null, true),
                o -> showOperationMenu(true));
    }

    public int getCameraRatio() {
        return mBBCamera.getCameraRatioType();
    }

    public boolean isRecording() {
        return recordingStartTime > 0;
    }

    /**
     * Clearing the tag lets the next recording start the arrow animation again.
     */
    public void set2Hold() {
        findViewById(R.id.record_hold_arrow).setTag(null);
        findViewById(R.id.record_hold_arrow).clearAnimation();
        holdTV.setVisibility(GONE);
        findViewById(R.id.record_hold_arrow).setVisibility(GONE);
    }

    // Rotation values: 6 = portrait, 3 and 1 = the two landscape directions
    private PublishSubject delayRotatePS;
    private int latestPostRotate = 6;
    public boolean canRotate2Horizontal = true;
    /**
     * Skips a rotation equal to the last one posted. Debouncing by 500 ms means only a rotation
     * held that long is applied: 6→1→6 within 500 ms posts 1 and 6 but delivers only 6, which
     * setLayoutByRotate ignores because the layout is already 6.
     */
    private void delaySetLayoutByRotate(int desRotate) {
        if(desRotate == latestPostRotate)return;
        latestPostRotate = desRotate;
        if(delayRotatePS == null) {
            delayRotatePS = PublishSubject.create();
            delayRotatePS.debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>(){
                        @Override
                        public void onNext(Integer t) {
                            // Errors are swallowed so one failing layout change does not end the
                            // subscription and stop later rotations.
                            try{setLayoutByRotate(t);}catch (Throwable throwable){}
                        }
                    });
        }
        delayRotatePS.onNext(desRotate);
    }

    private int latestDeviceRotate = 6;
    /**
     * Maps sensor angles to layout rotations: 60–119 gives 3, 240–299 gives 1, and everything else
     * gives 6, including 120–239 (upside down) and the -1 reported when the angle is unknown. For
     * example, 75 degrees gives 3.
     */
    private final OrientationEventListener mScreenOrientationEventListener = new OrientationEventListener(getContext()) {
        @Override
        public void onOrientationChanged(int orientation) {
            int rotation = 6;
            if(60 <= orientation && orientation < 120){
                rotation = 3;
            }else if(120 <= orientation && orientation < 240){

            }else if(240 <= orientation && orientation < 300){
                rotation = 1;
            }
            // No layout change is started while recording or taking a picture, so a capture is
            // never laid out in two orientations.
            if(latestDeviceRotate == rotation || isRecording() || mBBCamera.isTakePictureProcessing())return;

            // While rotation is disallowed, latestDeviceRotate is not updated either, so the first
            // event after it is allowed again is evaluated afresh.
            if(!canRotate2Horizontal) {
                return;
            }

            latestDeviceRotate = rotation;
            delaySetLayoutByRotate(rotation);
        }
    };

    /**
     * Rotation of the layout currently applied; isHorizontalMode, the record timer, the video
     * thumbnail and the edit bean all read it.
     */
    private int latestLayoutRotate = 6;
    /**
     * Ratio in use before switching to landscape; restored when returning to portrait.
     */
    private int ratioPreRotate = 34;
    /**
     * Set on entering landscape; the next portrait layout uses it once to re-place the top ratio
     * bar after a 300 ms delay.
     */
    private boolean isH2V = false;
    private void setLayoutByRotate(int desRotate) {
        if(latestLayoutRotate == desRotate) return;
        latestLayoutRotate = desRotate;
        stickerController.setLayoutByRotate(desRotate);
        if(desRotate == 1 || desRotate == 3){
            isH2V = true;
            hideTimelineGuide();
            showOrHideTopMenu(false);
            // Puts the guideline halfway into the landscape bottom margin above the navigation
            // bar: margin 400 with a 100 px bar gives (400-100)/2 + 100 = 250.
            int hOBottom = (CameraBaseController.Companion.getHOBottomMargin() - DeviceUtils.getNavigationBarHeight(getContext()))/2 + DeviceUtils.getNavigationBarHeight(getContext());
            recordGL.setGuidelineEnd(hOBottom);

            ((Mice2020MainActivity)getContext()).bottomMenuController.showOrHideNONRecordBtn(false);
            ((Mice2020MainActivity)getContext()).bottomMenuController.setCameraBtnPosition(0);
            ((Mice2020MainActivity)getContext()).bottomMenuController.setRecordingBtnLiteMode();

            // In landscape the flip button appears and the ratio label is hidden, because the
            // ratio is locked to 16:9.
            findViewById(R.id.main_bottom_menu_switch_camera_flip).setVisibility(VISIBLE);
            mCameraRateTv.setVisibility(INVISIBLE);

            // Direction 1 turns the controls by 90 degrees and direction 3 by -90. The progress
            // bar is turned the same way, stretched by 16/9 and moved to the side edge: with a
            // 1080 px width that is 540 px sideways (less 2dp) and up by 1920/2 = 960 px plus 2dp.
            if(desRotate == 1) {
                holdTV.animate().rotation(90).start();
                stickerBtn.animate().rotation(90).start();
                signStickerBtn.animate().rotation(90).start();
                mCameraRateBtn.animate().rotation(90).start();
                showOrigBtn.animate().rotation(90).start();
                findViewById(R.id.mice_camera_filter_name_view).setRotation(90);
                mBBCamera.setHorizontalMode(-1);
                recordPB.setRotation(90);
                recordPB.setScaleX(1.7777778f);
                recordPB.setTranslationX(-DeviceUtils.screenWPixels/2 + DeviceUtils.dpToPx(2));
                recordPB.setTranslationY(-(DeviceUtils.screenWPixels * 1.7777778f)/2 - DeviceUtils.dpToPx(2));
            }else{
                holdTV.animate().rotation(-90).start();
                stickerBtn.animate().rotation(-90).start();
                signStickerBtn.animate().rotation(-90).start();
                mCameraRateBtn.animate().rotation(-90).start();
                showOrigBtn.animate().rotation(-90).start();
                findViewById(R.id.mice_camera_filter_name_view).setRotation(-90);
                mBBCamera.setHorizontalMode(1);
                recordPB.setRotation(-90);
                recordPB.setScaleX(1.7777778f);
                recordPB.setTranslationX(DeviceUtils.screenWPixels/2 - DeviceUtils.dpToPx(2));
                recordPB.setTranslationY(-(DeviceUtils.screenWPixels * 1.7777778f)/2 - DeviceUtils.dpToPx(2));
            }

        // Centres the filter name vertically, 60dp above the middle of the screen, while in
        // landscape.
        ViewHelper.resetLayoutParams(findViewById(R.id.mice_camera_filter_name_view))
                .setTopMargin(DeviceUtils.getFullScreenHeight()/2 - DeviceUtils.dpToPx(60))
                    .requestLayout();

            // Saved before toH169 replaces it, so portrait can restore the previous ratio.
            ratioPreRotate = mBBCamera.getCameraRatioType();
            rateController.toH169();
            // The preview is scaled by 4/3; the shift keeps its top in place. Half of the height
            // gained (1440 grows to 1920, so 240 for a 1080 px width) is reduced by the gap
            // between the top menu height and the landscape top margin.
            float scale = 1.3333334f;
            mBBCamera.animate().scaleX(scale).scaleY(scale).start();
            float trans1 = (DeviceUtils.screenWPixels * 4f/3 * scale - DeviceUtils.screenWPixels * 4f/3)/2 - (CameraBaseController.Companion.getTopMenuHeight(getContext()) - CameraBaseController.Companion.getHOTopMargin());
            mBBCamera.animate().translationY(trans1).start();
        }else{
            // Returning to portrait undoes each landscape change: guideline, bottom menu mode,
            // control rotations, progress bar transform, preview scale and filter name position.
            recordGL.setGuidelineEnd(RECORD_GL_DEFAULT_HEIGHT);

            ((Mice2020MainActivity)getContext()).bottomMenuController.showOrHideNONRecordBtn(true);
            ((Mice2020MainActivity)getContext()).bottomMenuController.showOrHideRecordBtn(true);
            ((Mice2020MainActivity)getContext()).bottomMenuController.setRecordingBtnBigMode();

            findViewById(R.id.main_bottom_menu_switch_camera_flip).setVisibility(GONE);
            mCameraRateTv.setVisibility(VISIBLE);

            holdTV.animate().rotation(0).start();
            stickerBtn.animate().rotation(0).start();
            signStickerBtn.animate().rotation(0).start();
            mCameraRateBtn.animate().rotation(0).start();
            showOrigBtn.animate().rotation(0).start();
            // The camera button is moved back only when the main activity is on page index 1.
            if(((Mice2020MainActivity)getContext()).getCurrentPageIndex() == 1) {
                ((Mice2020MainActivity) getContext()).bottomMenuController.setCameraBtnPosition(1);
            }
            recordPB.setRotation(0);
            recordPB.setScaleX(1);
            recordPB.setTranslationX(0);
            recordPB.setTranslationY(0);

            // The top menu fades in after a 300 ms delay, once the rotations have had time to
            // settle.
            if(findViewById(R.id.camera_top_menu_root) != null) {
                findViewById(R.id.camera_top_menu_root).setAlpha(0f);
                findViewById(R.id.camera_top_menu_root).setVisibility(VISIBLE);
                findViewById(R.id.camera_top_menu_root).animate().setStartDelay(300).alpha(1).start();
            }
            mBBCamera.setHorizontalMode(0);
            ViewHelper.resetLayoutParams(findViewById(R.id.mice_camera_filter_name_view))
                    .setTopMargin(DeviceUtils.dpToPx(260))
                    .requestLayout();
            findViewById(R.id.mice_camera_filter_name_view).setRotation(0);
            showOperationMenu(true);
            ((Mice2020MainActivity)getContext()).bottomMenuController.setVisibility(VISIBLE);
            // Restores the ratio saved on entering landscape and shows its label.
            mCameraRateTv.setText(rateController.setCameraRate(ratioPreRotate));
            mBBCamera.animate().scaleX(1).scaleY(1).start();
            mBBCamera.animate().translationY(0).start();

            // After a landscape session, the square overlay is hidden for 300 ms while the top
            // ratio bar is given the top-menu height as its margin again, then shown.
            if(isH2V){
                isH2V = false;
                findViewById(R.id.mice_camera_square).setVisibility(INVISIBLE);
                ThreadHelper.postUIThreadDelayed(() -> {
                    ViewHelper.resetLayoutParams(findViewById(R.id.mice_camera_top_rate_bar)).setTopMargin(CameraBaseController.Companion.getTopMenuHeight(getContext())).requestLayout();
                    findViewById(R.id.mice_camera_square).setVisibility(VISIBLE);
                }, 300, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Without the permissions the activity requires, the camera is neither started nor resumed,
     * and no guide is shown.
     */
    public void onResume() {
        if(!((Mice2020MainActivity)getContext()).queryNecessaryPermission()) {
            return;
        }

        initCamera();
        showGuide();
    }

    /**
     * Stops orientation tracking along with the camera, so no layout change happens while paused.
     * Once controllers exist, the current stickers are saved for the selected member, keyed by
     * ratio and orientation.
     */
    public void onPause() {
        hideTimelineGuide();

        startCameraContentChangeListener = false;
        mBBCamera.onPause();
        mScreenOrientationEventListener.disable();

        if(stickerController != null) {
            stickerController.saveDefaultStickersByMember(
                    MemberProvider.getInstance().getCurrentSelectedMember().getMId(),
                    stickerController.getAllStickerBeans(),
                    mBBCamera.getCameraRatioType(),
                    isHorizontalMode());
        }
    }

    /**
     * Labels the bitmap and shows the first five results as "label:confidence" separated by
     * spaces, e.g. "Dog:0.93 Grass:0.7". The bitmap is recycled inside the callback, so the caller
     * must not use it afterwards.
     */
    private void queryTagFromBmp(Bitmap bitmap) {
        if(bitmap == null || bitmap.isRecycled())return;

        AutoImgTagHelper.Companion.getTagFromBmp(bitmap, new BBSimpleCallback<List<FirebaseVisionImageLabel>>() {
            @Override
            public void onCallback(List<FirebaseVisionImageLabel> result) {
                StringBuffer sb = new StringBuffer();
                if(result != null) {
                    for (int i = 0; i < result.size() && i < 5; i++) {
                        FirebaseVisionImageLabel temp = result.get(i);
                        sb.append(temp.getText() + ":" + format.format(temp.getConfidence()) + " ");
                    }
                }
                bitmap.recycle();

                if(sb.length() > 0){
                    // Removes the trailing space left by the loop; an empty result shows an empty
                    // label.
                    sb.deleteCharAt(sb.length() - 1);
                }
                labelTV.setText(sb.toString());
                labelTV.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The countdown timer and the progress ticker are cancelled before the camera is released, so
     * no later tick runs against it.
     */
    public void onDestroy() {
        if(recordTimer != null){
            recordTimer.cancel();
            recordTimer = null;
        }
        if(recordingProgressS != null){
            recordingProgressS.unsubscribe();
            recordingProgressS = null;
        }
        mBBCamera.onDestroy();
    }

    public void restoreAllState(){
    }

    public void showOrHideControlMenu(boolean show) {
    }

    @Deprecated
    private void refreshLocalVideoAlbumCover(){
        Single.just(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(new Func1<Integer, List<VideoHelper.DBVideo>>() {
                    @Override
                    public List<VideoHelper.DBVideo> call(Integer integer) {
                        return VideoHelper.getNewestVideo(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    boolean startCameraContentChangeListener = false;
    /**
     * Needs a selected member with a baby; otherwise nothing is uploaded. The work runs on a
     * background thread, where file sizes are read with bounds-only decoding, so no pixels are
     * loaded. originalVideoPath null means a photo, and any other value a video.
     */
    final void uploadMoment(Bitmap beautyBmp, String beautyPhotoPath, String originalPhotoPath, String originalVideoPath, int layoutRotate, int camera_rate, BBSimpleCallback<NMoment> callback) {
        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if(member == null || member.getBaby() == null) return;

        ThreadHelper.runOnPrimeThread(() -> {
            // The beauty picture is preferred as the moment's main file; the original photo or
            // thumbnail is used when no beauty file exists.
            final String temp_path = FileUtils.isFileExists(beautyPhotoPath) ? beautyPhotoPath : originalPhotoPath;
            BitmapFactory.Options opt  = null;
            if (FileUtils.isFileExists(beautyPhotoPath)) {
                opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(beautyPhotoPath, opt);
            }
            // Starts from the beauty bounds, so if the original file is missing its size falls
            // back to the beauty picture's size.
            BitmapFactory.Options opt_o  = opt;
            if (FileUtils.isFileExists(originalPhotoPath)) {
                opt_o = new BitmapFactory.Options();
                opt_o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(originalPhotoPath, opt_o);
            }

            NMoment moment = NMomentFactory.getInstance().createMoment(
                    member.getBabyId(),
                    temp_path,
                    layoutRotate,
                    new Date(System.currentTimeMillis()),
                    member.getBaby().relation,
                    opt_o.outWidth,
                    opt_o.outHeight,
                    originalVideoPath != null ? Long.valueOf(VideoHelper.getVideoDuration(originalVideoPath)) : null)
                    .setPrivacy(new PigUploadPermissionActivity.EnterBean(member.getMId()));
            moment.setPicture(null);
            ShortVideoEditMeta.Filter filter = null;
            int fromShortVideo = 0;
            // A photo with only a beauty path uses it as the local resource; otherwise beauty and
            // original are stored separately. A video keeps the video as its resource, with the
            // plain frame as its thumbnail and the beauty frame as its picture.
            if(TextUtils.isEmpty(originalVideoPath)){
                if(TextUtils.isEmpty(originalPhotoPath) && !TextUtils.isEmpty(beautyPhotoPath)){
                    moment.local_res_path = beautyPhotoPath;
                }else{
                    moment.l_beauty_picture = beautyPhotoPath;
                    moment.local_res_path = originalPhotoPath;
                }
            }else{
                fromShortVideo = 1;
                moment.video_path = null;
                moment.local_res_path = originalVideoPath;
                moment.l_original_video_thumb = originalPhotoPath;
                moment.l_beauty_picture = beautyPhotoPath;
            }
            if(moment.l_beauty_picture != null) {
                moment.beauty_picture_width = opt.outWidth;
                moment.beauty_picture_height = opt.outHeight;
            }

            // The callback sees the moment before the edit metadata, location and delivery below
            // are added.
            if(callback != null){
                callback.onCallback(moment);
            }

            NMomentCreateBean.ShortVideoMeta meta4svideo = new NMomentCreateBean.ShortVideoMeta();
            meta4svideo.from = "camera";
            meta4svideo.filter_id = filterController.getCurrentFilter() != null ? filterController.getCurrentFilter().getFId() : 0;
            moment.info4svideo = meta4svideo.toString();
            // The mirror flag is set only for videos from camera type 0, and the crop is derived
            // from the frozen ratio and the original size.
            ShortVideoEditMeta meta = new ShortVideoEditMeta(opt_o.outWidth,
                    opt_o.outHeight,
                    0,
                    fromShortVideo!=0 && mBBCamera.getCameraType() == 0,
                    filterController.getCurrentFilter() != null ? new ShortVideoEditMeta.Filter(filterController.getCurrentFilter()) : filter,
                    new ShortVideoEditMeta.SizeAndPosition().crop(camera_rate, opt_o.outWidth, opt_o.outHeight),
                    stickerController.getAllStickers4Edit());
            moment.edits_str = meta.toString();
            MediaProcessFactory.callServerUsedMarkStickers(moment.baby_id, stickerController.getAllStickerBeans(), "use");

            // The upload event with the preview bitmap is posted only in portrait and only when a
            // bitmap was given.
            if(null != beautyBmp && !isHorizontalMode()) {
                LogHelper.e("H4c", "VVV1:"+beautyBmp.isRecycled());
                ShortVideoUploadEvent shortVideoUploadEvent = new ShortVideoUploadEvent(false, MemberProvider.getInstance().getCurrentSelectedMember(), beautyBmp);
                EventBus.getDefault().post(shortVideoUploadEvent);
            }

            if(THLocation.curLocation != null && THLocation.curLocation.isValid()) {
                moment.lnglat = new Lnglat(THLocation.curLocation.lng, THLocation.curLocation.lat);
            }

            Global.saveLastUploadPhotoTime(member.getBabyId());
            PostActivity.recordUploadTime(moment, System.currentTimeMillis());
            // The moment is handed off for posting, and a refresh-and-scroll-to-top event follows.
            MomentPostOffice.deliverForMe(moment);

            EventBus.getDefault().post(new RefreshAndToTopEvent());
        });
    }

    /**
     * When effects are active, the current filter is remembered, cleared and stickers are hidden;
     * otherwise the remembered filter is applied again and stickers are shown. The last call
     * updates the eye icon to the new state.
     */
    public void showOrHideEffect() {
        if(refreshEffectState()){
            tmpFilter = filterController.getCurrentFilter();
            filterController.applyFilter(false, null);
            stickerController.hideStickerRoot();
        }else{
            filterController.applyFilter(false, tmpFilter);
            stickerController.showStickerRoot();
        }
        refreshEffectState();
    }

    /**
     * Reports whether a filter or any sticker is active and sets isOriginalShowing and the eye
     * icon to match: open when effects are on, closed when none are.
     */
    public boolean refreshEffectState() {
        boolean status = filterController.getCurrentFilter() != null;
        boolean hasSticker = stickerController.hasSticker();
        if(status || hasSticker){
            isOriginalShowing = false;
            showOrigBtn.setImageResource(R.drawable.eye_open);
        }else {
            isOriginalShowing = true;
            showOrigBtn.setImageResource(R.drawable.eye_close);
        }
        return status || hasSticker;
    }

    public boolean isOriginalShowing = false;
    /**
     * A show request is honoured only when the colour selector is hidden and no recording is
     * running; otherwise all four side buttons are hidden.
     */
    public void showOperationMenu(boolean show) {
        if(show && !isColorSelectorShowing() && !isRecording()){
            mCameraRateBtn.setVisibility(VISIBLE);
            showOrigBtn.setVisibility(VISIBLE);
            stickerBtn.setVisibility(VISIBLE);
            toggleSignBtn(true);
        }else{
            mCameraRateBtn.setVisibility(GONE);
            showOrigBtn.setVisibility(GONE);
            stickerBtn.setVisibility(GONE);
            toggleSignBtn(false);
        }
    }

    public boolean isColorSelectorShowing(){
        return colorSelector != null && colorSelector.getVisibility() == VISIBLE;
    }

    /**
     * Inflates the selector on first use, and the default colour is applied only then; the
     * listener is attached once and recolours the current sticker. Showing it hides the side
     * buttons and other bottom buttons, and also the record button in landscape.
     */
    public void showStickerColors(boolean show, String defaultColor){
        if(show){
            if(colorSelector == null){
                colorSelectorVS.inflate();
                colorSelector = findViewById(R.id.bbcolor_selector);
                colorSelector.addSpecialColor("#FFFFFF");
                colorSelector.setDefaultColor(defaultColor);
            }
            if(colorSelector.getListener() == null){
                colorSelector.setListener(new BBColorSelector.BBColorSelectorListener() {
                    @Override
                    public void onColorSelected(String color) {
                        stickerController.changeCurrentStickerColor(color);
                    }
                });
            }
            colorSelector.show(defaultColor);
            if(isHorizontalMode()){
                int cH = colorSelector.getHeight();
                // Before the first layout the height is 0, so 56dp is used instead.
                if(cH<1){
                    cH = DeviceUtils.dpToPx(56);
                }

                // Centres the selector in the landscape bottom margin, but never below the
                // navigation bar height: margin 400, selector 150 and bar 100 give (400-150-100)/2
                // = 75, raised to 100.
                int margin = (CameraBaseController.Companion.getHOBottomMargin() - cH - DeviceUtils.getNavigationBarHeight(getContext()))/2;
                margin = margin < DeviceUtils.getNavigationBarHeight(getContext())?DeviceUtils.getNavigationBarHeight(getContext()):margin;
                ViewHelper.resetLayoutParams(colorSelectorVS)
                        .setBottomMargin(margin + (CameraBaseController.Companion.getHOBottomMargin() - DeviceUtils.getNavigationBarHeight(getContext()) - DeviceUtils.dpToPx(56))/2)
                        .requestLayout();
            }else {
                // In portrait the selector sits midway in the record area above the navigation
                // bar, after reserving 40dp and the selector's 56dp.
                int margin = DeviceUtils.getNavigationBarHeight(getContext()) + (RECORD_GL_DEFAULT_HEIGHT - DeviceUtils.dpToPx(40) - DeviceUtils.getNavigationBarHeight(getContext()) - DeviceUtils.dpToPx(56)) / 2;
                ViewHelper.resetLayoutParams(colorSelectorVS)
                        .setBottomMargin(margin)
                        .requestLayout();
            }

            showOperationMenu(false);
            ((Mice2020MainActivity)getContext()).bottomMenuController.showOrHideNONRecordBtn(false);
            if(isHorizontalMode()) {
                ((Mice2020MainActivity) getContext()).bottomMenuController.showOrHideRecordBtn(false);
            }
        }else{
            // Hiding does nothing if the selector was never inflated; otherwise it restores the
            // buttons that showing hid for the current orientation.
            if(colorSelector != null) {
                colorSelector.setVisibility(GONE);
                showOperationMenu(true);
                if(!isHorizontalMode()) {
                    ((Mice2020MainActivity) getContext()).bottomMenuController.showOrHideNONRecordBtn(true);
                }else{
                    ((Mice2020MainActivity) getContext()).bottomMenuController.showOrHideRecordBtn(true);
                }
            }
        }
    }

    /**
     * Any applied layout other than 6 counts as landscape, so both directions 1 and 3 return true.
     */
    public boolean isHorizontalMode(){
        return latestLayoutRotate != 6;
    }

    /**
     * Flashes the square overlay black at 0.9 alpha and fades it out; when the fade ends, the
     * background becomes transparent and alpha goes back to 1, so the overlay stays visible for
     * other uses.
     */
    public void showHorizontalTakeAnim(){
        findViewById(R.id.mice_camera_square).setAlpha(0.9f);
        findViewById(R.id.mice_camera_square).setBackgroundColor(Color.BLACK);
        findViewById(R.id.mice_camera_square).animate().alpha(0).setListener(new THAnimatorListener(){
            @Override
            public void onAnimationFinish(Animator animation) {
                super.onAnimationFinish(animation);

                findViewById(R.id.mice_camera_square).setBackgroundResource(R.drawable.transparent);
                findViewById(R.id.mice_camera_square).setAlpha(1);
            }
        }).start();
    }

    /**
     * The first call makes the stub visible, which inflates it, and caches the label. The label is
     * placed on every call: rotated to the right edge for direction 1, to the left edge for
     * direction 3, and centred under the status bar in portrait.
     */
    private void showRecordTimer(boolean show){
        if(recordTimerTV == null){
            recordTimerVS.setVisibility(VISIBLE);
            recordTimerTV = findViewById(R.id.record_timer_tv);
        }

        // Vertically centres the rotated label between the landscape top and bottom margins, then
        // adds the navigation bar height and 5dp.
        int timerMargin = (DeviceUtils.getFullScreenHeight() - CameraBaseController.Companion.getHOTopMargin() - CameraBaseController.Companion.getHOBottomMargin())/2 + DeviceUtils.getNavigationBarHeight(getContext()) + DeviceUtils.dpToPx(5);
        if(latestLayoutRotate == 1) {
            recordTimerTV.setRotation(90);
            ViewHelper.resetLayoutParams(recordTimerVS)
                    .setStartMargin(DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32) - DeviceUtils.dpToPx(30))
                    .setTopMargin(timerMargin)
                    .requestLayout();
        }else if(latestLayoutRotate == 3){
            recordTimerTV.setRotation(270);
            ViewHelper.resetLayoutParams(recordTimerVS)
                    .setStartMargin(0)
                    .setTopMargin(timerMargin)
                    .requestLayout();
        }else{
            recordTimerTV.setRotation(0);
            ViewHelper.resetLayoutParams(recordTimerVS)
                    .setStartMargin((DeviceUtils.screenWPixels - DeviceUtils.dpToPx(72))/2)
                    .setTopMargin(DeviceUtils.statusBarHeight+DeviceUtils.dpToPx(20))
                    .requestLayout();
        }

        if(show){
            recordTimerTV.setText("00:59");
            recordTimerTV.setVisibility(VISIBLE);
            // Any earlier timer is cancelled, so at most one countdown runs.
            if(recordTimer != null){
                recordTimer.cancel();
            }
            recordTimer = new Timer();
            // The first tick comes after one second; ticks run on the Timer's own thread, and each
            // one posts its update to the UI thread.
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ThreadHelper.runOnUIThread(()->{
                        recordTime--;
                        // Pads single digits: at 9 seconds left the label shows "00:09". At 0 the
                        // countdown hides itself.
                        recordTimerTV.setText("00:"+(recordTime<10?"0":"")+recordTime);
                        if(recordTime<=0){
                            showRecordTimer(false);
                        }
                    });
                }
            }, 1000, 1000);
        }else{
            if(recordTimer != null){
                recordTimer.cancel();
                recordTimer = null;
                recordTime = 59;
            }
            recordTimerTV.setVisibility(GONE);
        }
    }

    /**
     * Set by takePhoto to block a second shot and cleared at the start of the file-writing stage.
     */
    private boolean isTakePhotoProcessing = false;
    /**
     * Runs in three stages: the main thread takes the sticker snapshot, a computation thread
     * composites it onto a copy of the beauty or original bitmap, and an I/O thread writes the
     * JPEGs. The result pair then goes to uploadMoment on the subscriber.
     */
    private void processBmp2Upload(Bitmap beautyBmp, Bitmap originalBmp) {
        Single.just(0)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Integer, Bitmap>() {
                    @Override
                    public Bitmap call(Integer integer) {
                        //snapshot only can call from main thread
                        if (stickerController.hasSticker()) {
                            return stickerController.getStickerSnapshot();
                        }
                        return null;
                    }
                }).observeOn(Schedulers.computation())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap snapshot) {
                        if (snapshot != null && !snapshot.isRecycled()) {
                            Bitmap target = beautyBmp!= null && !beautyBmp.isRecycled() ? beautyBmp : originalBmp;
                            // The copy is a separate, mutable ARGB_8888 bitmap, so the Canvas can
                            // draw on it while the inputs stay untouched for the original file and
                            // the later recycle.
                            target = Bitmap.createBitmap(target).copy(Bitmap.Config.ARGB_8888, true);
                            Canvas canvas = new Canvas(target);
                            canvas.drawBitmap(snapshot, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                            snapshot.recycle();
                            return target;
                        }
                        return null;
                    }
                }).observeOn(Schedulers.io())
                .map(new Func1<Bitmap, Pair<String,String>>() {
                    @Override
                    public Pair<String, String> call(Bitmap target) {
                        // Cleared as soon as writing starts, so the next shot can begin while
                        // these files are still being saved.
                        isTakePhotoProcessing = false;
                        if (target == null || target.isRecycled()) {
                            // Without stickers the plain beauty bitmap is used, and it is null
                            // when no filter ran; only the original is then written.
                            target = beautyBmp;
                        }
                        String beautyBmPath = null;
                        String originalBmpPath = null;
                        try {
                            // One timestamp names both files, BBCP_<ms>.jpg and BBCP_<ms>_O.jpg,
                            // so they pair up. A path is kept only once its file is written.
                            String localFileName = "BBCP_" + System.currentTimeMillis();
                            if(target != null && !target.isRecycled()) {
                                String path = VideoResourceHelper.INSTANCE.getTakePhotoDir() + localFileName + ".jpg";
                                IOHelper.saveBitmapToFile(path, target);
                                beautyBmPath = path;
                            }
                            if(originalBmp!=null && !originalBmp.isRecycled()) {
                                String path = VideoResourceHelper.INSTANCE.getTakePhotoDir() + localFileName + "_O.jpg";
                                IOHelper.saveBitmapToFile(path, originalBmp);
                                originalBmpPath = path;
                            }
                            // In super-admin mode, a copy of the best available file also goes to
                            // the system camera folder and the gallery is told about it.
                            if (DebugUtils.SUPER_ADMIN_MODE()) {
                                String copyTo = FileUtils.getSystemCameraTakePhotoFilePath() + "/" + Global.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".jpg";
                                FileUtils.copyMediaFile((BaseActivityV2) getContext(), FileUtils.isFileExists(beautyBmPath) ? beautyBmPath : originalBmpPath, copyTo, false);
                                ImageHelper.updateGallery(copyTo);
                            }
                            // Both input bitmaps are released once written; only file paths travel
                            // to the next stage.
                            if(beautyBmp != null)
                                beautyBmp.recycle();
                            if(originalBmp != null)
                                originalBmp.recycle();

                            return new Pair<>(beautyBmPath, originalBmpPath);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // A picture already written is still uploaded; with none, the shot is lost.
                            return beautyBmPath != null || originalBmpPath != null ? new Pair<>(beautyBmPath, originalBmpPath) : null;
                        }
                    }
                })
                .subscribe(new BaseRxSubscriber<Pair<String, String>>() {
                    @Override
                    public void onNext(Pair<String, String> pair) {
                        // A null pair means nothing was written, so no moment is created.
                        if(pair == null) return;
                        String beautyBmPath = pair.first;
                        String originalBmpPath = pair.second;
                        // The saved beauty file is preferred when decoding the bitmap for the
                        // upload event, with the original file as the fallback.
                        Bitmap save = FileUtils.isFileExists(beautyBmPath) ? BitmapFactory.decodeFile(beautyBmPath) : BitmapFactory.decodeFile(originalBmpPath);
                        // Photos use layout rotation 0 and the ratio frozen at shutter time, and
                        // the created moment is added to the preview list.
                        uploadMoment(save, beautyBmPath, originalBmpPath, null, 0, takingCameraRate, moment -> GlobalData.addTake2Preview(moment));
                        THStatisticsUtils.record2Umeng("camera_take_photo", "filter", ""+filterController.hasFilter(), "stickers_count", ""+stickerController.getAllStickersCount());
                    }
                });
    }

    /**
     * Always sets the test top background to the top-menu height. Returns if a ratio is stored,
     * since -999 marks that none is; otherwise it lays out a 4:3 preview below the top menu and
     * gives the rest to the bottom bar: 2340 - 200 - 1440 = 700 px.
     */
    public void firstInstallPreLoadRate() {
        int cameraTop = CameraBaseController.Companion.getTopMenuHeight(getContext());
        ViewHelper.resetLayoutParams(findViewById(R.id.mice_top_bg_4_test))
                .setHeight(cameraTop)
                .requestLayout();

        //获取上次使用的比例，如果没拿到，直接使用默认的适配方案了
        int ratio = SharedPreferenceProvider.getInstance().getAppSPInt("LATEST_CAMERA_RATE", -999);
        if(ratio != -999) return;

        ViewHelper.resetLayoutParams(findViewById(R.id.mice_camera_top_rate_bar)).setHeight(cameraTop).requestLayout();

        ViewHelper.resetLayoutParams(mBBCamera).setTopMargin(cameraTop).requestLayout();
        View targetV = findViewById(R.id.mice_camera_bottom_rate_bar);
        int screenH = DeviceUtils.getFullScreenHeight();
        int targetH = screenH - cameraTop - DeviceUtils.screenWPixels*4/3;
        ViewHelper.resetLayoutParams(targetV).setHeight(targetH).requestLayout();
    }

    /**
     * Created lazily by the first guide request and shared by the timeline, theme-switch and
     * privacy guides.
     */
    public MiceCameraGuideHelper guideHelper;
    public void showTimelineGuide() {
        if(guideHelper == null) {
            guideHelper = new MiceCameraGuideHelper(this, guideVS);
        }
        guideHelper.showTimelineGuide(true);
    }

    public void hideTimelineGuide() {
        if(guideHelper != null) {
            guideHelper.showTimelineGuide(false);
        }
    }

    public void showOrHideFilterGuideAnim(boolean show) {
        if(guideHelper != null) {
            guideHelper.showSwitchThemeGuide(show);
        }
    }

    /**
     * SECOND_ENTER tracks the privacy guide: unset (-1) is stored as 0 and shows nothing, so the
     * first entry is skipped. At 0 the guide is shown once the member has at least two direct-line
     * family members, and the value becomes 1; with fewer it stays 0 and is checked again on the
     * next resume. Any value above 0 never shows it again.
     */
    public void showGuide() {
        int second_enter = SharedPreferenceProvider.getInstance().getAppSPInt("SECOND_ENTER", -1);
        if(second_enter < 0) {
            SharedPreferenceProvider.getInstance().putAppSPInt("SECOND_ENTER", 0);
            return;
        }
        if(second_enter > 0) return;

        if(MemberProvider.getInstance().getMyDirectLineFamilyCount() >= 2) {
            SharedPreferenceProvider.getInstance().putAppSPInt("SECOND_ENTER", 1);
        }else{
            return;
        }

        if(guideHelper == null) {
            guideHelper = new MiceCameraGuideHelper(this, guideVS);
        }
        guideHelper.showBabyPrivacyGuide(true);
    }
}
