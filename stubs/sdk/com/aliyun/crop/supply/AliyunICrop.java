/*
 * Stand-in for com.aliyun.crop.supply.AliyunICrop of the Aliyun short-video SDK (not served): crops
 * or transcodes one video file, and reads a video's length.
 */
package com.aliyun.crop.supply;

import com.aliyun.crop.struct.CropParam;

public interface AliyunICrop {
    void setCropParam(CropParam param);

    void setCropCallback(CropCallback callback);

    /** Starts in the background; 0 when it started. */
    int startCrop();

    /** Length of the video in microseconds. */
    long getVideoDuration(String path) throws Exception;

    /** Releases the instance; it is not used again. */
    void dispose();
}
