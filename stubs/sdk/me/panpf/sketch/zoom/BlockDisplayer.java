/*
 * Stand-in for me.panpf.sketch.zoom.BlockDisplayer of Sketch 2.x (not served), which loads sharp
 * tiles of a zoomed picture. SketchImageView here decodes the picture whole at its own size, so
 * there are no tiles to load; pausing only records the state.
 */
package me.panpf.sketch.zoom;

public class BlockDisplayer {
    private boolean mPaused;

    public void setPause(boolean pause) {
        mPaused = pause;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
