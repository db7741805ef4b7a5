/*
 * Glide target that hands a loaded Drawable to an ImageLoaderListener as a Bitmap instead of
 * displaying it.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class THGlideTarget extends SimpleTarget<Drawable> {

    private final String mPhotoUrl;
    private final ImageLoaderListener mCallback;

    public THGlideTarget(String photoUrl, ImageLoaderListener callback) {
        mPhotoUrl = photoUrl;
        mCallback = callback;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // Without a callback the result is simply dropped.
        if(mCallback == null)
            return;

        if(resource != null) {
            // GifDrawable is checked first and reported by its first frame; Drawable types other
            // than these two produce no callback at all.
            if(resource instanceof GifDrawable) {
                mCallback.OnImageLoaderSuccess(mPhotoUrl, ((GifDrawable) resource).getFirstFrame());
            }
            else if(resource instanceof BitmapDrawable) {
                mCallback.OnImageLoaderSuccess(mPhotoUrl, ((BitmapDrawable) resource).getBitmap());
            }
        }
        else {
            // A null resource is reported as a failure with the fixed error code 18.
            mCallback.OnImageLoaderFail(mPhotoUrl, 18);
        }
    }

}
