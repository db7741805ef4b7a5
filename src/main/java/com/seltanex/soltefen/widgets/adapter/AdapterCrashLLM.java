/*
 * A LinearLayoutManager that catches any error thrown while laying out children and logs it
 * instead of letting the list crash. It can also switch off vertical scrolling through a flag that
 * is read on every scroll check.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velvenor.freedom.tools.LogHelper;

/**
 * 拦截布局子项时抛出的异常，避免列表崩溃
 */

public class AdapterCrashLLM extends LinearLayoutManager {
    /**
     * Read by canScrollVertically. It starts true, so the manager scrolls like a plain
     * LinearLayoutManager until setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;
    public AdapterCrashLLM(Context context) {
        super(context);
    }

    public AdapterCrashLLM(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AdapterCrashLLM(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every Throwable is caught here, errors included. A failed pass leaves whatever children
        // were laid out before the failure, and the app keeps running.
        try{
            super.onLayoutChildren(recycler, state );
        } catch (Throwable e) {
            e.printStackTrace() ;
            LogHelper.e("H3c","列表崩溃被拦截了:" + e);
        }
    }

    /**
     * Only vertical scrolling is gated by the flag; horizontal scrolling is left to the base
     * class.
     */
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return isScrollEnabled && super.canScrollVertically();
    }
}
