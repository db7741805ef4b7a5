/*
 * Draws its children normally, then erases a quarter-circle wedge from each corner whose radius is
 * above zero, leaving transparent rounded corners.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.seltanex.soltefen.R;

/**
 * A layout that rounds its children's corners
 */
public class RoundAngleFrameLayout extends RelativeLayout {
    /**
     * Corner radii in pixels, read from the styleable attributes. Each one falls back to the
     * shared default radius, and all stay 0 when there are no attributes.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // The attributes are read by index into the styleable array. Index 2 is the default
            // used for any corner without its own value.
            float defaultRadius = a.getDimension(2, 0);
            topLeftRadius = a.getDimension(3, defaultRadius);
            topRightRadius = a.getDimension(4, defaultRadius);
            bottomLeftRadius = a.getDimension(0, defaultRadius);
            bottomRightRadius = a.getDimension(1, defaultRadius);
            a.recycle();
        }

        roundPaint = new Paint();
        roundPaint.setColor(0xFFFFFFFF);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever the path is filled, so each corner path cuts
        // a hole instead of painting white.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    private final Paint imagePaint;

    private final Paint roundPaint;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn into an offscreen layer so the erasing paint affects only this view's
        // pixels. restore then composites the layer back onto the canvas.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                imagePaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);
        // The corners must be drawn after super.dispatchDraw, so that there are child pixels to
        // erase.
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);

        canvas.restore();
    }

    /**
     * The path runs from (0,r) to the corner (0,0), then to (r,0), then arcs back to (0,r) along
     * the circle inscribed in the 2r square. For r = 20 it fills the sliver between the corner and
     * the quarter circle of radius 20.
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at angle 0, the point (width, r), and sweeps -90 degrees to the top
            // point (width - r, 0), closing the wedge at the top-right corner.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // The arc runs from the bottom point (r, height) through 90 degrees to the left point
            // (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc runs from the right point (width, height - r) through 90 degrees to the
            // bottom point (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
