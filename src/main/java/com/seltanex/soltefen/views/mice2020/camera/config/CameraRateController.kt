package com.seltanex.soltefen.views.mice2020.camera.config

import android.view.View
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.soltefen.thcommon.SharedPreferenceProvider
import com.seltanex.soltefen.views.mice2020.camera.MiceCameraView
import com.soltefen.th_camera.views.BBCRecordView

/**
 * The camera's frame ratio (code 34, 1 or 916 in portrait; 169 while the phone is held
 * sideways). The preview is 3:4; the top and bottom rate bars cover what lies outside the chosen
 * frame. The last portrait ratio is kept in LATEST_CAMERA_RATE and restored at start.
 */
class CameraRateController(
    private val rateBtn: View?,
    private val cameraView: MiceCameraView,
    camera: BBCRecordView,
    listener: View.OnClickListener?
) : CameraBaseController(camera) {

    companion object {
        const val SP_KEY = "LATEST_CAMERA_RATE"
        val PORTRAIT_RATES = intArrayOf(34, 1, 916)

        fun label(rate: Int): String = when (rate) {
            1 -> "1:1"
            43 -> "4:3"
            169 -> "16:9"
            916 -> "9:16"
            else -> "3:4"
        }
    }

    init {
        rateBtn?.setOnClickListener(listener)
        val saved = SharedPreferenceProvider.getInstance().getAppSPInt(SP_KEY, -999)
        if (saved != -999) setCameraRate(saved)
    }

    /**
     * Moves to the next portrait ratio and returns its label.
     */
    fun switchCameraRate(): String {
        val index = PORTRAIT_RATES.indexOf(camera.getCameraRatioType())
        return setCameraRate(PORTRAIT_RATES[(index + 1) % PORTRAIT_RATES.size])
    }

    /**
     * The sideways 16:9 frame; it is not kept as the last ratio.
     */
    fun toH169() {
        camera.setCameraRatioType(169)
        layoutRateBars(169)
    }

    /**
     * Applies and keeps the ratio; returns its label.
     */
    fun setCameraRate(rate: Int): String {
        camera.setCameraRatioType(rate)
        val applied = camera.getCameraRatioType()
        SharedPreferenceProvider.getInstance().putAppSPInt(SP_KEY, applied)
        layoutRateBars(applied)
        cameraView.stickerController?.resetAllStickerPosition()
        return label(applied)
    }

    private fun layoutRateBars(rate: Int) {
        val top = getTopMenuHeight(cameraView.context)
        val previewHeight = DeviceUtils.screenWPixels * 4 / 3
        val frameHeight = when (rate) {
            1 -> DeviceUtils.screenWPixels
            169 -> DeviceUtils.screenWPixels * 9 / 16
            else -> previewHeight
        }
        val cover = (previewHeight - frameHeight) / 2
        cameraView.findViewById<View>(R.id.mice_camera_top_rate_bar)?.let {
            ViewHelper.resetLayoutParams(it).setHeight(top + cover).requestLayout()
        }
        cameraView.findViewById<View>(R.id.mice_camera_bottom_rate_bar)?.let {
            ViewHelper.resetLayoutParams(it)
                .setHeight(DeviceUtils.getFullScreenHeight() - top - previewHeight + cover)
                .requestLayout()
        }
    }
}
