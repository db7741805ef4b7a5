/*
 * Shows cached custom sign stickers in a StickerDialog. run looks up bb_sticker_sign_name_ plus
 * the custom name in APICache and parses a non-empty hit into BBStickerAPI. When the result has a
 * list and filter_rv is still empty, it calls dialog.processCustomSign(true, ...) on the UI
 * thread.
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

internal class CustomSignRunnable(
        private val dialog: StickerDialog,
        private val customName: String?
) : Runnable {
    override fun run() {
        // A null customName is written into the key as the text null, so every null name shares
        // one cache entry.
        APICache.query("bb_sticker_sign_name_$customName", object : DataCallback<String?> {
            override fun dataLoadSuccess(data: String?, vararg params: Any) {
                if (!TextUtils.isEmpty(data)) {
                    val cData = Global.getGson()
                            .fromJson(data, BBStickerAPI::class.java)
                    if (cData?.list != null) {
                        val rv = dialog.findViewById<RecyclerView>(R.id.filter_rv)
                        val adapter = rv?.adapter
                        // Cached stickers are shown only while the list is still empty
                        if (adapter == null || adapter.itemCount < 1) {
                            ThreadHelper.runOnUIThread(object : Runnable {
                                override fun run() {
                                    dialog.processCustomSign(true, cData)
                                }
                            })
                        }
                    }
                }
            }

            // On a miss nothing happens, and the dialog keeps whatever it already shows.
            override fun dataLoadFail(vararg params: Any) {

            }
        })
    }

}
