/*
 * Relays the end of an FFmpeg run: onFinish disposes the view's ffSub and reports finalFilePath
 * with code 0. Errors and cancels only dispose it, and progress and errors are just logged, so the
 * callback hears only of success.
 */
package com.soltefen.th_camera.views

import android.util.Log

import com.soltefen.th_camera.callback.BBCTakeVideoCallback

import io.microshow.rxffmpeg.RxFFmpegSubscriber

class VideoSavedSubscriber(val view: BBCRecordView, val callback: BBCTakeVideoCallback?, val finalFilePath: String) : RxFFmpegSubscriber() {
    override fun onError(message: String?) {
        Log.e("H5c", "FFE:" + message)
        view.ffSub?.dispose()
    }

    override fun onFinish() {
        view.ffSub?.dispose()
        callback?.onTakeVideoCallback(finalFilePath, 0, null)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        Log.e("H5c", "FFP:" + progress)
    }

    override fun onCancel() {
        view.ffSub?.dispose()
    }


}
