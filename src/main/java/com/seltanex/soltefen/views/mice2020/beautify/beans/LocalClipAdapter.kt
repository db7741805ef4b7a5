/*
 * Shows local BBClip items as local_clip_item rows plus one extra row that has no clip and shows a
 * button instead of a thumbnail. Every row click goes to the adapter's listener with that row's
 * clip. cItem starts as the first clip passed to the secondary constructor.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.views.mice2020.utils.BBClip
import com.seltanex.soltefen.widgets.RoundImageView

class LocalClipAdapter():BaseRecycleViewAdapter<BBClip, LocalClipAdapter.VH>() {

    var cItem:BBClip? = null
    var listener:ItemClickListener? = null

    /**
     * The extra row makes the count one more than the data size, e.g. 3 clips give 4 rows.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    /**
     * cItem stays null when the list is null or empty.
     */
    constructor(mData: MutableList<BBClip>?, listener:ItemClickListener?) : this() {
        setData(mData)
        if(mData != null && mData.size > 0) {
            this.cItem = mData[0]
        }
        notifyDataSetChanged()
        this.listener = listener
    }

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        // The adapter is handed to the holder so its click handler can reach listener.
        holder.bindData(this, getDataWithPosition(position))
    }

    override fun setLayoutContent(): Int {
        return R.layout.local_clip_item
    }

    inner class VH(view: View):BaseViewHolder<BBClip>(view) {
        /**
         * Stays null until the first bind, and the safe calls then make a click report nothing.
         */
        var adapter: LocalClipAdapter? = null

        init {
            view.findViewById<ConstraintLayout>(R.id.local_clip_item).setOnClickListener {
                // Report the clicked clip; the trailing extra item has none
                adapter?.listener?.onClick(adapter?.getDataWithPosition(adapterPosition))
            }
        }

        fun bindData(adapter: LocalClipAdapter?, data: BBClip?) {
            super.bindData(data)
            this.adapter = adapter
            // No clip: clear the image and text, hide the checkbox and show the button; a clip
            // reverses this and shows its thumbnail and cut duration.
            if(data == null) {
                itemView.findViewById<RoundImageView>(R.id.local_clip_item_iv).setImageBitmap(null)
                itemView.findViewById<View>(R.id.local_clip_item_cb).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.local_clip_item_btn).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.local_clip_item_tv).text = null
            } else {
                ImageLoaderHelper.getInstance().show(data.localPath, itemView.findViewById<RoundImageView>(R.id.local_clip_item_iv))
                itemView.findViewById<TextView>(R.id.local_clip_item_tv).text = AliRecoderHelper.formatToSecond((data.getDurationAfterCut("MS")))
                itemView.findViewById<View>(R.id.local_clip_item_cb).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.local_clip_item_btn).visibility = View.GONE
            }
        }
    }

    interface ItemClickListener {
        fun onClick(data: BBClip?)
    }
}
