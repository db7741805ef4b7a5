/*
 * Draws a battery level as a ring arc that starts at 12 o'clock and runs clockwise. The arc spans
 * 0 to 360 degrees for a level of 0 to 100. Levels of 40 or less use the low colour, and higher
 * levels use the high colour. setBattery clamps the value, picks the colour, stores the sweep
 * angle and asks for a redraw. onDraw then draws the arc inside the view bounds.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.helper.DeviceUtils;

public class DeviceBatteryView extends View {

    public static final int STROKE_COLOR_LOW = 0xFFE94218;
    public static final int STROKE_COLOR_HIGH = 0xFFFEB300;
    public static final int LOW_BATTERY = 40;

    private Paint paint;

    private final int MAX_BATTERY = 100;
    /**
     * 圆环宽度 dp
     */
    private final int STROKE_WIDTH_DP = 2;
    private int strokeWidth;
    private int halfStrokeWidth;

    private int battery = 0;

    /**
     * 开始弧度
     */
    private final float startAngle = -90f;
    private float sweepAngle;

    private final RectF rectF = new RectF();


    public DeviceBatteryView(Context context) {
        this(context, null);
    }

    public DeviceBatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = DeviceUtils.dpToPx(STROKE_WIDTH_DP);
        // Rounded up, so an odd width is inset enough. For example, a 3 px stroke gives an inset
        // of 2.
        halfStrokeWidth = (int) Math.ceil(strokeWidth * 1.0f / 2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(STROKE_COLOR_HIGH);
        paint.setStrokeWidth(strokeWidth);
    }


    public void setBattery(int batteryValue) {
        // Out-of-range input is clamped. For example, 150 becomes 100, giving a full 360° ring,
        // and 25 gives a 90° sweep in the low colour.
        batteryValue = Math.min(MAX_BATTERY, Math.max(0, batteryValue));
        if (batteryValue <= LOW_BATTERY) {
            paint.setColor(STROKE_COLOR_LOW);
        } else {
            paint.setColor(STROKE_COLOR_HIGH);
        }
        sweepAngle = batteryValue * 1.0f / MAX_BATTERY * 360;
        battery = batteryValue;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc's rectangle is inset by half the stroke on every side, so the stroke, which is
        // centred on the path, stays inside the view.
        rectF.set(halfStrokeWidth, halfStrokeWidth, getWidth() - halfStrokeWidth, getHeight() - halfStrokeWidth);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
    }
}
