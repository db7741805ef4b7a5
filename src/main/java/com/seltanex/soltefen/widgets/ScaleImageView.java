/*
 * Image view whose measured height is its width times heightScale/widthScale. The ratios come from
 * XML attributes or from setAspectRatio. It lets the superclass measure first, then overrides the
 * result.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.soltefen.R;

public class ScaleImageView extends AppCompatImageView {

    private float widthScale = 1, heightScale = 1;

    public ScaleImageView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScaleImageView, defStyleAttr, defStyleRes);

        widthScale = a.getFloat(R.styleable.ScaleImageView_picture_width_ratio, 1);
        heightScale = a.getFloat(R.styleable.ScaleImageView_picture_height_ratio, 1);
        // A zero ratio from XML falls back to 1, keeping the divisor in onMeasure nonzero for
        // XML-built views.
        if (widthScale == 0)
            widthScale = 1;
        if (heightScale == 0)
            heightScale = 1;
        a.recycle();
    }

    public void setAspectRatio(float widthRatio, float heightRatio) {
        widthScale = widthRatio;
        heightScale = heightRatio;
        // widthRatio is the divisor in onMeasure, so it must be nonzero. requestLayout applies the
        // change on the next pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is taken from the spec size, not from the superclass's measured width. An
        // UNSPECIFIED spec of size 0 therefore yields a 0 by 0 view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is truncated to an int. For example, width 200 with ratios 16 and 9 gives
        // 112.5, stored as 112.
        int height = (int) (width * heightScale / widthScale);
        setMeasuredDimension(width, height);
    }
}
