/*
 * SwipeRefreshLayout that stops intercepting any gesture whose down event lands within 130dp of
 * the screen top. dispatchTouchEvent and onInterceptTouchEvent both set and clear the shared
 * isDismiss flag, so the flag is already set by the time interception is checked.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seltanex.soltefen.helper.DeviceUtils;

/**
 * 手势从屏幕顶部 130dp 内开始时，不拦截事件，直到抬起或取消。
 */

public class MightinessSRL extends SwipeRefreshLayout {

    /**
     * Set on a down event above the 130dp line and cleared on up or cancel. getRawY measures from
     * the screen, not from this view.
     */
    boolean isDismiss;

    public MightinessSRL(Context context) {
        super(context);
    }

    public MightinessSRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if( ev.getAction() == MotionEvent.ACTION_DOWN ) {
            if( ev.getRawY() < DeviceUtils.dpToPx(130.0) ) {
                // 劫持事件
                isDismiss = true;
            }
        }
        else if( isDismiss && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) ){
            // 释放事件
            isDismiss = false;
            return false;
        }

        if( isDismiss ) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if( ev.getAction() == MotionEvent.ACTION_DOWN ) {
            if( ev.getRawY() < DeviceUtils.dpToPx(130.0) ) {
                // 劫持事件
                isDismiss = true;
            }
        }
        else if( isDismiss && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) ){
            // 释放事件
            isDismiss = false;
        }

        // While the flag is set, true is returned even if no child handled the event, so the rest
        // of the gesture keeps reaching this view.
        boolean isContinue = super.dispatchTouchEvent(ev);
        if( isDismiss ) {
            isContinue = true;
        }

        return isContinue;
    }
}
