/*
 * Relative layout that dims to 65% opacity on press and restores full opacity on any later
 * non-move action. It keeps its own click listener and calls it on UP. Every touch event is
 * consumed, so the base click handling is bypassed.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PressRelativeLayout extends RelativeLayout {
    public PressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Held here instead of in the base view, because the base onTouchEvent is never called.
     */
    private OnClickListener mOnClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.65f);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            setAlpha(1.0f);
            // Here the click fires on UP, once the finger lifts, like PressLinearLayout.
            if(event.getAction() == MotionEvent.ACTION_UP && null != mOnClickListener){
                mOnClickListener.onClick(this);
            }
        }

        // Returning true even for DOWN keeps the rest of the gesture coming to this view, which is
        // what lets the UP branch above fire.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }


}
