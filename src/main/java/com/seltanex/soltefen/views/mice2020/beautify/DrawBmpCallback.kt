/*
 * Draws the bitmap held in drawBmp onto the bitmap it receives, centre-cropped to the target's
 * aspect ratio so it fills the whole target without stretching. It then passes the same target on
 * to the wrapped callback.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF

import com.seltanex.soltefen.base.BBSimpleCallback

import kotlin.jvm.internal.Ref

class DrawBmpCallback(private val drawBmp: Ref.ObjectRef<Bitmap?>, private val callback: BBSimpleCallback<Bitmap>) : BBSimpleCallback<Bitmap> {

    override fun onCallback(t: Bitmap?) {
        val canvas = Canvas(t!!)
        val rectSrc: Rect
        val rate = drawBmp.element!!.width.toFloat() / drawBmp.element!!.height
        val rateParent = t.width.toFloat() / t.height
        // If the source is narrower than the target, equal strips are trimmed from top and bottom.
        // For example, a 100x200 source into a 200x100 target gives rateParent 2, offset 75 and
        // source rows 75 to 125.
        if (rate < rateParent) {
            val offset = (drawBmp.element!!.height - drawBmp.element!!.width / rateParent).toInt() / 2
            rectSrc = Rect(0, offset, drawBmp.element!!.width, drawBmp.element!!.height - offset)
        } else {
            // Otherwise equal strips are trimmed from left and right.
            val offset = (drawBmp.element!!.width - drawBmp.element!!.height * rateParent).toInt() / 2
            rectSrc = Rect(offset, 0, drawBmp.element!!.width - offset, drawBmp.element!!.height)
        }
        canvas.drawBitmap(drawBmp.element!!, rectSrc, RectF(0f, 0f, t.width.toFloat(), t.height.toFloat()), null)
        callback.onCallback(t)
    }
}
