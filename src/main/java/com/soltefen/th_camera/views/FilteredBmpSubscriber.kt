/*
 * Rx subscriber that stores each emitted bitmap, null included, in the view's filteredBmp.
 */
package com.soltefen.th_camera.views

import android.graphics.Bitmap

import com.soltefen.thcommon.thread.BaseRxSubscriber

class FilteredBmpSubscriber(private val view: BBCRecordView) : BaseRxSubscriber<Bitmap?>() {
    override fun onNext(t: Bitmap?) {
        view.filteredBmp = t
    }

}
