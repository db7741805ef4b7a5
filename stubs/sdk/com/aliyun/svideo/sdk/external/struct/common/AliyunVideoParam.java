/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam of the Aliyun
 * short-video SDK (not served): output settings of an editor project (size, frame rate, encoder).
 */
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class AliyunVideoParam {
    private int frameRate = 30;
    private int gop = 250;
    private int crf;
    private float scaleRate = 1f;
    private int outputWidth;
    private int outputHeight;
    private VideoQuality videoQuality = VideoQuality.HD;
    private VideoDisplayMode scaleMode = VideoDisplayMode.SCALE;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public VideoDisplayMode getScaleMode() {
        return scaleMode;
    }

    public static class Builder {
        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder frameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder gop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder crf(int crf) {
            param.crf = crf;
            return this;
        }

        public Builder videoQuality(VideoQuality quality) {
            param.videoQuality = quality;
            return this;
        }

        public Builder scaleMode(VideoDisplayMode mode) {
            param.scaleMode = mode;
            return this;
        }

        public Builder scaleRate(float rate) {
            param.scaleRate = rate;
            return this;
        }

        public Builder outputWidth(int width) {
            param.outputWidth = width;
            return this;
        }

        public Builder outputHeight(int height) {
            param.outputHeight = height;
            return this;
        }

        public Builder videoCodec(VideoCodecs codec) {
            param.videoCodec = codec;
            return this;
        }

        public AliyunVideoParam build() {
            return param;
        }
    }
}
