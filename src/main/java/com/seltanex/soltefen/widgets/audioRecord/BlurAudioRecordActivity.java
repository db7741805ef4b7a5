/*
 * Runs a full-screen recorder over a blurred copy of the calling screen and returns the recorded
 * file's path and elapsed milliseconds to the caller as the activity result. launchActivity posts
 * a sticky event carrying the caller, which loadBlurBG removes to draw the blur, then starts this
 * screen for a result. Recording starts automatically on load. While recording, a one-second
 * interval subscriber advances mDuration, and the three-state mIsRecording field decides what each
 * button and back press may do. Stopping releases the recorder, whose onAudioRecordStop callback
 * sets the result and closes the screen.
 */
package com.seltanex.soltefen.widgets.audioRecord;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseBoundActivity;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.ImageTag.upload.event.BlurActivityEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.XAudioRecorder;
import velvenor.freedom.os.io.IOHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BlurAudioRecordActivity extends ActivityBaseBoundActivity implements XAudioRecorder.AudioRecordListener {

    /**
     * Request code passed to startActivityForResult in launchActivity; the caller can match it
     * when the result arrives.
     */
    public static final int BLUR_AUDIO_RECORD = 8002;

    @BindView(R.id.blur_audio_record_BGIV)ImageView bgIV;
    @BindView(R.id.blur_audio_record_timeTV)TextView durationTV;
    @BindView(R.id.blur_audio_record_cancelBtn)ImageView cancelBtn;
    @BindView(R.id.blur_audio_record_doneBtn)ImageView doneBtn;
    @BindView(R.id.blur_audio_record_starBtn)ImageView starBtn;
    @BindView(R.id.recordWaveView)RecordWaveView recordWaveView;

    private XAudioRecorder mAudioRecorder;
    private Subscriber mDurationSubscriber;

    private final int STATE_STOP = 0;
    private final int STATE_RECORDING = 1;
    private final int STATE_PAUSE = 2;
    /**
     * Holds one of the three STATE_ values; STATE_RECORDING blocks both the done button and back
     * navigation.
     */
    private int mIsRecording = STATE_STOP;
    /**
     * A user-initiated stop needs at least 3000 ms of counted time; forced stops skip this check.
     */
    private final long MIN_LENGTH = 3 * 1000;
    /**
     * 30 minutes is 1,800,000 ms. The tick handler compares with ==, and mDuration grows by
     * exactly 1000 from 0, so the limit is reached on the 1800th recording tick.
     */
    private final long maxDuration = 30 * 60 * 1000;
    /**
     * Elapsed time counted from timer ticks rather than from the audio. It is reset only on a
     * fresh start, so it keeps accumulating across pause and resume.
     */
    private long mDuration = 0;

    private String mFilePath;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    public int onCreateBase() {
        // Full-screen mode is applied only on devices that report a navigation bar.
        if(DeviceUtils.hasNavBar(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return R.layout.activity_blur_audio_record;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        setPrimaryDarkColor(Color.BLACK);
        loadBlurBG();
    }

    @Override
    protected void loadDataOnCreate() {
        // Starts recording through the same click path the user would take, so state and button
        // setup stay in one place.
        starBtn.performClick();
    }

    private void loadBlurBG() {
        // Removing the sticky event means a later instance cannot reuse a stale caller's event.
        BlurActivityEvent e = EventBus.getDefault().removeStickyEvent(BlurActivityEvent.class);
        if(e != null && e.context != null) {
            ImageLoaderHelper.getInstance().showBlur(e.context, bgIV);
        }
    }

    protected void showShowdown() {
        bgIV.setAlpha(0f);
        ObjectAnimator bgAlphaAM = ObjectAnimator.ofFloat(bgIV, "alpha", 0f, 1f);
        bgAlphaAM.setDuration(400);
        bgAlphaAM.start();
    }

    @OnClick({R.id.blur_audio_record_doneBtn, R.id.blur_audio_record_cancelBtn, R.id.blur_audio_record_starBtn})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.blur_audio_record_cancelBtn:
                onBackPressed();
                break;
            case R.id.blur_audio_record_doneBtn:
                // The user must pause before finishing, so the stop path only runs from the paused
                // or stopped state.
                if(mIsRecording == STATE_RECORDING) {
                    THToast.show(R.string.recordingRefuse);
                } else {
                    stopRecordClick(false);
                }
                break;
            case R.id.blur_audio_record_starBtn:
                // The star button cycles through the states: recording pauses, stopped starts
                // fresh, and paused resumes.
                switch (mIsRecording) {
                    case STATE_RECORDING:
                        pauseRecord();
                        break;
                    case STATE_STOP:
                        startRecordClick(false);
                        break;
                    case STATE_PAUSE:
                        startRecordClick(true);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(mIsRecording == STATE_RECORDING) {
            THToast.show(R.string.recordingRefuse);
        } else {
            // Any exception thrown by the superclass's back handling is swallowed here.
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    private void startRecordClick(boolean isResume) {
        // Prevents a second timer subscription and recorder start while one is already running.
        if(mIsRecording == STATE_RECORDING)
            return;

        mIsRecording = STATE_RECORDING;
        starBtn.setImageResource(R.drawable.diary_recording_stop);
        doneBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);

        mDurationSubscriber = new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                // Ticks that arrive when the state is not recording are ignored.
                if(mIsRecording == STATE_RECORDING) {
                    mDuration += 1000;
                    refreshDuration(mDuration);

                    // Example: after 1800 recording ticks, mDuration equals 1,800,000. The handler
                    // then shows a toast and force-stops, bypassing the minimum-length and state
                    // checks.
                    if(mDuration == maxDuration) {
                        THToast.show(R.string.record_max_duration);
                        stopRecordClick(true);
                    }
                }
            }
        };
        // Ticks are delivered on the main thread, so onNext can update the duration view directly.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(mDurationSubscriber);

        // The recorder is kept across pause and resume. stopRecordClick nulls it, so the next
        // fresh start creates a new one.
        if (mAudioRecorder == null) {
            mAudioRecorder = new XAudioRecorder(IOHelper.getCacheFolder());
            mAudioRecorder.setRecordSpace(30);
        }

        // A fresh start resets the counter and the displayed time to zero before recording begins.
        if (!isResume) {
            mDuration = 0;
            refreshDuration(mDuration);

            mAudioRecorder.start(this);
        } else {
            mAudioRecorder.resume();
        }

        recordWaveView.startAnim();
    }

    private void pauseRecord() {
        mIsRecording = STATE_PAUSE;
        recordWaveView.stopAnim();
        // The recorder is paused only when isUpAsN is true. Otherwise the star button is hidden,
        // leaving just done and cancel.
        if(DeviceUtils.isUpAsN()) {
            if(mAudioRecorder != null) {
                mAudioRecorder.pause();
            }
            starBtn.setImageResource(R.drawable.diary_audio_input_btn);
        } else {
            starBtn.setVisibility(View.GONE);
        }
        doneBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);

        // Unsubscribing stops the ticks, so mDuration stays frozen while paused.
        if(mDurationSubscriber != null) {
            mDurationSubscriber.unsubscribe();
            mDurationSubscriber = null;
        }
    }

    private void stopRecordClick(boolean forceFinish) {
        // Example: pausing at 2000 ms and pressing done shows the prompt and leaves the screen
        // paused with the recorder still held.
        if(!forceFinish && mDuration < MIN_LENGTH) {
            THToast.show(R.string.prompt_audio_min_length);
            return;
        }

        // A non-forced stop from the already-stopped state does nothing.
        if(!forceFinish && mIsRecording == STATE_STOP)
            return;

        mIsRecording = STATE_STOP;
        recordWaveView.stopAnim();
        starBtn.setImageResource(R.drawable.diary_audio_input_btn);
        doneBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);

        // The recorder is stopped and then dropped, so the forced stop in onDestroy skips it if a
        // stop already happened.
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder = null;
        }

        if(mDurationSubscriber != null) {
            mDurationSubscriber.unsubscribe();
            mDurationSubscriber = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the wave view whether to resume its animation, which it does only if recording was
        // active.
        recordWaveView.onResume(mIsRecording == STATE_RECORDING);
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordWaveView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A forced stop runs regardless of length or state, so the timer and recorder are released
        // when the screen goes away.
        stopRecordClick(true);
    }

    private void refreshDuration(long duration) {
        durationTV.setText(DateHelper.convertMillis2Time(duration));
    }

    @Override
    public void onAudioRecordStop(final String audioFile) {
        this.mFilePath = audioFile;
        // The result is set and the screen closed on the UI thread, whichever thread delivers this
        // callback.
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty path leaves the result unset, so the caller gets Android's default
                // cancelled result.
                if(!TextUtils.isEmpty(mFilePath)) {
                    Intent data = new Intent();
                    data.putExtra("path", mFilePath);
                    data.putExtra("duration", mDuration);
                    setResult(Activity.RESULT_OK, data);
                }
                // Closing goes through onBackPressed. After a stop the state is STATE_STOP, so the
                // recording guard lets it close.
                BlurAudioRecordActivity.this.onBackPressed();
            }
        });

    }

    @Override
    public void onAudioRecordMicStatusChanged(final double status) {
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(mIsRecording == STATE_RECORDING) {
                    // The mic level is scaled by 1/40 for the wave view, so a status of 20 gives
                    // 0.5. The level is applied only while recording.
                    recordWaveView.setVolume(status / 40);
                }
            }
        });
    }

    public static void launchActivity(Activity context) {
        Intent intent = new Intent(context, BlurAudioRecordActivity.class);
        // The event is posted as sticky so it is still there when the new activity's loadBlurBG
        // reads and removes it.
        EventBus.getDefault().postSticky(new BlurActivityEvent(context));
        context.startActivityForResult(intent, BLUR_AUDIO_RECORD);
    }
}
