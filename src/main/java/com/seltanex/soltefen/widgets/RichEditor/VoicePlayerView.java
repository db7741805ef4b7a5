/*
 * A compact voice-clip player row: it inflates its layout, binds its child views, and creates an
 * AudioPlayService with itself as the callback. A tap on the control button picks play, resume or
 * pause from the service's current state. Service callbacks come back through refreshUI, run on
 * the UI thread, which sets the play/stop icon and elapsed label. Progress reports start a 16 ms
 * interval task that moves the seek bar on its own until stopAnimate cancels it. Detaching the
 * view or hiding it stops both the animation and playback.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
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

public class VoicePlayerView extends LinearLayout implements PlayServiceImpl.Callback {
    /**
     * Clip being shown; setData must run before playback, since play, seek and the progress maths
     * read its duration (seconds) and path.
     */
    private RichVoiceDataModel mData;
    private PlayServiceImpl playService;

    @BindView(R.id.btnControl)
    ImageView btnControl;
    @BindView(R.id.voice_loading)
    ProgressBar mProgressBar;
    @BindView(R.id.pgbProgress)
    AppCompatSeekBar pgbProgress;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tv_total_duration)
    TextView tvTotalDuration;
    @BindView(R.id.rich_vpv_content)
    TextView contentTV;

    public static final int MAX_PROGRESS = 100;
    public static final int FRESH_INTERVAL = 16;
    public static final int THEME_YELLOW = 0;
    public static final int THEME_BLUE = 1;
    private int theme = THEME_YELLOW;

    /**
     * Current seek-bar maximum; freshProgress may enlarge it, and it stays enlarged until setData
     * resets it to MAX_PROGRESS.
     */
    int currentMax = MAX_PROGRESS;
    /**
     * Running interval task that advances the bar; while it is non-null, freshProgress does
     * nothing.
     */
    Subscription freshTask;
    private boolean mIsPlaying = false;

    public VoicePlayerView(Context context) {
        super(context);
        init();
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Reads index 0 of this styleable as the theme, defaulting to yellow; only the play/stop
        // icon uses it until setTheme is called.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        theme = a.getInt(0, THEME_YELLOW);
        a.recycle();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.rich_voice_player_view, this, true);
        ButterKnife.bind(this);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The service reports back through the PlayServiceImpl.Callback methods below.
        playService = new AudioPlayService(this);
        pgbProgress.setEnabled(true);
        pgbProgress.setOnSeekBarChangeListener(new SeekBarChangeListener());
        pgbProgress.setMax(currentMax);
    }

    /**
     * Resets the elapsed label and the bar to zero on a 100-step scale, shows the total time (a
     * negative duration shows as zero), and hides the caption when it is empty.
     */
    public void setData(RichVoiceDataModel data) {
        mData = data;

        tvDuration.setText(DateUtils.formatElapsedTime(0));
        tvTotalDuration.setText(String.format("/ %s", DateUtils.formatElapsedTime(mData.duration >= 0 ? mData.duration : 0)));
        currentMax = MAX_PROGRESS;
        pgbProgress.setMax(currentMax);
        pgbProgress.setProgress(0);
        if (TextUtils.isEmpty(data.content)) {
            contentTV.setVisibility(GONE);
        } else {
            contentTV.setText(data.content);
            contentTV.setVisibility(VISIBLE);
        }
        refreshUI();
    }

    /**
     * Exceptions are printed and swallowed so that detach and visibility handlers can call this
     * freely.
     */
    public void onDestroy() {
        try {
            stopAnimate();
            playService.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a position in seconds into a bar value and a step size so that 16 ms ticks reach
     * the end as the clip ends.
     */
    public void freshProgress(double currentPosition) {
        if (! (freshTask == null)) {
            return;
        }
        // Number of 16 ms ticks left; for a 10 s clip at 2.0 s this is 8000/16 = 500.
        int totalPeriod = (int) ((mData.duration - currentPosition) * 1000 / FRESH_INTERVAL);
        // Same example: 100 * (2/10) = 20, leaving 80 units for 500 ticks.
        int progress = (int) ((double) currentMax * (currentPosition / (double) mData.duration));
        int left = currentMax - progress;
        // Scale the bar up when the remaining steps outnumber the remaining progress units
        if (left < totalPeriod) {
            // Multiplying both values by the tick count keeps the ratio but gives each tick at
            // least one unit: max 50000, progress 10000.
            currentMax = currentMax * totalPeriod;
            progress = progress * totalPeriod;
            pgbProgress.setMax(currentMax);
            pgbProgress.setProgress(progress);
        } else {
            pgbProgress.setProgress(progress);
        }
        // Same example: (50000 - 10000) / 500 = 80 units per tick.
        final int perStepSize = (int) ((double) (currentMax - progress) / totalPeriod);

        freshTask = Observable.interval(FRESH_INTERVAL, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // Stops adding once the bar reaches the current maximum.
                        if (pgbProgress.getProgress() < currentMax)
                            pgbProgress.incrementProgressBy(perStepSize);
                    }
                });
    }

    private void stopAnimate() {
        // Clearing freshTask lets the next progress report start a new animation.
        if (freshTask != null && !freshTask.isUnsubscribed()) {
            freshTask.unsubscribe();
            freshTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Any change away from VISIBLE stops playback and the animation.
        if (visibility != View.VISIBLE) {
            this.onDestroy();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @OnClick(R.id.btnControl)
    public void onClick() {
        // A null or Idle state starts from the clip's path; Pause resumes; Playing and Waiting
        // both go to pauseAudio.
        if (playService.getPlayState() == null || playService.getPlayState() == PlayServiceImpl.PlayState.Idle) {
            playAudio();
            return;
        }

        switch (playService.getPlayState()) {
            case Pause:
                resumeAudio();
                break;
            case Playing:
            case Waiting:
                pauseAudio();
                break;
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

    /**
     * In the Idle state, or with no service, everything resets to zero and the play icon shows;
     * otherwise the icon follows the state and the label is taken from the bar.
     */
    private void refreshUI() {
        if (playService == null || playService.getPlayState() == PlayServiceImpl.PlayState.Idle) {
            stopAnimate();
            pgbProgress.setProgress(0);
            tvDuration.setVisibility(mData != null ? VISIBLE : GONE);
            setPlayingBtnState(false);
            tvDuration.setText(DateUtils.formatElapsedTime(0));
            return;
        }
        switch (playService.getPlayState()) {
            case Playing:
                setPlayingBtnState(true);
                break;
            case Pause:
                setPlayingBtnState(false);
                stopAnimate();
                break;
            case Waiting:
                setPlayingBtnState(true);
                break;
        }

        // Elapsed seconds from the bar's share; for a 10 s clip with progress 10000 of 50000 this
        // is 2.
        long progress = (mData.duration * pgbProgress.getProgress() / currentMax);
        tvDuration.setText(DateUtils.formatElapsedTime(mData.duration >= 0 ? progress : 0));
    }

    private void setPlayingBtnState(boolean playing) {
        mIsPlaying = playing;
        if (playing) {
            btnControl.setImageResource(isBlueTheme() ? R.drawable.btn_stop_blue : R.drawable.btn_stop);
        } else {
            btnControl.setImageResource(isBlueTheme() ? R.drawable.btn_play_blue : R.drawable.btn_play);
        }
    }

    /**
     * Does nothing while audio is already playing or loading, or when there is no data or path.
     */
    private void playAudio() {
        if (playService.getPlayState() == PlayServiceImpl.PlayState.Playing
                || playService.getPlayState() == PlayServiceImpl.PlayState.Waiting) {
            return;
        }
        if (mData == null) return;

        String path = mData.getPlayAudioPath();
        if (!TextUtils.isEmpty(path)) {
            playService.play(path);
        }
    }

    private void pauseAudio() {
        // Anything other than Playing (Waiting, for example) is stopped rather than paused.
        if (playService.getPlayState() != PlayServiceImpl.PlayState.Playing) {
            playService.stop();
        }else {
            playService.pause();
        }
    }

    private void resumeAudio() {
        if (playService.getPlayState() == PlayServiceImpl.PlayState.Playing) {
            return;
        }
        // If the service cannot resume, playback starts again from the path.
        if (!playService.resume()) {
            playAudio();
        }
    }

    private void seekToAudio(int msec) {
        // Seeks are dropped while the service is Waiting.
        if (playService.getPlayState() == PlayServiceImpl.PlayState.Waiting) {
            return;
        }
        if (mData == null) return;

        String path = mData.getPlayAudioPath();
        if (!TextUtils.isEmpty(path)) {
            playService.seekTo(path, msec);
        }
    }

    @Override
    public void playCompleted(boolean toNext) {
        refreshUIOnThread();
    }

    /**
     * Shows the loading spinner in place of the control button until playStart reverses it.
     */
    @Override
    public void playLoading() {
        mProgressBar.setVisibility(VISIBLE);
        btnControl.setVisibility(GONE);
        refreshUIOnThread();
    }

    @Override
    public void playingProgress(double currentPosition) {
        // The runnable holds this view through BaseThreadInnerClass and exits when the reference
        // is gone.
        ThreadHelper.runOnUIThreadSafe(new VideoPlayerRunnable(this, currentPosition));
    }

    @Override
    public void playStart() {
        mProgressBar.setVisibility(GONE);
        btnControl.setVisibility(VISIBLE);
        refreshUIOnThread();
    }

    @Override
    public void playPause(int resId) {
        refreshUIOnThread();
    }

    @Override
    public void playError(String fileName) {
        refreshUIOnThread();
    }

    /**
     * Carries one progress report onto the UI thread and applies it to the view it holds.
     */
    static class VideoPlayerRunnable extends BaseThreadInnerClass<VoicePlayerView> {
        private final double currentPosition;

        public VideoPlayerRunnable(VoicePlayerView activity, double currentPosition) {
            super(activity);
            this.currentPosition = currentPosition;
        }

        @Override
        public void run() {
            if (this.getReference() == null) return;

            try {
                // A zero duration is skipped because freshProgress divides by it; any exception
                // here is swallowed.
                if (getReference().mData != null && getReference().mData.duration != 0) {
                    getReference().freshProgress(currentPosition);
                    getReference().refreshUI();
                }
            } catch (Exception e) {
            }
        }
    }

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user change the label; programmatic steps leave it to refreshUI.
            if (mData == null || !fromUser) return;
            long current = mData.duration * progress / currentMax;
            tvDuration.setText(DateUtils.formatElapsedTime(mData.duration >= 0 ? current : 0));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses during a drag so the audio does not move while the thumb is being positioned.
            if (playService.getPlayState() == PlayServiceImpl.PlayState.Playing) {
                playService.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mData == null) return;

            // Milliseconds from the bar's share; a 10 s clip at 50 of 100 seeks to 5000 ms.
            int seekTo = (int) ((double) (mData.duration * 1000) * seekBar.getProgress() / currentMax);
            seekToAudio(seekTo);
        }
    }

    /**
     * Swaps thumb, track, spinner, icon and text colours; mIsPlaying keeps the current play/stop
     * icon.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        pgbProgress.setThumb(ResourceUtils.getDrawable(isBlueTheme() ? R.drawable.btn_play_pbbar_diary_blue : R.drawable.btn_play_pbbar_diary));
        pgbProgress.setProgressDrawable(ResourceUtils.getDrawable(isBlueTheme() ? R.drawable.upload_pgb_blue : R.drawable.upload_pgb));
        setPlayingBtnState(mIsPlaying);
        contentTV.setTextColor(ResourceUtils.getColorResource(isBlueTheme() ? R.color.blue_7abcf9 : R.color.orange_ffb62d));
        tvDuration.setTextColor(ResourceUtils.getColorResource(isBlueTheme() ? R.color.blue_7abcf9 : R.color.orange_ffb62d));
        mProgressBar.setIndeterminateDrawable(ResourceUtils.getDrawable(isBlueTheme() ? R.drawable.voice_loading_blue : R.drawable.voice_loading));
    }

    private boolean isBlueTheme() {
        return theme == THEME_BLUE;
    }
}
