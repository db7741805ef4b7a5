/*
 * Stand-in for com.aliyun.qupai.editor.AliyunPasterManager of the Aliyun short-video SDK (not
 * served): adds pasters to a project and keeps the display size they are laid out in.
 */
package com.aliyun.qupai.editor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliyunPasterManager {
    private final List<AliyunPasterController> pasters = new ArrayList<>();
    private int displayWidth;
    private int displayHeight;
    private OnPasterRestored restoreListener;

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setOnPasterRestoreListener(OnPasterRestored listener) {
        restoreListener = listener;
    }

    /** Null when the paster folder does not exist. */
    public AliyunPasterController addPaster(String path) {
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        AliyunPasterController controller = new AliyunPasterController(path);
        pasters.add(controller);
        return controller;
    }

    public List<AliyunPasterController> getPasters() {
        List<AliyunPasterController> live = new ArrayList<>();
        for (AliyunPasterController p : pasters) {
            if (!p.isRemoved()) live.add(p);
        }
        return live;
    }
}
