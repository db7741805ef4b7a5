/*
 * Binds one sticker cell in a list. It sizes the cell for the adapter's mode, then shows either a
 * PNG cover through the image loader or an SVG rendered in a WebView that is created once and laid
 * over the cell, and finally marks whether this sticker is the adapter's current choice. The cover
 * ImageView is the single click target: taps on the WebView are forwarded to it, and a long press
 * deletes the sticker's local directory and then clicks. The WebView's tag holds the URI it should
 * be showing, so page callbacks for an older URI are ignored after the holder is recycled. The
 * progress bar is shown at the start of every bind and hidden once an image, a finished page or a
 * failure placeholder is in place.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.graphics.Color
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.DebugUtils
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.widgets.AppMainProgressBar

import java.util.Calendar
import java.util.Date

import velvenor.freedom.os.io.FileUtils

/**
 * The fields below are overwritten on every bind; a null defaultTimeMS means the current time is
 * used.
 */
class BBStickerVH(item: View): BaseViewHolder<BBStickerV2CoreBean>(item) {
    var defaultTimeMS: Long? = null
    var listener: BBStickerSelectedListener? = null
    var adapter: BBStickerAdapter? = null

    var webView: WebView? = null

    /**
     * The listeners are attached once per holder and read mData, listener and adapter when the
     * event fires, so they act on the most recent bind.
     */
    init {
        item.findViewById<ImageView>(R.id.ivCover).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Selection only proceeds once the loading bar is hidden, that is, after the bind
                // has shown an image or a placeholder.
                if(itemView.findViewById<AppMainProgressBar>(R.id.theme_dialog_item_pb)?.visibility == View.GONE) {
                    itemView.findViewById<ProgressBar>(R.id.filter_item_pb)?.visibility = View.VISIBLE

                    adapter?.currentRes = mData
                    listener?.onThemeSelected(mData, itemView)

                    // The non-null assertion throws if no member is currently selected.
                    MediaProcessFactory.callServerUsedMarkSticker(MemberProvider.getInstance().currentSelectedMember!!.babyId, mData, "choose")
                }
            }
        })
        item.findViewById<ImageView>(R.id.ivCover).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Deletes the directory from mData.getLocalDirPath for the current date, then runs
                // the normal click path to select the sticker again.
                FileUtils.delete(mData.getLocalDirPath(defaultTimeMS))
                item.findViewById<ImageView>(R.id.ivCover).performClick()
                return true
            }
        })

    }

    /**
     * Called by the adapter for each position; data must be non-null, because the assertion on the
     * PNG check throws otherwise.
     */
    fun bindData(specialMode: Int, defaultTimeMS: Long?, data: BBStickerV2CoreBean?, l: BBStickerSelectedListener?, adapter: BBStickerAdapter) {
        super.bindData(data)
        this.defaultTimeMS = defaultTimeMS
        this.listener = l
        this.adapter = adapter
        // Every branch below hides this bar again, either directly or from a WebView callback.
        itemView.findViewById<AppMainProgressBar>(R.id.theme_dialog_item_pb)?.visibility = View.VISIBLE

        // Sizes are fractions of the screen width. For a width of 1080 px the height is 360 in
        // every mode; the width is 540 in location mode, 360 minus 2 dp in history mode and 360
        // otherwise.
        when (specialMode) {
            BBSTICKER_ADAPTER_LOCATION_MODE->{
                ViewHelper.resetLayoutParams(itemView.findViewById<ConstraintLayout>(R.id.sticker_dialog_item))
                    .setHeight(DeviceUtils.screenWPixels/3)
                    .setWidth(DeviceUtils.screenWPixels/2)
                    .requestLayout()
            }
            BBSTICKER_ADAPTER_HISTORY_MODE->{
                ViewHelper.resetLayoutParams(itemView.findViewById<ConstraintLayout>(R.id.sticker_dialog_item))
                    .setHeight(DeviceUtils.screenWPixels/3)
                    .setWidth(DeviceUtils.screenWPixels/3 - DeviceUtils.dpToPx(2.0))
                    .requestLayout()
                ViewHelper.resetLayoutParams(itemView.findViewById<ImageView>(R.id.ivCover))
                    .setLeftMargin(DeviceUtils.dpToPx(5.0))
                    .setRightMargin(DeviceUtils.dpToPx(5.0))
                    .requestLayout()
            }
            else->{
                ViewHelper.resetLayoutParams(itemView.findViewById<ConstraintLayout>(R.id.sticker_dialog_item))
                    .setHeight(DeviceUtils.screenWPixels/3)
                    .setWidth(DeviceUtils.screenWPixels/3)
                    .requestLayout()
            }
        }

        // Moves the chosen time to midnight of the same day in the default time zone, so 14:35:20
        // becomes 00:00:00. That day's start is then passed to getSVGUri.
        val currentDate = Calendar.getInstance()
        currentDate.time = defaultTimeMS?.let {
            Date(it)
        } ?: Date()
        currentDate.set(Calendar.HOUR_OF_DAY, 0)
        currentDate.set(Calendar.MINUTE, 0)
        currentDate.set(Calendar.SECOND, 0)

        // Computed in both branches but used only for SVG.
        var svgUri = data?.getSVGUri(currentDate.time.getTime())
        //解析PNG
        if(data!!.isPNG()) {
            // Clearing the tag makes any late onPageFinished from a previous SVG fail its tag
            // check and do nothing.
            webView?.tag = null
            webView?.visibility = View.GONE
            ImageLoaderHelper.getInstance().showNoCache(data.getPNGUrl(defaultTimeMS), itemView.findViewById<ImageView>(R.id.ivCover))
            itemView.findViewById<AppMainProgressBar>(R.id.theme_dialog_item_pb)?.visibility = View.GONE

            // Debug-only green background marks items drawn as PNG.
            if(DebugUtils.SUPER_ADMIN_MODE()) {
                itemView.findViewById<ImageView>(R.id.ivCover).setBackgroundColor(Color.GREEN)
            }
        }
        //解析SVG
        else {
            //清除上一个背景图
            itemView.findViewById<ImageView>(R.id.ivCover).setImageBitmap(null)
            // Removes the previous bind's PNG or placeholder so it doesn't show under the WebView.
            itemView.findViewById<ImageView>(R.id.ivCover).background = null

            var isWebUrl = false
            try {
                // Built lazily on the first SVG bind and reused afterwards, so each holder owns at
                // most one WebView.
                if(webView == null) {
                    val gestureDetector =
                        GestureDetector(itemView.context, object : GestureDetector.SimpleOnGestureListener(){
                            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                                itemView.findViewById<ImageView>(R.id.ivCover).performClick()
                                return super.onSingleTapConfirmed(e)
                            }
                        })
                    // Returning true consumes every touch, so the WebView itself receives none;
                    // only a confirmed single tap acts, as a click on the cover.
                    webView = ViewHelper.getSVGRender(itemView.context, View.OnTouchListener { v, event ->
                        gestureDetector.onTouchEvent(event)
                        true
                    })
                    // ConstraintSet connects views by id, so the added WebView needs its own.
                    webView!!.id = View.generateViewId()

                    // Square side of 2/9 of the screen width, for example 240 px on a 1080 px
                    // screen, centred by constraints to all four parent edges.
                    val sizeW = DeviceUtils.screenWPixels * 2 / 9
                    (itemView as ConstraintLayout).addView(webView, ViewGroup.LayoutParams(sizeW, sizeW))
                    val cs = ConstraintSet()
                    // Cloning keeps the constraints of the existing children before the new ones
                    // are applied.
                    cs.clone(itemView as ConstraintLayout)
                    cs.connect(webView!!.id, ConstraintSet.TOP, (itemView as ConstraintLayout).id, ConstraintSet.TOP, 0)
                    cs.connect(webView!!.id, ConstraintSet.START, (itemView as ConstraintLayout).id, ConstraintSet.START, 0)
                    cs.connect(webView!!.id, ConstraintSet.END, (itemView as ConstraintLayout).id, ConstraintSet.END, 0)
                    cs.connect(webView!!.id, ConstraintSet.BOTTOM, (itemView as ConstraintLayout).id, ConstraintSet.BOTTOM, 0)
                    cs.applyTo(itemView as ConstraintLayout)

                }

                // The WebView is hidden only when the URI changes, so rebinding the same URI keeps
                // the page already shown.
                if(svgUri != webView?.tag) {
                    webView!!.visibility = View.GONE
                }
                // A null uri throws here; the catch shows the placeholder image and isWebUrl stays
                // false, so no cache save starts.
                isWebUrl = svgUri!!.startsWith("http")
                // Debug-only red background marks SVGs loaded from the network; the "http" prefix
                // also matches https.
                if(DebugUtils.SUPER_ADMIN_MODE() && isWebUrl) {
                    webView!!.setBackgroundColor(Color.RED)
                }
                // The tag is set before loading so that onPageFinished can match it.
                webView!!.tag = svgUri
                webView!!.loadUrl(svgUri)
                // The client is replaced on each bind.
                webView!!.webViewClient = object : WebViewClient() {
                    override fun onReceivedHttpError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        errorResponse: WebResourceResponse?
                    ) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        val statusCode = errorResponse?.statusCode
                        // Only status 500 swaps in the placeholder; other error codes change
                        // nothing here.
                        if (statusCode != null && statusCode == 500) {
                            webView?.tag = null

                            webView?.visibility = View.GONE
                            itemView.findViewById<AppMainProgressBar>(R.id.theme_dialog_item_pb)?.visibility =
                                View.GONE
                            itemView.findViewById<ImageView>(R.id.ivCover)
                                .setImageResource(R.drawable.ic_chat_album)
                        }
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // A finished URL that no longer matches the tag belongs to an earlier bind
                        // and is ignored.
                        if (url != null && webView?.tag == url) {
                            itemView.findViewById<AppMainProgressBar>(R.id.theme_dialog_item_pb)?.visibility =
                                View.GONE
                            webView?.visibility = View.VISIBLE
                            itemView.findViewById<ImageView>(R.id.ivCover).setImageBitmap(null)
                        }
                    }
                }
            }catch (e: Exception) {
                // Any exception in the SVG setup, including a null URI, falls back to the album
                // placeholder with the WebView hidden.
                webView?.tag = null
                webView?.visibility = View.GONE
                itemView.findViewById<AppMainProgressBar>(R.id.theme_dialog_item_pb)?.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.ic_chat_album)
            }

            // GlobalData.stickerDownloadCache lets each file id start at most one save per
            // process; local, non-http URIs never start one.
            if(isWebUrl && !GlobalData.stickerDownloadCache.contains(data.getFId())) {
                GlobalData.stickerDownloadCache.add(data.getFId())
                data.asyncSaveSVGCache(defaultTimeMS, null)
            }

        }
        itemView.findViewById<TextView>(R.id.tvName).text = data.name

        // A null currentRes never matches, so the item gets the gray frame.
        if(data.id == adapter.currentRes?.id) {
            itemView.findViewById<View>(R.id.vSelected).setBackgroundResource(R.drawable.hollow_main_r10)
        }else {
            itemView.findViewById<View>(R.id.vSelected).setBackgroundResource(R.drawable.light_gray_gap_r10)
        }

    }
}
