/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip of the Aliyun
 * short-video SDK (not served): a video part played from startTime to endTime, in milliseconds of
 * the source.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public class AliyunVideoClip extends AliyunClip {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public long getDuration() {
        return Math.max(0, endTime - startTime);
    }

    public static class Builder {
        private final AliyunVideoClip clip = new AliyunVideoClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder startTime(long startTime) {
            clip.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            clip.endTime = endTime;
            return this;
        }

        public Builder id(int id) {
            clip.id = id;
            return this;
        }

        public AliyunVideoClip build() {
            return clip;
        }
    }
}
