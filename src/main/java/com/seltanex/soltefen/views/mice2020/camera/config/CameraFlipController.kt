package com.seltanex.soltefen.views.mice2020.camera.config

import android.view.View
import com.soltefen.th_camera.callback.BBC1PCallback
import com.soltefen.th_camera.views.BBCRecordView

/**
 * Switches between the back (1) and front (0) camera from its button.
 */
class CameraFlipController(
    val btn: View,
    camera: BBCRecordView,
    listener: View.OnClickListener?
) : CameraBaseController(camera) {

    init {
        btn.setOnClickListener(listener)
    }

    /**
     * Switches to the other camera; callback gets the camera once the switch is made (the preview
     * shows the new camera with its next frame).
     */
    fun flipCamera(callback: BBC1PCallback<BBCRecordView>?) {
        camera.switchCamera(if (camera.getCameraType() == 1) 0 else 1, null)
        callback?.onBBC1PCallback(camera)
    }
}
