package com.soltefen.th_camera.callback;

/**
 * Result of a recording: the video file path (null on failure), an error code (0 for success) and
 * an error message.
 */
public interface BBCTakeVideoCallback {
    void onTakeVideoCallback(String path, int code, String message);
}
