/*
 * Glide bitmap transformation that rotates the decoded bitmap by a fixed angle. Equality, hash
 * code and disk cache key come from the class name plus degrees, so results cached for one angle
 * are never reused for another.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Turns the picture clockwise by the given degrees (a picture's EXIF orientation). */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = RotateTransformation.class.getName();

    private final int degrees;

    public RotateTransformation(int degrees) {
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored; a 90-degree turn swaps the source's width and
        // height.
        return TransformationUtils.rotateImage(toTransform, degrees);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).degrees == degrees;
    }

    @Override
    public int hashCode() {
        // Instances with equal degrees get equal hashes, as equals requires.
        return ID.hashCode() * 31 + degrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // ByteBuffer writes degrees big-endian, so 90 adds bytes 0,0,0,90.
        messageDigest.update(ByteBuffer.allocate(4).putInt(degrees).array());
    }
}
