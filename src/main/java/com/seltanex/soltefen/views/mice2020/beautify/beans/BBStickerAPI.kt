/*
 * Wraps a sticker list response and saves it to APICache under the given key, keeping at most the
 * first 15 items.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.seltanex.soltefen.network.APICache

class BBStickerAPI(var list:List<BBStickerV2CoreBean>?, var uploaded_this_category:Boolean? = null) {

    fun cacheIt(key: String) {
        // 缓存数据
        var cacheT = this
        // Larger lists are copied into a new instance, so this object keeps its full list; e.g. 40
        // items are cached as 15.
        if (list != null && list!!.size > 15) {
            val listCache = ArrayList<BBStickerV2CoreBean>()
            listCache.addAll(list!!.subList(0, 15))
            val newData = BBStickerAPI(listCache, uploaded_this_category)
            cacheT = newData
        }
        APICache.save2Cache(key, cacheT)
    }
}
