/*
 * On each progress tick it decides whether an animation can still be added, then refreshes the
 * play state.
 */
package com.seltanex.soltefen.views.mice2020.beautify

class EditorPlayProgressRunnable(private val callback: ActivityEditorCallback) : Runnable {

    override fun run() {
        val currentTime = callback.activity.mAliyunIEditor!!.currentPlayPosition
        // With a filter on, adding needs at least 300 * 1000 position units left: a duration of
        // 1000000 at position 800000 leaves 200000, so adding is blocked. Without a filter, adding
        // is always allowed.
        callback.activity.mCanAddAnimation = if (callback.activity.mUseAnimationFilter) {
            callback.activity.mAliyunIEditor!!.duration - currentTime >= 300 * 1000
        } else {
            true
        }

        var duration = 0
        val timeSecond = currentTime / 1000
        val mInputParam = callback.activity.mInputParam
        if (mInputParam != null) {
            val mediaInfos = mInputParam.mediaInfos
            if (mediaInfos != null) {
                for (container in mediaInfos) {
                    duration += container.duration
                    if (timeSecond < duration) {
                        break
                    }
                }
            }
        }
        callback.activity.refreshPlayState()
    }
}
