/*
 * Shrinks a Glide-loaded bitmap to a fixed square when it is large, and gives Glide its cache
 * identity. transform decides for each bitmap, while equals and updateDiskCacheKey both use
 * maxLength, so transformations with different limits get separate disk cache entries.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class ScanTransformation extends BitmapTransformation {

    private final String TAG = this.getClass().getName();

    /**
     * Side length in pixels of the square output, and also the threshold that the enlarged source
     * sides are compared against.
     */
    private final int maxLength;
    public ScanTransformation(int maxLength) {
        this.maxLength = maxLength;
    }
    @Override
    public Bitmap transform(final BitmapPool pool, final Bitmap source, final int outWidth, final int outHeight) {

        // Already the requested size, or small enough: keep as is
        if (source.getWidth() == outWidth && source.getHeight() == outHeight) {
            return source;
        }
        // The larger side is scaled by 1.2 before the comparison. A 500x400 source with maxLength
        // 512 gives max(600, 480) = 600, which is not below 512, so it gets scaled. A 400x300
        // source gives 480 and is returned untouched.
        double maxMultiple = Math.max(source.getWidth() * 1.2, source.getHeight() * 1.2);
        if (maxMultiple < maxLength) {
            return source;
        }
        // Both sides become maxLength with filtering, so the source aspect ratio is not kept; the
        // 500x400 example ends as 512x512.
        return Bitmap.createScaledBitmap(source, maxLength, maxLength, true);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof ScanTransformation) {
            return ((ScanTransformation) o).maxLength == maxLength;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(TAG.hashCode());
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(TAG.getBytes(CHARSET));
        // TAG and the limit are both hashed, so a limit of 256 and one of 512 produce different
        // disk keys.
        messageDigest.update(String.valueOf(maxLength).getBytes(CHARSET));
    }
}
