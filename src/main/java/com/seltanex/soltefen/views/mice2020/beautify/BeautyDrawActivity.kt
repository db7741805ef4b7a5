/*
 * Lets the user draw over a bitmap and hands the result back through sticky EventBus events rather
 * than Intent extras. launchActivity posts an EnterBean before starting the screen.
 * getIntentDataInActivityBase takes that event and clears it, so it must run before
 * loadDataOnCreate reads enterBean. After the first layout pass, the photo and drawing views are
 * sized to the content area and earlier paths are restored. Save writes the drawn output and paths
 * into the same BeautyDrawBean, posts it sticky and sets RESULT_OK; cancel posts nothing, so the
 * caller gets the default RESULT_CANCELED.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.widgets.THToast
import kotlinx.android.synthetic.main.beauty_draw_activity.*
import org.greenrobot.eventbus.EventBus

class BeautyDrawActivity : BaseActivityV2() {
    companion object {
        /**
         * The sticky post comes before the start so the new screen can find the event. A
         * non-Activity context cannot receive a result and needs FLAG_ACTIVITY_NEW_TASK, so
         * request code 775 applies only to Activity callers.
         */
        fun launchActivity(context: Context, enterBean: BeautyDrawBean, canvasRatio: Float) {
            val intent = Intent(context, BeautyDrawActivity::class.java)
            EventBus.getDefault().postSticky(EnterBean(enterBean, canvasRatio))
            if (context is Activity) {
                context.startActivityForResult(intent, 775)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Set from the sticky event; it is read on load and on save, so it relies on launchActivity
     * having posted an EnterBean first.
     */
    private lateinit var enterBean: EnterBean

    private val DRAW_COLOR_RED = Color.parseColor("#FF5050")
    private val DRAW_COLOR_BLUE = Color.parseColor("#0091FF")
    private val DRAW_COLOR_GREEN = Color.parseColor("#9CDE3D")
    private val DRAW_COLOR_ORANGE = Color.parseColor("#F7B500")
    private val DRAW_COLOR_PINK = Color.parseColor("#FF458F")
    private val DRAW_COLOR_PURPLE = Color.parseColor("#B620E0")

    /**
     * Starts as red; changeColor reads it to find which swatch to un-highlight.
     */
    private var currentColor = DRAW_COLOR_RED

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        // Removing the event, not just reading it, keeps a later launch from picking up stale
        // data.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean::class.java)
    }

    override fun onCreateBase(): Int {
        return R.layout.beauty_draw_activity
    }

    override fun initActivityBaseView() {
        hideActionBar()

        setStatucBarColor(R.color.black)
        setStatusBarLightColor()
        setNavBarColor(Color.BLACK)

        beauty_draw_back_btn.setOnClickListener { back() }
        beauty_draw_forward_btn.setOnClickListener { forward() }
        beauty_draw_cancel_btn.setOnClickListener { cancel() }
        beauty_draw_done_btn.setOnClickListener { save() }

        //Colors
        beauty_draw_color_white.setOnClickListener { changeColor(Color.WHITE) }
        beauty_draw_color_black.setOnClickListener { changeColor(Color.BLACK) }
        beauty_draw_color_red.setOnClickListener { changeColor(DRAW_COLOR_RED) }
        beauty_draw_color_blue.setOnClickListener { changeColor(DRAW_COLOR_BLUE) }
        beauty_draw_color_green.setOnClickListener { changeColor(DRAW_COLOR_GREEN) }
        beauty_draw_color_orange.setOnClickListener { changeColor(DRAW_COLOR_ORANGE) }
        beauty_draw_color_pink.setOnClickListener { changeColor(DRAW_COLOR_PINK) }
        beauty_draw_color_brown.setOnClickListener { changeColor(DRAW_COLOR_PURPLE) }

        beauty_draw_brash_iv.setOnTouchListener { _, event -> setBrushWidth(event) }
        // Sets the thumb's first position from the screen width, since the slider has not been
        // measured yet at this point.
        beauty_draw_brash_iv.x = DeviceUtils.screenWPixels / 2f - DeviceUtils.dpToPx(50.0)

        beauty_draw_view.setPaintColor(currentColor)
    }

    override fun loadDataOnCreate() {
        // A recycled bitmap cannot be shown, so the screen stays empty after the toast.
        if (enterBean.drawBean.bmp.isRecycled) {
            THToast.show(R.string.load_failed)
            return
        }

        // The content size is 0 until layout, so sizing waits for the first global layout and then
        // removes the listener so it runs once.
        beauty_draw_root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                beauty_draw_root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val w = beauty_draw_content.width
                val h = beauty_draw_content.height
                // Compares aspect ratios. Example: content 1080x1500 (0.72) and bitmap 1000x2000
                // (0.5) take the first branch: height 1500, width 1000*1500/2000 = 750, and the
                // canvas width is 1500*canvasRatio. A 2000x1000 bitmap takes the else branch:
                // height 1080*1000/2000 = 540 on a 1080-wide screen.
                if (w / h.toFloat() > (enterBean.drawBean.bmp.width / enterBean.drawBean.bmp.height.toFloat())) {
                    ViewHelper.resetLayoutParams(beauty_draw_photo_iv)
                            .setHeight(h)
                            .setWidth(enterBean.drawBean.bmp.width * h / enterBean.drawBean.bmp.height)
                            .requestLayout()

                    //设置画板的宽高
                    ViewHelper.resetLayoutParams(beauty_draw_view)
                            .setHeight(h)
                            .setWidth((h * enterBean.canvasRatio).toInt())
                            .requestLayout()
                } else {
                    // This branch sets only heights and uses the screen width rather than the
                    // content width.
                    ViewHelper.resetLayoutParams(beauty_draw_photo_iv)
                            .setHeight(DeviceUtils.screenWPixels * enterBean.drawBean.bmp.height / enterBean.drawBean.bmp.width)
                            .requestLayout()

                    //设置画板的宽高
                    ViewHelper.resetLayoutParams(beauty_draw_view)
                            .setHeight((DeviceUtils.screenWPixels / enterBean.canvasRatio).toInt())
                            .requestLayout()
                }
                beauty_draw_photo_iv.setImageBitmap(enterBean.drawBean.bmp)
                // Restores paths from an earlier save so that editing continues on re-entry.
                beauty_draw_view.allPath = enterBean.drawBean.path

                refreshBackAndForwardBtnState()
            }
        })
    }

    private fun cancel() {
        finish()
    }

    private fun save() {
        setResult(Activity.RESULT_OK)

        // Changes the bean received on entry in place, so the caller gets the same object back
        // with the new bitmap and paths.
        enterBean.drawBean.isInput = false
        enterBean.drawBean.bmp = beauty_draw_view.output
        enterBean.drawBean.path = beauty_draw_view.allPath

        EventBus.getDefault().postSticky(enterBean.drawBean)

        finish()
    }

    private fun back() {
        beauty_draw_view.revoke()
        refreshBackAndForwardBtnState()
    }

    private fun forward() {
        beauty_draw_view.forward()
        refreshBackAndForwardBtnState()
    }

    fun refreshBackAndForwardBtnState() {
        // Only dims the button; its click listener stays attached.
        beauty_draw_back_btn.alpha = if (beauty_draw_view.canRevoke()) 1f else 0.4f
        beauty_draw_forward_btn.alpha = if (beauty_draw_view.canForward()) 1f else 0.4f
    }

    private fun changeColor(color: Int) {
        // The old swatch is cleared before the new one is set, so picking the current color again
        // leaves it highlighted.
        getColorBtnByColor(currentColor).background = null

        currentColor = color
        getColorBtnByColor(color).setBackgroundResource(R.drawable.point_white)

        beauty_draw_view.setPaintColor(color)
    }

    /**
     * Any color not matched, including Color.WHITE, maps to the white swatch.
     */
    private fun getColorBtnByColor(color: Int): ImageView {
        if (color == Color.BLACK) {
            return beauty_draw_color_black
        } else if (color == DRAW_COLOR_RED) {
            return beauty_draw_color_red
        } else if (color == DRAW_COLOR_BLUE) {
            return beauty_draw_color_blue
        } else if (color == DRAW_COLOR_GREEN) {
            return beauty_draw_color_green
        } else if (color == DRAW_COLOR_ORANGE) {
            return beauty_draw_color_orange
        } else if (color == DRAW_COLOR_PINK) {
            return beauty_draw_color_pink
        } else if (color == DRAW_COLOR_PURPLE) {
            return beauty_draw_color_brown
        } else {
            return beauty_draw_color_white
        }
    }

    /**
     * Drags the thumb so it stays centred under the finger, clamped to [0, track width - thumb
     * width]. The clamped position divided by that range is the stroke-width fraction. Example:
     * track 600, thumb 60, left margin 30, rawX 330 gives realX 300, x 270, and 270/540 = 0.5.
     */
    private fun setBrushWidth(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            val realX = event.rawX - ViewHelper.resetLayoutParams(beauty_draw_brash_root).leftMargin
            val xLocal = realX - beauty_draw_brash_iv.width / 2f

            val x: Float = if (xLocal < 0) {
                0f
            } else if (xLocal > beauty_draw_brash_root.width - beauty_draw_brash_iv.width) {
                (beauty_draw_brash_root.width - beauty_draw_brash_iv.width).toFloat()
            } else {
                xLocal
            }
            beauty_draw_brash_iv.x = x

            beauty_draw_view.setStrokeWidthPercent(beauty_draw_brash_iv.x / (beauty_draw_brash_root.width - beauty_draw_brash_iv.width))
        }
        // Returning true consumes ACTION_DOWN, so the view keeps getting the MOVE events.
        return true
    }
}
