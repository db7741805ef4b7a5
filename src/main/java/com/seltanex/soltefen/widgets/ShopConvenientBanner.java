/*
 * ConvenientBanner whose swiping can be turned off. When mScrollable is false, move events are
 * consumed here and never reach the pager. Down and up events still pass, so taps keep working.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class ShopConvenientBanner<T> extends ConvenientBanner<T> {
    public ShopConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mScrollable = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mScrollable)
                return super.dispatchTouchEvent(event);
            else
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setScrollable(boolean s) {
        mScrollable = s;
    }
}
