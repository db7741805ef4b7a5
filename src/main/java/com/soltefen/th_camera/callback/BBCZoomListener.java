package com.soltefen.th_camera.callback;

/**
 * A pinch on the preview asks for this zoom ratio (1 to 10).
 */
public interface BBCZoomListener {
    void onZoom(float zoom);
}
