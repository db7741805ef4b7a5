/*
 * Callback that stores each delivered bitmap, null included, in the view's filteredBmp.
 */
package com.soltefen.th_camera.views

import android.graphics.Bitmap

import com.soltefen.th_camera.callback.BBC1PCallback

class FilteredBmpCallback(private val view:BBCRecordView)  :BBC1PCallback<Bitmap> {
    override fun onBBC1PCallback(bmp: Bitmap?) {
        view.filteredBmp=bmp
    }
}
