/*
 * Drives a capture screen where the user records audio, video or a photo for a baby and hands each
 * finished capture to AVUploadTaskManager for upload. A mode string from the launch intent picks
 * the pager page and the tab labels, and uiState moves through normal, recording, confirm and
 * playing. Most transitions are requested by posting AVUploadActionEvent on EventBus, which this
 * activity receives itself and applies in setUIState. The adapter's current fragment does the
 * capturing, playback, upload and deletion when the buttons call into it. A once-a-second timer
 * mirrors the head of the upload queue into a thumbnail and wheel, and AVUploadingEvent adds new
 * captures to that queue.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.IntentHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SoundUtils;
import com.seltanex.soltefen.repository.db.models.AVUploadDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.album.PrivacyBar;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadingEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVVideoSwitchCameraEvent;
import com.seltanex.soltefen.widgets.DrawerLayout.AVVPScroll;
import com.seltanex.soltefen.widgets.ProgressWheel;
import com.seltanex.soltefen.widgets.RoundImageView;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AVUploadActivity extends ActivityBase {

    /**
     * Also posted in AVUploadActionEvent to return to this state.
     */
    public static final int STATE_NORMAL = 0;

    /**
     * While in this state the pager is locked, back only shows a refusal toast and the record
     * button ends the capture through stop().
     */
    public static final int STATE_RECORDING = 1;

    /**
     * Capture finished and waiting for done or cancel; in audio and video mode the record button
     * turns into a play button here.
     */
    public static final int STATE_CONFIRM = 2;

    /**
     * Entered only in audio mode, from the record button in confirm state; done, cancel and back
     * then first stop playback instead of acting.
     */
    public static final int STATE_PLAYING = 3;

    /**
     * Taken from the baby_id extra, falling back to the current baby, and passed to the privacy
     * bar and to the adapter that builds the pages.
     */
    private long mBabyId;

    /**
     * setUIState writes this only after it has changed the views, so inside that method it still
     * holds the previous state.
     */
    private int uiState = STATE_NORMAL;

    /**
     * The switches compare against "audio", "video" and "picture"; any other value takes the audio
     * branches. Switching on a null String throws NullPointerException, so the TYPE extra must be
     * set.
     */
    private String mode;//audio, video or picture

    /**
     * Badge wheel, set each second from the progress of the first queued upload and hidden when
     * the queue is empty.
     */
    @BindView(R.id.av_uploading_pw)
    ProgressWheel mWheel;

    @BindView(R.id.av_upload_vp)
    AVVPScroll mVP;

    @BindView(R.id.av_recording_btn)
    FrameLayout recordingRoot;

    @BindView(R.id.av_recording_a_btn)
    ImageView audioRecordingBtn;

    @BindView(R.id.av_recording_b_btn)
    ImageView audioRecordingBG;

    @BindView(R.id.av_upload_closeBtn)
    ImageView mLeftBtn;

    @BindView(R.id.av_upload_rightBtn)
    ImageView mRightBtn;

    @BindView(R.id.av_upload_privacyBar)
    PrivacyBar mPrivacyBar;

    @BindView(R.id.av_upload_privacyBarBG)
    View mPrivacyBarBG;

    @BindView(R.id.av_upload_tabRoot)
    LinearLayout tabRoot;

    @BindView(R.id.av_upload_doneBtn)
    ImageView doneBtn;

    @BindView(R.id.av_upload_cancelBtn)
    ImageView cancelBtn;

    @BindView(R.id.av_upload_tab0)
    TextView tab0;

    @BindView(R.id.av_upload_tab1)
    TextView tab1;

    @BindView(R.id.av_upload_tab2)
    TextView tab2;

    @BindView(R.id.av_upload_tab3)
    TextView tab3;

    @BindView(R.id.av_upload_tab4)
    TextView tab4;

    @BindView(R.id.av_upload_titleTV)
    TextView mTitleTV;

    @BindView(R.id.av_uploading_stateIV)
    RoundImageView uploadingStateIV;

    @BindView(R.id.av_recording_c)
    View uploadingStateCIV;

    /**
     * Shown while recording or playing; it is reset to 0 on entry to those states and then fed
     * through setUploadingProgress.
     */
    @BindView(R.id.av_upload_state_pw)
    ProgressWheel statePB;

    /**
     * Shows the captured photo in confirm state, picture mode only.
     */
    @BindView(R.id.av_photo_preview)
    android.widget.ImageView mPhotoPreview;

    @BindView(R.id.av_uploading_stateRoot)
    FrameLayout uploadingStateRoot;

    @BindView(R.id.av_upload_audioToTextRoot)
    LinearLayout mAudioToTextRoot;

    @BindView(R.id.av_upload_audioToTextBtn)
    TextView mAudioToTextBtn;

    @BindView(R.id.av_upload_audioToTextBtn2)
    TextView mAudioToTextBtn2;

    @BindView(R.id.av_upload_audioToTextDisableBtn)
    TextView mAudioToTextDisableBtn;

    @BindView(R.id.av_upload_audioToTextEnableBtn)
    TextView mAudioToTextEnableBtn;

    /**
     * Created in loadDataOnCreate; its current fragment receives every record, play, done and
     * cancel action.
     */
    AVUploadAdapter mAdapter;

    /**
     * Loaded only on Lollipop and later; when null, setUIState falls back to static background
     * images.
     */
    private AnimatedVectorDrawable playingAVD;
    private AnimatedVectorDrawable stopAVD;

    /**
     * Changed only by showAudioToTextMenu, which keeps it in step with the visibility of
     * mAudioToTextRoot.
     */
    private boolean isAudioToTextMenuShowing = false;
    /**
     * Persisted under AUDIO_TO_TEXT_ENABLE, default true, and only drives the colours set in
     * refreshAudioToTextState.
     */
    private boolean isAudioToTextEnable = true;

    /**
     * Created in loadDataOnCreate and released in onDestroy; playVoiceEffect needs it to exist.
     */
    private SoundUtils mSoundUtils;

    @Override
    public int onCreateBase() {
        return R.layout.av_upload_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The keys match the extras written by launchActivity.
        mode = getIntent().getStringExtra("TYPE");
        mBabyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        // Configures the screen for the mode from the intent before the pager exists; swiping
        // later calls switchTab again.
        switchTab(mode);
        // Rounds the upload badge thumbnail by 5 dp.
        uploadingStateIV.setRectAdius(DeviceUtils.dpToPx(5.0));

        // AnimatedVectorDrawable and Context.getDrawable(int) need API 21, so older devices keep
        // the layout's background.
        if(DeviceUtils.isUpAsLollipop()){
            playingAVD = (AnimatedVectorDrawable) getDrawable(R.drawable.av_playing_avd);
            stopAVD = (AnimatedVectorDrawable) getDrawable(R.drawable.av_stop_avd);
            audioRecordingBG.setImageResource(R.drawable.av_playing_svg);
        }
        mPrivacyBar.initData(mBabyId);

        // Loaded before refreshAudioToTextState so the first colours match the saved choice.
        isAudioToTextEnable = SharedPreferenceProvider.getInstance().getAppSPBoolean("AUDIO_TO_TEXT_ENABLE", true);
        refreshAudioToTextState();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on loadDataOnCreate having created mSoundUtils.
        mSoundUtils.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a running capture as a record-button tap would: it moves to
        // confirm, unless the recording is shorter than the fragment's minimum, in which case only
        // the toast appears and the state stays recording.
        stop();
    }

    @Override
    protected void loadDataOnCreate() {
        mSoundUtils = new SoundUtils();

        mAdapter = new AVUploadAdapter(getSupportFragmentManager(), mBabyId);
        mVP.setAdapter(mAdapter);
        // Page 0 needs no call, so audio and unknown modes open on it; video asks for page 1 and
        // picture for page 2.
        switch (mode){
            case "video":
                mVP.setCurrentItem(1);
                break;
            case "picture":
                mVP.setCurrentItem(2);
                break;
        }
        // -1 is the value restored in normal state and -2 the one set while recording; AVVPScroll
        // decides what each means.
        mVP.setBanScroll(-1);
        // Keeps mode and tab strip in step with swipes: page 1 is video, page 2 picture, anything
        // else audio.
        mVP.setAVVPScrollListener(new AVVPScroll.AVVPScrollListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 1:
                        switchTab("video");
                        break;
                    case 2:
                        switchTab("picture");
                        break;
                    default:
                        switchTab("audio");
                        break;
                }
            }
        });

        // Runs on the main thread every second while held by addRxTask. For example, if the first
        // queued item is a video at progress 42.7, the badge shows its file and the wheel shows 42
        // after the int cast; an empty or null queue hides the wheel.
        addRxTask(Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>(){
                    @Override
                    public void onNext(Long aLong) {
                        // Activity.isDestroyed exists from API 17, so older versions run without
                        // this guard.
                        if(DeviceUtils.isUpAs17()){
                            if(AVUploadActivity.this.isDestroyed())
                                return;
                        }
                        if(AVUploadTaskManager.getInstance().getData() != null && AVUploadTaskManager.getInstance().getData().size() > 0) {
                            AVUploadDTO data = AVUploadTaskManager.getInstance().getData().get(0);
                            if (data.isVideo() || data.isPicture()) {
                                ImageLoaderHelper.getInstance().show(data.filePath, uploadingStateIV);
                            } else {
                                uploadingStateIV.setImageResource(R.drawable.av_uploading_audio);
                            }
                            AVUploadActivity.this.mWheel.setProgress((int) data.mProgress);
                            AVUploadActivity.this.mWheel.setVisibility(View.VISIBLE);
                        }else {
                            AVUploadActivity.this.mWheel.setVisibility(View.GONE);
                        }
                    }
                }));
        // Asks for camera access up front with no listener, so neither grant nor denial triggers
        // anything; recording asks again later through mPermissionListener.
        requestCameraPermission(null);
        // Resumes queued uploads on ThreadHelper's prime thread rather than the main thread.
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                AVUploadTaskManager.getInstance().startUpload();
            }
        });
    }

    /**
     * "video" has no break, so it makes the title visible and then runs every picture step too;
     * audio and unknown modes take the default branch. The new mode is stored first because later
     * code, such as playVoiceEffect, reads the field.
     */
    private void switchTab(String mode){
        this.mode = mode;
        // Hidden here so only video mode ends up with a visible title.
        mTitleTV.setVisibility(View.INVISIBLE);

        switch (mode){
            case "video":
                mTitleTV.setVisibility(View.VISIBLE);
            case "picture":
                audioRecordingBtn.setVisibility(View.GONE);
                setTitle(null);
                mRightBtn.setVisibility(View.VISIBLE);
                mPrivacyBar.setColor(ResourceUtils.getColorResource(R.color.white));
                mPrivacyBarBG.setVisibility(View.VISIBLE);
                setAudioToTextBtnShow(View.GONE);
                refreshTabState(mode);
                break;
            default:
                mPrivacyBar.setColor(ResourceUtils.getColorResource(R.color.th_blue));
                mPrivacyBarBG.setVisibility(View.GONE);
                audioRecordingBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.GONE);
                setAudioToTextBtnShow(View.VISIBLE);
                refreshTabState(mode);
                break;
        }
    }

    /**
     * The current mode's label always sits in the middle slot tab2, with the other modes beside it
     * in audio, videos, photo order; unused slots become INVISIBLE, which keeps their space. For
     * example, video mode reads audio, videos, photo across tab1 to tab3.
     */
    private void refreshTabState(String mode){
        switch (mode){
            case "picture":
                tab0.setText(R.string.audio);
                tab0.setVisibility(View.VISIBLE);

                tab1.setText(R.string.videos);
                tab1.setVisibility(View.VISIBLE);

                tab2.setText(R.string.photo);

                tab3.setVisibility(View.INVISIBLE);
                tab4.setVisibility(View.INVISIBLE);
                break;
            case "video":
                tab0.setVisibility(View.INVISIBLE);

                tab1.setText(R.string.audio);
                tab1.setVisibility(View.VISIBLE);

                tab2.setText(R.string.videos);

                tab3.setText(R.string.photo);
                tab3.setVisibility(View.VISIBLE);

                tab4.setVisibility(View.INVISIBLE);
                break;
            default:
                tab0.setVisibility(View.INVISIBLE);
                tab1.setVisibility(View.INVISIBLE);

                tab2.setText(R.string.audio);

                tab3.setText(R.string.videos);
                tab3.setVisibility(View.VISIBLE);

                tab4.setText(R.string.photo);
                tab4.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * True only from an applied RECORDING event until the next state change.
     */
    public boolean isRecording(){
        return uiState == STATE_RECORDING;
    }

    /**
     * Reached only through a granted permission. Plays the mode's cue when starting from normal,
     * then after one second posts RECORDING on the main thread, which setUIState applies.
     */
    private void start() {
        if(uiState == STATE_NORMAL){
            playVoiceEffect();
        }
        // The Single emits once and completes, so onCompleted runs once, after the delay.
        addRxTask(Single.just(1)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>(){
                    @Override
                    public void onCompleted() {
                        EventBus.getDefault().post(new AVUploadActionEvent(mode, AVUploadActivity.STATE_RECORDING));
                    }
                }));
    }

    /**
     * Does nothing outside recording. Picture mode skips the minimum-length check, and so does a
     * null current fragment; both post confirm directly.
     */
    private void stop(){
        if(uiState == STATE_RECORDING) {
            if(!"picture".equals(mode)){
                AVUploadBaseFragment fragment = mAdapter.getCurrentFragment();
                if(fragment != null){
                    // For example, a duration of 800 against a minimum of 1000 shows the toast and
                    // returns, leaving the state at recording.
                    if(fragment.getDuration() < fragment.getMinLimit()){
                        THToast.show(R.string.prompt_audio_min_length);
                        return;
                    }
                }
            }
            EventBus.getDefault().post(new AVUploadActionEvent(mode, AVUploadActivity.STATE_CONFIRM));
        }
    }

    /**
     * With ThreadMode.MAIN, a post made on the main thread is delivered directly, so each post of
     * this event in this class has run setUIState before post returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadActionEvent event) {
        AVUploadActivity.this.setUIState(event.state);
    }

    /**
     * Repeated requests for the current state are ignored, so duplicate events replay no sound or
     * animation.
     */
    private void setUIState(int state){
        if(uiState == state)
            return;
        switch (state){
            case STATE_NORMAL:
                audioRecordingBtn.setImageResource(R.drawable.av_audio_white);
                // The local copy shadows the field for the switch below.
                final String mode = AVUploadActivity.this.mode;
                switch (mode){
                    case "picture":
                    case "video":
                        audioRecordingBtn.setVisibility(View.GONE);
                        mRightBtn.setVisibility(View.VISIBLE);
                        setAudioToTextBtnShow(View.GONE);
                        break;
                    default:
                        audioRecordingBtn.setVisibility(View.VISIBLE);
                        setAudioToTextBtnShow(View.VISIBLE);
                        break;
                }

                tabRoot.setVisibility(View.VISIBLE);
                recordingRoot.setVisibility(View.VISIBLE);
                mPrivacyBar.setVisibility(View.VISIBLE);
                uploadingStateCIV.setVisibility(View.VISIBLE);
                uploadingStateRoot.setVisibility(View.VISIBLE);
                statePB.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.VISIBLE);
                mPhotoPreview.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.GONE);

                // Restores the scroll setting that recording replaced.
                mVP.setBanScroll(-1);
                setTitle(null);
                break;
            case STATE_RECORDING:
                mVP.setBanScroll(-2);

                tabRoot.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.INVISIBLE);
                mRightBtn.setVisibility(View.GONE);
                setAudioToTextBtnShow(View.GONE);

                uploadingStateCIV.setVisibility(View.GONE);
                audioRecordingBtn.setVisibility(View.GONE);
                uploadingStateRoot.setVisibility(View.GONE);
                mPrivacyBar.setVisibility(View.GONE);

                cancelBtn.setVisibility(View.GONE);
                doneBtn.setVisibility(View.GONE);

                // Audio and video show a timer starting at 00:00 and the playing animation;
                // picture mode instead hides the whole record control.
                if(!"picture".equals(AVUploadActivity.this.mode)) {
                    statePB.setProgress(0);
                    statePB.setVisibility(View.VISIBLE);

                    setTitle("00:00");

                    if(playingAVD != null && DeviceUtils.isUpAsLollipop()) {
                        audioRecordingBG.setImageDrawable(playingAVD);
                        playingAVD.start();
                    }else
                        audioRecordingBG.setImageResource(R.drawable.av_btn_bg2);
                }else{
                    audioRecordingBtn.setVisibility(View.GONE);
                    recordingRoot.setVisibility(View.GONE);
                }

                break;
            case STATE_CONFIRM:
                // The record button becomes a play button for replaying the capture.
                audioRecordingBtn.setImageResource(R.drawable.av_upload_play_btn);
                switch (AVUploadActivity.this.mode){
                    case "picture":
                        audioRecordingBtn.setVisibility(View.GONE);
                        recordingRoot.setVisibility(View.GONE);
                        break;
                    default:
                        setAudioToTextBtnShow(View.VISIBLE);
                        audioRecordingBtn.setVisibility(View.VISIBLE);
                        break;
                }

                if(stopAVD != null && DeviceUtils.isUpAsLollipop()) {
                    audioRecordingBG.setImageDrawable(stopAVD);
                    stopAVD.start();
                }else
                    audioRecordingBG.setImageResource(R.drawable.av_btn_bg1);
                mPrivacyBar.setVisibility(View.VISIBLE);
                statePB.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                doneBtn.setVisibility(View.VISIBLE);

                // uiState still holds the previous state here, so the stop cue plays only when
                // confirm follows a recording.
                if(uiState == STATE_RECORDING) {
                    playVoiceEffect();
                }
                if("picture".equals(AVUploadActivity.this.mode)){
                    // Picture mode expects a current fragment here; a null one would throw.
                    String path = mAdapter.getCurrentFragment().mFilePath;
                    int rotation = mAdapter.getCurrentFragment().mOrientation;
                    // A non-positive width or height means the size could not be read, which sends
                    // control to the else branch.
                    int[] wh = ImageHelper.getPhotoFileWH(path);
                    if(wh[0] > 0 && wh[1] > 0){
                        int pw, ph;
                        // For rotation 90 or 270 the stored sides swap. For example, a 4000x3000
                        // file at rotation 90 gives pw 3000 and ph 4000, so on a 1080-pixel-wide
                        // screen h is 1080*4000/3000 = 1440; pw is positive here, so the division
                        // is defined.
                        if(rotation % 180 == 0){
                            pw = wh[0];
                            ph = wh[1];
                        }else{
                            pw = wh[1];
                            ph = wh[0];
                        }
                        int w = DeviceUtils.screenWPixels;
                        int h = DeviceUtils.screenWPixels * ph / pw;
                        mPhotoPreview.setVisibility(View.VISIBLE);
                        // Rotated photos are fitted whole; unrotated ones fill the view and are
                        // cropped.
                        if(rotation != 0)
                            mPhotoPreview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                        else
                            mPhotoPreview.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                        ImageLoaderHelper.getInstance().rotate(path, mPhotoPreview, 0);
                    }else{
                        // Routes through the cancel handler, which posts normal and asks the
                        // fragment to delete the file, then reports the failure.
                        cancelBtn.performClick();
                        THToast.show(R.string.saveDraftFail);
                    }
                }

                break;
            case STATE_PLAYING:
                audioRecordingBtn.setImageResource(R.drawable.av_upload_stop_btn);
                // Restarts the wheel from 0 for playback.
                statePB.setProgress(0);
                statePB.setVisibility(View.VISIBLE);
                break;
        }
        uiState = state;
    }

    /**
     * Picture mode, and any mode other than the exact "audio" and "video" strings, plays no cue.
     */
    public void playVoiceEffect(){
        switch (mode){
            case "audio":
                mSoundUtils.playSoundEffect(this, R.raw.audio_sound);
                break;
            case "video":
                mSoundUtils.playSoundEffect(this, R.raw.video_sound);
                break;
        }

    }

    /**
     * The toolbar is hidden in initActivityBaseView, so titles such as the 00:00 timer go into
     * mTitleTV; passing null clears it.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleTV.setText(title);
    }

    public void setUploadingProgress(int progress){
        // Guards against the view field being null.
        if(statePB != null){
            statePB.setProgress(progress);
        }
    }

    /**
     * Ignores a null bean; otherwise the capture is queued first, shown in the badge with a
     * fade-in, then uploaded on an io thread so the file work stays off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadingEvent event) {
        LogHelper.e("接收到待上传任务:"+event.bean);
        if(event.bean == null)
            return;
        AVUploadTaskManager.getInstance().addUploadTask(event.bean);
        if (event.bean.isVideo() || event.bean.isPicture()) {
            ImageLoaderHelper.getInstance().show(event.bean.filePath, uploadingStateIV);
            uploadingStateRoot.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_and_scale_in));
            // Only photo and video paths get this media refresh call; audio files do not.
            ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(event.bean.filePath);
            // subscribeOn puts the map on the io scheduler; its null result only carries
            // completion.
            addRxTask(Single.just(event)
                .map(new Func1<AVUploadingEvent, Void>() {
                    @Override
                    public Void call(AVUploadingEvent avUploadingEvent) {
                        if(avUploadingEvent.bean.isVideo()) {
                            AVUploadTaskManager.getInstance().uploadVideo(avUploadingEvent.bean);
                        }else {
                            AVUploadTaskManager.getInstance().uploadPicture(avUploadingEvent.bean);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<Void>()));
        } else {
            uploadingStateIV.setImageResource(R.drawable.av_uploading_audio);
            uploadingStateRoot.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_and_scale_in));
            // Audio shows a fixed icon instead of a thumbnail and goes through uploadAudio.
            addRxTask(Single.just(event)
                .map(new Func1<AVUploadingEvent, Void>() {
                    @Override
                    public Void call(AVUploadingEvent avUploadingEvent) {
                        AVUploadTaskManager.getInstance().uploadAudio(avUploadingEvent.bean);
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<Void>()));
        }
    }

    /**
     * A grant calls start(), so the cue and the delayed RECORDING event follow only a granted
     * permission; a denial shows a toast, and never-ask-again does nothing.
     */
    AppCompatBaseActivity.RequestPermissionListener mPermissionListener = new AppCompatBaseActivity.RequestPermissionListener() {
        @Override
        public void requestPermissionSuccess(int requestCode) {
            start();
        }

        @Override
        public void requestPermissionFail(int requestCode) {
            THToast.show(R.string.prompt_forbidden);
        }

        @Override
        public void requestPermissionNeverAskAgain(int requestCode) {

        }
    };

    /**
     * tab2 is missing from the list, so tapping the middle tab, the current mode, does nothing.
     */
    @OnClick({R.id.av_recording_btn, R.id.av_upload_closeBtn,
            R.id.av_upload_cancelBtn, R.id.av_upload_doneBtn, R.id.av_uploading_stateRoot, R.id.av_upload_rightBtn,
            R.id.av_upload_audioToTextBtn, R.id.av_upload_audioToTextBtn2, R.id.av_upload_audioToTextDisableBtn, R.id.av_upload_audioToTextEnableBtn,
            R.id.av_upload_tab0, R.id.av_upload_tab1, R.id.av_upload_tab3, R.id.av_upload_tab4})
    void onClick(View v) {
        switch (v.getId()) {
            // Every tab tap switches page only in normal state. tab0 is visible only in picture
            // mode, where it is audio on page 0.
            case R.id.av_upload_tab0:
                if(uiState == STATE_NORMAL) {
                    mVP.setCurrentItem(0);
                }
                break;
            case R.id.av_upload_tab1:
                // tab1 is videos in picture mode, page 1, and audio in video mode, page 0.
                if(uiState == STATE_NORMAL) {
                    if("picture".equals(mode)){
                        mVP.setCurrentItem(1);
                    }else {
                        mVP.setCurrentItem(0);
                    }
                }
                break;
            case R.id.av_upload_tab3:
                // tab3 is photo in video mode, page 2, and videos in audio mode, page 1.
                if(uiState == STATE_NORMAL) {
                    if("video".equals(mode)){
                        mVP.setCurrentItem(2);
                    }else {
                        mVP.setCurrentItem(1);
                    }
                }
                break;
            // tab4 is visible only in audio mode, where it is photo on page 2.
            case R.id.av_upload_tab4:
                if(uiState == STATE_NORMAL) {
                    mVP.setCurrentItem(2);
                }
                break;
            // The record button's action depends on the state: permission then start, stop,
            // replay, or stop replay.
            case R.id.av_recording_btn:
                 switch (uiState){
                    case STATE_NORMAL:
                        switch (mode){
                            case "picture":
                            case "video":
                                requestCameraPermission(mPermissionListener);
                                break;
                            default:
                                requestRecordPermission(mPermissionListener);
                                break;
                        }
                        break;
                    case STATE_RECORDING:
                        stop();
                        break;
                    case STATE_CONFIRM:
                        // Both audio and video replay through the fragment, but only audio moves
                        // to playing; video stays in confirm.
                        Fragment fragment = mAdapter.getCurrentFragment();
                        if(fragment != null && fragment instanceof AVUploadBaseFragment) {
                            ((AVUploadBaseFragment) fragment).play();
                        }
                        if("audio".equals(AVUploadActivity.this.mode)){
                            AVUploadActivity.this.setUIState(STATE_PLAYING);
                        }
                        break;
                    case STATE_PLAYING:
                        // Asks the fragment to stop playback; this branch itself leaves uiState
                        // unchanged.
                        fragment = mAdapter.getCurrentFragment();
                        if(fragment != null && fragment instanceof AVUploadBaseFragment) {
                            ((AVUploadBaseFragment) fragment).onPlayStop();
                        }
                        break;
                }
                break;
            case R.id.av_upload_closeBtn:
                onBackPressed();
                break;
            case R.id.av_upload_doneBtn:
                // recordingRoot is the record button view, so this click lands in the
                // STATE_PLAYING branch above; while playing, the first tap on done only stops
                // playback.
                if(uiState == STATE_PLAYING){
                    recordingRoot.performClick();
                    return;
                }
                // The screen returns to normal before the fragment is told to upload.
                EventBus.getDefault().post(new AVUploadActionEvent(this.mode, STATE_NORMAL));
                Fragment fragmentD = mAdapter.getCurrentFragment();
                if(fragmentD != null && fragmentD instanceof AVUploadBaseFragment) {
                    ((AVUploadBaseFragment) fragmentD).toUpload();
                }
                break;
            case R.id.av_upload_cancelBtn:
                if(uiState == STATE_PLAYING){
                    recordingRoot.performClick();
                    return;
                }
                // Returns to normal, then the fragment deletes the capture instead of uploading
                // it.
                EventBus.getDefault().post(new AVUploadActionEvent(this.mode, STATE_NORMAL));
                Fragment fragmentC = mAdapter.getCurrentFragment();
                if(fragmentC != null && fragmentC instanceof AVUploadBaseFragment) {
                    ((AVUploadBaseFragment) fragmentC).delete();
                }
                break;
            case R.id.av_upload_rightBtn:
                // Posted for whichever subscriber switches the camera; the button is shown only in
                // video and picture modes.
                EventBus.getDefault().post(new AVVideoSwitchCameraEvent());
                break;
            case R.id.av_uploading_stateRoot:
                // The queue screen opens only from normal state.
                if(uiState == STATE_NORMAL) {
                    IntentHelper.startUploadQueueActivity(v.getContext());
                }
                break;
            case R.id.av_upload_audioToTextBtn:
            case R.id.av_upload_audioToTextBtn2:
                showAudioToTextMenu();
                break;
            case R.id.av_upload_audioToTextEnableBtn:
            case R.id.av_upload_audioToTextDisableBtn:
                // The tapped button decides the new value; the menu is then toggled, the colours
                // refreshed and the choice saved for the next launch.
                isAudioToTextEnable = (v.getId() == R.id.av_upload_audioToTextEnableBtn);
                showAudioToTextMenu();

                refreshAudioToTextState();
                SharedPreferenceProvider.getInstance().putAppSPBoolean("AUDIO_TO_TEXT_ENABLE", isAudioToTextEnable);
                break;
        }
    }

    /**
     * Each call flips both the menu's visibility and the flag.
     */
    private void showAudioToTextMenu(){
        if(isAudioToTextMenuShowing){
            mAudioToTextRoot.setVisibility(View.GONE);
        }else{
            mAudioToTextRoot.setVisibility(View.VISIBLE);
        }
        isAudioToTextMenuShowing = !isAudioToTextMenuShowing;
    }

    /**
     * Enabled highlights the enable option and both toggle buttons in blue; disabled highlights
     * the disable option and greys out both buttons.
     */
    private void refreshAudioToTextState(){
        if(isAudioToTextEnable){
            mAudioToTextDisableBtn.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            mAudioToTextEnableBtn.setTextColor(ResourceUtils.getColorResource(R.color.th_blue));
            mAudioToTextBtn.setTextColor(ResourceUtils.getColorResource(R.color.th_blue));
            mAudioToTextBtn2.setTextColor(ResourceUtils.getColorResource(R.color.th_blue));
            mAudioToTextBtn.setBackgroundResource(R.drawable.btn_hollow_ac_blue);
            mAudioToTextBtn2.setBackgroundResource(R.drawable.btn_hollow_ac_blue);
        }else{
            mAudioToTextDisableBtn.setTextColor(ResourceUtils.getColorResource(R.color.th_blue));
            mAudioToTextEnableBtn.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            mAudioToTextBtn.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            mAudioToTextBtn2.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            mAudioToTextBtn.setBackgroundResource(R.drawable.hollow_ac_gray);
            mAudioToTextBtn2.setBackgroundResource(R.drawable.hollow_ac_gray);
        }
    }

    /**
     * default covers any state value outside the four constants, treating it like normal.
     */
    @Override
    public void onBackPressed() {
        switch (uiState){
            case STATE_NORMAL:
            default:
                if(isAudioToTextMenuShowing){
                    showAudioToTextMenu();
                }else {
                    super.onBackPressed();
                }
                break;
            case STATE_RECORDING:
                THToast.show(R.string.recordingRefuse);
                break;
            case STATE_CONFIRM:
                // Unlike cancel, this only returns to normal and does not ask the fragment to
                // delete the capture.
                EventBus.getDefault().post(new AVUploadActionEvent(this.mode, STATE_NORMAL));
                break;
            case STATE_PLAYING:
                recordingRoot.performClick();
                break;
        }
    }

    /**
     * Static, so it holds no reference to the activity; the baby id is passed in instead.
     */
    private static class AVUploadAdapter extends FragmentPagerAdapter {

        private final long babyId;

        public AVUploadAdapter(FragmentManager fm, long babyId) {
            super(fm);
            this.babyId = babyId;
        }

        /**
         * Stays null until the pager has set a primary item, which is why callers check for null.
         */
        private AVUploadBaseFragment mCurrentFragment;

        public AVUploadBaseFragment getCurrentFragment() {
            return mCurrentFragment;
        }

        /**
         * ViewPager calls this for the page that becomes current; the cast means every page
         * fragment must extend AVUploadBaseFragment.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if(getCurrentFragment() != object){
                mCurrentFragment = (AVUploadBaseFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Every index returns a new AVAudioFragment for babyId.
         */
        @Override
        public Fragment getItem(int i) {
            switch (i){
                default:
                    return AVAudioFragment.newInstance(babyId);
            }
        }

        @Override
        public int getCount() {
            // Reports a single page.
            return 1;
        }
    }

    private void setAudioToTextBtnShow(int visibile){
    }

    /**
     * Audio on devices before Lollipop skips this screen and calls Global.takeVideoWithSystem with
     * an .mp4 path in DCIM named by the current milliseconds. Every other case starts this
     * activity with the TYPE and baby_id extras that getIntentDataInActivityBase reads.
     */
    public static void launchActivity(Context context, String mode, long baby_id){
        if("audio".equals(mode) && !DeviceUtils.isUpAsLollipop()){
            Global.takeVideoWithSystem(context, IOHelper.getDCIMPath(null, false) + "/" +  System.currentTimeMillis() + ".mp4");
        }else {
            Intent intent = new Intent(context, AVUploadActivity.class);
            intent.putExtra("TYPE", mode);
            intent.putExtra("baby_id", baby_id);
            context.startActivity(intent);
        }
    }
}
