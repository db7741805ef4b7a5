/*
 * Shows three logical pages (audio, video, photo) on a pager that only uses positions 0 and 1.
 * Logical pages 1 and 2 both sit at position 1, and mCurItem records which one is meant.
 * setCurrentItem reports each change to the AVVPScrollListener, and the pager's own callback
 * forwards only changes not already reported. Off the first page, onTouchEvent turns a long
 * horizontal drag into a one-page step.
 */
package com.seltanex.soltefen.widgets.DrawerLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.seltanex.soltefen.helper.DeviceUtils;

public class AVVPScroll extends ViewPagerScroll {

    public static final int PAGE_1_AUDIO = 0;
    public static final int PAGE_2_VIDEO = 1;
    public static final int PAGE_3_PHOTO = 2;
    /**
     * Logical page from 0 to 2; on page 2 it differs from the pager's position, which stays 1.
     */
    private int mCurItem = PAGE_1_AUDIO;

    public AVVPScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // A 0-to-2 or 1/2-to-0 jump through setCurrentItem has already notified the
                // listener, so the pager's matching callback is swallowed once.
                if(is0To2){
                    is0To2 = false;
                    return;
                }

                if(is1To0){
                    is1To0 = false;
                    return;
                }

                mCurItem = position;
                if (mListener != null) {
                    mListener.onPageSelected(mCurItem);
                }
            }
        });
    }

    /**
     * X of the first DOWN or MOVE in the current gesture; it is null between gestures.
     */
    Float pressPositionX;
    /**
     * Swipe threshold of one fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
     */
    private static final int SCROLL_DISTANCE = DeviceUtils.screenWPixels * 1 / 5;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (banScroll == this.getCurrentItem() || banScroll == -2) return false;
        if (this.getCurrentItem() == PAGE_1_AUDIO) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (pressPositionX == null) {
                    pressPositionX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A rightward drag past the threshold goes back one page and a leftward one goes
                // forward; from page 2 the request for 3 is clamped back to 2.
                if (event.getX() - pressPositionX > SCROLL_DISTANCE) {
                    this.setCurrentItem(this.getCurrentItem() - 1);
                } else if (Math.abs(event.getX() - pressPositionX) > SCROLL_DISTANCE) {
                    this.setCurrentItem(this.getCurrentItem() + 1);
                }
                pressPositionX = null;
                break;
        }
        return true;
    }

    @Override
    public int getCurrentItem() {
        int current = super.getCurrentItem();
        // Position 0 can only mean page 0, while at position 1 the stored logical page (1 or 2) is
        // returned.
        if (current < PAGE_2_VIDEO) mCurItem = current;
        return mCurItem;
    }

    boolean is0To2 = false;
    boolean is1To0 = false;

    @Override
    public void setCurrentItem(int item) {
        // Both flags are read from the old mCurItem, so they must be set before it is overwritten.
        is0To2 = mCurItem == PAGE_1_AUDIO && item == PAGE_3_PHOTO;
        is1To0 = (mCurItem == PAGE_2_VIDEO || mCurItem == PAGE_3_PHOTO) && item == PAGE_1_AUDIO;
        mCurItem = item;
        // Pages above 1 are shown at pager position 1; e.g. item 5 stores 2 and moves the pager to
        // 1.
        if(item > PAGE_2_VIDEO){
            if(item > PAGE_3_PHOTO) {
                mCurItem = PAGE_3_PHOTO;
            }
            super.setCurrentItem(PAGE_2_VIDEO);
        }else {
            super.setCurrentItem(item);
        }

        if(mListener != null){
            mListener.onPageSelected(mCurItem);
        }
    }

    public interface AVVPScrollListener {
        public void onPageSelected(int position);
    }

    public void setAVVPScrollListener(AVVPScrollListener l) {
        mListener = l;
    }

    public AVVPScrollListener mListener;
}
