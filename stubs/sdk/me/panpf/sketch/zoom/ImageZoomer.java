/*
 * Stand-in for me.panpf.sketch.zoom.ImageZoomer of Sketch 2.x (not served): the zoom settings of a
 * SketchImageView, applied to gesture-views' controller (served).
 */
package me.panpf.sketch.zoom;

import android.view.Gravity;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;

public class ImageZoomer {
    private final GestureController mController;
    private final BlockDisplayer mBlockDisplayer = new BlockDisplayer();

    public ImageZoomer(GestureController controller) {
        mController = controller;
    }

    public void setZoomDuration(int durationMs) {
        mController.getSettings().setAnimationsDuration(durationMs);
    }

    /**
     * Read mode shows a long picture at the full width from its top, to be scrolled down.
     */
    public void setReadMode(boolean readMode) {
        mController.getSettings()
                .setFitMethod(readMode ? Settings.Fit.HORIZONTAL : Settings.Fit.INSIDE)
                .setGravity(readMode ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        mController.resetState();
    }

    public BlockDisplayer getBlockDisplayer() {
        return mBlockDisplayer;
    }
}
