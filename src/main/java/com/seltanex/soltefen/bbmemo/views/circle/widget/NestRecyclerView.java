/*
 * RecyclerView that decides on its own whether a move gesture should become its scroll, so that
 * nested scrollable children or parents are not cut off too early. Down and pointer events record
 * which pointer leads the gesture and where it started. On a move, while not yet dragging, the
 * gesture is intercepted only if it passed the touch slop along an axis the layout manager can
 * scroll. Once dragging, or for any other action, the base class decides. setScrollingTouchSlop
 * keeps the local slop in step with the value given to the base class.
 */
package com.seltanex.soltefen.bbmemo.views.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class NestRecyclerView extends RecyclerView {
    private static final int INVALID_POINTER = -1;
    private int mScrollPointerId = INVALID_POINTER;
    /**
     * Start point of the tracked pointer in view pixels, rounded; a move's dx and dy are measured
     * from here.
     */
    private int mInitialTouchX;
    private int mInitialTouchY;
    //触发移动事件的最小距离
    private int mTouchSlop;

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Starts at the default slop, the same value TOUCH_SLOP_DEFAULT selects below.
        mTouchSlop = vc.getScaledTouchSlop();
    }

    public NestRecyclerView(Context context) {
        this(context, null);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves mTouchSlop at its previous value, although super still
        // receives it.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel, e.g. 10.6 becomes 11 rather than 10.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A new finger takes over tracking and resets the start point, so the next move is
                // measured from where it went down.
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex)
                        + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(e, actionIndex)
                        + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_UP:
                if (MotionEventCompat.getPointerId(e, actionIndex) == mScrollPointerId) {
                    // When the tracked finger lifts, tracking moves to another finger still down:
                    // if index 0 lifts, index 1 takes over, otherwise index 0. Its current
                    // position becomes the new start point, so dx and dy do not jump.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(e, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(e, newIndex) + 0.5f);
                    mInitialTouchY = (int) (MotionEventCompat.getY(e, newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                // The tracked pointer is not in this event, so the move is declined without
                // consulting super.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Only the first crossing of the slop is filtered here; once dragging has started,
                // super keeps handling the scroll.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;

                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();

                    // With slop 8 on a list that scrolls only horizontally, dx 20 and dy 30 fail
                    // here because dy dominates, and the vertical check below fails as well, so
                    // the move is left to the child or parent.
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // When neither axis qualifies, super is not called at all for this move, so
                    // super does not see this event.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
