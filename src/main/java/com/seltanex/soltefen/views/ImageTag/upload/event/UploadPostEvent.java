/*
 * Empty marker event with no fields. Receivers react to its type.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

/**
 * 通知UI上传事件
 */
public class UploadPostEvent {
    public UploadPostEvent() {
    }
}
