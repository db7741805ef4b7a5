/*
 * Wraps one AVUploadDTO record so it can be passed around as a single event object.
 */
package com.seltanex.soltefen.views.upload.queue.event;

import com.seltanex.soltefen.repository.db.models.AVUploadDTO;

public class AVUploadingEvent {
    public AVUploadingEvent(AVUploadDTO bean) {
        this.bean = bean;
    }
    public AVUploadDTO bean;
}
