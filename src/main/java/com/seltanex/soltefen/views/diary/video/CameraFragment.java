/*
 * Records an MP4 clip from the camera preview view and hands its path back to the host activity.
 * The record button toggles between startRecording and stopRecording. Starting builds a muxer
 * wrapper with a video and an audio encoder and starts the progress bar, which runs for at most 30
 * seconds. The progress bar and the muxer share one finish listener: while recording it stops the
 * recording, and otherwise it returns the saved path as the activity result and closes the screen.
 * An orientation listener tracks the device angle, which is turned into the clip's rotation once
 * per start.
 */
package com.seltanex.soltefen.views.diary.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.diary.video.encord.MediaAudioEncoder;
import com.seltanex.soltefen.views.diary.video.encord.MediaEncoder;
import com.seltanex.soltefen.views.diary.video.encord.MediaMuxerWrapper;
import com.seltanex.soltefen.views.diary.video.encord.MediaVideoEncoder;
import com.seltanex.soltefen.views.diary.view.SimpleProgressView;
import com.seltanex.soltefen.widgets.PressImageView;

import java.io.IOException;

import velvenor.freedom.tools.LogHelper;

public class CameraFragment extends FragmentBase {
    private static final String TAG = "CameraFragment";
    private static final boolean DEBUG = true;

    @BindView(R.id.cameraView)
    public CameraGLView mCameraView;
    @BindView(R.id.recorder_bottom)
    public RelativeLayout bottomView;
    @BindView(R.id.recorder_close)
    public PressImageView mCloseIv;
    @BindView(R.id.recorder_switch)
    public PressImageView mSwitchIv;
    @BindView(R.id.recorder_btn)
    public PressImageView mRecordIv;
    @BindView(R.id.recorder_progress)
    public SimpleProgressView mProgressBar;

    private String videoPath;//视频路径
    private MediaMuxerWrapper mMuxer;
    /**
     * 30 * 1000 = 30000 ms is given to the progress bar as its total time, so a clip ends after 30
     * seconds.
     */
    private final int mRecordMaxTime = 30 * 1000;  //最大录制时间
    /**
     * Holds the raw sensor angle from the listener until getFileOrientation overwrites it with the
     * computed clip rotation; the next sensor event then overwrites it again.
     */
    int fileOrientation;//视频方向
    private OrientationEventListener listener;
    boolean isRecording = false;

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void loadDataOnCreate() {
        mCameraView.setVideoSize(640, 480);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        // Gives the bottom bar whatever height is left below a full-width 4:3 preview, e.g. a
        // 1080x1920 screen gives 1920 - 1080 * 4 / 3 = 1920 - 1440 = 480 px.
        params.height = DeviceUtils.screenHPixels - DeviceUtils.screenWPixels * 4 / 3;
        bottomView.setLayoutParams(params);
        mProgressBar.setTotalTime(mRecordMaxTime);
        mProgressBar.setOnRecordFinishListener(onRecordFinishListener);

        // Enabled here and again in onResume, and disabled in onPause, so angles are only tracked
        // while the screen is visible.
        listener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                fileOrientation = orientation;
            }
        };
        listener.enable();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) Log.v(TAG, "onResume:");
        mCameraView.onResume();
        if (listener != null) {
            listener.enable();
        }
    }

    @Override
    public void onPause() {
        if (DEBUG) Log.v(TAG, "onPause:");
        // Stops any recording before the camera view pauses; stopRecording does nothing when no
        // recording is running.
        stopRecording();
        mCameraView.onPause();
        if (listener != null) {
            listener.disable();
        }
        super.onPause();
    }

    @OnClick({R.id.recorder_close, R.id.recorder_switch, R.id.recorder_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recorder_btn:
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.recorder_close:
                getActivity().finish();
                break;
            case R.id.recorder_switch:
                mCameraView.switchCamera();
                break;
        }
    }

    //开始录制
    private void startRecording() {
        LogHelper.e("startRecording:");
        try {
            // The encoders are not kept in fields; they only get the muxer and the listener.
            // prepare must run before startRecording, and the output path is read only after the
            // start succeeds.
            mMuxer = new MediaMuxerWrapper(".mp4");
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mCameraView.getVideoWidth(), mCameraView.getVideoHeight(), getFileOrientation());
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
            mMuxer.setmOnRecordFinishListener(onRecordFinishListener);
            mMuxer.prepare();
            mMuxer.startRecording();
            mCameraView.isRecording = true;
            isRecording = true;
            videoPath = mMuxer.getOutputPath();
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.start();
            mCloseIv.setVisibility(View.GONE);
            mSwitchIv.setVisibility(View.GONE);
            mRecordIv.setImageResource(R.drawable.icon_recording);
        } catch (final IOException e) {
            Log.e(TAG, "startCapture:", e);
        }
    }

    private void stopRecording() {
        LogHelper.e("stopRecording:mMuxer=" + mMuxer);
        // This guard lets onPause, the button and the finish listener all call this method; every
        // call after the first does nothing.
        if (isRecording) {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                // Dropped so the next start builds a fresh muxer and a new output file.
                mMuxer = null;
            }
            isRecording = false;
            mCameraView.isRecording = false;
            mProgressBar.stop();
            mProgressBar.setVisibility(View.INVISIBLE);
            mCloseIv.setVisibility(View.VISIBLE);
            mSwitchIv.setVisibility(View.VISIBLE);
            mRecordIv.setImageResource(R.drawable.diary_recording_stop);
        }
    }


    /**
     * 跟据回调的值计算出当前视频的方向
     */
    private int getFileOrientation() {
        // 摄像头旋转的角度
        int cameraOrientation = mCameraView.mRotation;
        // Example with the back camera: mRotation 90 and a sensor angle of 280 give delta 270, and
        // (90 + 270) % 360 = 0. The front camera instead gives (90 - 270 + 360) % 360 = 180.
        // Angles from 315 to 45, as well as the exact boundary values, keep delta 0.
        int delta = 0;
        if (fileOrientation > 225 && fileOrientation < 315) {
            delta = 270;
            cameraOrientation = cameraOrientation + delta;
            cameraOrientation = cameraOrientation % 360;
        } else if (fileOrientation > 135 && fileOrientation < 225) {
            delta = 180;
            cameraOrientation = cameraOrientation + delta;
            cameraOrientation = cameraOrientation % 360;
        } else if (fileOrientation > 45 && fileOrientation < 135) {
            delta = 90;
            cameraOrientation = cameraOrientation + delta;
            cameraOrientation = cameraOrientation % 360;
        }
        //前后置计算方向的方式不同
        if(CameraGLView.CAMERA_ID != 0){
            // A nonzero camera id subtracts the delta instead of adding it; the +360 keeps the
            // result out of negative values.
            fileOrientation = (mCameraView.mRotation - delta + 360) % 360;
        }else {
            fileOrientation =  cameraOrientation;
        }
        LogHelper.e("fileOrientation： "+fileOrientation);
        return fileOrientation;
    }


    /**
     * When the video encoder is prepared it is handed to the camera view, and on stop it is
     * cleared again; audio encoder events are only logged.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (DEBUG) Log.v(TAG, "onPrepared:encoder=" + encoder);
            if (encoder instanceof MediaVideoEncoder)
                mCameraView.setVideoEncoder((MediaVideoEncoder) encoder);
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (DEBUG) Log.v(TAG, "onStopped:encoder=" + encoder);
            if (encoder instanceof MediaVideoEncoder)
                mCameraView.setVideoEncoder(null);
        }
    };


    /**
     * When called while recording, this listener only stops the recording. A later call, made once
     * recording has already stopped, sends the result back.
     */
    private final MediaMuxerWrapper.OnRecordFinishListener onRecordFinishListener = new MediaMuxerWrapper.OnRecordFinishListener() {
        @Override
        public void onRecordFinish() {
            if (isRecording) {
                stopRecording();
            } else {
                setCallback();
            }
        }
    };

    private void setCallback() {
        Intent intent = new Intent();
        // Puts the path string under the EXTRA_OUTPUT key, sets RESULT_OK and closes the host
        // activity.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoPath);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
