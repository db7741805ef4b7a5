/*
 * Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener of PhotoView 2.x (not served):
 * told of a single tap on a PhotoView.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * x and y are the tap's place in the picture, from 0 to 1 (outside the picture they fall
     * outside that range).
     */
    void onPhotoTap(ImageView view, float x, float y);
}
