/*
 * A frame layout that measures itself as a square whose side follows the height it is given.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLandscapeFrameLayout extends FrameLayout {
    public SquareLandscapeFrameLayout(Context context) {
        super(context);
    }

    public SquareLandscapeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLandscapeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the height spec as the width spec makes the width follow the height. For
        // example, an exact height of 300px gives a 300×300 layout, whatever width was offered.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
