/*
 * Fills a caller-supplied bitmap from a camera frame: yuvToRgb reads a luma sample per pixel and
 * one chroma pair per 2x2 block, builds ARGB values in a reused int array, then copies the whole
 * array into the bitmap in a single call.
 */
package com.soltefen.th_camera.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image

/**
 * Converts camera YUV_420_888 frames into an ARGB bitmap of the same size (BT.601 full range),
 * reading each plane through its row and pixel strides.
 */
class YuvToRgbConverter(context: Context) {
    /**
     * Reused between calls and reallocated only when the frame's pixel count changes.
     */
    private var pixels = IntArray(0)

    @Synchronized
    fun yuvToRgb(image: Image, output: Bitmap) {
        require(image.format == ImageFormat.YUV_420_888) { "Unsupported image format ${image.format}" }
        val width = image.width
        val height = image.height
        if (pixels.size != width * height) pixels = IntArray(width * height)
        val planes = image.planes
        val y = planes[0].buffer
        val u = planes[1].buffer
        val v = planes[2].buffer
        val yRow = planes[0].rowStride
        val yPixel = planes[0].pixelStride
        val uRow = planes[1].rowStride
        val uPixel = planes[1].pixelStride
        val vRow = planes[2].rowStride
        val vPixel = planes[2].pixelStride
        for (row in 0 until height) {
            for (col in 0 until width) {
                val yv = (y.get(row * yRow + col * yPixel).toInt() and 0xff)
                // Chroma is subsampled by two both ways, so pixels (0,0) to (1,1) read the same u
                // and v sample; subtracting 128 centres them on zero.
                val uv = (u.get((row / 2) * uRow + (col / 2) * uPixel).toInt() and 0xff) - 128
                val vv = (v.get((row / 2) * vRow + (col / 2) * vPixel).toInt() and 0xff) - 128
                val r = clamp(yv + 1.402f * vv)
                val g = clamp(yv - 0.344136f * uv - 0.714136f * vv)
                val b = clamp(yv + 1.772f * uv)
                pixels[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        // output must be at least width by height, or setPixels throws.
        output.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    /**
     * Clips and truncates; e.g. 200 + 1.402 * 100 = 340.2 becomes 255.
     */
    private fun clamp(value: Float): Int = when {
        value < 0f -> 0
        value > 255f -> 255
        else -> value.toInt()
    }
}
