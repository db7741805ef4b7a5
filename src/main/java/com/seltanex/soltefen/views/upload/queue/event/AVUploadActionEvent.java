/*
 * Carries an upload action as a mode string and an integer state, passed to the constructor in
 * that order.
 */
package com.seltanex.soltefen.views.upload.queue.event;

public class AVUploadActionEvent {
    public int state;
    public String mode;

    public AVUploadActionEvent(String mode, int state) {
        this.mode = mode;
        this.state = state;
    }
}
