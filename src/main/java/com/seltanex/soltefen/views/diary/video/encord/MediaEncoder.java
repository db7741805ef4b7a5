package com.seltanex.soltefen.views.diary.video.encord;

import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a clip: raw input goes into a MediaCodec, and a thread of its own writes the encoded
 * output to the MediaMuxerWrapper until the recording stops.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    protected static final int TIMEOUT_USEC = 10000;
    /** How many empty polls (of TIMEOUT_USEC each) to wait for the end of the stream. */
    private static final int MAX_EOS_WAITS = 100;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected final MediaMuxerWrapper mMuxer;
    private final MediaEncoderListener mListener;
    protected MediaCodec mMediaCodec;
    protected volatile boolean mIsCapturing;
    protected boolean mEndOfStream;
    private volatile boolean mRequestStop;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex = -1;
    private long mLastPtsUs;

    MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    /**
     * Creates and configures the codec of this track.
     */
    protected abstract MediaCodec createCodec() throws IOException;

    void prepare() throws IOException {
        mMediaCodec = createCodec();
        if (mListener != null) mListener.onPrepared(this);
    }

    void startRecording() {
        mMediaCodec.start();
        mIsCapturing = true;
        new Thread(this, getClass().getSimpleName()).start();
    }

    void stopRecording() {
        if (!mIsCapturing) return;
        mIsCapturing = false;
        mRequestStop = true;
    }

    protected static long ptsUs() {
        return System.nanoTime() / 1000;
    }

    @Override
    public void run() {
        try {
            while (!mRequestStop) drain(false);
            signalEndOfStream();
            drain(true);
        } catch (RuntimeException e) {
            Log.e(TAG, "encoding failed", e);
        } finally {
            release();
        }
    }

    private synchronized void signalEndOfStream() {
        mEndOfStream = true;
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC * 10);
        if (index >= 0) mMediaCodec.queueInputBuffer(index, 0, 0, ptsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /**
     * Writes what the codec has ready; with untilEndOfStream it goes on until the codec marks the
     * end of the stream.
     */
    private void drain(boolean untilEndOfStream) {
        int waits = 0;
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEndOfStream || ++waits > MAX_EOS_WAITS) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
                mMuxer.start();
                waitForMuxer();
            } else if (index >= 0) {
                ByteBuffer data = mMediaCodec.getOutputBuffer(index);
                boolean config = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && mBufferInfo.size > 0 && mTrackIndex >= 0 && data != null) {
                    // The muxer needs times that never go back.
                    mBufferInfo.presentationTimeUs = Math.max(mBufferInfo.presentationTimeUs, mLastPtsUs);
                    mLastPtsUs = mBufferInfo.presentationTimeUs;
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }

    /**
     * The file starts once every track is added; until then this track waits.
     */
    private void waitForMuxer() {
        synchronized (mMuxer) {
            while (!mMuxer.isStarted() && !mRequestStop) {
                try {
                    mMuxer.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void release() {
        try {
            mMediaCodec.stop();
        } catch (IllegalStateException ignored) {
        }
        mMediaCodec.release();
        mMuxer.stop();
        if (mListener != null) mListener.onStopped(this);
    }
}
