/*
 * Records audio from the microphone and prepares it for upload, driven by AVUploadActionEvent
 * posts of mode "audio": the recording state calls start(), the confirm state calls stop() and the
 * normal state calls reset(). While recording, a one-second main-thread interval counts mDuration,
 * updates the time label and the activity's progress, and ends the recording at 600 seconds.
 * AudioUtil reports the saved file through onAudioRecordStop, which sets mFilePath, and toUpload()
 * then posts an AVUploadingEvent with that path, the duration, babyId and the privacy. play()
 * plays mFilePath and onPlayStop() posts a confirm event, while isRecording and isPlaying keep
 * repeated start or stop calls from acting twice.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.db.models.AVUploadDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadingEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.audioRecord.RecordWaveView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.player.audio.AudioPlayService;
import velvenor.freedom.media.player.audio.PlayServiceImpl;
import velvenor.freedom.media.recorder.AudioUtil;
import velvenor.freedom.media.recorder.XAudioRecorder;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AVAudioFragment extends AVUploadBaseFragment implements XAudioRecorder.AudioRecordListener{
    @BindView(R.id.av_audio_avatarIV)
    ImageView mAvatarIV;
    @BindView(R.id.av_audio_nameTV)
    TextView mNameTV;
    @BindView(R.id.av_audio_timeTV)
    TextView mTimeTV;
    @BindView(R.id.recordWaveView)
    RecordWaveView recordWaveView;

    /**
     * True from start() until stop(); it makes both of them act once and gates the tick counter
     * and the volume updates, so callbacks arriving after stop() change nothing.
     */
    private boolean isRecording;
    private XAudioRecorder mAudioRecorder;
    private AudioPlayService mPlayService;
    /**
     * The one-second tick subscription, set in start() and unsubscribed and nulled in stop() or
     * onDestroyView().
     */
    private Subscriber mDurationSubscriber;
    private AudioUtil mAudioUtil;

    public static AVAudioFragment newInstance(long momentId) {
        AVAudioFragment fragment = new AVAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("baby_id", momentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onCreateBase() {
        return R.layout.av_audio_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        // When no baby matches babyId the method returns before registering with EventBus, so the
        // fragment then receives no action events and never records.
        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
        if (baby==null)
            return;

        ViewHelper.showBabyCircleAvatar(baby, mAvatarIV);
        mNameTV.setText(baby.getDisplayName());

        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    public void onDestroyView() {
        // A recording or playback still running ends with the view (before super unbinds the wave
        // view stop() reaches), so neither the microphone nor the player is held after it.
        stop();
        onPlayStop();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mDurationSubscriber!=null){
            mDurationSubscriber.unsubscribe();
            mDurationSubscriber = null;
        }
    }

    /**
     * MAIN mode delivers on the main thread, which start(), stop() and reset() need because they
     * touch views and start the main-thread tick timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadActionEvent event) {
        Global.debug4AVCrash("AV4", event.mode);
        Global.debug4AVCrash("AV4.0", event.state+"===");
        if("audio".equals(event.mode)) {
            // 1: start recording, 2: stop recording, 0: reset
            switch (event.state) {
                case AVUploadActivity.STATE_RECORDING:
                    Global.debug4AVCrash("AV4.1");
                    start();
                    break;
                case AVUploadActivity.STATE_CONFIRM:
                    Global.debug4AVCrash("AV4.2");
                    stop();
                    break;
                case AVUploadActivity.STATE_NORMAL:
                    Global.debug4AVCrash("AV4.3");
                    reset();
                    break;
                default:
                    Global.debug4AVCrash("AV4.4", event.state+"===");
                    break;
            }
        }
    }

    private void start() {
        Global.debug4AVCrash("AV5");
        if(isRecording)
            return;
        Global.debug4AVCrash("SV8");

        isRecording = true;

        // Each tick adds one second to mDuration while recording; ticks seen after stop() are
        // ignored.
        mDurationSubscriber = new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long longTime) {
                Global.debug4AVCrash("AV6");
                if(isRecording) {
                    mDuration++;
                    refreshDuration(mDuration);

                    Global.debug4AVCrash("AV7");
                    // mDuration rises by exactly one from zero, so equality is reached after 600
                    // ticks, ten minutes, and the recording stops itself with a notice.
                    if (mDuration == maxDuration) {
                        THToast.show(R.string.maxAudioRecordingTips);
                        stop();
                    }
                }
            }
        };
        // Subscribed before mDuration is reset below; that order holds because the first tick
        // comes one second later on the same main thread this method runs on.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(mDurationSubscriber);

        Global.debug4AVCrash("SV9");
        // Clears the previous path so toUpload() posts nothing until the recorder reports the new
        // file.
        mFilePath = null;
        if(isWAV) {
            Global.debug4AVCrash("SV10");
            if (mAudioUtil == null) {
                mAudioUtil = new AudioUtil(IOHelper.getCacheFolder());
                mAudioUtil.setAudioMicStatusListener(this);
            }
            Global.debug4AVCrash("AV8");
            mDuration = 0;
            refreshDuration(0);

            Global.debug4AVCrash("SV12");
            mAudioUtil.startRecord();

            recordWaveView.startAnim();
        }
        Global.debug4AVCrash("AV9");
    }

    public void stop() {
        Global.debug4AVCrash("SV1");
        if(!isRecording)
            return;

        Global.debug4AVCrash("SV2");
        isRecording = false;

        Global.debug4AVCrash("SV3");
        recordWaveView.stopAnim();

        Global.debug4AVCrash("SV4");

        Global.debug4AVCrash("SV5");
        if(mAudioUtil != null){
            mAudioUtil.stopRecord();
            mAudioUtil = null;
        }

        Global.debug4AVCrash("SV7");

        if(mDurationSubscriber!=null){
            mDurationSubscriber.unsubscribe();
            mDurationSubscriber = null;
        }
    }

    /**
     * Only sets the label and progress to zero; it neither stops a recording nor clears mDuration
     * or mFilePath.
     */
    public void reset() {
        Global.debug4AVCrash("AVX");
        refreshDuration(0);
    }

    private void refreshDuration(final long time) {
        // formatElapsedTime turns seconds into a clock string, e.g. 75 becomes 01:15.
        mTimeTV.setText(DateUtils.formatElapsedTime(time));
        // Progress is the share of the 600-second limit as an int percent: 150 s gives 150/600*100
        // = 25, while 1 s gives about 0.17, truncated to 0. The cast requires the host to be an
        // AVUploadActivity.
        if(getActivity()!=null)
            ((AVUploadActivity)getActivity()).setUploadingProgress((int)((time/(maxDuration + 0.0f)) * 100));
    }

    /**
     * Called once the recorder has saved a file: reads privacy from the activity's privacy bar,
     * falling back to "public" when detached, and keeps the duration for the upload event.
     */
    private void toUpload(String filePath, long duration) {
        privacy = "public";
        if(getActivity() != null)
            privacy = ((AVUploadActivity)getActivity()).mPrivacyBar.getPrivacy();
        mDuration = duration;
    }

    @Override
    public void toUpload() {
        // Nothing is posted until a recording has been saved, because start() clears mFilePath and
        // only onAudioRecordStop sets it again.
        if(TextUtils.isEmpty(mFilePath))
            return;

        EventBus.getDefault().post(
                new AVUploadingEvent(new AVUploadDTO("audio"
                        , mFilePath, mDuration, babyId, privacy)));
    }

    private final long MIN_LENGTH = 3;
    @Override
    public long getMinLimit() {
        return MIN_LENGTH;
    }

    private final long maxDuration = 10*60;
    private final boolean isWAV = true;

    @Override
    public void delete() {
        super.delete();
        // Removes the .pcm file beside the recorded .wav, e.g. a.wav gives a.pcm; replace() swaps
        // every ".wav" in the path, not only the suffix.
        if(!TextUtils.isEmpty(mFilePath) && FileUtils.isFileExists(mFilePath.replace(".wav", ".pcm"))) {
            new File(mFilePath.replace(".wav", ".pcm")).delete();
        }
    }

    @Override
    public void play() {
        super.play();
        if(isPlaying)
            return;

        isPlaying = true;

        if(!TextUtils.isEmpty(mFilePath)) {
            // A new player is built for each playback; completion and errors both go through
            // onPlayStop() to clear isPlaying.
            mPlayService = new AudioPlayService(new PlayServiceImpl.Callback() {
                @Override
                public void playStart() {

                }

                @Override
                public void playingProgress(double playingDuration) {
                    LogHelper.e("PS 3:"+playingDuration+"="+mDuration);
                    // Percent of the recorded length already played: 30 of 120 seconds gives 25.
                    if(getActivity() != null)
                        ((AVUploadActivity)getActivity()).setUploadingProgress((int)(playingDuration*100/mDuration));
                }

                @Override
                public void playCompleted(boolean isFinish) {
                    onPlayStop();
                }

                @Override
                public void playLoading() {

                }

                @Override
                public void playError(String msg) {
                    onPlayStop();
                }

                @Override
                public void playPause(int playingDuration) {

                }
            });
            mPlayService.play(mFilePath);
        }else
            onPlayStop();
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        if(!isPlaying)
            return;

        isPlaying = false;

        // Still null when play() has never had a recorded file to play.
        if(mPlayService != null)
            mPlayService.stop();

        // This fragment's own handler turns the event into stop(), which does nothing unless a
        // recording is running.
        EventBus.getDefault().post(new AVUploadActionEvent("audio", AVUploadActivity.STATE_CONFIRM));
    }

    @Override
    public void onAudioRecordStop(String savePath) {
        // The path is stored at once, while privacy and duration are taken later on the UI thread,
        // reading mFilePath and mDuration as they are when the runnable runs.
        this.mFilePath = savePath;
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(mFilePath)) {
                    toUpload(mFilePath, mDuration);
                }
            }
        });
    }

    @Override
    public void onAudioRecordMicStatusChanged(final double value) {
        // Posted to the UI thread because the wave view is updated there; the level is scaled by
        // 1/75, e.g. 60 gives 0.8, and dropped once recording has stopped.
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(isRecording)
                    recordWaveView.setVolume(value / 75);
            }
        });
    }
}
