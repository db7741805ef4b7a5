/*
 * A RecyclerView that makes its protected horizontal and vertical scroll offset, range and extent
 * computations public, with no added state or behaviour.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Offset, range and extent share one unit, so offset over range gives the scrolled fraction,
     * which RecyclerViewFastScroll uses to place its handle.
     */
    public int getHorizontalOffset() {
        return super.computeHorizontalScrollOffset();
    }

    public int getHorizontalRange() {
        return super.computeHorizontalScrollRange();
    }

    public int getHorizontalExtent() {
        return super.computeHorizontalScrollExtent();
    }

    public int getVerticalOffset() {
        return super.computeVerticalScrollOffset();
    }

    public int getVerticalRange() {
        return super.computeVerticalScrollRange();
    }

    public int getVerticalExtent() {
        return super.computeVerticalScrollExtent();
    }
}
