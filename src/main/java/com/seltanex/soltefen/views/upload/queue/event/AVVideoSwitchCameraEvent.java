package com.seltanex.soltefen.views.upload.queue.event;

/**
 * 摄像头切换
 */
public class AVVideoSwitchCameraEvent {
}
