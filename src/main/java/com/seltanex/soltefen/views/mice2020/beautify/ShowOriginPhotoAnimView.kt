/*
 * A RelativeLayout that reveals a switch between an original and a beautified image with a
 * horizontal width wipe. show() first resets through showLoading(). It loads the original into iv2
 * and the beautified image into iv1. Once the original bitmap arrives, preDoAnim() sizes the zone
 * to the bitmap's aspect ratio, and doAnim() animates the zone width between 0 and the screen
 * width. When the wipe ends, the caller is notified and showFinalAnim() slides a divider line
 * away, then hide() drops the animator. A failed or unusable original notifies the caller and sets
 * the view GONE with no animation.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.ColorInt

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.listener.THAnimatorListener
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.widgets.AppMainProgressBar

/**
 * 用于在滤镜切换时显示动画
 * 对应xml文件 show_origin_photo_anim_view
 */
class ShowOriginPhotoAnimView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * This is the current wipe animator. doAnim() replaces it each time, and hide() sets it back
     * to null.
     */
    var viewAnim: ValueAnimator? = null
    /**
     * The wipe length in ms, which also scales the divider slide in showFinalAnim().
     */
    val animDuration: Long = 300

    init {
        init()
    }

    private fun init() {
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.show_origin_photo_anim_view, this, true)
    }

    /**
     * Returns the view to a blank, visible state where only the progress bar shows. Both images
     * are cleared, and the zone and background are fully transparent until doAnim() raises their
     * alpha.
     */
    fun showLoading() {
        setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.show_origin_photo_anim_iv1).setImageBitmap(null)
        findViewById<ImageView>(R.id.show_origin_photo_anim_iv2).setImageBitmap(null)
        findViewById<FrameLayout>(R.id.show_origin_photo_anim_zone).alpha = 0f
        findViewById<View>(R.id.show_origin_photo_anim_bg).alpha = 0f
        findViewById<AppMainProgressBar>(R.id.show_origin_photo_anim_pb).visibility = View.VISIBLE
        visibility = View.VISIBLE

        //停止已有的动画
        animate().setListener(null)
        // The listener is cleared before cancel, so cancelling does not run a stale finish
        // callback. This covers only this view's own animator; viewAnim and the lines are reset in
        // doAnim().
        animate().cancel()
    }

    /**
     * animListener is called with null when the wipe ends. It is also called right away when the
     * original fails to load or yields a null or recycled bitmap.
     */
    fun show(
        showOrigin: Boolean,
        originUrl: String,
        beautyUrl: String,
        @ColorInt bgColor: Int,
        animListener: BBSimpleCallback<Any>?
    ) {
        showLoading()
        // This colour becomes visible only when doAnim() sets the bg view's alpha to 1.
        findViewById<View>(R.id.show_origin_photo_anim_bg).setBackgroundColor(bgColor)
        // Records the analytics event "beautify_switch". "from" is "video" when originUrl contains
        // ".mp4" (for example "a.mp4") and "photo" otherwise.
        THStatisticsUtils.record2Umeng(
            "beautify_switch",
            "from",
            if (originUrl.contains(".mp4")) {
                "video"
            } else {
                "photo"
            },
            null,
            null
        )

        // When showing the original, the beautified load starts in parallel with the original.
        // Otherwise it starts only after the original loaded successfully.
        if (showOrigin) {
            showBeautyPhoto(showOrigin, originUrl, beautyUrl, bgColor, animListener)
        }

        //original url should not be null
        ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(
            null,
            originUrl,
            findViewById<ImageView>(R.id.show_origin_photo_anim_iv2),
            //屏幕高度放大5%
            (DeviceUtils.screenHPixels * 1.05).toInt(),
            0,
            object :
                ImageLoaderListener {
                // The original is requested at screen height × 1.05, so a 2000 px screen gives
                // 2100. The wipe can only start from here, because preDoAnim() needs this bitmap.
                override fun OnImageLoaderSuccess(imgUrl: String?, bmp: Bitmap?) {
                    if (!showOrigin) {
                        showBeautyPhoto(showOrigin, originUrl, beautyUrl, bgColor, animListener)
                    }
                    preDoAnim(bmp, showOrigin, animListener)
                }

                // The failure path notifies the listener at once and takes the view out of layout.
                override fun OnImageLoaderFail(imgUrl: String?, errorCode: Int) {
                    animListener?.onCallback(null)
                    visibility = GONE
                }

            })
    }

    /**
     * Loads beautyUrl into iv1. Only on success does the whole view take bgColor, so a failed load
     * leaves it transparent and reports nothing.
     */
    private fun showBeautyPhoto(
        showOrigin: Boolean,
        originUrl: String,
        beautyUrl: String,
        @ColorInt bgColor: Int,
        animListener: BBSimpleCallback<Any>?
    ) {
        ImageLoaderHelper.getInstance().show(
            beautyUrl,
            findViewById<ImageView>(R.id.show_origin_photo_anim_iv1),
            object :
                ImageLoaderListener {
                override fun OnImageLoaderSuccess(imgUrl: String?, bmp: Bitmap?) {
                    setBackgroundColor(bgColor)
                }

                override fun OnImageLoaderFail(imgUrl: String?, errorCode: Int) {
                }

            })
    }

    /**
     * Sets the zone height from the bitmap's aspect ratio at full screen width. For a 1080 px
     * screen and a 3000×4000 bitmap, that is 1080*4000/3000 = 1440. iv2 gets a fixed screen width.
     */
    private fun preDoAnim(
        bmp: Bitmap?,
        showOrigin: Boolean,
        animListener: BBSimpleCallback<Any>?
    ) {
        if (bmp != null && !bmp.isRecycled) {
            findViewById<AppMainProgressBar>(R.id.show_origin_photo_anim_pb).visibility = GONE
            ViewHelper.resetLayoutParams(findViewById<FrameLayout>(R.id.show_origin_photo_anim_zone))
                .setHeight(DeviceUtils.screenWPixels * bmp.height / bmp.width)
                .requestLayout()
            ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.show_origin_photo_anim_iv2))
                .setWidth(DeviceUtils.screenWPixels)
                .requestLayout()
            doAnim(showOrigin, animListener)
        } else {
            // A null or recycled bitmap is handled like a failed load: the listener is called, the
            // view goes GONE, and there is no animation.
            animListener?.onCallback(null)
            visibility = GONE
        }
    }

    /**
     * Animates the zone's layout width in pixels over animDuration. It runs from 0 to the screen
     * width when showing the original, and from the screen width to 0 otherwise. The matching
     * divider line is shown and the other is hidden.
     */
    private fun doAnim(showOrigin: Boolean, animListener: BBSimpleCallback<Any>?) {
        // Any earlier wipe is detached and cancelled first, so it stops resizing the zone.
        viewAnim?.removeAllUpdateListeners()
        viewAnim?.cancel()
        if (showOrigin) {
            findViewById<View>(R.id.show_origin_photo_anim_line).visibility = VISIBLE
            findViewById<View>(R.id.show_origin_photo_anim_line2).visibility = GONE
            viewAnim = ValueAnimator.ofInt(0, DeviceUtils.screenWPixels)
        } else {
            findViewById<View>(R.id.show_origin_photo_anim_line).visibility = GONE
            findViewById<View>(R.id.show_origin_photo_anim_line2).visibility = VISIBLE
            viewAnim = ValueAnimator.ofInt(DeviceUtils.screenWPixels, 0)
        }
        // Each frame sets the zone width to the animated int and requests layout. For 0 to 1080
        // with the default interpolator, the width is 540 at mid-time.
        viewAnim?.addUpdateListener {
            val ftemp = it.animatedValue as Int
            ViewHelper.resetLayoutParams(findViewById<FrameLayout>(R.id.show_origin_photo_anim_zone))
                .setWidth(ftemp).requestLayout()
        }
        // The caller is notified when the wipe ends, before the divider slides away.
        viewAnim?.addListener(object : THAnimatorListener() {
            override fun onAnimationFinish(animation: Animator?) {
                super.onAnimationFinish(animation)
                animListener?.onCallback(null)
                showFinalAnim(showOrigin)
            }
        })
        // The zone and background are made opaque only here, after showLoading() zeroed them, so
        // they appear exactly as the wipe starts.
        findViewById<FrameLayout>(R.id.show_origin_photo_anim_zone).alpha = 1f
        findViewById<View>(R.id.show_origin_photo_anim_bg).alpha = 1f
        // Leftover divider slides are stopped and their offsets reset to 0. Their listeners are
        // cleared first, so a cancelled slide's listener, which calls hide(), is not triggered.
        findViewById<View>(R.id.show_origin_photo_anim_line).animate().setListener(null)
        findViewById<View>(R.id.show_origin_photo_anim_line2).animate().setListener(null)
        findViewById<View>(R.id.show_origin_photo_anim_line).animate().cancel()
        findViewById<View>(R.id.show_origin_photo_anim_line2).animate().cancel()
        findViewById<View>(R.id.show_origin_photo_anim_line).translationX = 0f
        findViewById<View>(R.id.show_origin_photo_anim_line2).translationX = 0f

        viewAnim?.setDuration(animDuration)?.start()
    }

    /**
     * Slides the visible divider by the first line's width, to the right for the original and to
     * the left otherwise, then calls hide(). The duration scales with distance: a 20 px line on a
     * 1080 px screen gives 20*0.9*300/1080 = 5 ms.
     */
    private fun showFinalAnim(showOrigin: Boolean) {
        val lineT = if (showOrigin) {
            findViewById<View>(R.id.show_origin_photo_anim_line)
        } else {
            findViewById<View>(R.id.show_origin_photo_anim_line2)
        }
        var moveX = (if (showOrigin) 1f else -1f) * findViewById<View>(R.id.show_origin_photo_anim_line).width
        lineT.animate().translationX(moveX)
            .setInterpolator(LinearInterpolator())
            .setDuration((Math.abs(moveX) * 0.9 * animDuration / DeviceUtils.screenWPixels).toLong())
            .setListener(object : THAnimatorListener() {
                override fun onAnimationFinish(animation: Animator?) {
                    super.onAnimationFinish(animation)
                    hide()
                }
            })
            .start()
    }

    /**
     * Only stops and drops the wipe animator. It does not change this view's visibility.
     */
    fun hide() {
        viewAnim?.removeAllUpdateListeners()
        viewAnim?.cancel()
        viewAnim = null
    }
}
