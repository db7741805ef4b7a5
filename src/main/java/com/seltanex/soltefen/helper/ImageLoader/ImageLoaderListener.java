/*
 * Callbacks that report an image load's outcome for a path: a bitmap on success, a count on
 * failure.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void OnImageLoaderSuccess(String path, Bitmap bmp);
    void OnImageLoaderFail(String path, int count);
}
