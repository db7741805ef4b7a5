/*
 * Fills the weight tab of a StickerDialog from cached sticker data under the key
 * bb_sticker_weight. run parses a non-empty APICache hit into BBStickerAPI. When the result has a
 * list and filter_rv is empty, it stores the list in dialog.dataMap under weight and redraws on
 * the UI thread.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI
import com.soltefen.thcommon.thread.ThreadHelper

internal class WeightStickerRunnable(
        private val dialog: StickerDialog
) : Runnable {
    override fun run() {
        val key = "bb_sticker_" + STICKER_WEIGHT
        APICache.query(key, object : DataCallback<String?> {
            override fun dataLoadSuccess(data: String?, vararg params: Any) {
                if (!TextUtils.isEmpty(data)) {
                    val cData = Global.getGson().fromJson(data, BBStickerAPI::class.java)
                    if (cData?.list != null) {
                        val rv = dialog.findViewById<RecyclerView>(R.id.filter_rv)
                        val adapter = rv?.adapter
                        // Content already in the adapter wins over the cached list.
                        if (adapter == null || adapter.itemCount < 1) {
                            ThreadHelper.runOnUIThread(object : Runnable {
                                override fun run() {
                                    dialog.dataMap!![STICKER_WEIGHT] = cData.list!!
                                    dialog.refreshContent(dialog.currentCategoryBean?.need_show_history)
                                }
                            })
                        }
                    }
                }
            }

            // A cache miss or error leaves the weight tab as it is.
            override fun dataLoadFail(vararg params: Any) {

            }
        })
    }

}
