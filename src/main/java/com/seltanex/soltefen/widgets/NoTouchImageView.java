/*
 * ImageView that never consumes touch events, so they fall through to its parent.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * NoTouchImageView
 * 此ImageView无法接收到点击事件
 */
public class NoTouchImageView extends AppCompatImageView {
    public NoTouchImageView(Context context) {
        super(context);
    }

    public NoTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
