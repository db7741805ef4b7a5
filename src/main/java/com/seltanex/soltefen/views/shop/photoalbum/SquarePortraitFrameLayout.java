/*
 * A frame layout that measures itself as a square whose side follows the width it is given.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquarePortraitFrameLayout extends FrameLayout {
    public SquarePortraitFrameLayout(Context context) {
        super(context);
    }

    public SquarePortraitFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePortraitFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width. For
        // example, an exact width of 300px gives a 300×300 layout, whatever height was offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
