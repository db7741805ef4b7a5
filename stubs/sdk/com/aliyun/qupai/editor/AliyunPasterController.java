/*
 * Stand-in for com.aliyun.qupai.editor.AliyunPasterController of the Aliyun short-video SDK (not
 * served): one paster (animated sticker folder) of a project and the span it shows in
 * (microseconds).
 */
package com.aliyun.qupai.editor;

public class AliyunPasterController {
    private long pasterStartTime;
    private long pasterDuration;

    public long getPasterStartTime() {
        return pasterStartTime;
    }

    public void setPasterStartTime(long pasterStartTime) {
        this.pasterStartTime = pasterStartTime;
    }

    public long getPasterDuration() {
        return pasterDuration;
    }

    public void setPasterDuration(long pasterDuration) {
        this.pasterDuration = pasterDuration;
    }

    /** The stand-in's manager keeps no list of pasters to take this one from. */
    public void removePaster() {
    }
}
