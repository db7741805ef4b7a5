/*
 * Glide request listener for SVG loads that switches the target ImageView's layer type and
 * forwards the outcome to an ImageLoaderListener. On success it forces a software layer so the
 * PictureDrawable is drawn through software rendering. On failure it removes the layer and
 * classifies the error with a fresh THGlideLoaderException before notifying. Both callbacks return
 * false, so Glide still does its normal target handling afterwards, and the target must be an
 * ImageViewTarget or the cast throws.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {
    /**
     * URL passed back to the listener and used for error classification; a null or empty value
     * makes the error type IMAGE_URL_IS_EMPTY.
     */
    public String mPhotoUrl;
    private final ImageLoaderListener listener;

    public SvgSoftwareLayerSetter(String photoUrl, ImageLoaderListener listener) {
        this.mPhotoUrl = photoUrl;
        this.listener = listener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(View.LAYER_TYPE_NONE, null);

        if(listener!=null) {
            // A new instance for each failure keeps causes from earlier loads out of the
            // classification; the returned code is what the listener receives.
            int errorType = new THGlideLoaderException().reportGlideLoadError(mPhotoUrl, e);
            listener.OnImageLoaderFail(mPhotoUrl, errorType);
        }

        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (listener != null) {
            listener.OnImageLoaderSuccess(mPhotoUrl, null);
        }

        return false;
    }
}
