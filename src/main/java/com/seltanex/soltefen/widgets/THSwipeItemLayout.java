/*
 * Slides a row's content left by scrolling the whole layout horizontally, so scrollX is the width
 * of menu in view. open, close and a finger drag all end in offsetTo, which holds scrollX between
 * 0 and the menu's measured width. The nested touch listener serves every row of one RecyclerView,
 * remembering the row under the finger and the row left open, and drives them through their
 * private offset and menu width.
 */
package com.seltanex.soltefen.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that slides left to show a menu. Its first child is the row's content, as wide as
 * the row; its second child is the menu, laid out just right of the content. Rows inside a
 * RecyclerView slide through {@link OnSwipeItemTouchListener}.
 */
public class THSwipeItemLayout extends FrameLayout {

    /**
     * The running slide is kept so a new slide can cancel it first; otherwise two animators would
     * fight over scrollX.
     */
    private ValueAnimator animator;

    public THSwipeItemLayout(Context context) {
        super(context);
    }

    public THSwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View content = getChildAt(0);
            View menu = getChildAt(1);
            // Places the menu so it starts at the content's right edge and keeps its vertical
            // position; scrolling by the menu width then brings it into view.
            menu.layout(content.getRight(), menu.getTop(), content.getRight() + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    private void offsetTo(int x) {
        // Clamps the target; with a 240 px menu, 300 becomes 240 and -20 becomes 0, so the row
        // never slides right or past its menu.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    private void smoothTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current scroll, so a slide begun after a drag carries on from where the
        // finger left it; each frame goes through offsetTo and so stays clamped.
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(a -> offsetTo((Integer) a.getAnimatedValue()));
        animator.start();
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    /**
     * Lets the rows of a RecyclerView slide: a horizontal drag moves the row under the finger,
     * and on release it opens when more than half its menu shows, else closes. Touching another
     * row closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private THSwipeItemLayout touched;
        private THSwipeItemLayout opened;
        private float downX, downY, lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof THSwipeItemLayout ? (THSwipeItemLayout) child : null;
                    // A down on another row, or on empty space, closes the open row; a down on the
                    // open row leaves it open so it can be dragged back.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                    }
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // The gesture is claimed only when the finger has moved sideways past the
                    // touch slop and more sideways than up or down, so vertical scrolling of the
                    // list still works.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        lastX = e.getX();
                        // Keeps an enclosing scroller from taking over the drag once it is
                        // claimed.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!dragging || touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Uses lastX minus the current x, so a finger moving 10 px left raises scrollX
                    // by 10 and shows more of the menu.
                    touched.offsetTo(touched.getScrollX() + (int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With a 240 px menu, releasing at scrollX 130 opens it and at 110 closes it;
                    // exactly 120 closes.
                    if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
