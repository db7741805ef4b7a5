/*
 * Recomputes the playing flag on each emission and acts only when it changes. Stopping goes
 * through delayToPauseState, and starting hides the play button on the UI thread.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

class RefreshPlayStateSubscriber(val activity: MiceBeautify4VideoActivity) : BaseRxSubscriber<Any?>() {

    override fun onNext(o: Any?) {
        // An emission that is not a Number throws ClassCastException; the value itself is never
        // used.
        onNext((o as Number).toInt())
    }

    fun onNext(o: Int) {
        // A missing editor counts as playing.
        val isPlaying = activity.mAliyunIEditor == null || activity.mAliyunIEditor!!.isPlaying
        if (activity.mIsPlaying != isPlaying) {
            activity.mIsPlaying = isPlaying
            if (!activity.mIsPlaying) {
                activity.delayToPauseState()
            } else {
                ThreadHelper.runOnUIThread(RefreshPlayStateRunnable(this))
            }
        }
    }
}
