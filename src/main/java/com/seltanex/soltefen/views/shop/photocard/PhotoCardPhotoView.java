/*
 * PhotoView whose height is forced to width × 139/128, using the same ratio as PhotoCardImageView,
 * regardless of the parent's height spec.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class PhotoCardPhotoView extends PhotoView {

    public PhotoCardPhotoView(Context context) {
        super(context);
    }

    public PhotoCardPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoCardPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, measureHeight(widthMeasureSpec));
    }

    private int measureHeight(int widthMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The float math is truncated by the cast, so 1000 gives 1085.9375 → 1085, matching the
        // integer version.
        return MeasureSpec.makeMeasureSpec((int) (size * 139.0f / 128), MeasureSpec.EXACTLY);
    }
}
