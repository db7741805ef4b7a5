/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode of the Aliyun
 * short-video SDK (not served): fit the frame inside the view (SCALE) or fill it (FILL).
 */
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
