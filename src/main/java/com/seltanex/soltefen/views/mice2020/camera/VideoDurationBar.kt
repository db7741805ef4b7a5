package com.seltanex.soltefen.views.mice2020.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.seltanex.soltefen.helper.DeviceUtils

/**
 * The time scale under a video's thumbnail strip: a tick for every second across the width, a
 * longer one with its label ("0s", "5s", ...) every five seconds, and the total at the right end.
 */
class VideoDurationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var durationMs = 0L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = DeviceUtils.dpToPx(10.0).toFloat()
        strokeWidth = DeviceUtils.dpToPx(1.0).toFloat()
    }

    /**
     * The length of the video in milliseconds.
     */
    fun setDuration(duration: Long) {
        durationMs = if (duration < 0) 0 else duration
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (durationMs <= 0 || width <= 0) return
        val seconds = (durationMs / 1000).toInt()
        val perSecond = width.toFloat() * 1000 / durationMs
        val baseline = height.toFloat()
        for (s in 0..seconds) {
            val x = s * perSecond
            val tick = if (s % 5 == 0) height / 2f else height / 4f
            canvas.drawLine(x, baseline - tick, x, baseline, paint)
            if (s % 5 == 0 && x + paint.measureText("${s}s") < width) {
                canvas.drawText("${s}s", x + 2, paint.textSize, paint)
            }
        }
        val total = "${durationMs / 1000}s"
        canvas.drawText(total, width - paint.measureText(total), paint.textSize, paint)
    }
}
