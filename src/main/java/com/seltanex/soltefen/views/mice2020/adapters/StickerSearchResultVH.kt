/*
 * Shows one sticker search result: its name, and its SVG rendered in a WebView that stays hidden
 * behind a loading bar until the page finishes. A touch released on the WebView passes the sticker
 * to listener and reveals the download bar. A click on the second name label passes it to
 * toDetailListener and reports a "choose" use to the server for the currently selected member. The
 * SVG URL is kept as the WebView's tag so that the load callback can tell whether the recycled
 * holder still shows the same sticker.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.widgets.AppMainProgressBar

class StickerSearchResultVH(val listener: BBSimpleCallback<BBStickerV2CoreBean>, val toDetailListener: BBSimpleCallback<BBStickerV2CoreBean>?, view: View) :
    BaseViewHolder<BBStickerV2CoreBean>(view) {

    /**
     * Click handlers are attached once per holder, so they read mData at click time rather than
     * the item that was bound when the holder was created.
     */
    init {
        itemView.findViewById<TextView>(R.id.tvName2)
            .setOnClickListener(View.OnClickListener {
                toDetailListener?.onCallback(mData)
                // The member lookup uses !!, so this click needs a selected member or it throws.
                MediaProcessFactory.callServerUsedMarkSticker(
                        MemberProvider.getInstance().currentSelectedMember!!.babyId,
                        mData,
                        "choose"
                    )
            })
        // Without a detail callback both name labels are hidden, which also stops the user from
        // reaching the click handler above.
        if(toDetailListener == null){
            itemView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvName2).visibility = View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    override fun bindData(data: BBStickerV2CoreBean?) {
        super.bindData(data)
        itemView.apply {
            findViewById<TextView>(R.id.tvName).text = data?.name
            // Each bind resets the recycled views: the download bar is hidden, the loading bar is
            // shown, and the WebView is made invisible until this sticker's page has loaded.
            findViewById<ProgressBar>(R.id.sticker_search_result_item_download_pb).visibility = View.GONE
            findViewById<AppMainProgressBar>(R.id.sticker_search_result_item_pb).visibility = View.VISIBLE
            // data must be non-null here, because the !! throws otherwise.
            val url = data!!.getSVGUri(null)

            findViewById<WebView>(R.id.sticker_search_result_item_web).apply {
                visibility = View.INVISIBLE
                tag = url
                ViewHelper.setSVGRenderSetting(
                    this,
                    View.OnTouchListener { v, event ->
                        if (event.action == MotionEvent.ACTION_UP) {

                            listener.onCallback(mData)

                            // The download bar is shown at a fixed progress of 60. Nothing in this
                            // holder updates it afterwards.
                            itemView.findViewById<ProgressBar>(R.id.sticker_search_result_item_download_pb).progress = 60
                            itemView.findViewById<ProgressBar>(R.id.sticker_search_result_item_download_pb).visibility = View.VISIBLE

                            // Only the release is consumed; other touch events return false and
                            // are left to the WebView.
                            return@OnTouchListener true
                        } else {
                            return@OnTouchListener false
                        }
                    }
                )
                loadUrl(url)
                this.webViewClient = (object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        super.onPageFinished(view, url)

                        // Only reveal the page if this holder still shows the same sticker
                        if (url != null) {
                            // The WebView is looked up again from itemView, and its tag holds the
                            // URL set by the latest bindData, so a page from an earlier bind fails
                            // the match.
                            itemView.findViewById<WebView>(R.id.sticker_search_result_item_web)?.let {
                                if (it.tag == url) {
                                    itemView.findViewById<AppMainProgressBar>(R.id.sticker_search_result_item_pb).visibility = View.GONE
                                    view.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
