package com.seltanex.soltefen.base.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * Empty implementation of every callback, so subclasses override only the ones they need.
 */
public class THVPPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * 滑动时，位置变化
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 选中时的position
     * @param position
     */
    @Override
    public void onPageSelected(int position) {

    }

    /**
     * 状态变化
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
