/*
 * Shows the activity's processed original bitmap in the preview, filtered by the resource at path
 * when that file exists. With no file at path, the unfiltered bitmap is shown on the UI thread and
 * nothing else happens. Otherwise GLFilter.filter gets the bitmap and path, and its callback swaps
 * in the filtered result on the UI thread, keeping the flip mirror.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.views.mice2020.utils.GLFilter
import com.soltefen.th_camera.callback.BBC2PCallback
import com.soltefen.thcommon.thread.ThreadHelper

import velvenor.freedom.os.io.FileUtils

class ApplyFilterRunnable(private val activity: MiceBeautify4PhotoActivity, private val path: String) : Runnable {

    override fun run() {
        val bitmap = activity.processedOriginalBmp
        if (!FileUtils.isFileExists(path)) {
            ThreadHelper.runOnUIThread {
                activity.findViewById<ImageView>(R.id.beauty_4_photo_iv).setImageBitmap(bitmap)
            }
            return
        }
        GLFilter.filter(bitmap, path, object : BBC2PCallback<String, Bitmap> {
            override fun onBBC2PCallback(filePath: String?, filteredBmp: Bitmap?) {
                ThreadHelper.runOnUIThread {
                    //若对应路径的bean存在
                    var bean = activity.currentFilter
                    // A result is applied only if its path still matches the current filter, so an
                    // older run cannot replace a newer choice. A null currentFilter drops it
                    // unless filePath is also null.
                    if (bean?.getFinalLocalFilePath() == filePath) {
                        //设置预览图
                        activity.findViewById<ImageView>(R.id.beauty_4_photo_iv)
                                .setImageBitmap(filteredBmp)
                        //回收上一张bmp
                        activity.mFilterBmp?.recycle()
                        //设置当前bmp
                        activity.mFilterBmp = filteredBmp
                        //设置当前scaleX
                        if (activity.flip) {
                            // Minus the absolute value keeps the mirror whatever sign scaleX had
                            // before, and leaves its size unchanged.
                            activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root)
                                    .scaleX = -Math.abs(activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX)
                        }
                    }
                }
            }
        })
    }
}
