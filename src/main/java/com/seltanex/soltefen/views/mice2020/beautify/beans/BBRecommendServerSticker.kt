/*
 * Reads the recommended stickers and the recommendation id from the first entry only. An empty or
 * null list gives null.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBRecommendServerSticker(val list: Array<BBRecommendServerStickerForBaby>?) {
    fun getRecommendStickers(): ArrayList<BBStickerV2CoreBean?>? {
        return if(list?.size ?: 0 > 0)
            list?.get(0)?.recommendation?.camera_themes
        else null
    }

    fun getRecommendId(): Int? {
        return list?.firstOrNull()?.recommendation?.id
    }
}
