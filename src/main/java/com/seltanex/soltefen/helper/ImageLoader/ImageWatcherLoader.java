/*
 * Feeds images to the ImageWatcher viewer through Glide. The uri is turned into a model by
 * ImageLoaderHelper and decoded with fixed options. Each Glide target callback is then forwarded
 * to the viewer's load callback.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class ImageWatcherLoader implements ImageWatcher.Loader {

    @Override
    public void load(Context context, Uri uri, final ImageWatcher.LoadCallback loadCallback) {
        // AT_MOST keeps the decoded image no larger than requested. Low-performance devices decode
        // to RGB_565 at two bytes per pixel instead of four, which halves memory: a 1000x2000
        // image takes 4 MB instead of 8 MB. The fallback color shows for a null model, and the
        // error drawable shows on failure.
        RequestOptions options = new RequestOptions()
                .downsample(DownsampleStrategy.AT_MOST)
                .format(DeviceUtils.isLowPerformanceDevice()? DecodeFormat.PREFER_RGB_565:DecodeFormat.PREFER_ARGB_8888)
                .fallback(new ColorDrawable(ResourceUtils.getColorResource(R.color.soltefen_photoBG)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.photo_template_disable);
        // The target is not tied to a view, so its lifetime follows the manager from
        // Glide.with(context) and not a view's reuse.
        Glide.with(context)
                .load(ImageLoaderHelper.getInstance().getTHGlideLoad(uri))
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable bitmap, Transition<? super Drawable> transition) {
                        loadCallback.onResourceReady(bitmap);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        loadCallback.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        loadCallback.onLoadStarted(placeholder);
                    }
                });
    }
}
