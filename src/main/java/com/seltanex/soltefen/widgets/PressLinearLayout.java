/*
 * Linear layout that dims to 65% opacity on press and restores it on release, firing its own
 * stored click listener on UP. It returns true for every touch event and skips the base touch
 * handling, so the listener kept here is its only click path.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PressLinearLayout extends LinearLayout {
    public PressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressLinearLayout(Context context) {
        super(context);
    }

    private OnClickListener mOnClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.65f);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            setAlpha(1.0f);

            if (event.getAction() == MotionEvent.ACTION_UP && mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
        }

        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is stored without calling the base method, so the base view's click
        // handling never receives it.
        mOnClickListener = l;
    }


}
