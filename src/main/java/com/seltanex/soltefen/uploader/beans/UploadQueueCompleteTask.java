/*
 * Copies an upload item's client id, time, baby id, event id, media kind, duration and local path
 * into a task object; it sets up no upload of its own.
 */
package com.seltanex.soltefen.uploader.beans;

import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;

public class UploadQueueCompleteTask extends THUploadTask {

    public String type;
    public long duration;
    public String filePath;

    public UploadQueueCompleteTask(UploadFileInterface m) {
        super();
        id = m.getClientId();
        taken_at_gmt = m.getTaken_at_gmt();
        babyId = m.getBabyId();
        tag = m.getEventId();
        // type stays null when the item is none of video, picture or audio.
        if(m.isVideo())
            type = "video";
        else if(m.isPicture())
            type = "picture";
        else if(m.isAudio())
            type = "audio";
        duration = m.getDduration();

        filePath = m.getLocalResPath();
    }
}
