/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.common.AliyunClip of the Aliyun short-video
 * SDK (not served): one media part of an editor project, a source file with an id.
 */
package com.aliyun.svideo.sdk.external.struct.common;

public abstract class AliyunClip {
    protected int id;
    protected String source;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Length of the part in milliseconds. */
    public abstract long getDuration();
}
