/*
 * Stores a video flag, an optional bitmap and a flag derived from the member, all reassignable
 * after construction.
 */
package com.seltanex.soltefen.views.mice2020.events

import android.graphics.Bitmap
import com.seltanex.soltefen.models.IMember

class ShortVideoUploadEvent(isVideo: Boolean, member: IMember, bmp: Bitmap?) {
    var isVideo: Boolean
    var bmp: Bitmap?
    var isVIPOverflowFlag: Boolean

    init {
        this.isVideo = isVideo
        this.bmp = bmp
        // Evaluated once here; the member itself is not kept, so later changes to it do not update
        // this flag.
        isVIPOverflowFlag = member.isNeedMoney()
    }
}
