/*
 * LinearLayout whose height is forced to width × 11/9 in integer math, ignoring the parent's
 * height spec; for example, a width of 900 gives 1100.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PhotoCardLinearLayout extends LinearLayout {

    public PhotoCardLinearLayout(Context context) {
        super(context);
    }

    public PhotoCardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoCardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, measureHeight(widthMeasureSpec));
    }

    private int measureHeight(int widthMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The quotient is truncated, so a width of 1000 gives 11000/9 = 1222.
        return MeasureSpec.makeMeasureSpec(size * 11 / 9, MeasureSpec.EXACTLY);
    }
}
