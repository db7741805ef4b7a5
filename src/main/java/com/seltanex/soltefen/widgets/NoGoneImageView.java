/*
 * ImageView that the usual setters cannot hide: GONE becomes VISIBLE and alpha 0 becomes 1.
 * fixSetVisibility and fixSetAlpha pass values straight through.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class NoGoneImageView extends AppCompatImageView {
    public NoGoneImageView(Context context) {
        super(context);
    }

    public NoGoneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoGoneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE still goes through; only GONE is replaced.
        super.setVisibility(visibility == View.GONE ? View.VISIBLE : visibility);
    }

    @Override
    public void setAlpha(float alpha) {
        // Only exactly 0 is replaced; for example, 0.5 stays 0.5.
        super.setAlpha(alpha == 0 ? 1 : alpha);
    }

    /**
     * The only way to actually remove this view from layout.
     */
    public void fixSetVisibility(int visibility){
        super.setVisibility(visibility);
    }

    public void fixSetAlpha(float alpha){
        super.setAlpha(alpha);
    }
}
