/*
 * An image view that measures with its height spec passed as the width spec too, so its width
 * follows its height; e.g. an exact 200-pixel height spec becomes an exact 200-pixel width spec as
 * well.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareLandscapeImageView extends AppCompatImageView {
    public SquareLandscapeImageView(Context context) {
        super(context);
    }

    public SquareLandscapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLandscapeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
