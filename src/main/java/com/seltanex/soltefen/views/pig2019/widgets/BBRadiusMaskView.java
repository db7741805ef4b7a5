/*
 * onDraw rebuilds the corner shape from the view's current size on every draw, so it follows
 * resizes without extra state. Nothing is painted until setColorAndRadius gives a positive radius.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Laid over a view to round its corners: it paints the four corners outside a rounded rectangle
 * of the given radius in the given (background) colour.
 */
public class BBRadiusMaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Stays 0 until set, and onDraw paints nothing at 0.
     */
    private int radius;

    public BBRadiusMaskView(Context context) {
        this(context, null);
    }

    public BBRadiusMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The radius comes first and the colour second. The call redraws at once.
     */
    public void setColorAndRadius(int radius, @ColorInt int color) {
        this.radius = radius;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // With even-odd filling, the rounded interior lies inside both shapes and stays unpainted,
        // while the corner areas lie inside the rectangle only and are filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
