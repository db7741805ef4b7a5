/*
 * Shows a list of TagTheme entries as a rolling image pager and opens a theme's URL when its page
 * is tapped. initView inflates the layout into this RelativeLayout and attaches the click
 * listener. setData then stores the list and installs a fresh adapter, which reads the stored list
 * for both its page count and each page's image. The adapter and the listener both read the themes
 * field each time, so pages appear only after setData runs, and a later call replaces what is
 * shown.
 */
package com.seltanex.soltefen.views.milestone.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jude.rollviewpager.OnItemClickListener
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.StaticPagerAdapter
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.SwitchToUriHelper
import com.seltanex.soltefen.views.milestone.bean.TagTheme

class LoopBanner : RelativeLayout {

    private var themes: List<TagTheme>? = null
    private var loopView: RollPagerView? = null

    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, attrRes: AttributeSet) : super(context, attrRes) {
        this.initView()
    }

    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_loop_banner, this)
        loopView = view.findViewById(R.id.view_pager)
        loopView?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // position indexes the same themes list the adapter counts, so a tap on page 2
                // reads themes[2]; a null list gives a null theme, and nothing opens.
                val theme = themes?.get(position)
                val url= theme?.theme_open_url
                if (!TextUtils.isEmpty(url)) {
                    SwitchToUriHelper.openSafeWebView(context, Uri.parse(url))
                }
            }
        })
    }

    fun setData(themes: List<TagTheme>?) {
        this.themes = themes
        loopView?.setAdapter(SimpleLoopAdapter())
        // Only a single-theme list loses the page indicator; empty or multi-item lists keep it.
        if (themes?.size == 1) {
            loopView?.setHintView(null)
        }
    }

    private inner class SimpleLoopAdapter : StaticPagerAdapter() {
        override fun getView(container: ViewGroup?, position: Int): View {
            val imageView = ImageView(container?.context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val theme = this@LoopBanner.themes?.get(position)
            ImageLoaderHelper.getInstance().show(theme?.theme_image_url, imageView)
            return imageView
        }

        override fun getCount(): Int {
            return this@LoopBanner.themes?.size ?: 0
        }

    }
}
