/*
 * RecyclerView that caps its measured width and height at limits read from styled attributes. It
 * replaces the parent's spec with an AT_MOST spec no larger than both the limit and the parent's
 * size.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;

public class MaxDimensionRecyclerView extends RecyclerView {

    private int maxHeight = 0;
    private int maxWidth = 0;

    public MaxDimensionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public MaxDimensionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxDimensionRecyclerView(Context context) {
        this(context, (AttributeSet)null);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxDimensionRecyclerView);

        // Index 1 holds the width limit and index 0 the height limit. getLayoutDimension also
        // accepts match_parent or wrap_content, and their negative values, like the default 0,
        // leave that dimension uncapped.
        maxWidth = a.getLayoutDimension(1, 0);
        maxHeight = a.getLayoutDimension(0, 0);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = widthSpec, height = heightSpec;
        // An AT_MOST spec replaces the parent's spec, never exceeding the parent's own limit. A
        // 300px limit lets the list grow up to 300px, even if the parent allowed more or demanded an exact size.
        if( this.maxWidth > 0 ) {
            width = MeasureSpec.makeMeasureSpec(capToSpec(maxWidth, widthSpec), MeasureSpec.AT_MOST);
        }
        if( this.maxHeight > 0 ) {
            height = MeasureSpec.makeMeasureSpec(capToSpec(maxHeight, heightSpec), MeasureSpec.AT_MOST);
        }
        super.onMeasure(width, height);
    }

    /**
     * Example: a 300px limit with an AT_MOST 500 spec gives 300, and with an EXACTLY 200 spec
     * gives 200. An UNSPECIFIED spec carries no usable size, so the limit alone is used.
     */
    private static int capToSpec(int max, int spec) {
        if( MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ) {
            return max;
        }
        return Math.min(max, MeasureSpec.getSize(spec));
    }
}
