/*
 * Runs AliRecoderHelper.copyAll on a background thread. It holds the activity only weakly, so the
 * copy is skipped if the activity was already collected.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.os.AsyncTask
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import java.lang.ref.WeakReference

class CopyAssetsTask constructor(activity: MiceBeautify4VideoActivity) : AsyncTask<Void?, Void?, Void?>() {
    private val weakReference: WeakReference<MiceBeautify4VideoActivity> = WeakReference(activity)

    override fun doInBackground(vararg params: Void?): Void? {
        val activity = weakReference.get()
        activity?.let { AliRecoderHelper.copyAll(it) }
        return null
    }

    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
    }
}
