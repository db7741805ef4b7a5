/*
 * A ProgressBar whose indeterminate drawable is tinted with the app's main color when it is built.
 * MULTIPLY multiplies the drawable's pixels by the color, so transparent areas stay transparent.
 * setProgressBarColor replaces the tint the same way.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.seltanex.soltefen.helper.ResourceUtils;

public class AppMainProgressBar extends ProgressBar {
    public AppMainProgressBar(Context context) {
        super(context);
        init();
    }

    public AppMainProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setProgressBarColor(int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void init() {
        // Skipped in the layout editor, so ResourceUtils is not called during preview.
        if (isInEditMode()) {
            return;
        }

        getIndeterminateDrawable().setColorFilter(ResourceUtils.getAppMainColor(), PorterDuff.Mode.MULTIPLY);
    }
}
