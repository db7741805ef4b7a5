/*
 * Schedules the asset copy 700 ms later on a Handler bound to the calling thread's Looper, which
 * that thread must have.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.os.Handler

class LoadAssetsRunnable(val activity: MiceBeautify4VideoActivity) : Runnable {

    override fun run() {
        Handler().postDelayed(CopyAssetsRunnable(this), 700)
    }
}
