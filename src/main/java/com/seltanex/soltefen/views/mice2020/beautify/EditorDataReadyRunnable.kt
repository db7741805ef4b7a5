/*
 * Resumes a waiting editor on data-ready events after the first; the count rises after the check,
 * so the first event never resumes.
 */
package com.seltanex.soltefen.views.mice2020.beautify

class EditorDataReadyRunnable(private val callback: ActivityEditorCallback) : Runnable {

    override fun run() {
        if (callback.activity.mWaitForReady && callback.readyCount > 0) {
            callback.activity.mWaitForReady = false
            callback.activity.mAliyunIEditor!!.resume()
        }
        callback.readyCount ++
    }
}
