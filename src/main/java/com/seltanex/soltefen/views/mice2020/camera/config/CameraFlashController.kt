/*
 * Keeps the flash button in step with the camera's light type and stores the chosen type under
 * CAMERA_FLASH. On construction the saved type, 0 if none is stored, is set on the camera.
 */
package com.seltanex.soltefen.views.mice2020.camera.config

import android.view.View
import android.widget.ImageView
import com.seltanex.soltefen.R
import com.soltefen.th_camera.views.BBCRecordView
import com.soltefen.thcommon.SharedPreferenceProvider

class CameraFlashController(
    var btn: ImageView,
    camera: BBCRecordView,
    listener: View.OnClickListener?
) : CameraBaseController(camera) {

    init {
        btn.setOnClickListener(listener)
        camera.setLight(getLatestFlashMode())
    }

    fun refreshFlashState() {
        refreshFlashIcon(camera.getLightType())

        // Camera type 0 hides the button; any other type shows it.
        if (camera.getCameraType() == 0) {
            btn.visibility = View.GONE
        } else {
            btn.visibility = View.VISIBLE
        }
    }

    /**
     * 返回下一个闪光灯类型
     */
    fun nextFlash(): Int = if (2 == camera.getLightType()) {
        // Toggles between 2 and 0; type 1 or any other value moves to 2.
        0
    } else {
        2
    }

    /**
     * 根据闪光灯类型修改图标
     */
    private fun refreshFlashIcon(flashType: Int) {
        // Any type other than 1 or 2 shows the off icon.
        when (flashType) {
            1 -> btn.setImageResource(R.drawable.flash_auto_icon)
            2 -> btn.setImageResource(R.drawable.flash_on_icon_black)
            else -> btn.setImageResource(R.drawable.flash_off_icon_black)
        }
    }

    fun getLatestFlashMode() = SharedPreferenceProvider.getInstance().getAppSPInt("CAMERA_FLASH", 0)

    /**
     * Only writes the preference; it does not change the camera's light.
     */
    fun saveLatestFlashMode(flashMode: Int) {
        SharedPreferenceProvider.getInstance().putAppSPInt("CAMERA_FLASH", flashMode)
    }
}
