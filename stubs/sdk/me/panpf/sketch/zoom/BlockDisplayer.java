/*
 * Stand-in for me.panpf.sketch.zoom.BlockDisplayer of Sketch 2.x (not served), which loads sharp
 * tiles of a zoomed picture. SketchImageView here decodes the picture whole at its own size, so
 * there are no tiles to load and pausing their loading changes nothing.
 */
package me.panpf.sketch.zoom;

public class BlockDisplayer {
    public void setPause(boolean pause) {
    }
}
