/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView of PhotoView 2.x (not served): an ImageView
 * whose picture can be pinched, double-tapped and panned. The gestures are gesture-views'
 * GestureImageView (served); this adds PhotoView's zoom switch, scale and tap listener.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;

public class PhotoView extends GestureImageView {
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (mPhotoTapListener == null) return false;
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                Matrix matrix = new Matrix();
                getController().getState().get(matrix);
                matrix.invert(inverse);
                inverse.mapPoints(point);
                Drawable drawable = getDrawable();
                int width = drawable != null ? Math.max(drawable.getIntrinsicWidth(), 1) : 1;
                int height = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 1) : 1;
                // Taps outside the picture also reach onPhotoTap in this stub, with values outside
                // 0 to 1, while PhotoView sends only taps on the picture there and passes the
                // others to its OnOutsidePhotoTapListener.
                mPhotoTapListener.onPhotoTap(PhotoView.this, point[0] / width, point[1] / height);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                performLongClick();
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        getController().getSettings().setZoomEnabled(zoomable).setDoubleTapEnabled(zoomable).setPanEnabled(zoomable);
        if (!zoomable) getController().resetState();
    }

    /**
     * The zoom relative to the fitted picture: 1 when not zoomed.
     */
    public float getScale() {
        State state = getController().getState();
        float fitZoom = getController().getStateController().getFitZoom(state);
        return fitZoom == 0f || State.equals(state.getZoom(), fitZoom) ? 1f : state.getZoom() / fitZoom;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }
}
