/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.effect.EffectBean of the Aliyun short-video
 * SDK (not served): an effect resource (filter, MV or music) by folder or file path, with its id
 * and the time span it covers (microseconds).
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectBean {
    private int id;
    private String path;
    private long startTime;
    private long duration;
    private long streamStartTime;
    private long streamDuration;
    /** The audio stream an applied MV adds; 0 while none (this stand-in renders no MV sound). */
    private int mvAudioId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStreamStartTime(long streamStartTime) {
        this.streamStartTime = streamStartTime;
    }

    public void setStreamDuration(long streamDuration) {
        this.streamDuration = streamDuration;
    }

    public int getMvAudioId() {
        return mvAudioId;
    }
}
