/*
 * Shows the selected media entries as rows, each with the entry's local image, its duration
 * formatted by AliRecoderHelper and a remove control. The listener given to the adapter is passed
 * to each holder when it binds. Tapping the control hands the matching entry to that listener, and
 * the listener does any removal.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.seltanex.soltefen.widgets.RoundImageView

/**
 * The listener may be null; remove taps then do nothing.
 */
class LocalSVSelectedAdapter(val l: ItemRemoveListener?) : BaseRecycleViewAdapter<MediaEntity, LocalSVSelectedAdapter.VH>() {
    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        holder.bindData(getDataWithPosition(position), l)
    }

    override fun setLayoutContent(): Int {
        return R.layout.local_sv_selected_item
    }

    inner class VH(view: View) : BaseViewHolder<MediaEntity>(view) {
        fun bindData(data: MediaEntity?, itemRemoveListener: ItemRemoveListener?) {
            super.bindData(data)
            ImageLoaderHelper.getInstance().show(data?.localPath, this.itemView.findViewById<RoundImageView>(R.id.local_sv_selected_item_iv))
            // A missing entry or duration shows the formatted value for 0.
            itemView.findViewById<TextView>(R.id.local_sv_selected_item_tv).text = AliRecoderHelper.formatToSecond(data?.duration ?: 0L)
            // Removes the item currently shown by this holder
            itemView.findViewById<ImageView>(R.id.local_sv_selected_item_cb).setOnClickListener {
                // The lookup uses adapterPosition at tap time, not the bound position, so it still
                // finds the right entry after earlier rows shift. If the lookup returns null,
                // nothing is reported.
                getDataWithPosition(adapterPosition)?.let { itemRemoveListener?.onRemove(it) }
            }
        }

    }

    interface ItemRemoveListener {
        fun onRemove(data: MediaEntity)
    }
}
