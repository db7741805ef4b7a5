/*
 * Extends NMoment so one object can serve as a row of a grouped upload list: QueueType marks it as
 * content, header or footer, and it carries a display name, an amount and the list of
 * UploadFileInterface items in the group.
 */
package com.seltanex.soltefen.models;

import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;

import java.util.List;

public class EventsQueue extends NMoment {
    public static final int TYPE_CONTENT = 0; //默认
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Defaults to 0, which is TYPE_CONTENT, until setQueueTypeHeader or setFooter changes it.
     */
    public int QueueType;
    public long NewestUploadTime;
    public String diaplay_name;
    public int amount;
    private List<UploadFileInterface> moments;

    public long getNewestUploadTime() {
        return NewestUploadTime;
    }
    public void updateNewestUploadTime(long time) {
        // Keeps the largest time seen: starting from 100, calls with 90 then 120 leave 120;
        // setNewestUploadTime overwrites instead.
        if(getNewestUploadTime()<time){
            this.NewestUploadTime = time;
        }
    }

    public String getDisplayName() {
        return diaplay_name;
    }

    public void setNewestUploadTime(long newestUploadTime) {
        NewestUploadTime = newestUploadTime;
    }

    public void setQueueTypeHeader() {
        QueueType = TYPE_HEADER;
    }

    public void setFooter() {
        QueueType = TYPE_FOOTER;
    }
    public boolean isHeader() {
        return QueueType == TYPE_HEADER;
    }
    public boolean isFooter() {
        return QueueType == TYPE_FOOTER;
    }
    public void setMomentsQueue(List<UploadFileInterface> moments) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getMomentsQueue.
        this.moments = moments;
    }

    public List<UploadFileInterface> getMomentsQueue() {
        return this.moments;
    }
}
