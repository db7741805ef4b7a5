/*
 * Rx mapping step that ignores its moment argument and always returns the activity's processed
 * original bitmap. Before that, if a real filter is selected and its local file is missing, it
 * shows the image at preLoadBmp in the fast-load view on the UI thread and starts downloadRes for
 * that filter.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.models.NMoment
import com.soltefen.thcommon.thread.ThreadHelper

import kotlin.jvm.internal.Ref

import velvenor.freedom.os.io.FileUtils

import rx.functions.Func1

class PreLoadBmpFunc(private val activity: MiceBeautify4PhotoActivity, private val preLoadBmp: Ref.ObjectRef<String>) : Func1<NMoment, Bitmap> {
    override fun call(moment: NMoment?): Bitmap? {
        activity.moment?.getEdits()
        val bean = activity.currentFilter
        // A null bean or a no-filter bean skips the preload and the download.
        if (bean != null && !bean.isNoFilter()) {
            //预加载
            if (!FileUtils.isFileExists(activity.currentFilter?.getFinalLocalFilePath())) {
                ThreadHelper.runOnUIThread {
                    ImageLoaderHelper.getInstance().show(preLoadBmp.element,
                            activity.findViewById<ImageView>(R.id.beauty_4_photo_4_fast_load_iv))
                }
                activity.currentFilter?.downloadRes(activity)
            }

        }
        return activity.processedOriginalBmp
    }
}
