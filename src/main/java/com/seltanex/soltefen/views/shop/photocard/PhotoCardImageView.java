/*
 * Image view whose height is forced to width × 139/128 in integer math, ignoring the parent's
 * height spec; for example, a width of 1024 gives 1112.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoCardImageView extends AppCompatImageView {

    public PhotoCardImageView(Context context) {
        super(context);
    }

    public PhotoCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoCardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, measureHeight(widthMeasureSpec));
    }

    private int measureHeight(int widthMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Multiplying before dividing keeps precision; the quotient is truncated, as with 1000
        // giving 1085.
        return MeasureSpec.makeMeasureSpec(size * 139 / 128, MeasureSpec.EXACTLY);
    }
}
