/*
 * Stand-in for com.aliyun.svideo.downloader.FileDownloaderModel of the Aliyun short-video demo
 * modules (not served): one downloaded resource record (id, folder, icon, kind).
 */
package com.aliyun.svideo.downloader;

public class FileDownloaderModel {
    private int id;
    private int taskId;
    private String path;
    private String icon;
    private String name;
    private int effectType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Whether the resource is still zipped: nothing in the stand-in asks. */
    public void setIsunzip(int isunzip) {
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }
}
