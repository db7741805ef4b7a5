/*
 * Starts CopyAssetsTask for the activity on AsyncTask's shared thread pool rather than its serial
 * executor.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.os.AsyncTask

class CopyAssetsRunnable(private val loadAssets: LoadAssetsRunnable) : Runnable {

    override fun run() {
        CopyAssetsTask(loadAssets.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
