/*
 * Records camera video with sound into an .mp4 file and passes the file and mDuration to toUpload
 * when recording finishes. initActivityBaseView sizes the camera view to the screen, starts an
 * orientation listener and registers with EventBus. startRecording builds a muxer with a video
 * encoder sized to the camera view and an audio encoder, and stopRecording stops and releases that
 * muxer. The encoder listener gives the camera view the video encoder while it runs, and the
 * muxer's finish callback either stops a recording still running or uploads the file. Every pause
 * of the fragment stops recording first.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.os.Bundle;
import android.view.OrientationEventListener;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.diary.video.CameraGLView;
import com.seltanex.soltefen.views.diary.video.encord.MediaAudioEncoder;
import com.seltanex.soltefen.views.diary.video.encord.MediaEncoder;
import com.seltanex.soltefen.views.diary.video.encord.MediaMuxerWrapper;
import com.seltanex.soltefen.views.diary.video.encord.MediaVideoEncoder;
import com.seltanex.soltefen.views.upload.queue.event.AVUploadActionEvent;

import java.io.IOException;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

public class AVVideo2Fragment extends AVVideoBaseFragment {

    @BindView(R.id.av_video_cameraView)
    CameraGLView mCameraView;

    private OrientationEventListener listener;
    private String filePath;
    private int fileOrientation;
    private MediaMuxerWrapper mMuxer;

    public AVVideo2Fragment() {
    }

    public static AVVideo2Fragment newInstance(long baby) {
        AVVideo2Fragment fragment = new AVVideo2Fragment();
        Bundle bundle = new Bundle();
        bundle.putLong("baby_id", baby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onCreateBase() {
        return R.layout.av_video2_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        mCameraView.setVideoSize(DeviceUtils.screenWPixels, DeviceUtils.screenHPixels);
        listener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Keeps the latest raw device angle in degrees. A flat device reports -1, which
                // matches none of the ranges in getFileOrientation.
                fileOrientation = orientation;
            }
        };
        listener.enable();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
        if (listener != null) {
            listener.enable();
        }
    }

    @Override
    public void onPause() {
        // Recording does not survive a pause: stopRecording runs before the camera view and the
        // orientation listener are paused.
        stopRecording();
        mCameraView.onPause();
        if (listener != null) {
            listener.disable();
        }
        super.onPause();
    }

    @Override
    public void switchCamera() {
        if(mCameraView != null) {
            mCameraView.switchCamera();
        }
    }

    @Override
    public void startRecording() {
        super.startRecording();

        try {
            // The encoders receive the muxer in their constructors and are not kept here. They are
            // built before prepare and startRecording, and the orientation is fixed once, at the
            // start of recording.
            mMuxer = new MediaMuxerWrapper(".mp4");
            new MediaVideoEncoder(mMuxer, mMediaEncoderListener, mCameraView.getVideoWidth(), mCameraView.getVideoHeight(), getFileOrientation());
            new MediaAudioEncoder(mMuxer, mMediaEncoderListener);
            mMuxer.setmOnRecordFinishListener(onRecordFinishListener);
            mMuxer.prepare();
            mMuxer.startRecording();
            mCameraView.isRecording = true;

            // The path is read only after recording starts; if anything above throws, filePath
            // keeps its earlier value.
            filePath = mMuxer.getOutputPath();
        } catch (final IOException e) {
            LogForServer.e("AVVideo2Fragment", "startRecording: " + e);
            stopRecording();
            // Back to the normal state, so the screen does not wait in recording.
            EventBus.getDefault().post(new AVUploadActionEvent("video", AVUploadActivity.STATE_NORMAL));
        }
    }

    @Override
    public boolean stopRecording(){
        // The muxer is stopped and released only when the base class reports a stop, yet this
        // method returns true in every case.
        if(super.stopRecording()) {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }
            mCameraView.isRecording = false;
        }

        return true;
    }

    private int getFileOrientation(){
        // Adds the device tilt to the camera's mRotation. A raw angle in (225,315) adds 270,
        // (135,225) adds 180 and (45,135) adds 90; exact boundaries and -1 add nothing. Example:
        // mRotation 90 with the device at 270 gives (90+270)%360 = 0.
        int degree = mCameraView.mRotation;
        //手机自然状态
        if(fileOrientation > 225 && fileOrientation < 315){
            //手机右边朝下
            degree += 270;
            degree = degree%360;
        }
        else if(fileOrientation > 135 && fileOrientation < 225){
            //手机头部朝下
            degree += 180;
            degree = degree%360;
        }
        else if(fileOrientation > 45 && fileOrientation < 135){
            //手机左边朝下
            degree += 90;
            degree = degree%360;
        }

        // The branches above already reduce mod 360, so for a CAMERA_ID other than 0 this extra
        // reduction matters only when nothing was added and mRotation is 360 or more.
        if(CameraGLView.CAMERA_ID != 0 )
            fileOrientation = degree % 360;
        else
            fileOrientation = degree;

        LogHelper.e("fileOrientation： "+fileOrientation);

        return fileOrientation;
    }

    /**
     * callback methods from encoder
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            // Only the video encoder is handed to the camera view, once prepared, and taken back
            // when it stops; the audio encoder is ignored here.
            if (encoder instanceof MediaVideoEncoder) {
                mCameraView.setVideoEncoder((MediaVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder)  {
                mCameraView.setVideoEncoder(null);
            }
        }
    };

    private final MediaMuxerWrapper.OnRecordFinishListener onRecordFinishListener = new MediaMuxerWrapper.OnRecordFinishListener() {
        @Override
        public void onRecordFinish() {
            // If the base flag still says recording when the muxer finishes, this stops it;
            // otherwise the finished file is uploaded with mDuration.
            if (isRecording) {
                stopRecording();
            } else {
                toUpload(AVVideo2Fragment.this.filePath, mDuration);
            }
        }
    };

    public void onTHCameraError(String event) {
        LogForServer.e("Camera2错误", "E:"+event);
    }
}
