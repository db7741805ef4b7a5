package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.moment.NMomentFactory

/**
 * Stores the download task's moment with its new local video path.
 */
internal class MiceBeautify4VideoSaveTask(private val owner: MiceBeautify4VideoDownloadTask) : Runnable {
    override fun run() {
        owner.moment?.let { NMomentFactory.getInstance().addOrUpdateData(it) }
    }
}
