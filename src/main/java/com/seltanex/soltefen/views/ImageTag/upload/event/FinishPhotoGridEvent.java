/*
 * Empty marker event with no fields. Its type alone is the signal.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

/**
 * 完成相册选择
 */
public class FinishPhotoGridEvent {
    public FinishPhotoGridEvent() {
    }
}
