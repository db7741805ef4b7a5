/*
 * Makes itself square by measuring its height from the width.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SqureLayout extends RelativeLayout {
    public SqureLayout(Context context) {
        super(context);
    }

    public SqureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so a width of exactly 300px also gives a
        // height of 300px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
