/*
 * A press-and-hold voice recording panel. The host passes its talk button's touch events to
 * onPressToSpeakBtnTouch. On press that method plays a cue, vibrates and starts recording after
 * 250 ms; it shows a cancel hint while the finger is above the button. On release it either
 * discards the recording or stops it and reports the file and duration through
 * XsiVoiceRecorderCallback. A VoiceRecorder does the recording and posts loudness levels to
 * MicHandler, which lights up to eight volume bars. A screen-dim wake lock is held while
 * recording.
 */
package com.soltefen.chat.widget.voice;

import android.content.Context;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltefen.chat.R;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VoiceRecorderView extends RelativeLayout {

    protected Context context;
    protected LayoutInflater inflater;
    protected ImageView micImage;
    protected TextView recordingHint;
    /**
     * Created with the field, so it binds to the Looper of the thread that constructs the view,
     * normally the main thread, and the level thread's messages are handled there.
     */
    protected Handler micHandler = new MicHandler(this);
    protected VoiceRecorder voiceRecorder;
    protected PowerManager.WakeLock wakeLock;
    protected SoundPool soundPool;
    /**
     * The id returned by SoundPool.load, meaningful only while soundPool is non-null.
     */
    protected int soundID;
    protected View[] micImages;
    protected View layoutVolume;
    /**
     * Pending delayed start; set by delayStart and cleared only by stopDelayStart.
     */
    private Subscription delayStartTimer;

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRecorderView(Context context) {
        super(context);
        init(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_voice_recorder, this);
        // The layout preview stops after inflation, so none of the views or the recorder below
        // exist in edit mode.
        if (isInEditMode()) return;
        layoutVolume = findViewById(R.id.layoutVolume);
        micImage = findViewById(R.id.ivMic);
        recordingHint = findViewById(R.id.tvHint);
        // Eight bars, matching the eight levels MicHandler can light.
        micImages = new View[8];
        micImages[0] = findViewById(R.id.volume1);
        micImages[1] = findViewById(R.id.volume2);
        micImages[2] = findViewById(R.id.volume3);
        micImages[3] = findViewById(R.id.volume4);
        micImages[4] = findViewById(R.id.volume5);
        micImages[5] = findViewById(R.id.volume6);
        micImages[6] = findViewById(R.id.volume7);
        micImages[7] = findViewById(R.id.volume8);

        voiceRecorder = new VoiceRecorder(micHandler);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, while held; startRecording acquires it, and stopRecoding or
        // discardRecording releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "soltefen:chat");
        // The panel starts in the normal state, with the volume bars showing.
        showMoveUpToCancelHint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // SoundPool.Builder needs API 21, so older devices load no cue sound; the null check keeps
        // a reattached view from building a second pool.
        if (soundPool == null && !isInEditMode() && Build.VERSION.SDK_INT >= 21) {
            soundPool = new SoundPool.Builder().build();
            soundID = soundPool.load(getContext(), R.raw.audio_sound, 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (soundPool != null) {
            // Released on detach and rebuilt on the next attach.
            soundPool.release();
            soundPool = null;
        }
        super.onDetachedFromWindow();
    }

    private void stopDelayStart() {
        if (delayStartTimer != null) {
            // Unsubscribing before the timer fires cancels the deferred startRecording.
            delayStartTimer.unsubscribe();
            delayStartTimer = null;
        }
    }

    private void delayStart() {
        // Any earlier pending start is cancelled first, so at most one timer is live.
        stopDelayStart();
        // The delay lets a quick tap finish before recording begins. Releasing within 250 ms
        // cancels this timer, and stopRecoding then finds no recorder and returns 0.
        delayStartTimer = Observable.timer(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        startRecording();
                    }
                });
    }

    public boolean onPressToSpeakBtnTouch(MotionEvent event, XsiVoiceRecorderCallback recorderCallback) {
        switch (event.getAction()) {
            // The host is told about the press at once, before recording actually starts.
            case MotionEvent.ACTION_DOWN:
                if (recorderCallback != null)
                    recorderCallback.onPressed(true);
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Any exception in this block, for example from soundPool being null while
                        // detached, reports the press as ended and skips delayStart, so no
                        // recording begins.
                        soundPool.play(soundID, .9f, .9f, 0, 0, 1f);
                    }
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) vibrator.vibrate(30);
                    delayStart();
                } catch (Exception e) {
                    if (recorderCallback != null)
                        recorderCallback.onPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A negative y means the finger has moved above the top edge of the view the event
                // came from, which serves as the cancel zone.
                if (event.getY() < 0) {
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Cancels a start that is still pending, so a release within 250 ms never begins
                // recording.
                stopDelayStart();

                //语音消息回调
                if (recorderCallback != null)
                    recorderCallback.onPressed(false);
                if (event.getY() < 0) {
                    // A release or cancel inside the cancel zone deletes the file and reports
                    // nothing to the callback.
                    discardRecording();
                } else {// 正常录制结束
                    try {
                        long duration = stopRecoding();
                        // A duration of 1000 ms or more goes to the callback. FILE_INVALID shows
                        // the permission message, and 0 (no recorder, as after a tap under 250 ms)
                        // shows the time-zero message. Any other value, such as 600, shows the
                        // too-short message.
                        if (duration >= 1000) {
                            //返回录音路径及时长
                            if (recorderCallback != null)
                                recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), duration);
                        } else if (duration == VoiceRecorder.FILE_INVALID) {
                            Toast.makeText(context, R.string.im_voice_recorder_without_permission , Toast.LENGTH_SHORT).show();
                        } else if (duration == 0) {
                            Toast.makeText(context, R.string.im_voice_recorder_time_zero, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.im_voice_recorder_time_too_short, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            default: {
                // Other actions, such as a second pointer going down, end the press and discard
                // any recording; returning false leaves the event unconsumed.
                if (recorderCallback != null)
                    recorderCallback.onPressed(false);
                discardRecording();
                return false;
            }
        }
    }

    public void startRecording() {
        try {
            // The wake lock is taken before the recorder starts so the catch below can release it
            // on failure.
            wakeLock.acquire();
            setVisibility(VISIBLE);
            recordingHint.setText(context.getString(R.string.im_voice_recorder_tip_move_up_cancel));
            recordingHint.setBackgroundColor(0);
            // A null path from a failed prepare is ignored here; the later stopRecoding finds no
            // recorder and returns 0.
            voiceRecorder.startRecording(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            setVisibility(INVISIBLE);
            Toast.makeText(context, R.string.im_voice_recorder_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void showReleaseToCancelHint() {
        // Hides the volume bars while the finger is in the cancel zone; showMoveUpToCancelHint
        // brings them back.
        layoutVolume.setVisibility(GONE);
        micImage.setImageResource(R.drawable.ic_voice_recorder_cancel);
        recordingHint.setText(context.getString(R.string.im_voice_recorder_tip_release_cancel));
        recordingHint.setBackgroundResource(R.drawable.bg_voice_recorder_text_hint);
    }

    public void showMoveUpToCancelHint() {
        layoutVolume.setVisibility(VISIBLE);
        micImage.setImageResource(R.drawable.ic_voice_recorder_mic);
        recordingHint.setText(context.getString(R.string.im_voice_recorder_tip_move_up_cancel));
        recordingHint.setBackgroundColor(0);
    }

    public void discardRecording() {
        // Released before the recorder check, so the lock is dropped even when nothing is
        // recording.
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // stop recording
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public long stopRecoding() {
        // The panel is hidden and the lock dropped before stopping, so the UI resets even if the
        // recorder's stop throws.
        setVisibility(INVISIBLE);
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public interface XsiVoiceRecorderCallback {
        /**
         * recordTime is in milliseconds and is at least 1000 when this view calls it.
         */
        void onVoiceRecordComplete(String voiceFilePath, long recordTime);

        /**
         * True on press; false on release, on cancel, or when a press fails to start.
         */
        void onPressed(boolean isDown);
    }

    static class MicHandler extends Handler {
        /**
         * Weak so that queued level messages do not keep a detached view alive.
         */
        private final WeakReference<VoiceRecorderView> mReference;

        MicHandler(VoiceRecorderView v) {
            mReference = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRecorderView view = mReference.get();
            if (view != null && view.micImages != null) {
                for (int i = 0; i < view.micImages.length; i++) {
                    // msg.what is in whole decibels, and bar i shows when i ≤ db/6. So 0 to 5 dB
                    // lights one bar, 40 dB lights bars 0 to 6, and 42 dB or more lights all
                    // eight.
                    if (i <= msg.what / 6) {
                        view.micImages[i].setVisibility(VISIBLE);
                    } else {
                        view.micImages[i].setVisibility(GONE);
                    }
                }
            }
        }
    }
}
