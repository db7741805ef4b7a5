/*
 * Reads microphone PCM on a thread of its own and feeds it to the AAC codec, which the base
 * MediaEncoder drains to the muxer. startRecording lets the base class start the codec and set
 * mIsCapturing before it starts the reader thread. That thread loops in record while mIsCapturing
 * holds and stamps each chunk with ptsUs. encode is synchronized on this encoder, the same lock
 * the base class holds while it queues the end-of-stream buffer, so chunk input and the end marker
 * never interleave.
 */
package com.seltanex.soltefen.views.diary.video.encord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The sound track: the microphone, mono 44.1 kHz, encoded to AAC.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String TAG = "MediaAudioEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    protected MediaCodec createCodec() throws IOException {
        // One channel at the same rate that record passes to AudioRecord, so the PCM queued in
        // matches this format.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    @Override
    void startRecording() {
        // The order matters: super starts the codec and sets mIsCapturing first, so the loop in
        // record does not see false and end at once.
        super.startRecording();
        new Thread(this::record, "AudioRecord").start();
    }

    private void record() {
        // The read size in bytes is the platform minimum for 16-bit mono at 44.1 kHz, but never
        // under 2048 bytes (1024 samples, about 23 ms); AudioRecord itself buffers four such
        // chunks.
        int chunk = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, chunk * 4);
            recorder.startRecording();
            byte[] buffer = new byte[chunk];
            while (mIsCapturing) {
                int read = recorder.read(buffer, 0, buffer.length);
                // A read of 0 or a negative error code is skipped; the timestamp is taken when the
                // read returns.
                if (read > 0) encode(buffer, read, ptsUs());
            }
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            // The recorder is released in every case, including after a failure.
            if (recorder != null) recorder.release();
        }
    }

    private synchronized void encode(byte[] data, int length, long ptsUs) {
        int offset = 0;
        // A chunk larger than one input buffer is split, so 4096 bytes into buffers with 2048 free
        // takes two queue calls with the same ptsUs; nothing is queued once capture ends or the
        // end marker is in.
        while (mIsCapturing && !mEndOfStream && offset < length) {
            int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            // No input buffer came free within TIMEOUT_USEC, so it tries again.
            if (index < 0) continue;
            ByteBuffer input = mMediaCodec.getInputBuffer(index);
            input.clear();
            int count = Math.min(input.remaining(), length - offset);
            input.put(data, offset, count);
            mMediaCodec.queueInputBuffer(index, 0, count, ptsUs, 0);
            offset += count;
        }
    }
}
