/*
 * Holds a position and size that fitToDevice scales by the server dimension factor. It also shifts
 * x and y to centre them against a base size.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.models.ShortVideoEditMeta

class BBPosition {
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null
    var height: Float? = null

    private var fited = false
    fun fitToDevice(baseWH: BBPosition?) {
        // Stops the values from being scaled twice. The flag is set even when every field is null.
        if(fited) return
        fited = true
        if(x != null) {
            x = x!! * ShortVideoEditMeta.SERVER_DIMEN
            if(baseWH != null) {
                // Needs baseWH.width whenever x is set, because !! throws on null. Example: x
                // becomes x*SERVER_DIMEN minus width/2 plus 5dp.
                x = x!! - baseWH.width!!/2 + DeviceUtils.dpToPx(5.0)
            }
        }
        if(y != null) {
            y = y!! * ShortVideoEditMeta.SERVER_DIMEN
            if(baseWH != null) {
                y = y!! - baseWH.height!!/2 + DeviceUtils.dpToPx(5.0)
            }
        }
        if(width != null) {
            width = width!! * ShortVideoEditMeta.SERVER_DIMEN
        }
        if(height != null) {
            height = height!! * ShortVideoEditMeta.SERVER_DIMEN
        }
    }
}
