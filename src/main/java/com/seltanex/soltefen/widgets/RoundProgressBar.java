/*
 * Draws a circular progress indicator: a full background circle, then an arc that starts at twelve
 * o'clock and is either stroked along the ring or filled as a pie wedge. Colours, width, max and
 * style are read once from XML attributes in the constructor into final fields and two paints.
 * setProgress clamps the value into 0..max and posts a redraw. onDraw then moves a displayed
 * value, tmpProgress, part of the way toward progress on each frame and reschedules itself every
 * 15 ms until the two match.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

import velvenor.freedom.tools.LogHelper;

public class RoundProgressBar extends View {
    public static final int STROKE = 0;
    public static final int FILL = 1;
    private final Paint paintProgress;
    private final Paint paintBG;
    private final int roundProgressColor;
    private final int roundProgressEndColor;
    private final int roundColor;
    private final float roundWidth;
    private final int style;
    private final float padding;
    /**
     * The canvas is rotated by -90 degrees so that an arc or sweep gradient starting at angle 0
     * begins at the top instead of at three o'clock.
     */
    private final int startAngle = -90;
    private final RectF oval = new RectF();
    private int max;
    private int progress;
    /**
     * The value actually drawn. It trails progress on increases so the arc grows over several
     * frames, and it jumps straight down on decreases.
     */
    private int tmpProgress;

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, DeviceUtils.dpToPx(2));
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        roundProgressEndColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressEndColor, Color.GREEN);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);

        mTypedArray.recycle();
        // android:padding is not part of the custom styleable, so it is read in a second pass. It
        // defaults to 0 and shrinks the ring's radius.
        TypedArray padArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding});
        padding = padArray.getDimension(0, 0);
        padArray.recycle();

        paintBG = new Paint();
        paintBG.setColor(roundColor);
        paintBG.setStyle(Style.STROKE);
        paintBG.setStrokeWidth(roundWidth);
        paintBG.setAntiAlias(true);

        paintProgress = new Paint();
        paintProgress.setStyle(Style.STROKE);
        paintProgress.setStrokeWidth(roundWidth);
        paintProgress.setAntiAlias(true);
        paintProgress.setColor(roundProgressColor);
        paintProgress.setStrokeCap(Cap.ROUND);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    boolean needUpdateShader = true;
    Shader shader;
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(startAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        if(tmpProgress < progress) {
            // Each frame covers a quarter of the remaining gap. For example, progress 80 and
            // tmpProgress 0 give 0, 20, 35, 46 and so on. Once the gap is under 4 the step is 0,
            // so it advances by 1 to make sure it reaches the target.
            int step = (progress - tmpProgress) / 4;
            tmpProgress += step < 1 ? 1 : step;
        } else {
            tmpProgress = progress;
        }

        int centre = getWidth() / 2;
        // The centre comes from the width alone, so the ring assumes a square view. With width
        // 100, roundWidth 4 and padding 0: centre 50, radius 48, and the stroke's outer edge sits
        // exactly at the view edge.
        int radius = (int) (centre - roundWidth / 2 - padding);

        canvas.drawCircle(centre, centre, radius, paintBG);
        // With max 0 the sweep below would divide by zero, so only the background circle is drawn.
        if (max <= 0) {
            return;
        }

        LogHelper.e("log", centre + "");

        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);

        if(needUpdateShader || shader == null){
            // The gradient runs from the start colour at angle 0 to the end colour at the fraction
            // tmpProgress/max of the circle. The drawn part of the arc therefore always spans the
            // full colour blend.
            shader = new SweepGradient(getWidth()/2, getHeight()/2, new int[]{roundProgressColor, roundProgressEndColor}, new float[]{0, (float) tmpProgress / max});
        }
        paintProgress.setShader(shader);

        switch (style) {
            case STROKE:
                paintProgress.setStyle(Style.STROKE);
                // The sweep is computed in integer arithmetic, so it truncates to whole degrees.
                // For example, 25 of 100 gives 90 degrees.
                canvas.drawArc(oval, 0, 360 * tmpProgress / max, false, paintProgress);
                break;
            case FILL:
                paintProgress.setStyle(Style.FILL_AND_STROKE);
                // useCenter true closes the arc through the centre, producing a filled wedge.
                canvas.drawArc(oval, 0, 360 * tmpProgress / max, true, paintProgress);
                break;
        }
        // Keeps requesting frames about every 15 ms until the displayed value catches up.
        if(tmpProgress != progress)
            postInvalidateDelayed(15 );
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A max of 0 is accepted; onDraw then draws only the background circle.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Out-of-range values are clamped rather than rejected. For example, with max 100, -5 becomes
     * 0 and 150 becomes 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            needUpdateShader = true;
            postInvalidate();
        }
    }
}
