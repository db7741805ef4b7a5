/*
 * Sets the scale and translation of the photo root frame from the activity's rotation, cut ratio,
 * crop and flip state. It then hides the fast-load image 400 ms later. The first matching case
 * wins. A quarter-turn rotation (unless cutRatio is 169) scales by the picture's long-to-short
 * ratio, adjusted per cut ratio. Otherwise a crop with an x value is enlarged to the full picture
 * and shifted so its centre sits at the view centre. Otherwise the scale resets to 1.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import kotlin.math.abs

/**
 * 根据旋转或裁剪信息调整图片的缩放和位移
 */
class PhotoLayoutRunnable(private val owner: InitBmpSubscriber) : Runnable {
    override fun run() {
        //以下分支判断采用旋转、裁剪还是默认的缩放
        when {
            (abs(owner.activity.rotate) % 180 == 90 && owner.activity.cutRatio != 169) -> {
                val w = owner.activity.moment!!.picture_width
                val h = owner.activity.moment!!.picture_height
                // Long side over short side, so never below 1. For example, 4000x3000 gives 1.333.
                val scaleFactor = if (w > h) w.toFloat() / h else h.toFloat() / w
                when (owner.activity.cutRatio) {
                    1 -> {
                        owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX = scaleFactor
                        owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleY = scaleFactor
                    }
                    34 -> {
                        // The 3:4 ratio multiplies the factor by 4/3, so 1.333 becomes 1.778.
                        owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX = scaleFactor / 3f * 4f
                        owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleY = scaleFactor / 3f * 4f
                    }
                    else -> {
                        // Landscape gives (w/h)*(h/w) = 1; portrait gives (h/w) squared, e.g.
                        // 3000x4000 gives 1.78.
                        owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX = scaleFactor / w * h
                        owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleY = scaleFactor / w * h
                    }
                }
                // Applied after the case scaling, so flip only changes the sign of scaleX, not its
                // size.
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX *= if (owner.activity.flip) -1 else 1
            }
            // Only x is checked here; y, width and height are force-unwrapped below and must not
            // be null either.
            owner.activity.momentEdits?.crop != null && owner.activity.momentEdits!!.crop!!.x != null -> {
                val cropRect = Rect(owner.activity.momentEdits!!.crop!!.x!!.toInt(),
                        owner.activity.momentEdits!!.crop!!.y!!.toInt(),
                        (owner.activity.momentEdits!!.crop!!.x!! + owner.activity.momentEdits!!.crop!!.width!!).toInt(),
                        (owner.activity.momentEdits!!.crop!!.y!! + owner.activity.momentEdits!!.crop!!.height!!).toInt())
                val scaleFactor: Float
                // Scales along the axis where the photo fills the view, so the crop's extent there
                // grows to the full picture. For example, picture width 4000 and crop width 2000
                // give 2.
                if (owner.activity.isWidthFullPhoto) {
                    scaleFactor = owner.activity.moment!!.picture_width.toFloat() / cropRect.width()
                } else {
                    scaleFactor = owner.activity.moment!!.picture_height.toFloat() / cropRect.height()
                }
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX = scaleFactor
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleY = scaleFactor

                //计算实际坐标，图片中心点与裁剪中心点取差值
                val maxPhotoWidth = if (owner.activity.isWidthFullPhoto) owner.activity.photoViewMaxWidth.toFloat() / owner.activity.moment!!.picture_width else owner.activity.photoViewMaxHeight.toFloat() / owner.activity.moment!!.picture_height
                // The offset from the picture centre to the crop centre, in view pixels, times
                // scaleFactor because the content is enlarged. For example, (2000-1500)*0.25*2
                // gives 250.
                val deltaX = ((owner.activity.moment!!.picture_width / 2 - cropRect.centerX()) * maxPhotoWidth) * scaleFactor
                // Added to the current translation rather than replacing it, so each run shifts
                // the frame again.
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).translationX = owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).translationX + deltaX
                val deltaY = ((owner.activity.moment!!.picture_height / 2 - cropRect.centerY()) * maxPhotoWidth) * scaleFactor
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).translationY = owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).translationY + deltaY
            }
            else -> {
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleX = if (owner.activity.flip) -1f else 1f
                owner.activity.findViewById<FrameLayout>(R.id.beauty_4_photo_root).scaleY = 1f
            }
        }
        //延迟隐藏预加载图
        ThreadHelper.postUIThreadDelayed({
            // Runs on the UI thread 400 ms after the layout is set.
            owner.activity.findViewById<ImageView>(R.id.beauty_4_photo_4_fast_load_iv).visibility = View.GONE
        }, 400, TimeUnit.MILLISECONDS)
    }
}
