/*
 * Logs Glide load failures with the model and, when an ImageView was given, that view's hash code.
 * It otherwise leaves Glide's own handling unchanged.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import velvenor.freedom.tools.LogHelper;

public class LoadFailLogListener implements RequestListener {
    public String mPhotoUrl;
    public ImageView iv;

    public LoadFailLogListener(String photoUrl, ImageView iv) {
        mPhotoUrl = photoUrl;
        this.iv = iv;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // With a view, the log line adds iv.hashCode() after the model; without one, the line
        // carries the model alone.
        if(iv != null)
            LogHelper.e("H5c", "EX:" + model + "=" + iv.hashCode() );
        else
            LogHelper.e("H5c", "丢失:" + model );
        // Returning false lets Glide go on to its target's own failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
