/*
 * Horizontal progress bar whose progress drawable comes from an XML attribute, falling back to an
 * orange drawable when none is given.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;

public class THHorizontalProgressBar extends ProgressBar {
    private int bgRes = R.drawable.horizontalpb_orange;

    public THHorizontalProgressBar(Context context) {
        // Passing progressBarStyleHorizontal as the default style attribute is what makes the bar
        // horizontal instead of a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    public THHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.THHorizontalProgressBar);
        // Index 0 of the styleable is the drawable attribute; init must run after this line so
        // that it applies the chosen resource.
        bgRes = ta.getResourceId(0, R.drawable.horizontalpb_orange);
        ta.recycle();

        init();
    }

    private void init() {
        setProgressDrawable(ResourceUtils.getDrawable(bgRes));
    }
}
