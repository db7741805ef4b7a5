/*
 * Gets the download UI ready. It gives the download bar the diary progress drawable, makes the bar
 * visible, and sets the label from download_msg with an empty string as its one format argument.
 * Each step looks its view up by id again.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.View
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.widgets.THHorizontalProgressBar

/**
 * 显示下载进度
 */
class ShowDownloadProgressRunnable(private val activity: MiceBeautify4VideoActivity) : Runnable {

    override fun run() {
        activity.findViewById<THHorizontalProgressBar>(R.id.beauty_download_pb).progressDrawable = ResourceUtils.getDrawable(R.drawable.horizontal_pb_diary)
        activity.findViewById<THHorizontalProgressBar>(R.id.beauty_download_pb).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.beauty_download_tv).text = Global.getString(R.string.download_msg, "")
    }
}
