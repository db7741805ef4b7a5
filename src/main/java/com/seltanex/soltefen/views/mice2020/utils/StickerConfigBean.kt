/*
 * Sticker settings read by Gson, with the frame list taken from the "frameArry" key. A file name
 * is n followed by a frame's pic number, or 0 for the static image, and then ".png".
 */
package com.seltanex.soltefen.views.mice2020.utils

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class StickerConfigBean(
    var type: Int?,
    var x: Float?,
    var y: Float?,
    var w: Float?,
    var h: Float?,
    var n: String?,
    var a: Float?,
    @SerializedName("frameArry")var frameArry: ArrayList<Frame>?) {

    inner class Frame(val time: Float?, val pic: Int)

    /**
     * This reads the type field. getStickerType works from the frame count instead.
     */
    val isDynamicNoFaceSticker : Boolean
        get() = (2 == type)

    fun getStaticPasterFileName() : String{
        return "$n" + "0.png"
    }

    fun getDynamicPasterFileName(frame: Frame) : String{
        return "$n" + "${frame.pic}" + ".png"
    }

    fun getStickerType(): Int{
        // 2: dynamic sticker, 3: static sticker
        if(frameArry != null && frameArry!!.size > 1) {
            return 2
        }
        return 3
    }
}
