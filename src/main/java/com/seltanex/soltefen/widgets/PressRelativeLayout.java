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

    private OnClickListener mOnClickListener;

    /**
     * Consumes every action so the gesture stays with this layout. UP or CANCEL restores full
     * alpha.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.65f);
            // Here the click fires on DOWN, before the finger lifts, unlike PressLinearLayout,
            // which waits for UP.
            if(null != mOnClickListener){
                mOnClickListener.onClick(this);
            }
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            setAlpha(1.0f);
        }

        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }


}
