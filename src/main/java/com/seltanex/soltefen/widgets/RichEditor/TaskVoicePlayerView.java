/*
 * Plays one voice clip inside a rich-text item. A button toggles playback through an
 * AudioPlayService, and a seek bar plus a frame image show progress. The service reports changes
 * through the callback field, which moves UI work onto the main thread and funnels each change
 * into refreshUI; refreshUI maps the service's play state to the button icon, the reset state and
 * the optional UIChangeListener. Progress is not polled: the first progress report after
 * stopAnimate starts a 30 ms Rx interval in freshProgress, which advances the bar on its own until
 * stopAnimate cancels it. setData must be called before playing, and playback stops whenever the
 * view is detached or hidden.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.BaseThreadInnerClass;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.player.audio.AudioPlayService;
import velvenor.freedom.media.player.audio.PlayServiceImpl;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskVoicePlayerView extends LinearLayout{

    /**
     * Told after every refreshUI whether the clip counts as playing (Playing or Waiting) and
     * whether the player is idle.
     */
    public UIChangeListener uiChangeListener;
    private final boolean enableChronometerWhenPlay = false;
    /**
     * Attached to the service in init and again by registerCallback; unregisterCallback detaches
     * it so these methods stop firing.
     */
    private final PlayServiceImpl.Callback callback = new PlayServiceImpl.Callback() {
        @Override
        public void playingProgress(double currentPosition) {
            // The runnable holds this view through BaseThreadInnerClass and does nothing once
            // getReference returns null.
            ThreadHelper.runOnUIThreadSafe(new VideoPlayerRunnable(TaskVoicePlayerView.this, currentPosition));
        }

        @Override
        public void playLoading() {
            // While the clip loads, the spinner replaces the control button; playStart swaps them
            // back.
            mProgressBar.setVisibility(VISIBLE);
            btnControl.setVisibility(GONE);
            refreshUIOnThread();
        }

        @Override
        public void playStart() {
            mProgressBar.setVisibility(GONE);
            btnControl.setVisibility(VISIBLE);

            refreshUIOnThread();
        }

        @Override
        public void playPause(int progress) {
            refreshUIOnThread();

        }

        @Override
        public void playCompleted(boolean isStopVoice) {
            refreshUIOnThread();
            progressImageIndex = 0;
        }

        @Override
        public void playError(String message) {
            refreshUIOnThread();
        }
    };

    /**
     * Skipped while the service is Waiting or when there is no data or no path; seek comes from
     * onStopTrackingTouch as duration * 1000 scaled by the bar.
     */
    private void seekToAudio(int seek) {
        if (playService.getPlayState() == PlayServiceImpl.PlayState.Waiting) {
            return;
        }
        if (mData != null) {
            String path = mData.getPlayAudioPath();
            if (!TextUtils.isEmpty(path)) {
                playService.seekTo(path, seek);
            }
        }
    }

    private void refreshUIOnThread() {
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        });
    }

    private void refreshUI() {
        boolean isPlay = false;
        boolean isIdle = false;

                // A null service or the Idle state falls to the else branch, which resets the bar,
                // frame, icon and duration label. Every other state only sets the icon, and Pause
                // also cancels the progress ticker. Waiting is treated like Playing, so the pause
                // icon shows while the clip buffers.
                if (playService != null && playService.getPlayState() != PlayServiceImpl.PlayState.Idle) {
                    switch (playService.getPlayState()) {
                        case Idle:
                            break;
                        case Playing:
                            isPlay = true;
                            setPlayingBtnState(true);
                            break;
                        case Pause:
                            isPlay = false;
                            isIdle = false;
                            setPlayingBtnState(false);
                            stopAnimate();
                            break;
                        case Waiting:
                            isPlay = true;
                            setPlayingBtnState(true);
                            break;
                    }
                }
                else {
                    // the listener's second flag is only raised for the idle state
                    isIdle = true;
                    stopAnimate();
                    pgbProgress.setProgress(0);
                     imgPlayAnimator.setBackgroundResource(drawableResId[0]);
                    if (mData != null) {
                        tvDuration.setVisibility(View.VISIBLE);
                    } else {
                        tvDuration.setVisibility(View.GONE);
                    }
                    setPlayingBtnState(false);
                    // Shows the full length again, with a negative duration shown as 00:00.
                    tvDuration.setText(DateUtils.formatElapsedTime((mData.duration>=0 ? mData.duration : 0)));
                }
        if (uiChangeListener != null) {
            uiChangeListener.setPlayingBtnState(isPlay, isIdle);
        }
    }
    /**
     * Records the state in mIsPlaying so setTheme can redraw the matching icon later; which icon
     * set is used depends on the theme.
     */
    private void setPlayingBtnState(boolean playing) {
        mIsPlaying = playing;
        if (playing) {
            btnControl.setImageResource(isBlueTheme() ? R.drawable.btn_stop_blue : R.drawable.icon_pause_yellow_mini);
        } else {
            btnControl.setImageResource(isBlueTheme() ? R.drawable.btn_play_blue : R.drawable.icon_play_yellow_mini);
        }
    }

    /**
     * Does nothing if the clip is already Playing or Waiting, or when there is no data or the path
     * is empty.
     */
    private void playAudio() {
        if (playService.getPlayState() == PlayServiceImpl.PlayState.Playing ||
                playService.getPlayState() == PlayServiceImpl.PlayState.Waiting) {
            return;
        }
        if (mData != null) {
            String path = mData.getPlayAudioPath();
            if (!TextUtils.isEmpty(path)) {
                playService.play(path);
            }
        }
    }

    /**
     * Only a Playing clip is paused; any other state, such as Waiting coming from onClick, stops
     * the service instead.
     */
    private void pauseAudio() {
        if (playService.getPlayState() != PlayServiceImpl.PlayState.Playing) {
            playService.stop();
        } else {
            playService.pause();
        }

    }

    /**
     * If resume reports failure, the clip is started again through playAudio.
     */
    private void resumeAudio() {
        if (playService.getPlayState() == PlayServiceImpl.PlayState.Playing) {
            return;
        }
        if (!playService.resume()) {
            playAudio();
        }
    }

    public interface UIChangeListener {
        void setPlayingBtnState(boolean isPlay, boolean isIdle);
    }

    static class VideoPlayerRunnable extends BaseThreadInnerClass<TaskVoicePlayerView> {
        private final double currentPosition;
        public VideoPlayerRunnable(TaskVoicePlayerView videoPlayerView, double currentPosition) {
            super(videoPlayerView);
            this.currentPosition = currentPosition;
        }

        @Override
        public void run() {
            if (getReference() == null) return;

            try {
                // A zero duration is filtered out here because freshProgress divides by it.
                if(getReference().mData != null && getReference().mData.duration != 0){
                    getReference().freshProgress(currentPosition);
                    getReference().refreshUI();
                }
            } catch (Exception e) {
                Log.e("TaskVoicePlayerView", "Failed to update voice progress", e);
            }
        }
    }

    /**
     * Clearing freshTask lets the next freshProgress call start a new ticker.
     */
    private void stopAnimate() {
        if (freshTask != null && !freshTask.isUnsubscribed()) {
            freshTask.unsubscribe();
            freshTask = null;
        }
    }
    Subscription freshTask;
    /**
     * The ticker fires every 30 ms; the frame image changes at most every 300 ms.
     */
    public static final int FRESH_INTERVAL = 30;
    public static final int PROGRESS_IMAGE_FRESH_INTERVAL = FRESH_INTERVAL * 10;
    public static final int MAX_PROGRESS = 100;
    /**
     * Seek bar maximum. freshProgress raises it so that one step per tick spans the remaining
     * time, and the seek listener scales by it.
     */
    int currentMax = MAX_PROGRESS;

    /**
     * Only the first call after stopAnimate has any effect, since later calls return while
     * freshTask exists.
     */
    public void freshProgress(double currentPosition) {
        if (freshTask != null) return;
        //上一次进度隔多久，隔多少像素点刷新一次
        double firstSyncTime = mData.duration - currentPosition;
        //初次同步时间，隔多少个像素点刷新一次
        int duration = (int) (firstSyncTime * 1000);
        // Example: with duration 10 and currentPosition 0, duration becomes 10000 ms and
        // durationPer 100, so currentMax = 100*100/30 = 333 and the bar starts at 0. 333 ticks of
        // 30 ms then cover about 10 s. If durationPer is 30 or less, the maximum and progress stay
        // as they were.
        double durationPer = duration / (100 - currentPosition);
        if (durationPer > FRESH_INTERVAL) {
            currentMax = (int) ((100 * durationPer) / FRESH_INTERVAL);
            pgbProgress.setMax(currentMax);
            int progress = (int) (currentMax * currentPosition / mData.duration);
            pgbProgress.setProgress(progress);
        }

        // Ticks on the io scheduler but handles each tick on the main thread, since the handler
        // changes views.
        freshTask = Observable.interval(FRESH_INTERVAL, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object object) {
                        super.onNext(object);
                        // Each tick adds one step until currentMax is reached.
                        if(pgbProgress.getProgress() < currentMax){
                            pgbProgress.incrementProgressBy(1);
                        }

                        // With a single frame in drawableResId, the index always wraps back to 0.
                        if(System.currentTimeMillis() - lastProgressImageFreshTime >= PROGRESS_IMAGE_FRESH_INTERVAL){
                            lastProgressImageFreshTime = System.currentTimeMillis();
                            imgPlayAnimator.setBackgroundResource(drawableResId[progressImageIndex]);
                            progressImageIndex++;
                            if(progressImageIndex >= drawableResId.length)
                                progressImageIndex = 0;
                        }
                    }
                });
    }

    private int theme = THEME_YELLOW;
    public static final int THEME_YELLOW = 0;
    public static final int THEME_BLUE = 1;
    /**
     * Must run after the views are bound, as it restyles the seek bar thumb and track, the control
     * icon, the content text color and the loading spinner for the chosen theme.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        pgbProgress.setThumb(ResourceUtils.getDrawable(isBlueTheme() ? R.drawable.btn_play_pbbar_diary_blue : R.drawable.btn_play_pbbar_diary));
        pgbProgress.setProgressDrawable(ResourceUtils.getDrawable(isBlueTheme() ? R.drawable.upload_pgb_blue : R.drawable.upload_pgb));
        setPlayingBtnState(mIsPlaying);
        contentTV.setTextColor(ResourceUtils.getColorResource(isBlueTheme() ? R.color.blue_7abcf9 : R.color.orange_ffb62d));
        mProgressBar.setIndeterminateDrawable(ResourceUtils.getDrawable(isBlueTheme() ? R.drawable.voice_loading_blue : R.drawable.voice_loading));
    }

    private boolean isBlueTheme() {
        return theme == THEME_BLUE;
    }

    /**
     * The layout is inflated before ButterKnife binds its views. setTheme runs last because it
     * touches those views and reuses mIsPlaying.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.rich_task_voice_player_view, this, true);
        ButterKnife.bind(this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        playService = new AudioPlayService(callback);
        pgbProgress.setEnabled(true);
        pgbProgress.setOnSeekBarChangeListener(new SeekBarChangeListener());
        pgbProgress.setMax(currentMax);
        setTheme(theme);
    }

    @BindView(R.id.img_audio_play_progress)
    ImageView imgPlayAnimator;

    public TaskVoicePlayerView(Context context) {
        super(context);
        init();
    }

    public TaskVoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Reads the theme from index 0 of the RoundImageView styleable, defaulting to 0 (yellow).
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        theme = a.getInt(0, 0);
        a.recycle();
    }

    @BindView(R.id.btnControl)
    ImageView btnControl;
    @BindView(R.id.voice_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.pgbProgress)
    AppCompatSeekBar pgbProgress;
    @BindView(R.id.rich_vpv_content)
    TextView contentTV;
    @BindView(R.id.tvDuration)
    public TextView tvDuration;

    private PlayServiceImpl playService;
    private RichVoiceDataModel mData;
    private boolean mIsPlaying = false;
    /**
     * Frames cycled by the progress ticker; index 0 is also the reset frame.
     */
    private final int[] drawableResId = {
            R.drawable.task_audio_progress_0,
    };
    long lastProgressImageFreshTime = 0;
    int progressImageIndex = 0;

    /**
     * Pair with unregisterCallback; while unregistered, the view receives no progress or state
     * updates.
     */
    public void registerCallback() {
        playService.setCallback(callback);
    }

    public void unregisterCallback() {
        playService.setCallback(null);
    }

    /**
     * mData must not be null, as its duration and content are read at once. The bar and frame
     * reset, and refreshUI then matches the button to the service's current state.
     */
    public void setData(RichVoiceDataModel mData) {
        this.mData = mData;

        tvDuration.setText(DateUtils.formatElapsedTime((mData.duration>=0 ? mData.duration : 0)));
        pgbProgress.setProgress(0);
        imgPlayAnimator.setBackgroundResource(drawableResId[0]);
        if (TextUtils.isEmpty(mData.content)) {
            contentTV.setVisibility(View.GONE);
        } else {
            contentTV.setText(mData.content);
            contentTV.setVisibility(View.VISIBLE);
        }
        refreshUI();
    }

    /**
     * Exceptions from the service are swallowed, so the detach and visibility handlers never fail
     * here.
     */
    public void stopPlay() {
        try {
            stopAnimate();
            playService.stop();
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        stopPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Both INVISIBLE and GONE stop playback.
        if (visibility != VISIBLE) {
            onDestroy();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @OnClick(R.id.btnControl)
    public void onClick() {
        // Null or Idle starts playback, Playing and Waiting go to pauseAudio, and Pause resumes.
        if (playService.getPlayState() == null || playService.getPlayState() == PlayServiceImpl.PlayState.Idle) {
            //播放语音
            playAudio();
        } else {
            switch (playService.getPlayState()) {
                case Playing:
                case Waiting:
                    //暂停
                    pauseAudio();
                    break;
                case Pause:
                    //恢复
                    resumeAudio();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dragging pauses a playing clip, shows the remaining time live and seeks on release.
     */
    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mData == null) {
                return;
            }
            if (fromUser) {
                long currentPosition;
                // Remaining time in seconds: with duration 10, currentMax 333 and progress 100,
                // 10*100/333 is 3 in integer math, so 7 shows as 00:07.
                currentPosition = mData.duration - mData.duration * progress / currentMax;
                tvDuration.setText(DateUtils.formatElapsedTime((mData.duration<0 ? 0 : currentPosition)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A Playing clip is paused for the drag; onStopTrackingTouch only seeks and does not
            // call resume.
            if (playService.getPlayState() == PlayServiceImpl.PlayState.Playing) {
                playService.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mData == null) {
                return;
            }
            int seek;

                // Seek target in milliseconds: duration 10, progress 100 and currentMax 333 give
                // 10*1000*100/333 = 3003.
                seek = (int) (mData.duration * 1000 * seekBar.getProgress() / currentMax);

            seekToAudio(seek);
        }
    }

    /**
     * Goes through the bound click listener, so the same state handling as a tap applies.
     */
    public void clickBtnFromOut() {
        btnControl.callOnClick();
    }
}
