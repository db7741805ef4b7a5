/*
 * Stand-in for com.jude.rollviewpager.HintView of the RollViewPager library (not served): the page
 * indicator a RollPagerView shows over its pages.
 */
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length);

    void setCurrent(int current);
}
