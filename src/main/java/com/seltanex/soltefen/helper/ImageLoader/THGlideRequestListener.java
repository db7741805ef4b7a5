/*
 * Turns Glide request outcomes into ImageLoaderListener callbacks, reducing each loaded resource
 * to a Bitmap and each failure to an error type from THGlideLoaderException. Both failure paths
 * report the error, optionally put an error image into the weakly held view, then notify the
 * callback. Both handlers return false so Glide still delivers the result to its target.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

public class THGlideRequestListener implements RequestListener {
    public String mPhotoUrl;
    /**
     * Held weakly so a pending request does not keep the view, and whatever references it, from
     * being collected.
     */
    private final WeakReference<ImageView> mImageView;
    private final boolean needAutoErrorImage;
    private final ImageLoaderListener mCallback;

    public THGlideRequestListener(String photoUrl, ImageView imageView, boolean needAutoErrorImage, ImageLoaderListener callback) {
        mPhotoUrl = photoUrl;
        mImageView = new WeakReference<>(imageView);
        this.needAutoErrorImage = needAutoErrorImage;
        mCallback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        THGlideLoaderException ex = new THGlideLoaderException();
        // The error type returned by the report drives both the error image and the callback code.
        int errorType = ex.reportGlideLoadError(mPhotoUrl, e);
        if(needAutoErrorImage)
            ex.loadErrorImage(errorType, mImageView);
        if( null != mCallback ) {
            mCallback.OnImageLoaderFail(mPhotoUrl, errorType);
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // A null resource returns before any callback, so the caller hears neither success nor
        // failure.
        if(null == resource) {
            return false;
        }

        if( null != mCallback ) {
            if(resource instanceof BitmapDrawable) {
                mCallback.OnImageLoaderSuccess(mPhotoUrl, ((BitmapDrawable)resource).getBitmap());
            }
            else if( resource instanceof Bitmap ) {
                mCallback.OnImageLoaderSuccess(mPhotoUrl, (Bitmap)resource);
            }
            else if(resource instanceof GifDrawable) {
                // Animated images are reported by their first frame only.
                mCallback.OnImageLoaderSuccess(mPhotoUrl, ((GifDrawable)resource).getFirstFrame());
            }
            else {
                // Any other resource type is handled as a cast failure: a GlideException naming
                // the class and wrapping a ClassCastException is reported exactly like a load
                // failure.
                THGlideLoaderException ex = new THGlideLoaderException();
                int errorType = ex.reportGlideLoadError(mPhotoUrl,
                        new GlideException("\u8d44\u6e90\u5f3a\u8f6c\u5931\u8d25:" + resource.getClass().getName(), new ClassCastException()));
                if(needAutoErrorImage)
                    ex.loadErrorImage(errorType, mImageView);
                mCallback.OnImageLoaderFail(mPhotoUrl, errorType);
            }
        }

        return false;
    }
}
