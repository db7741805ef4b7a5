/* Stand-in for the patched PhotoView fork (uk.co.senab.photoview) the app was built with; the served
 * PhotoView 1.2.4 lacks the fork's members. Here it only holds the listener types the app implements;
 * PhotoView does the work. */
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    private PhotoViewAttacher() {
    }

    /** A tap on the view that was not part of a drag, a zoom or a long press. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /** The end of a touch gesture on the view, after any pan or zoom it made. */
    public interface OnViewTouchListener {
        void onViewTouch(View view);
    }
}
