/*
 * Binds a sticker list for a picker, with one optional extra row at position 0. In modes above 2
 * that row is a custom-upload guide cell; otherwise it is a horizontal history strip, shown only
 * while historyData is non-empty. getItemCount, getItemViewType and onBaseBindViewHolder must
 * agree on whether that row exists, because every data position is shifted down by one when it
 * does. Regular cells are BBStickerVH rows that receive the mode, defaultTimeMS, listener and this
 * adapter when bound.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class BBStickerAdapter(var specialMode: Int) : BaseRecycleViewAdapter<BBStickerV2CoreBean, BaseViewHolder<BBStickerV2CoreBean>>(), View.OnClickListener {

    var defaultTimeMS: Long? = null
    var currentRes: BBStickerV2CoreBean? = null
    var historyData: List<BBStickerV2CoreBean>? = null
        set(value) {
            field = value
            // The row count and the type of row 0 both depend on historyData, so the whole list is
            // rebound.
            notifyDataSetChanged()
        }
    var listener: BBStickerSelectedListener? = null

    fun recycle() {
        currentRes = null
    }

    override fun setLayoutContent(): Int {
        return R.layout.theme_dialog_item
    }

    override fun createNewViewHolder(rootView: View): BBStickerVH {
        return BBStickerVH(rootView)
    }

    override fun onBaseBindViewHolder(holder: BaseViewHolder<BBStickerV2CoreBean>, position: Int) {
        holder.position = position

        // Modes 3 and 4 always take the guide cell, so history is not shown there even if set. The
        // guide is told more items exist when any sticker follows it, and always in sign mode.
        if(specialMode > 2) {
            if(position == 0)
                (holder as BBStickerCustomVH).bindData(itemCount>1 || specialMode == BBSTICKER_ADAPTER_CUSTOM_SIGN_MODE)
            else
                (holder as BBStickerVH).bindData(specialMode, defaultTimeMS, getDataWithPosition(position-1), listener, this)
        } else {
            // Example: with 4 stickers and non-empty history, itemCount is 5 and position 2 binds
            // sticker 1.
            if(showHistory()) {
                if(position == 0)
                    (holder as BBStickerHistoryVH).bindData(historyData, listener)
                else
                    (holder as BBStickerVH).bindData(specialMode, defaultTimeMS, getDataWithPosition(position-1), listener, this)
            } else
                (holder as BBStickerVH).bindData(specialMode, defaultTimeMS, getDataWithPosition(position), listener, this)
        }

    }

    override fun getItemCount(): Int {
        // Adds 1 for the extra row, matching the position - 1 shift in onBaseBindViewHolder.
        return super.getItemCount() + if(!showHistory() && specialMode <= 2) 0 else 1
    }

    override fun getItemViewType(position: Int): Int {
        if(position == 0) {
            if(specialMode == BBSTICKER_ADAPTER_CUSTOM_CITY_MODE || specialMode == BBSTICKER_ADAPTER_CUSTOM_SIGN_MODE)
                return 2

            if(showHistory() && position == 0)
                return 1
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BBStickerV2CoreBean> {

        when(viewType) {
            1 -> return BBStickerHistoryVH(LayoutInflater.from(parent.context).inflate(R.layout.sticker_history_item, parent, false))
            2 -> return BBStickerCustomVH(LayoutInflater.from(parent.context).inflate(R.layout.sticker_custom_guide_item, parent, false), specialMode)
        }

        val root = LayoutInflater.from(parent.context).inflate(setLayoutContent(), parent, false)
        root.setOnClickListener(this)
        return createNewViewHolder(root)
    }

    /** A tap on a cell outside its cover only stays in the cell (it does not close the dialog). */
    override fun onClick(v: View?) {
    }

    fun showHistory() : Boolean{
        return if((historyData?.size ?: 0) > 0)
            true
        else
            false
    }

}
