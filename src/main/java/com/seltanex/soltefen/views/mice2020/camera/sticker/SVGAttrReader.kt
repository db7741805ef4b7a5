/*
 * Receives calls from JavaScript in a WebView: read only logs its content, while getStyles looks
 * for a duration in the CSS strings and passes it to the callback.
 */
package com.seltanex.soltefen.views.mice2020.camera.sticker

import android.webkit.JavascriptInterface

import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.StringHelper

import velvenor.freedom.tools.LogHelper

class SVGAttrReader(val callback:BBSimpleCallback<Long>) {
    @JavascriptInterface
    fun read(content:String) {
        LogHelper.e("H4c", "R:$content")
    }

    @JavascriptInterface
    fun getStyles(css1:String, css2:String) {
        // The second CSS string is checked first, then the first; if neither has a duration, 0 is
        // passed.
        var duration = StringHelper.getDurationInCSS(css2)
        if(duration == null) {
            duration = StringHelper.getDurationInCSS(css1)
        }
        if(duration == null)
            duration = 0L
        callback.onCallback(duration)
    }
}
