package com.seltanex.soltefen.helper.ImageLoader;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/** Shows a GIF in the ImageView, playing it the given number of times (GifDrawable.LOOP_FOREVER for ever). */
public class GifDrawableImageViewTarget extends ImageViewTarget<GifDrawable> {

    private final int loopCount;

    public GifDrawableImageViewTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    protected void setResource(@Nullable GifDrawable resource) {
        if (resource != null) {
            resource.setLoopCount(loopCount);
        }
        view.setImageDrawable(resource);
    }
}
