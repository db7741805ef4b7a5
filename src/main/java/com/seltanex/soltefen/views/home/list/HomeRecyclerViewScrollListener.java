/*
 * Turns RecyclerView scroll callbacks into hooks for subclasses: reaching the top, leaving the
 * top, the offset while the first item is visible, and a change of direction. Each onScrolled call
 * compares the current scroll offset with the previous one. It also compares dy with the last dy
 * that passed the 10dp threshold. All hooks default to no-ops.
 */
package com.seltanex.soltefen.views.home.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.helper.DeviceUtils;

public abstract class HomeRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    //滑动变化需超过的阈值（10dp）
    private static final int thresholdY = DeviceUtils.dpToPx(10);
    //上次滑动的方向和距离。>0向上滑动(手指从下向上)
    private int lastScrollY = 0;
    //recyclerview滚动区域的偏移
    private int lastOffsetY = 0;
    private int curOffsetY = 0;

    private boolean overThreshold(int dy) {
        // Measures change from the last accepted dy, not dy itself. For example, with a 30px
        // threshold and a last value of 0, dy 20 is ignored and dy 40 fires.
        return Math.abs(dy - lastScrollY) > thresholdY;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        curOffsetY = recyclerView.computeVerticalScrollOffset();
        // Requires a LinearLayoutManager or a subclass; any other manager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findFirstVisibleItemPosition() == 0 ) {
            onScrolledOffsetY(curOffsetY);
        }

        if(curOffsetY == 0){
            onScrollToTop();
        }else if( lastOffsetY == 0 ){
            onScrollOffTop();
        }
        lastOffsetY = curOffsetY;

        //移动未超过阈值，也就相当与没有移动
        if (!overThreshold(dy))
            return;
        lastScrollY = dy;
        if (dy > 0) {//手指从下往上拖
            onScrollDown();
        } else {
            onScrollUp();
        }
    }

    /**
     * 滚动到顶部
     */
    public void onScrollToTop() {
    }
    /**
     * 从顶部往下滚
     */
    public void onScrollOffTop() {
    }
    public void onScrollDown() {
    }

    public void onScrollUp() {
    }

    //距离顶部的距离
    public void onScrolledOffsetY(int y) {

    }

}
