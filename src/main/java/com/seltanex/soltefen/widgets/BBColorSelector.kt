/*
 * Shows a horizontal, scrollable row of color swatches and reports the one the user taps. At
 * construction the view inflates its layout, attaches an adapter and starts loading the palette
 * both from a preferences cache and from the server. Whichever list arrives fills the adapter, but
 * the cached list is dropped once any colors are already shown. show and setDefaultColor record
 * the current color, rebind the rows so the matching swatch gets its selection ring, and scroll it
 * into view. Colors registered with addSpecialColor get an extra marker and a fixed ring tint when
 * bound.
 */
package com.seltanex.soltefen.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import kotlinx.android.synthetic.main.bb_color_selector.view.*
import kotlinx.android.synthetic.main.bb_color_selector_item.view.*

class BBColorSelector : FrameLayout {

    // Hex string of the marked swatch; each bound row compares it with its own color, ignoring
    // case.
    var currentColor: String? = null
    var listener: BBColorSelectorListener? = null
    // Checked against a row's color after that color is uppercased and given a leading #, so
    // entries only match when stored in that form, e.g. "#FFFFFF" rather than "#ffffff" or
    // "FFFFFF".
    private var specialColor = HashSet<String>()


    // Only the XML inflation constructor exists, so the view is built from a layout; loading
    // starts here, before any caller can set a color.
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.bb_color_selector, this, true)
        bb_color_selector.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bb_color_selector.adapter = Adapter(this)

        loadColors()
    }

    fun show(color: String?) {
        setDefaultColor(color)
        visibility = View.VISIBLE
    }

    fun addSpecialColor(color: String) {
        specialColor.add(color)
    }

    fun setDefaultColor(color: String?) {
        // A null argument is stored as white, and the index search below matches that stored
        // value, ignoring case.
        this.currentColor = color ?: "#FFFFFF"

        // Rebinds every row so the selection ring moves to the new current color.
        bb_color_selector.adapter?.notifyDataSetChanged()

        // Falls back to the first position when there is no data yet or no swatch matches.
        var selectedIndex = (bb_color_selector.adapter as Adapter).mData?.indexOfFirst {
            it.color.equals(currentColor, ignoreCase = true)
        }?:0
        if (selectedIndex < 0) selectedIndex = 0

        // Past the fifth swatch, scrolling targets three positions earlier so the chosen one is
        // not flush with the left edge; e.g. index 7 anchors at 4, while index 3 anchors at 3
        // itself.
        val anchorIndex = if(selectedIndex > 4) selectedIndex - 3 else selectedIndex

        (bb_color_selector.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(anchorIndex, 0)
    }

    private fun loadColors() {
        // The cached list only fills an empty adapter, so it never replaces server colors that
        // arrived first; the server list is applied whenever it arrives.
        loadColorsFromCache(object :BBSimpleCallback<ArrayList<BBStickerColor>>{
            override fun onCallback(t: ArrayList<BBStickerColor>?) {
                if(!hasColors())
                    showColors(t)
            }
        })
        loadColorsFromServer(object : BBSimpleCallback<ArrayList<BBStickerColor>> {
            override fun onCallback(t: ArrayList<BBStickerColor>?) {
                showColors(t)
            }
        })
    }

    private fun loadColorsFromCache(callback: BBSimpleCallback<ArrayList<BBStickerColor>>?) {
        // The cache is read on the minor thread, and the callback is posted to the main thread.
        ThreadHelper.runOnMinorThread {
            val colorsStr = SharedPreferenceProvider.getInstance().getAppSPString("bb_colors_cache", null)
            // A missing or empty cache entry produces no callback at all.
            if (!TextUtils.isEmpty(colorsStr)) {
                val colors = Global.getGson().fromJson<ArrayList<BBStickerColor>>(colorsStr, object : TypeToken<ArrayList<BBStickerColor>>() {}.type)
                post { callback?.onCallback(colors) }
            }
        }
    }

    private fun loadColorsFromServer(callback: BBSimpleCallback<ArrayList<BBStickerColor>>) {
        MediaProcessFactory.getStickerColors(object : THDataCallback<ArrayList<BBStickerColor>> {
            override fun dataLoadSuccess(code: Int, colors: ArrayList<BBStickerColor>?) {
                callback.onCallback(colors)
            }

            // A failed load does nothing, leaving whatever the adapter already holds.
            override fun dataLoadFail(code: Int, error: ServerError?) {}
        })
    }

    private fun showColors(colors: ArrayList<BBStickerColor>?) {
        val adapter = bb_color_selector.adapter as Adapter
        // Adapter.setData also calls notifyDataSetChanged, so the row refreshes right away.
        adapter.setData(colors)
    }

    private fun hasColors(): Boolean {
        return (bb_color_selector.adapter!!.itemCount > 0)
    }

    // The color getter normalizes on read and writes the result back to the field: an empty value
    // becomes #FFFFFF, and a bare hex such as FF0000 becomes #FF0000.
    inner class BBStickerColor {
        var key: String? = null
        var color: String? = null
            get() {
                if (TextUtils.isEmpty(field))
                    field = "#FFFFFF"

                if(!field!!.startsWith("#"))
                    field = "#$field"
                return field
            }
    }

    inner class VH(var ui: BBColorSelector, itemView: View) : BaseViewHolder<BBStickerColor>(itemView) {
        init {
            itemView.bb_color_selector_item_root.setOnClickListener {
                // Reports this item's color. Null falls back to white.
                ui.listener?.onColorSelected(mData?.color?:("#FFFFFF"))
            }
        }

        override fun bindData(data: BBStickerColor) {
            super.bindData(data)

            // Repeats the model getter's normalization so the parse and comparisons below always
            // see a # prefix.
            var colorStr = data.color?:("#FFFFFF")
            if(!colorStr.startsWith("#"))
                colorStr = "#$colorStr"

            val isSpecialColor = ui.specialColor.contains(colorStr.uppercase())

            ViewCompat.setBackgroundTintList(itemView.bb_color_selector_item_main, ColorStateList.valueOf(Color.parseColor(colorStr)))
            // Special colors get the fixed #B5B5B5 ring tint instead of their own color, so the
            // ring stands apart from the swatch; other colors reuse the swatch color.
            ViewCompat.setBackgroundTintList(itemView.bb_color_selector_item_selected, ColorStateList.valueOf(if(isSpecialColor) Color.parseColor("#B5B5B5") else Color.parseColor(colorStr)))

            // The ring shows only on the row whose color equals currentColor, ignoring case.
            itemView.bb_color_selector_item_selected.visibility = if(ui.currentColor?.uppercase() == colorStr.uppercase()) View.VISIBLE else View.GONE
            itemView.bb_color_selector_item_special.visibility = if(isSpecialColor) View.VISIBLE else View.GONE
        }
    }

    // Binds BBStickerColor items to VH rows built from bb_color_selector_item, passing the
    // selector so rows can read its current color, special set and listener.
    inner class Adapter(var ui: BBColorSelector) : BaseRecycleViewAdapter<BBStickerColor, VH>() {
        override fun setData(data: MutableList<BBStickerColor>?) {
            super.setData(data)
            notifyDataSetChanged()
        }

        override fun createNewViewHolder(rootView: View): VH {
            return VH(ui, rootView)
        }

        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            holder.bindData(getDataWithPosition(position))
        }

        override fun setLayoutContent(): Int {
            return R.layout.bb_color_selector_item
        }
    }

    interface BBColorSelectorListener {
        fun onColorSelected(color: String)
    }
}
