/*
 * Stand-in for com.aliyun.crop.supply.CropCallback of the Aliyun short-video SDK (not served):
 * progress (0-100) and end of a crop/transcode; onComplete gets the run time in milliseconds.
 */
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int percent);

    void onError(int code);

    void onComplete(long duration);

    void onCancelComplete();
}
