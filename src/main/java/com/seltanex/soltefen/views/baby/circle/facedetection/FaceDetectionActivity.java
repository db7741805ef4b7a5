/*
 * Scans the baby's photos for faces while animating the scan and showing progress. The start
 * button asks for storage permission and runs scanAnim whether or not it is granted; scanAnim
 * calls startScan a second later. startScan subscribes to a FaceDetectionBean stream from
 * RecommendUploadHelper and collects matches into mData. Completion, error, a 100-item cap or the
 * stop button all lead to toResult, which runs once per isProcessed cycle. With data it launches
 * the result screen; otherwise it shows an empty state. onActivityResult then either finishes or
 * clears isProcessed.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.RecommendUploadHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.widgets.PressTextView;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 开关&扫描结果
 */

public class FaceDetectionActivity extends BaseActivityV2 {

    /**
     * Request code used by launchActivity when the caller is an Activity.
     */
    public static final int FACE_DETECTION_ACTIVITY = 1001;
    @BindView(R.id.facedetection_scanning_progress1) TextView mPg1;
    @BindView(R.id.facedetection_scanning_progress2) TextView mPg2;
    @BindView(R.id.facedetection_scanning_progress1_end) TextView endTV;
    /**
     * The five views that found photos rotate through in reallyShowAnim.
     */
    @BindViews({R.id.facedetection_iv1, R.id.facedetection_iv2, R.id.facedetection_iv3, R.id.facedetection_iv4, R.id.facedetection_iv5})
    ImageView[] mIvs;
    @BindView(R.id.facedetection_manuallyUploadBtn) PressTextView mManuallyUploadBtn;
    @BindView(R.id.facedetection_ignoreBtn) PressTextView mSkipBtn;
    @BindView(R.id.facedetection_stopBtn) PressTextView mStopBtn;
    @BindView(R.id.facedetection_title)
    TextView tvTitle;
    @BindView(R.id.facedetection_main_title)
    TextView mainTitle;
    @BindView(R.id.facedetection_radarIV)
    ImageView mRadarIv;

    /**
     * Created on the fifth findAnim call, then completed and nulled in toResult.
     */
    private PublishSubject mFindAnimSubject;
    private Subscription mProcess;
    private long mBabyId;
    /**
     * Set in toResult to the opposite of forceCancel and read in onActivityResult.
     */
    private boolean isScanningFinish;
    /**
     * Overwritten on each bean with the latest mData size, and later reported in statistics
     * events.
     */
    private int statistics_avg_find_count = 0;
    private int statistics_avg_query_count = 0;

    /**
     * Found beans in scan order. One onNext can add two, so the cap check tests for 100 or more.
     */
    private final List<FaceDetectionBean> mData = new ArrayList<>();
    /** The bean scanned just before the current one, paired with it in onNext. */
    private FaceDetectionBean smartAIBean;
    private Timer timer;
    /**
     * Seconds left before stop is usable. It is decremented once per timer tick.
     */
    private int time = 10;
    private int smartFillIndex = 0;
    private int mFindAnimIndex = 0;
    /**
     * Counts findAnim calls with a non-null path; the first four skip the throttle.
     */
    private int mFindAnimCount = 0;
    /**
     * Makes toResult run once until onActivityResult clears it.
     */
    private boolean isProcessed = false;

    @Override
    public int onCreateBase() {
        return R.layout.facedetection_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Falls back to -1 when the extra is absent.
        mBabyId = getIntent().getLongExtra("baby_id", -1l);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        THStatisticsUtils.recordEvent(mBabyId, "ai_scan");

        IMember member = MemberProvider.getInstance().getMemberByBabyId(mBabyId);
        if (null != member) {
            mainTitle.setText(LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.upload_for_sb, member.getMDisplayName())));
            tvTitle.setText(LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.faceDetectionTitle, member.getMDisplayName())));
            // Prefers the avatar file at firstCreateBabyAvatarPath when it exists, else the
            // member's own avatar.
            if (FileUtils.isFileExists(GlobalData.firstCreateBabyAvatarPath))
                ImageLoaderHelper.getInstance().showCircle(GlobalData.firstCreateBabyAvatarPath, (ImageView) findViewById(R.id.facedetection_avatar_iv));
            else
                member.showMemberAvatar((ImageView) findViewById(R.id.facedetection_avatar_iv));
        } else {
            mainTitle.setText(Global.getString(R.string.upload_meida_file));
        }

        // Leaves the scan screen straight for the main activity with RESULT_OK.
        findViewById(R.id.face_detection_skip_btn).setOnClickListener(v -> {
            toNext();
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // Also called from onActivityResult to restore the tip text that toResult cleared.
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mBabyId);
        if (member != null) {
            mPg1.setText( LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.ai_photo_tips, member.getMDisplayName())));
        }
    }

    /**
     * Shrinks and fades the six decoration views at start delays from 0 to 650 ms. It shrinks the
     * radar and avatar, swaps the start button for the stop button and hides skip.
     */
    private void scanAnim() {
        findViewById(R.id.ai_anim_iv2).animate().alpha(0f).scaleX(0f).scaleY(0f).start();
        findViewById(R.id.ai_anim_iv4).animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(150).start();
        findViewById(R.id.ai_anim_iv6).animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(200).start();
        findViewById(R.id.ai_anim_iv3).animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(500).start();
        findViewById(R.id.ai_anim_iv1).animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(600).start();
        findViewById(R.id.ai_anim_iv5).animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(650).start();

        findViewById(R.id.facedetection_radarIV2).animate().scaleX(0.85f).scaleY(0.85f).setStartDelay(300).setDuration(400).start();
        findViewById(R.id.facedetection_avatar_iv).animate().scaleX(0.55f).scaleY(0.55f).setStartDelay(300).setDuration(400).start();
        findViewById(R.id.facedetection_startBtn).setVisibility(View.GONE);
        mStopBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.face_detection_skip_btn).setVisibility(View.GONE);

        // The delayed startScan is held by addRxTask like the other scan tasks.
        addRxTask(ThreadHelper.postUIThreadDelayed(() -> {
            startScan();
        }, 1000, TimeUnit.MILLISECONDS));
    }

    private void startScan() {

        // Starts radarIV3 transparent so it fades in, then keeps it rotating.
        findViewById(R.id.facedetection_radarIV3).setAlpha(0f);
        findViewById(R.id.facedetection_radarIV3).setVisibility(View.VISIBLE);
        findViewById(R.id.facedetection_radarIV3).animate().alpha(1f).start();
        findViewById(R.id.facedetection_radarIV3).startAnimation(AnimationUtils.loadAnimation(FaceDetectionActivity.this, R.anim.rotate_center));

        // Set true before scanning and back to false in toResult, so it stays true while a scan is
        // in progress.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", true);
        // Read by dataProcessFinish to enforce a minimum on-screen scan time.
        startTime = System.currentTimeMillis();
        mData.clear();

        // Created once, ticking every second after a one-second delay. With time at 10, ticks show
        // 9s down to 0s. The eleventh tick finds time at 0, enables stop, clears the crash flag
        // and cancels.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run off the UI thread, so view updates are posted back to it.
                    ThreadHelper.runOnUIThread(() -> {
                        if (time > 0) {
                            mStopBtn.setText(Global.getString(R.string.stop) + "(" + (--time) + "s)");
                        } else {
                            SharedPreferenceProvider.getInstance().putAppSPBoolean("CHECK_AI_SDK_CRASH", false);
                            mStopBtn.setText(Global.getString(R.string.stop));
                            mStopBtn.setAlpha(1f);
                            mStopBtn.setEnabled(true);
                            timer.cancel();
                        }
                    });
                }
            }, 1000, 1000);
        }

        // Work runs on the io scheduler and callbacks on the main thread, so onNext can touch
        // views directly.
        mProcess = RecommendUploadHelper.faceDetectionDirectProcess(mBabyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<FaceDetectionBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // An error ends the scan the same way completion does.
                        LogHelper.e("人脸识别发送错误:" + e);
                        dataProcessFinish();
                    }

                    @Override
                    public void onNext(FaceDetectionBean bean) {
                        if (bean.faceInIt > 0) {
                            findAnim(bean.getFitPath());
                            mData.add(bean);
                        }

                        // Pairs this bean with the previous one. It must be taken within the last
                        // 30 days and within 5000 ms of it. The product stays in int range until
                        // the final long factor: 2,592,000 × 1000L = 2,592,000,000 ms. For
                        // example, taken_time 10,000 and 13,000 differ by 3,000 and pair.
                        if (smartAIBean != null && System.currentTimeMillis() - bean.taken_time < 30 * 24 * 3600 * 1000L && Math.abs(smartAIBean.taken_time - bean.taken_time) < 5000) {//5秒
                            // Only the current file's size is checked, against 2,097,152 bytes.
                            if (new File(bean.path).length() > 2 * 1024 * 1024) {//当前图大于2M
                                // If exactly one of the pair has a face, the faceless one is also
                                // added, unless its pairing with the photo before it already added
                                // it. The one with a face was already added on its own.
                                if (smartAIBean.faceInIt > 0 && bean.faceInIt <= 0 || smartAIBean.faceInIt <= 0 && bean.faceInIt > 0) {
                                    if (bean.faceInIt <= 0) {
                                        findAnim(bean.getFitPath());
                                        mData.add(bean);
                                    } else if (!mData.contains(smartAIBean)) {
                                        findAnim(smartAIBean.getFitPath());
                                        mData.add(smartAIBean);
                                    }
                                }
                            }
                        }
                        // Updated for every bean, so each one is paired only with its immediate
                        // predecessor.
                        smartAIBean = bean;

                        // Progress uses integer division. With index 37 of 120, 3700 / 120 gives
                        // 30%, and 37 % 3 = 1 gives ".  ".
                        if (bean.totalCount > 0) {
                            String dot;

                            switch (bean.index % 3) {
                                case 1:
                                    dot = ".  ";
                                    break;
                                case 2:
                                    dot = ".. ";
                                    break;
                                default:
                                    dot = "...";
                                    break;
                            }

                            int point = bean.index * 100 / bean.totalCount;
                            mPg1.setText(StringHelper.getString4Res(R.string.scanning) + " " + point + "%");
                            endTV.setText(dot);

                            // The result line is blank until the first photo is found.
                            if (mData.size() < 1)
                                mPg2.setText(null);
                            else
                                mPg2.setText(Html.fromHtml(Global.getString(R.string.scanning_result, mData.size())));
                        }

                        statistics_avg_find_count = mData.size();
                        statistics_avg_query_count = bean.index;

                        smartFillAnim(bean.index);

                        // Stops early at the cap. Because of isProcessed, any later callback that
                        // reaches toResult does nothing.
                        if (mData.size() >= 100) {
                            mProcess.unsubscribe();
                            dataProcessFinish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        dataProcessFinish();
                    }
                });
        addRxTask(mProcess);
    }

    /**
     * 智能补充
     *
     * @param index
     */
    private void smartFillAnim(int index) {
        // Replays an already-found photo on indexes 1, 11, 21 and so on, cycling smartFillIndex
        // through mData and wrapping to 0.
        if (mData.size() > 0 && index % 10 == 1) {
            if (smartFillIndex >= mData.size())
                smartFillIndex = 0;
            findAnim(mData.get(smartFillIndex++).getFitPath());
        }
    }

    private long startTime;

    private void dataProcessFinish() {
        // A scan under 3 seconds waits a further full 3 seconds. A scan ending at 1 s shows
        // results at about 4 s.
        if(System.currentTimeMillis() - startTime < 3000) {
            addRxTask(Single.just(0).delay(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                            toResult(false);
                        }
                    }));
        } else {
            toResult(false);
        }
    }

    @OnClick(R.id.facedetection_startBtn)
    void startBtnClick() {
        // Permission granted or denied both start the scan.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean result, Object... args) {
                scanAnim();
            }

            @Override
            public void dataLoadFail(Object... args) {
                scanAnim();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @OnClick(R.id.facedetection_stopBtn)
    void stopScanning() {
        // Does nothing until the countdown reaches 0. Back is routed here, so back is ignored for
        // the first 10 ticks.
        if (time > 0)
            return;

        mProcess.unsubscribe();
        // forceCancel true makes isScanningFinish false for onActivityResult.
        toResult(true);
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop");
    }

    @OnClick(R.id.facedetection_manuallyUploadBtn)
    void manuallyUpload() {
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop_scan", "count", statistics_avg_find_count + "");
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop_total", "count", statistics_avg_query_count + "");
        THStatisticsUtils.recordEvent(mBabyId, "ai_choose_upload");
        SharedPreferenceProvider.getInstance().putAppSPBoolean("tag_switch", false);
        SimplePhotoLocalGridActivity.launchActivity(FaceDetectionActivity.this, MemberProvider.getInstance().getMemberIdByBabyId(mBabyId), "ai");
        setResult(Activity.RESULT_OK);
    }

    @OnClick(R.id.facedetection_ignoreBtn)
    void skip() {
        Global.faceDetachLaunchMain(this, 0);
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop_skip_scan", "count", statistics_avg_find_count + "");
        THStatisticsUtils.recordEvent(mBabyId, "ai_stop_skip_total", "count", statistics_avg_query_count + "");
        THStatisticsUtils.recordEvent(mBabyId, "ai_skip_choose");
    }

    @Override
    public void onBackPressed() {
        stopScanning();
    }

    /**
     * Runs at most once until isProcessed is cleared. It stops the radar, clears the crash flag
     * and completes the find-animation subject. Then it either passes mData to the result screen
     * or shows the empty state with manual upload and skip.
     */
    void toResult(boolean forceCancel) {
        if (isProcessed)
            return;

        isProcessed = true;
        mRadarIv.clearAnimation();
        isScanningFinish = !forceCancel;

        SharedPreferenceProvider.getInstance().putAppSPBoolean("GOOGLE_API_WILL_CRASH", false);

        if (mFindAnimSubject != null) {
            mFindAnimSubject.onCompleted();
            mFindAnimSubject = null;
        }
        if (mData.size() > 0) {
            THStatisticsUtils.recordEvent(mBabyId, "ai_finish_scan", "count", statistics_avg_find_count + "");
            THStatisticsUtils.recordEvent(mBabyId, "ai_finish_total", "count", statistics_avg_query_count + "");
            FaceDetectionResultActivity.launchActivity(FaceDetectionActivity.this, mBabyId, forceCancel, mData);
        } else {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(mBabyId);
            findViewById(R.id.facedetection_no_photo_tips_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.facedetection_no_photo_tips_tv))
                    .setText(Global.getString(R.string.no_ai_photo_tips, member != null ? member.getMDisplayName() : ""));
            findViewById(R.id.facedetection_radarIV3).clearAnimation();
            mPg1.setText(null);
            mPg2.setText(null);
            endTV.setText(null);
            mStopBtn.setVisibility(View.GONE);
            mManuallyUploadBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.face_detection_skip_btn).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FaceDetectionResultActivity.FACE_DETECTION_RESULT_ACTIVITY:
                // Result code 88 records the skip statistics and finishes with RESULT_OK.
                if (resultCode == 88) {
                    THStatisticsUtils.recordEvent(mBabyId, "ai_finish_skip_scan", "count", statistics_avg_find_count + "");
                    THStatisticsUtils.recordEvent(mBabyId, "ai_finish_skip_total", "count", statistics_avg_query_count + "");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // After a forced stop whose result is not RESULT_OK, this screen stays and can
                    // produce a result again. Otherwise it records check_photo_size (0 without
                    // data) and finishes with RESULT_OK.
                    if (!isScanningFinish && resultCode != Activity.RESULT_OK) {
                        isProcessed = false;
                        loadDataOnCreate();
                    } else {
                        THStatisticsUtils.recordEvent(mBabyId, "ai_finish_upload", "count",
                                (null == data ? 0 : data.getIntExtra("check_photo_size", 0)) + "");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                break;
            // Request code 9101 finishes this screen only on RESULT_OK.
            case 9101:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    public void findAnim(String path) {
        if (path == null)
            return;

        // The comparison reads the count before incrementing, so the first four calls are delayed
        // by 300, 600, 900 and 1200 ms.
        if (mFindAnimCount++ < 4) {//handle data too quickly
            addRxTask(ThreadHelper.postUIThreadDelayed(() -> reallyShowAnim(path), mFindAnimCount * 300, TimeUnit.MILLISECONDS));
            return;
        }

        // Later paths pass through one subject throttled to the first path per 500 ms; the rest
        // are dropped.
        if (mFindAnimSubject == null) {
            mFindAnimSubject = PublishSubject.create();
            addRxTask(mFindAnimSubject.throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            reallyShowAnim(s);
                        }
                    }));
        }
        mFindAnimSubject.onNext(path);
    }

    private void reallyShowAnim(String path) {
        // Cycles the five views, so the sixth photo reuses the first view.
        ImageView iv = mIvs[(mFindAnimIndex++) % mIvs.length];
        ImageLoaderHelper.getInstance().showV2(null, path, null, ImageLoaderHelper.IMG_WIDTH_SMALL, iv);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv, "alpha", 0f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv, "alpha", 1f, 0f);

        Random rand = new Random();
        // The maximum scale falls in [0.8, 1.0).
        float maxScale = (float) (rand.nextFloat() * 0.2 + 0.8);//最大0.8-1.0
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(iv, "scaleX", 0.3f, maxScale);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(iv, "scaleY", 0.3f, maxScale);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(700);
        set.play(animator1).with(animator3).with(animator4);
        // Each animator lasts 700 ms. Fade-in and scale run together and fade-out follows, so one
        // pop takes about 1400 ms.
        set.play(animator2).after(animator1);
        set.start();
    }

    private void toNext() {
        Global.fastLaunchPigMainActivity(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy has unsubscribed what addRxTask holds: the scan, its delays and the find
        // animations. timer is null if the scan never started. Cancelling stops ticks from
        // touching views after destroy.
        if (timer != null)
            timer.cancel();
    }

    public static void launchActivity(Context context, long babyId) {
        Intent intent = new Intent(context, FaceDetectionActivity.class);
        intent.putExtra("baby_id", babyId);
        // Only an Activity caller can receive this screen's result; other contexts start it
        // without one.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, FACE_DETECTION_ACTIVITY);
        else
            context.startActivity(intent);
    }
}
