/*
 * A sticker recommendation with an id, validity dates and a nullable camera theme list.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import java.util.Date

class BBRecommendServerStickerRecommendation(
    val id: Int?,
    val valid_from: Date?,
    val valid_to: Date?,
    val camera_themes: ArrayList<BBStickerV2CoreBean?>?
) {

}
