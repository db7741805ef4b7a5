/*
 * A SeekBar that draws its current progress number in white 12dp text under the thumb. It adds
 * 26dp to the measured height so the text has room below the track.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;

public class BBSeekBar extends AppCompatSeekBar {

    public BBSeekBar(Context context) {
        super(context);
    }

    public BBSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(DeviceUtils.dpToPx(12));
        String progress = "" + getProgress();
        int textSize = CalendarHelper.getTextWidth(progress, paint);
        // The x position is progress/max of the track width between the paddings, centered on that
        // point. Example: max 100, progress 25, width 440 and paddings of 20 give 0.25*400 + 20 =
        // 120, minus half the text width. The baseline is the view's bottom edge.
        canvas.drawText(progress, (int) ((double) getProgress() / getMax() * (getWidth() - getPaddingStart() - getPaddingEnd())) + getPaddingStart() - textSize / 2, getHeight(), paint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The extra 26dp is added after the superclass measures, whatever the height spec's mode.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + DeviceUtils.dpToPx(26));
    }
}
