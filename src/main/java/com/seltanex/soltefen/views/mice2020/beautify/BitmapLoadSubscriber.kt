/*
 * Handles the bitmap loaded for the photo beautify screen. It hides the progress view, then
 * branches on the result. A null or recycled bitmap deletes the local original photo, shows a
 * load-failed toast and finishes the activity. A usable bitmap is shown and a filter is reapplied.
 * Finally it posts OnNextPostRunnable to the root layout.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.seltanex.soltefen.llxj.R
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.BaseRxSubscriber
import velvenor.freedom.os.io.FileUtils

class BitmapLoadSubscriber(val activity: MiceBeautify4PhotoActivity) : BaseRxSubscriber<Bitmap?>() {

    override fun onNext(o: Bitmap?) {
        // Hidden before the branch, so both the failure path and the success path leave it gone.
        activity.findViewById<View>(R.id.beauty_4_photo_pb).visibility = View.GONE

        // A recycled bitmap cannot be drawn, so it fails the same way as null. moment!! throws if
        // moment is unset.
        if (o == null || o.isRecycled) {
            FileUtils.delete(activity.moment!!.originalPhotoLocal)
            THToast.show(com.seltanex.soltefen.R.string.load_failed)
            activity.finish()
            return
        }

        activity.findViewById<ImageView>(com.seltanex.soltefen.R.id.beauty_4_photo_iv).setImageBitmap(o)
        // The current filter wins; the saved edits' filter is used only when there is none and its
        // file exists on disk.
        if (activity.currentFilter != null) {
            activity.applyFilter(activity.currentFilter?.getFinalLocalFilePath())
        } else if (activity.getMomentEdits() != null
                && activity.getMomentEdits()?.filter != null
                && FileUtils.isFileExists(activity.getMomentEdits()?.filter?.finalLocalFilePath)) {
            activity.applyFilter(activity.getMomentEdits()?.filter?.finalLocalFilePath)
        }

        // post runs the runnable on the UI thread after this method returns.
        activity.findViewById<FrameLayout>(com.seltanex.soltefen.R.id.beauty_4_photo_root)
                .post(OnNextPostRunnable(this))
    }
}
