/*
 * Callback reporting a task's id, progress, op code and hint text.
 */
package com.seltanex.soltefen.uploader.interfaces;

public interface ITHUploadTaskListener {
    void onTHUploadTaskStateChangedListener(String taskId, double progress, int opCode, String hint);
}
