/*
 * Draws in a square centered in its bounds: first the ring as a stroked oval, then a filled slice
 * inside it. Both use one shared paint, so color, alpha and color filter apply to both. A change
 * of level, color or ring width triggers a redraw.
 */
package com.seltanex.soltefen.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A progress pie: a ring, and inside it a slice that grows clockwise from the top. The level
 * (setLevel) is the progress in percent, 0 to 100.
 */
public class PieProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * In pixels; stays 2 until setBorderWidth converts a dp value.
     */
    private float borderWidth = 2;

    /** The ring's width in dp, for the given screen. */
    public void setBorderWidth(float widthDp, DisplayMetrics metrics) {
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, metrics);
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // Returning true reports that the drawable's look changed with the level.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fits a square to the smaller side; bounds of 100 by 60 give a 60 px square at the
        // center.
        float size = Math.min(getBounds().width(), getBounds().height());
        float left = getBounds().centerX() - size / 2f;
        float top = getBounds().centerY() - size / 2f;
        // Inset by half the stroke, since a stroke is centered on its path and would otherwise
        // lose half its width at the edge.
        box.set(left + borderWidth / 2f, top + borderWidth / 2f, left + size - borderWidth / 2f, top + size - borderWidth / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawOval(box, paint);

        // A further gap of 1.5 stroke widths leaves clear space between the ring and the slice.
        box.inset(borderWidth * 1.5f, borderWidth * 1.5f);
        paint.setStyle(Paint.Style.FILL);
        // -90 degrees is 12 o'clock. Level 25 sweeps 90 degrees, and levels above 100 are capped
        // at a full circle.
        canvas.drawArc(box, -90, 360f * Math.min(getLevel(), 100) / 100f, true, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the anti-aliased edges and the area around the pie show what lies
        // beneath.
        return PixelFormat.TRANSLUCENT;
    }
}
