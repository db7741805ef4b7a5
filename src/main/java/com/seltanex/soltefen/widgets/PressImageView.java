/*
 * Image view that dims to 65% opacity while pressed, if enabled and clickable, and returns to full
 * opacity on any later action other than a move. Touches the base view does not consume go
 * straight to the parent's onTouchEvent.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class PressImageView extends AppCompatImageView {

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAlpha(0.65f);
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
