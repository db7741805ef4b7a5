package com.seltanex.soltefen.views.mice2020.beautify

/**
 * Shows the download progress on the editor while the task fetches the video.
 */
internal class MiceBeautify4VideoProgressTask(private val owner: MiceBeautify4VideoDownloadTask) : Runnable {
    override fun run() {
        ShowDownloadProgressRunnable(owner.activity).run()
    }
}
