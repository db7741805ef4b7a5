/*
 * Circular progress indicator that draws a ring, a centred percent label and an arc running
 * clockwise from the top, sized by progress over max. Colours, text size, ring width, max, label
 * visibility and arc style come from the RoundProgressBar styled attributes, and android:padding
 * shrinks the ring. Each draw moves a displayed value, tmpProgress, toward the target progress and
 * redraws every 15 ms until the two match. finishWithAnim jumps to 100 and fades the view out to
 * GONE.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;

import velvenor.freedom.tools.LogHelper;

/**
 *         圆形进度条【加载中时显示】
 */
public class ProgressWheel extends View {

    /**
     * Arc styles: STROKE draws an open arc along the ring and FILL draws a filled pie slice.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final int roundColor;
    private final int roundProgressColor;
    private int textColor;
    private float textSize;
    private final float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable = true;
    private final int style;
    private final float padding;
    private final RectF oval = new RectF();
    private final Paint paint = new Paint();
    /**
     * The progress value actually drawn; onDraw eases it toward progress.
     */
    private int tmpProgress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index into the RoundProgressBar styleable, using the defaults
        // shown when an attribute is absent.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = mTypedArray.getColor(1, 0xffff0000);
        roundProgressColor = mTypedArray.getColor(2, 0xff00ff00);
        textColor = mTypedArray.getColor(6, 0xff00ff00);
        textSize = mTypedArray.getDimension(8, 16);
        roundWidth = mTypedArray.getDimension(4, 5);
        max = mTypedArray.getInteger(0, 100);
        textIsDisplayable = mTypedArray.getBoolean(7, true);
        style = mTypedArray.getInt(5, 0);
        mTypedArray.recycle();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding});
        padding = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each frame closes a quarter of the remaining gap, with a step of at least 1. From 0
        // toward 80 the steps are 20, 15, 11 and so on until the values are equal. A lower target
        // is applied at once.
        if (tmpProgress < progress) {
            int speed = (progress - tmpProgress) / 4;

            tmpProgress += (speed < 1 ? 1 : speed);
        } else {
            tmpProgress = progress;
        }
        int centre = getWidth() / 2; //获取圆心的x坐标
        // Both centre coordinates come from the width. The radius sits half a stroke in from the
        // edge so the ring's stroke fits, less the padding.
        int radius = (int) (centre - roundWidth / 2 - padding); //圆环的半径

        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿

        canvas.drawCircle(centre, centre, radius, paint); //画出圆环
        LogHelper.e("log", "" + centre);
        // Stroke width is reset before the label so the text does not get the ring's thick stroke.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体

        // Example: tmpProgress 37 with max 200 gives 18.5, which is truncated to 18.
        int percent = (int) (((float) tmpProgress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0

        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        
        if (textIsDisplayable) {
            // The label is centred horizontally by its measured width, and its baseline sits half
            // the text size below centre, raised by two scaled-density units.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2 - DeviceUtils.scaledDensity * 2, paint); //画出进度百分比
        }

        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // 270 degrees is the top of the circle. The sweep uses integer math: progress 50
                // of max 100 sweeps 180 degrees, and progress 1 of max 200 sweeps 1.
                canvas.drawArc(oval, 270, tmpProgress * 360 / max, false, paint);  //根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (tmpProgress != 0) {
                    canvas.drawArc(oval, 270, tmpProgress * 360 / max, true, paint);  //根据进度画圆弧
                }
                break;
            }
            default:
                break;
        }

        // Keeps stepping every 15 ms until the displayed value reaches the target.
        if (tmpProgress != progress) {
            postInvalidateDelayed(15);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Only negative values are rejected, and progress already set is not re-clamped to the new
        // max.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values are clamped to 0..max, so -5 becomes 0 and 150 becomes 100 when max is 100.
     * postInvalidate lets this be called off the UI thread.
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
            postInvalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Takes effect at the next redraw; nothing is invalidated here.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Both branches set progress to 100 whatever max is, then fade the view to GONE. If the wheel
     * is mid-ease (displayed value nonzero and not at target), it fades over 100 ms while onDraw
     * keeps easing. Otherwise it snaps the displayed value to 100 and fades over 10 ms.
     */
    public void finishWithAnim() {
        // Stops any fade still running before a new one starts.
        this.clearAnimation();
        if (tmpProgress != progress && tmpProgress != 0) {
            progress = 100;
            invalidate();
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(100);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.startAnimation(fadeOut);
            LogHelper.e("fadeout anim", "");
        } else {
            progress = 100;
            tmpProgress = 100;
            invalidate();
            Animation fadeOut2 = new AlphaAnimation(1, 0);
            fadeOut2.setInterpolator(new AccelerateInterpolator());
            fadeOut2.setDuration(10);
            fadeOut2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.startAnimation(fadeOut2);
        }
    }
}
