/*
 * Runs once after the beautify root is first laid out. It removes itself and builds the edit root.
 * A runOnPrimeThread task then polls every 100 ms until isCut2Rateing clears or the activity is
 * destroyed. After that, the UI thread restores sticker, bitmap, filter, flip and draw state in
 * that order.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.os.SystemClock
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltanex.soltefen.R
import com.soltefen.thcommon.thread.ThreadHelper

class InitEditRootLayoutListener(private val activity: MiceBeautify4PhotoActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so later layout passes do not run the setup again.
        activity.findViewById<ConstraintLayout>(R.id.beautify_4_photo_root).viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.initEditRoot()

        ThreadHelper.runOnPrimeThread(Runnable {
            // 等待裁剪完成
            while (activity.isCut2Rateing && !activity.isDestroyed) {
                SystemClock.sleep(100)
            }

            // The loop also exits on destruction, so the restore steps are skipped for a dead
            // activity.
            if (activity.isDestroyed) return@Runnable
            ThreadHelper.runOnUIThread(Runnable {
                activity.reloadSticker()
                activity.initBmp()
                activity.reloadFilter()
                activity.restoreFlip()
                activity.restoreDraw()
            })
        })
    }
}
