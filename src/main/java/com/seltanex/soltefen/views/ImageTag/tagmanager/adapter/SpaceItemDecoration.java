/*
 * Adds spacing around the items of a RecyclerView laid out by a LinearLayoutManager. A positive
 * left value wins, then a positive right value, and only otherwise is the top/bottom and
 * left/right pair applied, in a way that differs by orientation.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * -1 marks a value as unset; the checks below treat 0 the same way, since they test for > 0.
     */
    private int onlyLeft = -1;
    private int onlyRight = -1;
    private int topBottom = -1;
    private int leftRight = -1;

    public SpaceItemDecoration(int all) {
        onlyLeft = all;
    }

    public SpaceItemDecoration(int left, int right) {
        onlyLeft = left;
        onlyRight = right;
    }

    /**
     * all must be 0 or less for topBottom and leftRight to apply: (0, 8, 12) in a vertical list
     * gives bottom 8 and left and right 12.
     */
    public SpaceItemDecoration(int all, int topBottom, int leftRight) {
        onlyLeft = all;
        this.topBottom = topBottom;
        this.leftRight = leftRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes a LinearLayoutManager; any other manager fails the cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if (onlyLeft > 0) {
                outRect.left = onlyLeft;
            } else if (onlyRight > 0) {
                outRect.right = onlyRight;
            }else {
                outRect.bottom = topBottom;
                outRect.left = leftRight;
                outRect.right = leftRight;
            }
        } else {
            if (onlyLeft > 0) {
                outRect.left = onlyLeft;
            } else if (onlyRight > 0) {
                outRect.right = onlyRight;
            }else {
                // Horizontal rows get top and bottom space and left space on each item, plus right
                // space only on the last item to close the row's end.
                int size = layoutManager.getItemCount();
                if (parent.getChildAdapterPosition(view) == size - 1)
                    outRect.right = leftRight;

                outRect.top = topBottom;
                outRect.left = leftRight;
                outRect.bottom = topBottom;
            }
        }
    }
}
