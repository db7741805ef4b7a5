/*
 * Declares what a camera recorder offers callers: preview control, photo and video capture,
 * filters and stickers, camera, light, zoom, focus and aspect-ratio settings, and hooks named
 * after the host lifecycle. Results come back through the callback and listener objects that are
 * passed in, and the nullable parameters let a caller leave them out.
 */
package com.soltefen.th_camera.recoder

import android.graphics.Bitmap
import com.soltefen.th_camera.beans.BBCFilter
import com.soltefen.th_camera.beans.BBCSticker
import com.soltefen.th_camera.callback.BBC1PCallback
import com.soltefen.th_camera.callback.BBCFlipListener
import com.soltefen.th_camera.callback.BBCTakePhotoCallback
import com.soltefen.th_camera.callback.BBCTakeVideoCallback
import com.soltefen.th_camera.callback.BBCZoomListener

interface IBBCRecorder {
    fun setOutputPath(videoPath: String)

    fun applyFilter(filter: BBCFilter?)

    fun addSticker(image: BBCSticker?)

    /**
     * The preview frame is delivered through the listener instead of being returned.
     */
    fun getPreviewBmp(listener: BBC1PCallback<Bitmap>)

    fun getCameraType(): Int

    fun setCamera(type: Int)

    fun switchCamera(cameraType: Int, callback: BBC1PCallback<Boolean>?)

    fun takePicture(listener: BBCTakePhotoCallback?)

    fun startRecording(videoOutputDir: String, listener: BBCTakeVideoCallback?)

    fun stopRecording()

    fun finishRecording()

    fun cancelRecording()

    fun isRecording(): Boolean

    fun setZoom(scaleFactor: Float)
    fun setZoomListener(listener: BBCZoomListener?)
    fun setLight(lightType: Int)
    fun getLightType(): Int
    fun setFlipListener(listener: BBCFlipListener?)
    fun setFocus(x: Float, y: Float)
    fun setShutterSound(needShutterSound: Boolean)
    fun setCameraRatio(ratio: Float)
    fun getCameraRatioType(): Int
    fun setCameraRatioType(ratio: Int)

    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()

    fun startPreview()
    fun stopPreview()
    fun resizePreviewSize(screenWidth: Int, height: Int)
}
