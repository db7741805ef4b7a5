/*
 * Stand-in for com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher of the Aliyun
 * short-video SDK (not served): frames of one or more videos laid end to end, by time in
 * milliseconds of that joined timeline.
 */
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

public interface AliyunIThumbnailFetcher {
    enum CropMode {
        Mediate, TOP, BOTTOM
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frame, long time);

        void onError(int errorCode);
    }

    int addVideoSource(String path);

    /** startTime and endTime (milliseconds) pick the part of the source that is used. */
    int addVideoSource(String path, long startTime, long endTime, long overlapDuration);

    int setParameters(int width, int height, CropMode mode, VideoDisplayMode displayMode, int cacheSize);

    /** Length of the joined sources in milliseconds. */
    long getTotalDuration();

    int requestThumbnailImage(long[] times, OnThumbnailCompletion callback);

    void release();
}
