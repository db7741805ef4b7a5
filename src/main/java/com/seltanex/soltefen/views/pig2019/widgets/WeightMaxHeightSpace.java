/*
 * A blank view that takes the height its layout measures for it but never exceeds the maximum read
 * from its weight_max_height_space styleable attribute; it draws nothing.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.soltefen.R;

public class WeightMaxHeightSpace extends View {

    //指定最大高度
    private int maxHeight = 0;

    public WeightMaxHeightSpace(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    public WeightMaxHeightSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    public WeightMaxHeightSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attr, int defStyle) {
        final TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.weight_max_height_space);
        // Reads the first attribute of the styleable as pixels, rounded to the nearest whole value
        // (e.g. 12.6px becomes 13); when the attribute is missing it is 0, which turns the cap
        // off.
        maxHeight = (int) (typedArray.getDimension(0, 0) + 0.5f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the normal measure run first, then only lowers the height: a measured 800px with a
        // 500px maximum becomes 500px, while a 300px result is left unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxHeight > 0) {
            int measureHeight = getMeasuredHeight();
            if(measureHeight > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        }
    }

    /**
     * Empty on purpose: the view only takes up space.
     */
    @Override
    protected void onDraw(Canvas canvas) {

    }
}
