package com.soltefen.th_camera.callback;

/**
 * A swipe on the preview; toLeft tells its direction.
 */
public interface BBCFlipListener {
    void onFlip(boolean toLeft);
}
