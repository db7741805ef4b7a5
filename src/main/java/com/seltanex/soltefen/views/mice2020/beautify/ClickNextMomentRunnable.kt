/*
 * Puts the moment's id, local beauty photo and edits string into a result Intent, sets RESULT_OK
 * and finishes the activity.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.app.Activity
import android.content.Intent
import com.seltanex.soltefen.models.NMoment

internal class ClickNextMomentRunnable(private val callback: ClickNextCallback, private val moment: NMoment?) : Runnable {

    override fun run() {
        val intent = Intent()
        // A null moment throws here, before any result is set.
        intent.putExtra("id", moment!!.id)
        intent.putExtra("PHOTO_PRINT", moment.beautyPhotoLocal)
        intent.putExtra("action", moment.edits_str)
        callback.activity.setResult(Activity.RESULT_OK, intent)
        callback.activity.finish()
    }
}
