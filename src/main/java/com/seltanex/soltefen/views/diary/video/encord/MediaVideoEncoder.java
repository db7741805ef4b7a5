/*
 * Configures an H.264 encoder for frames of one fixed size, and copies each NV21 preview frame
 * into the codec's input Image plane by plane; the base MediaEncoder drains the output. Callers
 * push frames through encodeFrame after startRecording. encodeFrame holds the encoder lock that
 * the end-of-stream signal also takes, and it drops a frame rather than waiting for an input
 * buffer.
 */
package com.seltanex.soltefen.views.diary.video.encord;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The picture track: camera preview frames (NV21) of the given size, encoded to H.264. The
 * orientation is stored in the file for players to turn the picture.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;
    private final int mWidth;
    private final int mHeight;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height, int orientation) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
        // The hint goes to the muxer at construction, before any track is added or the muxer is
        // started.
        muxer.setOrientationHint(orientation);
    }

    @Override
    protected MediaCodec createCodec() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // With the flexible YUV format the codec picks its own plane layout, so encodeFrame reads
        // the strides from the Image instead of assuming them.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // Bit rate is width times height times 25, divided by 4: 1280x720 gives 921600 * 25 / 4 =
        // 5,760,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * FRAME_RATE / 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    /**
     * Adds one frame; a frame of another size, or one that comes while the codec is busy, is dropped.
     */
    public synchronized void encodeFrame(byte[] nv21, long ptsUs) {
        // NV21 holds full-size luma plus half as much chroma, so 640x480 needs 460800 bytes;
        // shorter arrays are rejected.
        int frameSize = mWidth * mHeight * 3 / 2;
        if (!mIsCapturing || mEndOfStream || nv21 == null || nv21.length < frameSize) return;
        // A timeout of 0 returns at once, so a frame is dropped when no input buffer is free.
        int index = mMediaCodec.dequeueInputBuffer(0);
        if (index < 0) return;
        Image image = mMediaCodec.getInputImage(index);
        if (image == null) {
            // Without an Image the buffer is queued back empty, so the index is returned to the
            // codec.
            mMediaCodec.queueInputBuffer(index, 0, 0, ptsUs, 0);
            return;
        }
        // NV21 holds the Y plane, then rows of V,U pairs at half resolution.
        Image.Plane[] planes = image.getPlanes();
        int chroma = mWidth * mHeight;
        copyPlane(planes[0], nv21, 0, 1, mWidth, mWidth, mHeight);
        // Plane 1 is U. NV21 stores V first, so U starts one byte after the chroma offset at every
        // second byte, and each source row of pairs is mWidth bytes long.
        copyPlane(planes[1], nv21, chroma + 1, 2, mWidth, mWidth / 2, mHeight / 2);
        // Plane 2 is V, which starts at the chroma offset itself.
        copyPlane(planes[2], nv21, chroma, 2, mWidth, mWidth / 2, mHeight / 2);
        mMediaCodec.queueInputBuffer(index, 0, frameSize, ptsUs, 0);
    }

    /**
     * Copies height rows of width samples from src, stepping srcPixelStride within a row and
     * srcRowStride between rows, into the plane at the plane's own strides.
     */
    private static void copyPlane(Image.Plane plane, byte[] src, int offset, int srcPixelStride, int srcRowStride, int width, int height) {
        ByteBuffer dst = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++) {
            int from = offset + row * srcRowStride;
            // When both sides are packed, each row is copied in one bulk put.
            if (pixelStride == 1 && srcPixelStride == 1) {
                dst.position(row * rowStride);
                dst.put(src, from, width);
            } else {
                // Absolute put, so the buffer position is not moved.
                for (int col = 0; col < width; col++) dst.put(row * rowStride + col * pixelStride, src[from + col * srcPixelStride]);
            }
        }
    }
}
