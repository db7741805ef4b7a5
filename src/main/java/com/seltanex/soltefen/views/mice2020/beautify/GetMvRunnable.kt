/*
 * Queries the cached MV API with a key built from the camera rate; for example, rate 3 gives
 * api_mv_3.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.network.APICache

class GetMvRunnable(val activity: MiceBeautify4VideoActivity, private val cameraRate: Int) : Runnable {

    override fun run() {
        APICache.query("api_mv_" + cameraRate, GetMvDataCallback(this))
    }
}
