package com.seltanex.soltefen.views.babybook.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

/**
 * Base of the family-circle views laid out in XML: their @BindView fields are bound once the layout
 * has been inflated, so subclasses can use them in onFinishInflate after calling super.
 */
public abstract class CircleView extends LinearLayout {
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
