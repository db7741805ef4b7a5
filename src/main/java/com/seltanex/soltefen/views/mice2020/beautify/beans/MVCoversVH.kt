package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper

/**
 * One MV cover: its picture and name, or "none" for the leading item (null MV), its download
 * progress while it downloads, and the selected state. A tap selects it and reports it to the
 * adapter's listener.
 */
class MVCoversVH(itemView: View) : BaseViewHolder<BBMVServerBean>(itemView) {
    private val cover: ImageView = itemView.findViewById(R.id.mv_covers_item_iv)
    private val name: TextView = itemView.findViewById(R.id.mv_covers_item_tv)
    private val progress: TextView = itemView.findViewById(R.id.mv_covers_item_progress)

    fun bindData(adapter: MVCoversAdapter, mv: BBMVServerBean?) {
        mData = mv
        if (mv == null) {
            cover.setImageDrawable(null)
            name.setText(R.string.alivc_recorder_dialog_filter_none)
        } else {
            ImageLoaderHelper.getInstance().show(mv.iconUrl, cover)
            name.text = mv.name
        }
        itemView.isSelected = adapter.currentMV?.getFId() == mv?.getFId()
        val downloading = if (mv == null) null else adapter.getDownloadTaskProgress(mv.getFId())
        progress.visibility = if (downloading == null) View.GONE else View.VISIBLE
        progress.text = if (downloading == null) "" else "${(downloading.coerceAtLeast(0f) * 100).toInt()}%"
        itemView.setOnClickListener {
            adapter.currentMV = mv
            adapter.itemSelectedLoaderHelper?.dataLoadSuccess(mv)
        }
    }
}
