/*
 * Posted to the UI thread by the download task once the video file exists, it triggers the
 * activity's data load.
 */
package com.seltanex.soltefen.views.mice2020.beautify

internal class MiceBeautify4VideoLoadDataTask(val owner: MiceBeautify4VideoDownloadTask) : Runnable {
    override fun run() {
        owner.activity.loadDataOnCreate()
    }
}
