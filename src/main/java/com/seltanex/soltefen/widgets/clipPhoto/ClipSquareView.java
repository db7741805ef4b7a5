package com.seltanex.soltefen.widgets.clipPhoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mask over the picture being cropped: the crop frame, of the given width-to-height ratio,
 * stays clear and outlined, and the rest is dimmed. ClipSquareImageView, laid over the same
 * area, crops to the same frame.
 */
public class ClipSquareView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private float ratio = 1f;

    public ClipSquareView(Context context) {
        this(context, null);
    }

    public ClipSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setWidthAndHeightRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * The crop frame in a view of w x h: as wide as 90 percent of the view (or lower, when the
     * height asks it), centred.
     */
    static RectF frameOf(int w, int h, float ratio) {
        float frameW = w * 0.9f;
        float frameH = frameW / ratio;
        if (frameH > h * 0.9f) {
            frameH = h * 0.9f;
            frameW = frameH * ratio;
        }
        float left = (w - frameW) / 2f;
        float top = (h - frameH) / 2f;
        return new RectF(left, top, left + frameW, top + frameH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = frameOf(getWidth(), getHeight(), ratio);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }
}
