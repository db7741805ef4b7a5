/*
 * A zoomable photo view that can draw a translucent dark overlay across its whole area, on top of
 * the image.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.seltanex.soltefen.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoAlbumMaskPhotoView extends PhotoView {

    /**
     * Created the first time the mask is drawn and reused after that.
     */
    private Drawable drawable;
    private boolean mask;

    public PhotoAlbumMaskPhotoView(Context context) {
        super(context);
    }

    public PhotoAlbumMaskPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoAlbumMaskPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not invalidate the view, so the change shows on the next draw.
     */
    public void setMask(boolean mask) {
        this.mask = mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The photo is drawn first so that the overlay covers it.
        super.onDraw(canvas);
        if (mask) {
            if (drawable == null) {
                drawable = getContext().getResources().getDrawable(R.color.black_30);
            }
            // Bounds are set on every draw because the view size can change between draws.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
