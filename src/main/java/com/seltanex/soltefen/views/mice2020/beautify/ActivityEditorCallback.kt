/*
 * Sends the editor's end, progress and data-ready events to the main thread by posting runnables
 * on the preview SurfaceView, and sends errors through a main-looper Handler. Each runnable reads
 * and writes fields on the activity, and EditorDataReadyRunnable also uses readyCount.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import com.aliyun.editor.EditorCallBack
import com.seltanex.soltefen.R

class ActivityEditorCallback(val activity: MiceBeautify4VideoActivity) : EditorCallBack() {

    /**
     * Counts data-ready events; a waiting editor resumes only once this is above zero.
     */
    var readyCount = 0

    override fun onEnd(reason: Int) {
        activity.findViewById<SurfaceView>(R.id.mice_beautify_main_sv).post(EditorEndRunnable(this))
    }

    override fun onError(errorCode: Int) {
        Handler(Looper.getMainLooper()).post(EditorErrorRunnable(this, errorCode))
    }

    override fun onPlayProgress(currentPlayTime: Long, currentStreamPlayTime: Long) {
        activity.findViewById<SurfaceView>(R.id.mice_beautify_main_sv).post(EditorPlayProgressRunnable(this))
    }

    override fun onDataReady() {
        activity.findViewById<SurfaceView>(R.id.mice_beautify_main_sv).post(EditorDataReadyRunnable(this))
    }

    /**
     * Hands back the source texture as it is, so no custom rendering happens.
     */
    override fun onCustomRender(srcTextureID: Int, width: Int, height: Int): Int {
        return srcTextureID
    }

    override fun onTextureRender(srcTextureID: Int, width: Int, height: Int): Int {
        return 0
    }
}
