/*
 * A SwitchCompat that, when its parent gives it an exact width, writes that width into
 * SwitchCompat's internal switch width instead of keeping the width SwitchCompat computes.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.seltanex.soltefen.helper.ReflectionHelper;

public class FixedWidthSwitch extends SwitchCompat {

    public FixedWidthSwitch(Context context) {
        super(context);
    }

    public FixedWidthSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedWidthSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs after super.onMeasure, which sets mSwitchWidth itself, so the value written by
        // reflection is the one kept; other measure modes keep the computed width.
        if(modeW == View.MeasureSpec.EXACTLY) {
            ReflectionHelper.setFiledIntValue(this, "mSwitchWidth", width);
        }
    }
}
