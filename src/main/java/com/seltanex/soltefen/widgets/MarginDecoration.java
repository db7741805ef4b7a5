/*
 * Item decoration that gives each RecyclerView item a top margin and, in most cases, a right
 * margin of the same size.
 */
package com.seltanex.soltefen.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view with no adapter position, and only that
        // case gets no right margin.
        if( parent.getChildAdapterPosition(view)+1 == 0 ) {
            outRect.set(0, margin, 0, 0);
        }
        else {
            outRect.set(0, margin, margin, 0);
        }
    }
}
