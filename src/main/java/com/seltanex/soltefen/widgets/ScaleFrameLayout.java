/*
 * Frame layout whose height is derived from its width times heightScale/widthScale. The ratios
 * come from XML attributes or from setAspectRatio. FrameLayout then measures the children against
 * that derived height.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seltanex.soltefen.R;

public class ScaleFrameLayout extends FrameLayout {

    private float widthScale = 1, heightScale = 1;

    public ScaleFrameLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScaleFrameLayout, defStyleAttr, defStyleRes);

        widthScale = a.getFloat(R.styleable.ScaleFrameLayout_picture_width_ratio, 1);
        heightScale = a.getFloat(R.styleable.ScaleFrameLayout_picture_height_ratio, 1);
        // A zero ratio from XML is replaced by 1, so widthScale never becomes a zero divisor in
        // onMeasure through this path.
        if (widthScale == 0)
            widthScale = 1;
        if (heightScale == 0)
            heightScale = 1;
        a.recycle();
    }

    public void setAspectRatio(float widthRatio, float heightRatio) {
        widthScale = widthRatio;
        heightScale = heightRatio;
        // Callers must pass a nonzero widthRatio, since it is the divisor in onMeasure.
        // requestLayout makes the next measure pass use the new ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored and the width's mode is reused. For example, width
        // 300 EXACTLY with ratios 4 and 3 gives height 225 EXACTLY.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * heightScale / widthScale), MeasureSpec.getMode(widthMeasureSpec)));
    }
}
