/*
 * SwipeRefreshLayout that gives up a gesture as soon as it turns mainly horizontal, so
 * horizontally scrolling content inside it keeps the swipe. The down point is saved. On any move,
 * once horizontal travel passes the touch slop and exceeds vertical travel, the gesture is marked
 * horizontal and never intercepted. The mark is cleared by the next down, up or cancel.
 */
package com.seltanex.soltefen.bbmemo.views.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NestSwipRefreshLayout extends SwipeRefreshLayout {

    private float startY;
    private float startX;//记录手指按下时的横坐标。
    private final int mTouchSlop;//为了解决滑动冲突，需要判断触摸滑动的最小距离，以此判断用户意图
    private boolean mIsVpDragger;//判断容器是否正在左右滑动

    public NestSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so secondary pointer down/up events match no case and go
        // straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After the gesture is marked horizontal, later moves are declined without
                // measuring again, even if they turn vertical.
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // With slop 8, a move of dx 12 and dy 5 sets the flag; dx 12 and dy 15 does not,
                // and the move goes to super.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
