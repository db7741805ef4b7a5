/*
 * Runs a timed video recording for the upload screen and passes the finished clip on for upload.
 * Action events from the event bus start or stop recording. While recording, a timer on the main
 * thread counts seconds in the inherited mDuration once a second and updates the activity title
 * and progress. At the three-minute cap the timer posts a confirm event, which stops recording
 * through this fragment's own handler. toUpload(path, duration) stores the clip and the privacy
 * choice, and the no-argument toUpload() then posts an uploading event carrying them.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.repository.db.models.AVUploadDTO;
import com.seltanex.soltefen.views.common.THVideoPlayActivity;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadingEvent;
import com.seltanex.soltefen.views.upload.queue.event.AVVideoSwitchCameraEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class AVVideoBaseFragment extends AVUploadBaseFragment {

    /**
     * Cap in milliseconds; the timer and refreshDuration multiply their second counts by 1000
     * before comparing against it.
     */
    public static final long maxDuration = 180*1000l;//3 mins

    /**
     * Makes repeat start or stop calls do nothing, and makes a tick that arrives after stopping do
     * nothing.
     */
    public boolean isRecording;
    /**
     * Holds the live timer subscription so stopDuration can cancel it; null when no timer runs.
     */
    public Subscriber mDurationSubscriber;

    @Override
    protected void loadDataOnCreate(){
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus delivery and cancels any running timer, so no later event or tick reaches a
        // fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        stopDuration();
    }

    public abstract void switchCamera();

    // mDuration counts seconds, maxDuration is in milliseconds
    public void refreshDuration(long mDuration) {
        getActivity().setTitle(DateUtils.formatElapsedTime(mDuration));
        // Converts seconds to a percent of the cap: 90 s gives 90000 / 180000 * 100 = 50.
        int uploadingProgress = (int) (mDuration * 1000 / (float) maxDuration * 100.0F);
        ((AVUploadActivity) getActivity()).setUploadingProgress(uploadingProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVUploadActionEvent event) {
        // Only video-mode events are handled, and states other than recording and confirm are
        // ignored.
        if ("video".equals(event.mode)) {
            switch (event.state) {
                case AVUploadActivity.STATE_RECORDING:
                    startRecording();
                    break;
                case AVUploadActivity.STATE_CONFIRM:
                    stopRecording();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AVVideoSwitchCameraEvent event) {
        switchCamera();
    }

    public void startRecording() {
        if (isRecording) {
            return;
        }

        isRecording = true;

        mDurationSubscriber = new BaseRxSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                if (isRecording) {
                    mDuration++;
                    refreshDuration(mDuration);

                    // At the limit the timer is cancelled and a "video" event with state 2 is
                    // posted.
                    if (mDuration * 1000 >= maxDuration) {
                        // The timer is cancelled before the post, so it is already gone when
                        // onEvent gets the confirm state and calls stopRecording.
                        stopDuration();
                        THToast.show(R.string.maxVideoRecordingTips);
                        EventBus.getDefault().post(new AVUploadActionEvent("video", AVUploadActivity.STATE_CONFIRM));
                    }
                }
            }
        };
        // The first tick comes one second after subscribing, on the main thread, so mDuration is
        // reset below before it is first incremented.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(mDurationSubscriber);
        mDuration = 0;
        // Clears any earlier clip path, so play and toUpload do nothing until toUpload(path,
        // duration) sets a new one.
        mFilePath = null;
        refreshDuration(0);
    }

    public boolean stopRecording() {
        if (!isRecording) {
            return false;
        }
        isRecording = false;
        stopDuration();
        return true;
    }

    private void stopDuration() {
        if (mDurationSubscriber != null) {
            mDurationSubscriber.unsubscribe();
            mDurationSubscriber = null;
        }
    }

    public void toUpload(final String mFilePath, final long mDuration) {
        // Defaults to public when no activity is attached; otherwise the privacy bar's choice
        // replaces it.
        privacy = "public";
        if (getActivity() != null) {
            privacy = ((AVUploadActivity) getActivity()).mPrivacyBar.getPrivacy();
        }
        this.mDuration = mDuration;
        this.mFilePath = mFilePath;
    }

    @Override
    public void play() {
        if (!TextUtils.isEmpty(mFilePath)) {
            THVideoPlayActivity.play(getContext(), mFilePath, null);
            Global.toMonitorPlayException("K");
        }
    }

    @Override
    public void toUpload() {
        // The base upload step always runs; a video event is posted only when a clip path has been
        // stored.
        super.toUpload();

        if (TextUtils.isEmpty(mFilePath)) {
            return;
        }
        EventBus.getDefault().post(new AVUploadingEvent(new AVUploadDTO("video", mFilePath, mDuration, babyId, privacy)));
    }
}
