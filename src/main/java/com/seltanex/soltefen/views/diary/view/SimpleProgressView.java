/*
 * Draws a red bar that shrinks from both ends toward the center as recording time passes, and
 * calls the finish listener once the ends cross. start begins a redraw loop in which each onDraw
 * adds the time since the previous frame to the inset. stop ends that loop and resets the inset.
 */
package com.seltanex.soltefen.views.diary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.views.diary.video.encord.MediaMuxerWrapper;

public class SimpleProgressView extends View{

    /**
     * Pixels per millisecond for each side. For example, width 600 and 30000 ms give 0.01, so
     * after 15000 ms each side has moved in 150 px and the bar spans 150 to 450.
     */
    private float perPixel = 0f;

    private float countRecorderTime = 30 * 1000f;// 30s

    private Paint progressPaint;

    private boolean needDraw = false;

    private int width = -1;
    private int height = -1;
    private float countWidth = 0f;
    private long initTime = 0;

    private MediaMuxerWrapper.OnRecordFinishListener onRecordFinishListener;
    /**
     * Takes milliseconds. perPixel reads this value only on the first draw that has a measured
     * size, so it must be set before then.
     */
    public void setTotalTime(float totalTime){
        countRecorderTime = totalTime;
    }

    public SimpleProgressView(Context context) {
        super(context);
        init(context);
    }

    public SimpleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        progressPaint = new Paint();
        setBackgroundColor(Color.TRANSPARENT);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long atThisMoment = System.currentTimeMillis();
        if(width <= 0 || height <= 0){
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            //2是左右两边划分
            perPixel = width / (countRecorderTime * 2);
        }
        if(needDraw)
            countWidth += (atThisMoment - initTime) * perPixel;
        // At exactly half the width the ends meet and a zero-width rect is still drawn; recording
        // ends only on the next frame.
        if(countWidth <= width - countWidth)
            canvas.drawRect(countWidth, 0, width - countWidth, height, progressPaint);
        else{
            if(onRecordFinishListener != null) {
                onRecordFinishListener.onRecordFinish();
                stop();
            }
        }
        // Resetting the timestamp every frame makes the next delta cover only one frame.
        initTime = System.currentTimeMillis();
        if(needDraw)
            invalidate();
    }

    public void start(){
        needDraw = true;
        initTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop(){
        needDraw = false;
        countWidth = 0f;
    }

    public void setOnRecordFinishListener(MediaMuxerWrapper.OnRecordFinishListener l){
        onRecordFinishListener = l;
    }

}
