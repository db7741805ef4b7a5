/*
 * Draws a thin horizontal upload progress track: two pale lines with a gap between them, a green
 * fill inside that gap that grows left to right with progress out of 100, and an arrow bitmap that
 * moves along the track. setProgress stores the value and invalidates, so onDraw works out all
 * positions from the current size on each draw. The thumb bitmap is loaded lazily, and once it
 * exists onMeasure makes the view exactly as tall as the bitmap.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;

public class UploadProgressNewBar extends View {

    private static final int DEFAULT_MAX_PROGRESS = 100;

    private int     backgroundColor;
    private int     progressColor;

    private Paint mPaint;

    private int lineWidth;
    private int lineDivider;
    private int linePadding;

    /**
     * Fill and thumb positions divide by this, so progress is read on a 0 to 100 scale.
     */
    private final int maxProgress = DEFAULT_MAX_PROGRESS;
    private int progress;

    private Bitmap mThumb;

    public UploadProgressNewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Passes false because no layout has happened yet; if the bitmap loads here, the first
        // onMeasure already sees it.
        loadThumb(false);

        backgroundColor = 0xffe7f1f8;
        progressColor   = 0xff3af230;
        lineWidth       = DeviceUtils.dpToPx(1.0);
        lineDivider     = DeviceUtils.dpToPx(1.0);
        linePadding     = DeviceUtils.dpToPx(16.0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int process) {
        this.progress = process;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        mPaint.setColor(backgroundColor);
        // Centers the two lines and the gap on the vertical middle; e.g. height 40, lineWidth 3,
        // lineDivider 4 puts the first line at 15..18, the gap at 18..22 and the second line at
        // 22..25.
        int firstLineY = height / 2 - lineWidth - lineDivider / 2;
        canvas.drawRect(linePadding, firstLineY, width - linePadding, firstLineY + lineWidth, mPaint);
        mPaint.setColor(backgroundColor);
        int secondLineY = firstLineY + lineWidth + lineDivider;
        canvas.drawRect(linePadding, secondLineY, width - linePadding, secondLineY + lineWidth, mPaint);

        mPaint.setColor(progressColor);
        // The fill covers exactly the gap between the lines, and its right edge scales progress
        // over the padded width; e.g. width 300, padding 16, progress 50 gives 50 * 268 / 100 + 16
        // = 150.
        canvas.drawRect(linePadding, firstLineY + lineWidth, progress * (width - linePadding * 2) / maxProgress + linePadding, firstLineY + lineWidth + lineDivider, mPaint);

        // Retries the bitmap load at draw time and requests a new layout if it succeeds, so
        // onMeasure can take the bitmap height.
        loadThumb(true);
        if(mThumb == null)
            return;

        int drawHeight = height/2 - mThumb.getHeight()/2;
        // Because the multiply runs first, getWidth() * 3/3 equals the thumb width, so travel ends
        // one thumb width before the right padding; the scaled left edge is then shifted right by
        // a third of the thumb width.
        int drawWidth = width - linePadding - mThumb.getWidth() * 3/3;
        drawWidth = progress * drawWidth / maxProgress;
        canvas.drawBitmap(mThumb, drawWidth + mThumb.getWidth()*1/3, drawHeight, mPaint);
    }

    private void loadThumb(boolean requestLayout){
        if(mThumb == null) {
            mThumb = ImageHelper.getBitmapFromDrawableId(R.drawable.send_dialog_arrow);
            if(mThumb != null && requestLayout)
                requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the bitmap alone and ignores the height spec, while width follows the
        // parent spec as usual.
        if(mThumb != null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    mThumb.getHeight());
        }
        else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }
}
