/*
 * Shows the sticker history as a horizontal strip nested inside the main sticker list. The
 * constructor makes the strip one third of the screen width tall and gives it its own
 * BBStickerAdapter in history mode. That inner adapter has no extra row, because its historyData
 * is never set. bindData replaces the inner adapter's data and listener, so a pick in the strip
 * reaches the same listener as the outer list.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class BBStickerHistoryVH(item: View) : BaseViewHolder<BBStickerV2CoreBean>(item) {

    init {
        val height = DeviceUtils.screenWPixels / 3
        ViewHelper.resetLayoutParams(item.findViewById(R.id.sticker_history_rv) as RecyclerView)
                .setHeight(height)
                .requestLayout()

        (item.findViewById(R.id.sticker_history_rv) as RecyclerView).layoutManager = LinearLayoutManager(item.context, RecyclerView.HORIZONTAL, false)
        (item.findViewById(R.id.sticker_history_rv) as RecyclerView).adapter = BBStickerAdapter(BBSTICKER_ADAPTER_HISTORY_MODE)
    }

    fun bindData(data: List<BBStickerV2CoreBean>?, l: BBStickerSelectedListener?) {
        ((itemView.findViewById(R.id.sticker_history_rv) as RecyclerView).adapter as BBStickerAdapter).setData(data)
        ((itemView.findViewById(R.id.sticker_history_rv) as RecyclerView).adapter as BBStickerAdapter).notifyDataSetChanged()
        ((itemView.findViewById(R.id.sticker_history_rv) as RecyclerView).adapter as BBStickerAdapter).listener = l
    }

}
