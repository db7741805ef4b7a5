/*
 * A FrameLayout that shows one sticker, either as a PNG in an ImageView or as an SVG in a WebView,
 * and maps the sticker bean's stored position, size, scale and rotation onto layout params. The
 * constructor inflates the layout, clears stored coordinates when not restoring, and starts
 * loading; the WebView's page-finished callback then replaces the progress bar with the web
 * content and applies the default color. setEditState stores isEditing and schedules a redraw.
 * onDraw shows or hides the close, scale and edit controls from that flag, and dispatchTouchEvent
 * uses it to decide whether hits on the enlarged close and edit areas are acted on. All geometry
 * methods read or write the shared sticker bean rather than view state.
 */
package com.seltanex.soltefen.views.mice2020.camera.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.utils.StickerConfigBean
import kotlinx.android.synthetic.main.bb_sticker_view.view.*
import kotlin.math.cos
import kotlin.math.sin

/**
 * The sticker bean is kept by reference and mutated by this view (coordinates, scale, rotation,
 * color), and clickEventCallback receives close-button taps.
 */
class BBStickerView(context: Context, var sticker: BBStickerV2CoreBean, private var clickEventCallback: IBBStickerClickEvent)
    : FrameLayout(context) {
    /**
     * Changed only through setEditState; it drives control visibility in onDraw and gates the
     * close and edit hit handling in dispatchTouchEvent.
     */
    private var isEditing = false
    /**
     * 50dp in pixels; it is the side of the square scale-button hit box and half of it pads the
     * close and edit hit areas on every side.
     */
    val scaleBtnWidth:Int
    /**
     * Reused by every getPositionRect call, so a returned Rect is overwritten by the next call and
     * must be copied if kept.
     */
    private val positionRect:Rect
    init {
        LayoutInflater.from(context).inflate(R.layout.bb_sticker_view, this)
        clipChildren = false
        clipToPadding = false
        // Unless restoring, an explicit position or size on the bean causes the matching locally
        // stored values to be dropped; with l_4_restore true they are kept.
        if (!sticker.l_4_restore) {
            if (sticker.position != null) {
                sticker.l_x = null
                sticker.l_y = null
            }
            if (sticker.size != null) {
                sticker.l_width = null
                sticker.l_height = null
            }
        }
        ViewHelper.setSVGRenderSetting(bb_sticker_view_web, null)
        // The client must be set before load() at the end of init calls loadUrl, or the first
        // onPageFinished would be missed and the progress bar would stay visible.
        bb_sticker_view_web.webViewClient = object:WebViewClient() {
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            // The WebView is revealed only once the SVG has loaded, and the color is applied after
            // that because changeColor recolors the WebView only while it is visible.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                bb_sticker_view_pb.visibility = View.GONE
                bb_sticker_view_web.visibility = View.VISIBLE
                if(!TextUtils.isEmpty(sticker.default_color) && sticker.can_change_color) {
                    changeColor(sticker.default_color!!)
                }
            }
        }

        // FrameLayout skips onDraw by default; it must run here because it holds the edit-control
        // visibility logic.
        setWillNotDraw(false)
        load()


        scaleBtnWidth = DeviceUtils.dpToPx(50.0)
        positionRect = Rect()
    }

    /**
     * Set on every ACTION_DOWN; an ACTION_UP within 100 ms of it counts as a tap on the close
     * button.
     */
    private var touchDownTime:Long = 0L
    /**
     * super is never called, so child views never receive touches; the only effects are the close
     * callback and the edit launch, and true is returned only for close-area touches while
     * editing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis()
        }
        val array = IntArray(2)
        bb_sticker_close_btn.getLocationInWindow(array)
        // Example: a 40px close button at window position (200,300) with scaleBtnWidth 100px
        // accepts raw x 150..290 and y 250..390.
        if(Rect(array[0] - scaleBtnWidth/2, array[1] - scaleBtnWidth/2, array[0]+bb_sticker_close_btn.width+scaleBtnWidth/2, array[1]+bb_sticker_close_btn.height+scaleBtnWidth/2).contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            if (isEditing) {
                if (ev.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - touchDownTime < 100) {
                    clickEventCallback.bbStickerClickEvent(bb_sticker_close_btn, this)
                }
                // Returning true on ACTION_DOWN keeps the gesture coming here, so the matching
                // ACTION_UP can fire the callback; when not editing, close-area touches fall
                // through.
                return true
            }
        }
        if(sticker.isEditable()) {
            if (isEditing) {
                bb_sticker_edit_btn.getLocationInWindow(array)
                // The edit hit box uses the close button's width and height, padded like the close
                // area but shifted 10dp right and 10dp up.
                if(Rect(array[0] - scaleBtnWidth/2 + DeviceUtils.dpToPx(10.0), array[1] - scaleBtnWidth/2 - DeviceUtils.dpToPx(10.0),
                                array[0]+bb_sticker_close_btn.width+scaleBtnWidth/2 + DeviceUtils.dpToPx(10.0), array[1]+bb_sticker_close_btn.height+scaleBtnWidth/2 - DeviceUtils.dpToPx(10.0))
                                .contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // This runs for any action inside the box, not only ACTION_UP, and the method
                    // still returns false.
                    StickerEditActivity.launchActivity(context, sticker)
                }
            }
        }
        return false
    }

    private var displayBmp: Bitmap? = null
    /**
     * PNG stickers are shown at once in the ImageView; other stickers load an SVG URL into the
     * WebView and are revealed by onPageFinished.
     */
    fun load() {
        if(sticker.isPNG()) {
            ImageLoaderHelper.getInstance().showNoCache(sticker.getPNGUrl(sticker.l_default_date_ms), bb_sticker_view_iv)
            bb_sticker_view_pb.visibility = View.GONE
            bb_sticker_view_web.visibility = View.GONE

            // The ImageView tint needs no load to finish, so a PNG's default color is applied
            // right away.
            if(!TextUtils.isEmpty(sticker.default_color) && sticker.can_change_color) {
                changeColor(sticker.default_color!!)
            }
        }else {
            val svgUrl = sticker.getSVGUri(sticker.l_default_date_ms)
            bb_sticker_view_web.loadUrl(svgUrl)
            // Only URLs starting with "http" (which includes https) are cached in the background;
            // a null URL counts as empty and skips caching.
            if(svgUrl.orEmpty().startsWith("http"))
                sticker.asyncSaveSVGCache(sticker.l_default_date_ms, null)
        }
    }

    /**
     * Shows the progress bar and hides the WebView so onPageFinished reveals it again; for PNG
     * stickers load() hides the progress bar immediately.
     */
    fun reload() {
        bb_sticker_view_pb.visibility = View.VISIBLE
        if(bb_sticker_view_web.visibility == View.VISIBLE) {
            bb_sticker_view_web.visibility = View.GONE
        }
        load()
    }

    private var dynamicLatestFrame:StickerConfigBean.Frame? = null
    private var dynamicLatestFrameTime = 0L

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Only child visibility changes here; nothing is drawn on the canvas. Out of edit mode the
        // edit button is always INVISIBLE, keeping its layout space.
        if(isEditing) {
            bb_sticker_view_iv.setBackgroundResource(R.drawable.bb_sticker_view_edit_bg)
            bb_sticker_close_btn.visibility = View.VISIBLE
            bb_sticker_scale_btn.visibility = View.VISIBLE
            if(sticker.isEditable()) {
                bb_sticker_edit_btn.visibility = View.VISIBLE
            }else{
                bb_sticker_edit_btn.visibility = View.INVISIBLE
            }
        }else{
            bb_sticker_view_iv.background = null
            bb_sticker_close_btn.visibility = View.INVISIBLE
            bb_sticker_scale_btn.visibility = View.INVISIBLE
            bb_sticker_edit_btn.visibility = View.INVISIBLE
        }
    }
    private fun getDisplayBitmap() : Bitmap? {
        if(displayBmp == null) {
            var filePath = "${sticker.getLocalDirPath(sticker.l_default_date_ms)}/image0.png"
            displayBmp = BitmapFactory.decodeFile(filePath)
        }
        return displayBmp
    }

    /**
     * postInvalidate schedules onDraw, where the control visibility follows the new flag, and it
     * can be called off the UI thread.
     */
    fun setEditState(isEdit:Boolean) {
        isEditing = isEdit
        postInvalidate()
    }
    /**
     * Centers a scaleBtnWidth square on the bottom-right corner of the position rect, then rotates
     * that corner about the rect's center by the sticker rotation.
     */
    fun getScaleBtnRect(viewRate:Int?):Rect {
        val rectView = getPositionRect(viewRate)
        val scaleEndPoint = Point(rectView.right, rectView.bottom)
        val scaleBtnRectView = Rect(scaleEndPoint.x - scaleBtnWidth/2, scaleEndPoint.y - scaleBtnWidth/2,
                scaleEndPoint.x + scaleBtnWidth/2, scaleEndPoint.y + scaleBtnWidth/2)

        if (sticker.getRotate(null) != 0) {
            var point = Point(rectView.centerX(), rectView.centerY())
            // The angle is -r·π/180. Example: r=90 and rect 0,0,100,100 give center (50,50) and
            // offset (50,50); cos=0 and sin=-1, so l=0 and t=100, and the corner moves to the
            // bottom-left as on-screen clockwise rotation.
            var l = (scaleEndPoint.x - point.x) * cos(-Math.PI/(180.0/sticker.getRotate(null))) + (scaleEndPoint.y - point.y) * sin(-Math.PI/(180.0/sticker.getRotate(null))) + point.x
            var t = -(scaleEndPoint.x - point.x) * sin(-Math.PI/(180.0/sticker.getRotate(null))) + (scaleEndPoint.y - point.y) * cos(-Math.PI/(180.0/sticker.getRotate(null))) + point.y

            scaleBtnRectView.set((l-scaleBtnWidth/2).toInt(), (t-scaleBtnWidth/2).toInt(),
                    (l+scaleBtnWidth/2).toInt(), (t+scaleBtnWidth/2).toInt())
        }
        return scaleBtnRectView
    }

    /**
     * Zero or negative rates become 1; the new size and margins are read back from the bean and
     * pushed into the layout params.
     */
    fun setSale(scaleRate:Float) {
        sticker.l_scale = if(scaleRate<=0f) 1f else scaleRate

        ViewHelper.resetLayoutParams(this)
                .setWidth(sticker.getWidth(null).toInt())
                .setHeight(sticker.getHeight(null).toInt())
                .setLeftMargin(sticker.getX(null).toInt())
                .setTopMargin(sticker.getY(null).toInt())
                .requestLayout()
    }
    /**
     * Truncates to whole degrees and only updates the bean; no relayout is requested.
     */
    fun setRotate(rotate:Float) {
        sticker.setRotate(rotate.toInt())
    }
    fun getRotate():Int {
        return sticker.getRotate(null)
    }

    fun getCountNum():String?=sticker.count_num

    /**
     * Each of x, y, width and height is truncated separately, so right = (int)x + (int)width.
     */
    fun getPositionRect(viewRate:Int?):Rect {
        positionRect.set(sticker.getX(viewRate).toInt(),
                sticker.getY(viewRate).toInt(),
                sticker.getX(viewRate).toInt() + sticker.getWidth(viewRate).toInt(),
                sticker.getY(viewRate).toInt() + sticker.getHeight(viewRate).toInt())
        return positionRect
    }

    /**
     * Returns fractions of the parent's size. Example: x=100 and width=200 in a 1000px-wide parent
     * give left 0.1 and right 0.3. A zero-sized parent yields infinite or NaN values.
     */
    fun getPositionAndSizeRate():RectF {
        val rect = RectF()
        val defaultWidth = (parent as ViewGroup).width.toFloat()
        val defaultHeight = (parent as ViewGroup).height.toFloat()
        rect.set(sticker.getX(null) / defaultWidth,
                sticker.getY(null) / defaultHeight,
                (sticker.getX(null)+sticker.getWidth(null)) / defaultWidth,
                (sticker.getY(null)+sticker.getHeight(null)) / defaultHeight)
        return rect
    }

    //positionX positionY 为请求view的锚点，非自身中心点
    fun setStickerPosition(positionX:Int, positionY:Int) {
        // Both coordinates are stored divided by getParentScale().
        sticker.l_x = positionX / sticker.getParentScale()
        sticker.l_y = positionY / sticker.getParentScale()
    }

    /**
     * With no params, fresh ones are built from the bean; with params, they are rescaled if too
     * wide and moved vertically to a top, middle or bottom slot.
     */
    fun resetPosition(viewWidth:Int, viewHeight:Int, viewRate:Int, lp:FrameLayout.LayoutParams?):FrameLayout.LayoutParams {
        var layoutParams = lp
        if(layoutParams == null) {
            sticker.setRotate(getOriginalRotate(viewRate))
            //宽度超出屏幕时按屏幕宽度比例缩放
            if(viewWidth > DeviceUtils.screenWPixels) {
                // Example: viewWidth 2160 on a 1080px screen gives 2, so x and y read at viewRate
                // 169 are doubled and the scale becomes 2.
                val widthPar = viewWidth.toFloat() / DeviceUtils.screenWPixels.toFloat()
                sticker.l_x = sticker.getX(169) * widthPar
                sticker.l_y = sticker.getY(169) * widthPar
                sticker.l_scale = widthPar
            }

            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.width = sticker.getWidth(viewRate).toInt()
            layoutParams.height = sticker.getHeight(viewRate).toInt()
            layoutParams.leftMargin = sticker.getX(viewRate).toInt()
            layoutParams.topMargin = sticker.getY(viewRate).toInt()
        }else {
            var topM = layoutParams.topMargin
            var h = layoutParams.height
            var wReal = viewWidth
            var hReal = viewHeight

            //宽度超出屏幕时按16:9缩放到屏幕宽度
            if(viewWidth > DeviceUtils.screenWPixels) {
                // With a restored state the stored local fields are used as they are; they must
                // all be non-null whenever restoreState() is true.
                if(sticker.restoreState()) {
                    layoutParams.width = sticker.l_width!!.toInt()
                    layoutParams.height = sticker.l_height!!.toInt()
                    layoutParams.leftMargin = sticker.l_x!!.toInt()
                    layoutParams.topMargin = sticker.l_y!!.toInt()
                    return layoutParams
                }

                wReal = DeviceUtils.screenWPixels
                // Example: a 1080px screen gives hReal 607, and a top margin of 320 becomes 180.
                hReal = DeviceUtils.screenWPixels * 9 / 16
                topM = (topM * 9 / 16f).toInt()
                h = (h * 9 / 16f).toInt()
                layoutParams.width = (layoutParams.width * 9 / 16f).toInt()
                layoutParams.height = h
                layoutParams.leftMargin = (layoutParams.leftMargin * 9 / 16f).toInt()

                // Only x is written back here; y is written later by the repositioning branches,
                // or not at all for the top slot.
                sticker.l_x = layoutParams.leftMargin.toFloat()
            }

            // Example: wReal 1080 becomes 1920 for 916 and 607 for 169; unlisted rates leave it
            // unchanged.
            when(viewRate) {
                916-> {
                    wReal = wReal * 16 / 9
                }
                169-> {
                    wReal = wReal * 9 / 16
                }
                34-> {
                    wReal = wReal * 4 / 3
                }
                43-> {
                    wReal = wReal * 3 / 4
                }
            }

            //自动重定位
            var pBottom = wReal - h
            // pBottom is the free vertical space after conversion and pTop the gap below the
            // sticker in the old frame of height hReal.
            var pTop = hReal - (topM+h)

            // A stored slot of -1, 0 or 1 is reused; null or any other value goes to the last
            // branch, which classifies the sticker and saves the slot.
            var autoY = sticker.l_sticker_position_4_v2v
            if (autoY != null && autoY == -1) { //sticker在模板顶部
            } else if (autoY != null && autoY == 0) { //sticker在模板中部
                layoutParams.topMargin = pBottom / 2
                sticker.l_y = layoutParams.topMargin / sticker.getParentScale()
            } else if (autoY != null && autoY == 1) { //sticker在模板底部
                // The new top margin leaves the same gap pTop below the sticker as before.
                layoutParams.topMargin = pBottom - pTop
                sticker.l_y = layoutParams.topMargin / sticker.getParentScale()
            } else {
                var newPosition = -1
                // Classified by the sticker's vertical center in integer math. Example: hReal
                // 1920, h 200, topM 1500 gives center 1600 ≥ 1280, so the bottom slot.
                if(topM+h/2<hReal/3) {
                } else if(topM+h/2>=hReal*2/3) {
                    layoutParams.topMargin = wReal - h - pTop
                    sticker.l_y = layoutParams.topMargin / sticker.getParentScale()

                    newPosition = 1
                }else{
                    layoutParams.topMargin = (wReal - h) / 2
                    sticker.l_y = layoutParams.topMargin / sticker.getParentScale()

                    newPosition = 0
                }

                sticker.saveV2VPosition(newPosition)
            }
        }

        return layoutParams
    }
    fun getOriginalWidth(viewRate:Int):Int {
        return sticker.getOWidth(viewRate).toInt()
    }
    fun getOriginalHeight(viewRate:Int):Int {
        return sticker.getOHeight(viewRate).toInt()
    }
    fun getOriginalRotate(viewRate:Int):Int {
        return sticker.getRotate(viewRate)
    }

    /**
     * Adds a missing "#" before parsing; SRC_IN replaces the color of every visible pixel and
     * keeps its alpha. default_color is updated only if parsing succeeds, and parse errors are
     * swallowed.
     */
    fun changeColor(color:String) {
        val hexColor = if(color.startsWith("#")) color else "#$color"
        try {
            (findViewById<View>(R.id.bb_sticker_view_iv) as ImageView?)!!.setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN)
            sticker.default_color = hexColor
        }catch (e:Throwable) { }

        // The WebView gets the color string as passed, without the added "#", and only while
        // visible; a hidden WebView is recolored later by onPageFinished.
        if(bb_sticker_view_web != null && bb_sticker_view_web.visibility == View.VISIBLE) {
            ViewHelper.svgRenderChangeColor(bb_sticker_view_web, color)
        }
    }
}
