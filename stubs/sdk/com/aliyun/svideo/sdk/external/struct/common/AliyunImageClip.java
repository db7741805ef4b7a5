/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip of the Aliyun
 * short-video SDK (not served): a still picture shown for a duration in milliseconds.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public class AliyunImageClip extends AliyunClip {
    private long duration;

    @Override
    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final AliyunImageClip clip = new AliyunImageClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder duration(long duration) {
            clip.duration = duration;
            return this;
        }

        public Builder id(int id) {
            clip.id = id;
            return this;
        }

        public AliyunImageClip build() {
            return clip;
        }
    }
}
