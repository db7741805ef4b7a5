package com.soltefen.th_camera.beans

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * The config.json of a filter folder (read with Gson): its filters, each a fragment shader and the
 * images it samples besides the camera frame. Only the first filter is used.
 */
class AliConfigBean {
    var name: String? = null
    var filters: List<Filter>? = null

    class Filter {
        var fragment: String? = null
        var images: List<String>? = null
    }

    /**
     * The first filter's fragment shader, or null when there is none.
     */
    val GLES: String?
        get() = filters?.firstOrNull()?.fragment

    /**
     * The first filter's images decoded from the folder, in their listed order; an image that
     * fails to decode stays as a null entry, so entry i still feeds inputImageTexture(i+2).
     */
    fun getBitmaps(dir: String): Array<Bitmap?> {
        val images = filters?.firstOrNull()?.images ?: return arrayOf()
        return Array(images.size) { BitmapFactory.decodeFile("$dir/${images[it]}") }
    }
}
