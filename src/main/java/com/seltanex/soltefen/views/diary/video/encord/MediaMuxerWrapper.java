package com.seltanex.soltefen.views.diary.video.encord;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import velvenor.freedom.os.io.IOHelper;

/**
 * Writes one clip to an mp4 file in DCIM from a video and an audio encoder. The file is started once
 * both encoders have their track and finished once both have stopped; the listener then hears, on
 * the main thread, that the clip is complete.
 */
public class MediaMuxerWrapper {
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private MediaEncoder mVideoEncoder, mAudioEncoder;
    private int mEncoderCount, mStartedCount, mStoppedCount;
    private boolean mIsStarted;
    private OnRecordFinishListener mOnRecordFinishListener;

    public MediaMuxerWrapper(String ext) throws IOException {
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ext;
        mOutputPath = IOHelper.getDCIMPath(name, false);
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public void setmOnRecordFinishListener(OnRecordFinishListener listener) {
        mOnRecordFinishListener = listener;
    }

    public void prepare() throws IOException {
        if (mVideoEncoder != null) mVideoEncoder.prepare();
        if (mAudioEncoder != null) mAudioEncoder.prepare();
    }

    public void startRecording() {
        if (mVideoEncoder != null) mVideoEncoder.startRecording();
        if (mAudioEncoder != null) mAudioEncoder.startRecording();
    }

    public void stopRecording() {
        if (mVideoEncoder != null) mVideoEncoder.stopRecording();
        if (mAudioEncoder != null) mAudioEncoder.stopRecording();
    }

    synchronized boolean isStarted() {
        return mIsStarted;
    }

    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoder) mVideoEncoder = encoder;
        else mAudioEncoder = encoder;
        mEncoderCount = (mVideoEncoder != null ? 1 : 0) + (mAudioEncoder != null ? 1 : 0);
    }

    /**
     * Rotation of the picture when played, in degrees (0, 90, 180 or 270).
     */
    void setOrientationHint(int degrees) {
        mMediaMuxer.setOrientationHint(degrees);
    }

    synchronized int addTrack(MediaFormat format) {
        return mMediaMuxer.addTrack(format);
    }

    /**
     * Called by each encoder once its track is added; the file starts with the last one.
     */
    synchronized void start() {
        mStartedCount++;
        if (mStartedCount == mEncoderCount) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mIsStarted) mMediaMuxer.writeSampleData(trackIndex, data, info);
    }

    /**
     * Called by each encoder when it has stopped; the file is finished with the last one.
     */
    synchronized void stop() {
        if (++mStoppedCount < mEncoderCount) return;
        boolean complete = mIsStarted;
        try {
            if (mIsStarted) mMediaMuxer.stop();
        } catch (IllegalStateException e) {
            complete = false;
        }
        mIsStarted = false;
        mMediaMuxer.release();
        if (complete && mOnRecordFinishListener != null) {
            new Handler(Looper.getMainLooper()).post(mOnRecordFinishListener::onRecordFinish);
        }
    }
}
