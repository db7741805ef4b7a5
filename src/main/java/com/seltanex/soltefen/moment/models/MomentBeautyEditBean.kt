/*
 * Wraps a beauty-edited picture or video path, its size and its edit metadata in a single nested
 * Moment held by moment.
 */
package com.seltanex.soltefen.moment.models

import com.seltanex.soltefen.models.ShortVideoEditMeta

class MomentBeautyEditBean {
    val moment: Moment

    constructor(width: Int, height: Int, pic: String?, video: String?, edit: ShortVideoEditMeta) {
        // Moment takes the paths first, then width and height, unlike this constructor's order.
        this.moment = Moment(pic, video, width, height, edit)
    }

    inner class Moment(
            @Suppress("PropertyName")
            val beauty_picture: String?,
            @Suppress("PropertyName")
            val beauty_video: String?,
            @Suppress("PropertyName")
            val beauty_picture_width: Int?,
            @Suppress("PropertyName")
            val beauty_picture_height: Int?,
            val edits: ShortVideoEditMeta)
}
