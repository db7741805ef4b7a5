/*
 * Text badge that hides itself for counts of zero or less and caps large counts with a plus sign.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BadgeTextView extends AppCompatTextView {

    private int mMaxCount = 999;

    public BadgeTextView(Context context) {
        super(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int count) {
        mMaxCount = count;
    }

    public void setCount(int count) {
        if(count<=0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // With the default cap of 999, a count of 1200 shows "999+", and 999 shows "999".
            setText(count>mMaxCount? mMaxCount + "+":String.valueOf(count));
        }
    }
}
