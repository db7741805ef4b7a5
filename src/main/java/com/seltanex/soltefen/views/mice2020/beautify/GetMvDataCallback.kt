/*
 * Parses a non-empty cached MV API response into BBMVAPIBean with the global Gson and passes it to
 * the activity on the UI thread. An empty or null response does nothing, and so does a load
 * failure.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.text.TextUtils
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.soltefen.thcommon.thread.ThreadHelper

class GetMvDataCallback(private val getMv: GetMvRunnable) : DataCallback<String> {

    override fun dataLoadSuccess(cache: String?, vararg info: Any?) {
        if (!TextUtils.isEmpty(cache)) {
            val bean = Global.getGson().fromJson(cache, BBMVAPIBean::class.java)
            ThreadHelper.runOnUIThread {
                getMv.activity.processMVDataFromServer(bean)
            }
        }
    }

    override fun dataLoadFail(vararg info: Any?) {}
}
