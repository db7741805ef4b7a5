package com.soltefen.th_camera.callback;

import android.graphics.Bitmap;

/**
 * Result of a still capture: the photo (null when the capture failed), an optional second bitmap,
 * an error code (0 for success) and an error message. onTakePhotoFastCallback gets an early preview
 * frame before the full photo.
 */
public interface BBCTakePhotoCallback {
    void onTakePhotoCallback(Bitmap bitmap, Bitmap bitmap2, int code, String message);

    void onTakePhotoFastCallback(Bitmap bitmap);
}
