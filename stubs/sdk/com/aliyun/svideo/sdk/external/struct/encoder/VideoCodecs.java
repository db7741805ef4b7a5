/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs of the Aliyun short-video
 * SDK (not served): the encoders a project or a transcode may ask for.
 */
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG
}
