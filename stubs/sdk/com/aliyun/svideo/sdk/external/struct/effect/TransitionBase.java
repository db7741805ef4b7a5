/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.effect.TransitionBase of the Aliyun short-video
 * SDK (not served): a transition between two clips, either a built-in one (the subclasses) or a
 * custom one read from a resource folder; overlapDuration is in microseconds.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionBase {
    private String path;
    private long overlapDuration = 1000L * 1000;

    public TransitionBase() {
    }

    public TransitionBase(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getOverlapDuration() {
        return overlapDuration;
    }

    public void setOverlapDuration(long overlapDuration) {
        this.overlapDuration = overlapDuration;
    }
}
