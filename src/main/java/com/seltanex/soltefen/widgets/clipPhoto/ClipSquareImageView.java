/*
 * Keeps one Matrix mapping bitmap pixels to view pixels. fitToFrame resets it when the bitmap, the
 * view size or the ratio changes; drags and pinches post translations and scales onto it, and
 * keepFrameCovered corrects it after each change. The frame comes from ClipSquareView.frameOf with
 * this view's own size, so the mask and the crop agree when both views are the same size and have
 * the same ratio. clip() inverts the matrix to carry the frame back into bitmap pixels.
 */
package com.seltanex.soltefen.widgets.clipPhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture being cropped: it first fills the crop frame (see ClipSquareView), then one finger
 * moves it and two fingers zoom it, always covering the whole frame. clip() gives the part of
 * the picture inside the frame.
 */
public class ClipSquareImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float ratio = 1f;
    private float lastX, lastY;
    /**
     * Holds the pointer count of the last event; when it changes, the average point is reset, so
     * adding or lifting a finger does not make the picture jump.
     */
    private int lastPointerCount;

    public ClipSquareImageView(Context context) {
        this(context, null);
    }

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setWidthAndHeightRatio(float ratio) {
        this.ratio = ratio;
        fitToFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    private RectF frame() {
        return ClipSquareView.frameOf(getWidth(), getHeight(), ratio);
    }

    /** Scales the picture to just cover the frame, centred on it. */
    private void fitToFrame() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        RectF frame = frame();
        // Takes the larger ratio so the picture covers the frame both ways; a 1000x500 bitmap in a
        // 900x900 frame scales by 1.8 to 1800x900 and overflows only sideways, its left edge 450
        // px left of the frame's.
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2f, frame.centerY() - d.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    private RectF shownRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Scales up and moves back as needed so that the picture covers the whole frame. */
    private void keepFrameCovered() {
        RectF frame = frame();
        RectF shown = shownRect();
        // This is the scale needed to grow the picture back over the frame; it is at least 1, so
        // this step never shrinks a picture.
        float scale = Math.max(1f, Math.max(frame.width() / shown.width(), frame.height() / shown.height()));
        if (scale > 1f) {
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            shown = shownRect();
        }
        // A left edge inside the frame is pulled left to the frame's edge; otherwise a right edge
        // inside is pushed right. After the scale step the picture is at least as wide as the
        // frame, so both cannot hold at once, and the same goes for top and bottom.
        float dx = shown.left > frame.left ? frame.left - shown.left : Math.max(0, frame.right - shown.right);
        float dy = shown.top > frame.top ? frame.top - shown.top : Math.max(0, frame.bottom - shown.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // Tracks the average of all fingers, so a pinch also pans by the movement of its centre.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the picture by the change of the average point since the last event, then
                // pulls it back over the frame.
                matrix.postTranslate(x - lastX, y - lastY);
                keepFrameCovered();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the first event of the next gesture reset lastX and lastY.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /** The part of the picture inside the frame, at the picture's own resolution; null without a picture. */
    public Bitmap clip() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        // The inverse takes view coordinates to bitmap pixels; at scale 1.8 a 900 px frame maps to
        // 500 bitmap pixels.
        matrix.invert(inverse);
        RectF area = frame();
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        // Rounds to whole pixels and trims the area to the bitmap's bounds, so createBitmap is
        // never asked for pixels outside it.
        int width = Math.min(source.getWidth() - left, Math.round(area.width()));
        int height = Math.min(source.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, width, height);
    }
}
