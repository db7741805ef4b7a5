/*
 * When its stream completes, it tells the given upload manager to dispatch the clips it has
 * pending.
 */
package com.seltanex.soltefen.views.upload.queue;

import com.soltefen.thcommon.thread.BaseRxSubscriber;

class StartUploadSubscriber extends BaseRxSubscriber{
    final AVUploadTaskManager taskManager;

    StartUploadSubscriber(AVUploadTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void onCompleted() {
        taskManager.startUpload();
    }
}
