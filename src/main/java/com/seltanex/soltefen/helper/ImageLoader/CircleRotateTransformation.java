/*
 * Glide bitmap transformation that circle-crops the picture to the requested output size and then
 * rotates the cropped bitmap by a fixed angle. Equality, hash code and disk cache key all come
 * from the class name plus degrees, so Glide reuses a cached result only for the same angle.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Crops the picture to a circle of the target size, then turns it clockwise by the given degrees. */
public class CircleRotateTransformation extends BitmapTransformation {

    private static final String ID = CircleRotateTransformation.class.getName();

    private final int degrees;

    public CircleRotateTransformation(int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop runs first, so the rotation acts on the already cropped bitmap, and only the
        // rotated result reaches Glide.
        return TransformationUtils.rotateImage(TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight), degrees);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleRotateTransformation && ((CircleRotateTransformation) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + degrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // ByteBuffer writes degrees as four big-endian bytes (90 gives 0,0,0,90), so each angle
        // gets its own cache key, in line with equals.
        messageDigest.update(ByteBuffer.allocate(4).putInt(degrees).array());
    }
}
