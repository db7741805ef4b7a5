/*
 * Draws stickerRootBmp at the top-left of the received bitmap at its own size, then hands that
 * same bitmap to the wrapped callback; a null bitmap throws at the !! check.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import com.seltanex.soltefen.base.BBSimpleCallback

class StickerBmpCallback(private val stickerRootBmp: Bitmap, private val callback: BBSimpleCallback<Bitmap>) : BBSimpleCallback<Bitmap> {
    override fun onCallback(t: Bitmap?) {
        val canvas = Canvas(t!!)
        canvas.drawBitmap(stickerRootBmp, null, RectF(0f, 0f, stickerRootBmp.getWidth().toFloat(), stickerRootBmp.getHeight().toFloat()), null)
        callback.onCallback(t)
    }
}
