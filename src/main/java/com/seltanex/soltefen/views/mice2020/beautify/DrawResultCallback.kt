/*
 * Takes a bitmap delivered through BBSimpleCallback and opens BeautyDrawActivity with it. It
 * passes a copy of the paths currently on the draw-result CustomDrawView, plus the moment's aspect
 * ratio. The state is kept in activity.drawData, which is created on the first call and
 * overwritten on later calls.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.widgets.CustomDrawView
import com.soltefen.thcommon.thread.ThreadHelper

class DrawResultCallback(private val activity: MiceBeautify4PhotoActivity) : BBSimpleCallback<Bitmap> {
    override fun onCallback(t: Bitmap?) {
        // t!! throws if the callback delivers null; later calls reuse this object and replace its
        // fields below.
        if (activity.drawData == null) {
            activity.drawData = BeautyDrawBean(null, t!!, true)
        }

        // A fresh list, so drawData does not hold the view's own list object.
        val paths = ArrayList<CustomDrawView.BBPath>()
        if (activity.findViewById<CustomDrawView>(R.id.beauty_4_draw_result).allPath != null
                && !activity.findViewById<CustomDrawView>(R.id.beauty_4_draw_result).allPath.isEmpty()) {
            paths.addAll(activity.findViewById<CustomDrawView>(R.id.beauty_4_draw_result).allPath)
        }

        activity.drawData!!.path = paths
        activity.drawData!!.bmp = t!!
        activity.drawData!!.isInput = true
        ThreadHelper.runOnUIThread {
            // Width over height, e.g. 1080x1440 gives 0.75. !(ratio > 0) also sends NaN, which
            // comes from a 0x0 size, to the 0.75 fallback, along with zero and negative ratios.
            var ratio = activity.moment!!.picture_width.toFloat() / activity.moment!!.picture_height
            if (!(ratio > 0)) ratio = 0.75f
            BeautyDrawActivity.launchActivity(activity, activity.drawData!!, ratio)
        }
    }
}
