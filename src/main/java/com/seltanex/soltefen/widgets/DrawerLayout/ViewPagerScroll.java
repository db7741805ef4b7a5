/*
 * ViewPager whose swiping is switched off on the page named by banScroll, or on every page while
 * banScroll is -2 or lower. Calls to setCurrentItem still change pages.
 */
package com.seltanex.soltefen.widgets.DrawerLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerScroll extends ViewPager {
    // Page index on which swiping is disabled; -2 disables swiping on every page
    public int banScroll = -2;

    public ViewPagerScroll(Context context) {
        this(context, null);
    }

    public ViewPagerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both touch entry points use the same check, so a banned page neither intercepts nor
        // handles drags.
        if(banScroll == this.getCurrentItem() || banScroll <= -2) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(banScroll == this.getCurrentItem() || banScroll <= -2) return false;
        return super.onTouchEvent(ev);
    }

    public void setBanScroll(int val){
        banScroll = val;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The change is animated unless banScroll is exactly -2, so values below -2 block swipes
        // but still smooth-scroll.
        super.setCurrentItem(item, banScroll != -2);
    }


}
