/*
 * Lets page JavaScript report CSS timing back to Kotlin: getStyles parses a duration and hands it
 * to the callback, while read only logs raw content.
 */
package com.seltanex.soltefen.views.mice2020.camera.config

import android.webkit.JavascriptInterface
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.StringHelper
import velvenor.freedom.tools.LogHelper

class SVGAttrReader constructor(val callback: BBSimpleCallback<Long>) {
    @JavascriptInterface
    fun getStyles(css1: String, css2: String) {
        // Prefers css2's duration, then css1's, then 0 when both parse to null; e.g. css2 without
        // one and css1 giving 300 reports 300.
        val duration = StringHelper.getDurationInCSS(css2) ?:
            StringHelper.getDurationInCSS(css1) ?: 0L

        callback.onCallback(duration)
    }

    @JavascriptInterface
    fun read(content: String) {
        LogHelper.e("H4c", "R:${content}")
    }
}
