/*
 * Stand-in for com.aliyun.qupai.editor.AliyunPasterManager of the Aliyun short-video SDK (not
 * served): adds pasters to a project.
 */
package com.aliyun.qupai.editor;

import java.io.File;

public class AliyunPasterManager {
    /** The stand-in lays pasters out in the views that show them, not in a display size of its own. */
    public void setDisplaySize(int width, int height) {
    }

    /** The stand-in restores no pasters of an earlier edit, so it never calls the listener. */
    public void setOnPasterRestoreListener(OnPasterRestored listener) {
    }

    /** Null when the paster folder does not exist. */
    public AliyunPasterController addPaster(String path) {
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        return new AliyunPasterController();
    }
}
