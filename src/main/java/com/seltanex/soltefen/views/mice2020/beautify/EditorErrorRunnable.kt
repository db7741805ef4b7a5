/*
 * Restarts playback for this one error code and finishes the activity for every other code.
 */
package com.seltanex.soltefen.views.mice2020.beautify

class EditorErrorRunnable(private val callback: ActivityEditorCallback, private val errorCode: Int) : Runnable {

    override fun run() {
        if (errorCode == -10008007) { // try again
            callback.activity.mAliyunIEditor!!.play()
        } else {
            callback.activity.finish()
        }
    }
}
