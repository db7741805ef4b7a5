/*
 * Text view that dims to 80% opacity while pressed, if enabled and clickable, and restores it on
 * any later non-move action. Events the base view leaves unconsumed go to the parent ViewGroup's
 * onTouchEvent.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class PressTextView extends AppCompatTextView {

    public PressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAlpha(0.8f);
            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                setAlpha(1.0f);
            }
        }

        if(super.onTouchEvent(event)) {
            return true;
        }

        // The parent must be a ViewGroup for this cast to succeed.
        ViewGroup vg = (ViewGroup)getParent();

        return vg.onTouchEvent(event);
    }
}
