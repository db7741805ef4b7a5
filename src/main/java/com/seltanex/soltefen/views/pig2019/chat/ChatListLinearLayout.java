/*
 * A LinearLayout that adds two public height limits for a chat list and passes touch dispatch
 * straight to LinearLayout.
 */
package com.seltanex.soltefen.views.pig2019.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.seltanex.soltefen.helper.DeviceUtils;

public class ChatListLinearLayout extends LinearLayout {

    /**
     * Twice 72 dp in pixels; for example, if dpToPx(72) returns 216, this is 432.
     */
    public static final int MIN_HEIGHT = DeviceUtils.dpToPx(72) * 2;//两个Item的高度
    /**
     * Three fifths of the screen height minus 15 dp, plus 30 dp where the DeviceUtils check is
     * true. Example: a 2000 px screen gives 1200 minus dpToPx(15). It is computed once, when the
     * class loads.
     */
    public static final int MAX_HEIGHT = DeviceUtils.screenHPixels * 3 / 5 + (DeviceUtils.isXiaomi8() ? DeviceUtils.dpToPx(30) : 0) - DeviceUtils.dpToPx(15);
    private float pressRawY;
    private float pressY;
    private long startClickTime;

    public ChatListLinearLayout(Context context) {
        super(context);
    }

    public ChatListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Adds no behaviour of its own; events reach LinearLayout unchanged.
        return super.dispatchTouchEvent(event);
    }

}
