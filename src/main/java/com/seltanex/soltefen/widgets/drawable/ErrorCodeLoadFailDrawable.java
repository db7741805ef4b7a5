/*
 * Paints a placeholder for an image that failed to load, with an optional error code. It fills the
 * canvas with light grey, stretches a fixed template bitmap into the largest centred square and
 * draws the code in text near the bottom. The bitmap and paint are built once in the constructor,
 * and every draw call reuses them.
 */
package com.seltanex.soltefen.widgets.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

public class ErrorCodeLoadFailDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;
    private final Context mContext;
    private final String mErrorCode;

    public ErrorCodeLoadFailDrawable(Context context, String errorCode) {
        mContext = context;
        mErrorCode = errorCode;
        // The bitmap is decoded once here, not on each draw, and is kept for the drawable's
        // lifetime.
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_template_disable);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#e6e6e6"));
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        canvas.drawColor(Color.parseColor("#efefef"));

        // The text size follows the canvas width on each draw; for example, a 400 px wide canvas
        // gives 40 px text.
        mPaint.setTextSize(width / 10);

        Rect src = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

        // dst is the largest square centred on the shorter side; for example, a 400x600 canvas
        // gives an offset of 100 and dst (0,100,400,500), and the bitmap is stretched into it
        // whatever its own aspect ratio.
        Rect dst;
        if (width < height) {
            int off = (height - width) / 2;
            dst = new Rect(0, off, width, height - off);
        } else if (width > height) {
            int off = (width - height) / 2;
            dst = new Rect(off, 0, width - off, height);
        } else {
            dst = new Rect(0, 0, width, height);
        }
        canvas.drawBitmap(mBitmap, src, dst, mPaint);

        // An empty or null code skips the text. The text is centred horizontally, and its baseline
        // sits 60 dp above the bottom on canvases taller than 800 px, else 10 dp.
        if (!TextUtils.isEmpty(mErrorCode)) {
            float w = mPaint.measureText(mErrorCode);
            canvas.drawText(mErrorCode, (width - w) / 2, height - DeviceUtils.dpToPx(height > 800 ? 60. : 10.), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * The full-canvas drawColor with an opaque grey covers every pixel, which matches the OPAQUE
     * result.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
