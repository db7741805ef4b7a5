/*
 * Computes pixel layout offsets for the camera screen from the screen, status bar, action bar and
 * navigation bar sizes that DeviceUtils reports, and holds the BBCRecordView that each controller
 * subclass drives.
 */
package com.seltanex.soltefen.views.mice2020.camera.config

import android.content.Context
import com.seltanex.soltefen.helper.DeviceUtils
import com.soltefen.th_camera.views.BBCRecordView

open class CameraBaseController(val camera: BBCRecordView) {

    companion object {
        /**
         * 计算顶部菜单的高度
         */
        fun getTopMenuHeight(context: Context): Int {
            // Half of the height left after the bars, a 4:3 preview at full screen width and 200dp
            // are removed; abs keeps it non-negative.
            val offset = Math.abs((DeviceUtils.getFullScreenHeight()
                - DeviceUtils.statusBarHeight
                - DeviceUtils.getActionBarHeight()
                - DeviceUtils.getNavigationBarHeight(context)
                - 4 * DeviceUtils.screenWPixels / 3.0
                - DeviceUtils.dpToPx(200.0)) / 2).let {
                if (DeviceUtils.isXiaomi8())
                    it - 10
                else it
            }
            // Small screens use a fixed 3dp instead, and the bar heights are then added back.
            return (
                if (DeviceUtils.isMiniScreen(context))
                    DeviceUtils.dpToPx(3.0)
                else offset.toInt()
            ) +
                DeviceUtils.statusBarHeight +
                DeviceUtils.getActionBarHeight()
        }

        fun getHOTopMargin(): Int {
            val offY =
                DeviceUtils.getFullScreenHeight() - 16 * DeviceUtils.screenWPixels / 9 - getHOBottomMargin()
            // Keeps the top edge of a 16:9 preview at or below the status bar.
            return if (offY < DeviceUtils.statusBarHeight) {
                DeviceUtils.statusBarHeight
            } else offY
        }

        fun getHOBottomMargin(): Int {
            val offY =
                DeviceUtils.getFullScreenHeight() - 16 * DeviceUtils.screenWPixels / 9 - DeviceUtils.statusBarHeight
            // Values above 100dp are capped; smaller ones pass through unchanged.
            return if (offY > DeviceUtils.dpToPx(100.0)) {
                DeviceUtils.dpToPx(100.0)
            } else offY
        }
    }
}
