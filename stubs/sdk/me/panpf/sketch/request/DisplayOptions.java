/*
 * Stand-in for me.panpf.sketch.request.DisplayOptions of Sketch 2.x (not served): the options of a
 * SketchImageView's next display.
 */
package me.panpf.sketch.request;

public class DisplayOptions {
    private int mErrorImage;

    /**
     * The drawable shown when the picture cannot be shown.
     */
    public DisplayOptions setErrorImage(int drawableRes) {
        mErrorImage = drawableRes;
        return this;
    }

    public int getErrorImage() {
        return mErrorImage;
    }
}
