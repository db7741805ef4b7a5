/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.common.VideoQuality of the Aliyun short-video
 * SDK (not served): encoder quality presets, best first.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
