/*
 * Loads cached sticker data for one category of a StickerDialog and hands it to the dialog. run
 * looks up a key built from the category in APICache. A non-empty hit is parsed into BBStickerAPI.
 * Only when that result has a list and the dialog's filter_rv shows no items is dialog.processData
 * called, on the UI thread. A cache failure leaves the dialog untouched.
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

internal class CategoryDataRunnable(
        private val dialog: StickerDialog,
        private val category: String
) : Runnable {
    override fun run() {
        // Sign stickers are keyed per member relationship, so category sign with relationship X
        // gives bb_sticker_sign_X. Every other category uses bb_sticker_<category>.
        var key = "bb_sticker_$category"
        if(STICKER_SIGN == category) {
            key = "bb_sticker_" +category +"_"+ dialog.cMember?.mRelationship
        }
        APICache.query(key, object : DataCallback<String?> {
            override fun dataLoadSuccess(data: String?, vararg params: Any) {
                if (!TextUtils.isEmpty(data)) {
                    val cData = Global.getGson().fromJson(data, BBStickerAPI::class.java)
                    if (cData?.list != null) {
                        val rv = dialog.findViewById<RecyclerView>(R.id.filter_rv)
                        val adapter = rv?.adapter
                        // Cached stickers are shown only while the list is still empty
                        if (adapter == null || adapter.itemCount < 1) {
                            ThreadHelper.runOnUIThread(object : Runnable {
                                override fun run() {
                                    dialog.processData(category, cData)
                                }
                            })
                        }
                    }
                }
            }

            override fun dataLoadFail(vararg params: Any) {

            }
        })
    }

}
