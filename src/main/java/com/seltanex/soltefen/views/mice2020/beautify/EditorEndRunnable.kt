/*
 * At playback end it replays, unless an animation filter is on and the effect view is missing or
 * not in mode 1; in that case it blocks new animations instead. The play state is refreshed either
 * way.
 */
package com.seltanex.soltefen.views.mice2020.beautify

class EditorEndRunnable(private val callback: ActivityEditorCallback) : Runnable {

    override fun run() {
        if (callback.activity.mUseAnimationFilter) {
            val animatorView = callback.activity.getEffectView()
            if (animatorView != null && animatorView.mode == 1) {
                callback.activity.mAliyunIEditor!!.replay()
            } else {
                callback.activity.mCanAddAnimation = false
            }
        } else {
            callback.activity.mAliyunIEditor!!.replay()
        }
        callback.activity.refreshPlayState()
    }
}
