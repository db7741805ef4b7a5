/*
 * Lists sticker search results. Each row is a StickerSearchResultVH that is built with the
 * item-click callback and the optional detail callback, inflated from sticker_search_result_item,
 * and bound to the bean at its position by the base adapter.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class StickerSearchResultAdapter(val itemClickListener: BBSimpleCallback<BBStickerV2CoreBean>, val toDetailListener: BBSimpleCallback<BBStickerV2CoreBean>?) :
    BaseRecycleViewAdapter<BBStickerV2CoreBean, StickerSearchResultVH>() {

    override fun createNewViewHolder(rootView: View): StickerSearchResultVH {
        return StickerSearchResultVH(itemClickListener, toDetailListener, rootView)
    }

    override fun setLayoutContent(): Int {
        return R.layout.sticker_search_result_item
    }

    override fun onBaseBindViewHolder(holder: StickerSearchResultVH, position: Int) {
        holder.bindData(getDataWithPosition(position))
    }

    /**
     * Every data replacement redraws the whole list, with no per-item change animation.
     */
    override fun setData(data: MutableList<BBStickerV2CoreBean>?) {
        super.setData(data)
        notifyDataSetChanged()
    }

}
