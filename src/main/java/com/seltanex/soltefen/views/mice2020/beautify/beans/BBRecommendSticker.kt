/*
 * Bundles recommended camera themes with a start Date and an end kept as text.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import java.util.Date

class BBRecommendSticker(
    val valid_from: Date?,
    val valid_to: String?,
    val camera_themes: Array<BBStickerV2CoreBean>
)
