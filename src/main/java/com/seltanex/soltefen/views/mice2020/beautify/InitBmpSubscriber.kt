package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import com.seltanex.soltefen.R
import com.soltefen.thcommon.thread.BaseRxSubscriber

/**
 * Receives the prepared photo: shows it unless a filtered one is already on show, then lays the
 * photo area out for the saved rotation, crop and flip.
 */
class InitBmpSubscriber(val activity: MiceBeautify4PhotoActivity) : BaseRxSubscriber<Bitmap?>() {
    override fun onNext(t: Bitmap?) {
        if (t != null && !t.isRecycled && activity.mFilterBmp == null) {
            activity.findViewById<ImageView>(R.id.beauty_4_photo_iv).setImageBitmap(t)
        }
        activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).post(PhotoLayoutRunnable(this))
    }
}
