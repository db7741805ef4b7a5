/*
 * Binds one row of the video resource list, and toggles the adapter's selection when the row is
 * clicked. The holder shares state with the VideoResAdapter passed into bindData. It reads
 * currentRes to mark the chosen row, downloadingState to draw a progress bar, and showNoneBtn to
 * turn row 0 into a "none" entry. A click writes currentRes, redraws the whole list and reports
 * the new selection, which may be null, to the adapter's listener. bindData expects the position
 * to be set beforehand, because the "none" check reads mPosition.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.widgets.RoundImageView

class VH(item: View) : BaseViewHolder<BBResServerBean>(item) {
    /**
     * Set on each bindData; while it is null, a click changes nothing.
     */
    var adapter: VideoResAdapter? = null
    init {
        item.findViewById<LinearLayout>(R.id.filter_item_root).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Clicking the selected item again deselects it
                if(adapter?.currentRes == mData) {
                    adapter?.currentRes = null
                }
                else{
                    adapter?.currentRes = mData
                }
                // The "none" row is bound with null data, so clicking it sets currentRes to null
                // whether or not something was selected. notifyDataSetChanged redraws every row,
                // so the previous selection loses its mark.
                adapter?.notifyDataSetChanged()

                // The listener gets the value after the toggle, so a deselection is reported as
                // null.
                adapter?.listener?.onResSelected(adapter?.currentRes)
            }
        })
    }

    fun bindData(data: BBResServerBean?, adapter: VideoResAdapter){
        super.bindData(data)
        this.adapter = adapter

        // Stamps the adapter's category onto the bean itself, so the item carries it when it is
        // passed to the listener.
        data?.let{ it.l_category = adapter.category }

        // Under showNoneBtn, row 0 is the "none" entry. It is marked selected exactly when
        // currentRes is null, and its download bar is always hidden.
        if(adapter.showNoneBtn && mPosition == 0) {
            itemView.apply {
                findViewById<RoundImageView>(R.id.filter_item_iv).setImageResource(R.drawable.no_effect)
                findViewById<TextView>(R.id.filter_item_tv).text = Global.getString(R.string.none)

                if(adapter.currentRes == null){
                    findViewById<View>(R.id.filter_item_cb).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.mice_main_color))
                }
                else {
                    findViewById<View>(R.id.filter_item_cb).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.white))
                }

                findViewById<ProgressBar>(R.id.filter_item_pb).visibility = View.GONE
                findViewById<View>(R.id.filter_item_pbbg).visibility = View.GONE
            }
        }
        else {
            ImageLoaderHelper.getInstance().showV2(
                null,
                data?.getCover(),
                ImageLoaderHelper.IMG_WIDTH_SMALL,
                itemView.findViewById<RoundImageView>(R.id.filter_item_iv)
            )

            itemView.apply {
                findViewById<TextView>(R.id.filter_item_tv).text = data?.name


                // Selection is matched by getFId() rather than by object identity, so a different
                // bean with the same id also shows as selected.
                val curRes = adapter.currentRes
                if (curRes != null && curRes.getFId() == mData.getFId()) {
                    findViewById<View>(R.id.filter_item_cb).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.mice_main_color))
                } else {
                    findViewById<View>(R.id.filter_item_cb).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.white))
                }

                // A negative progress marks a failed download
                var downloadProgress = adapter.downloadingState?.get(mData.getFId())
                // Progress is a fraction. Null (no task) or a value of 1 and above hides the bar,
                // while 0.35 sets progress to 35.
                if (downloadProgress == null || downloadProgress >= 1f) {
                    findViewById<ProgressBar>(R.id.filter_item_pb).visibility = View.GONE
                    findViewById<View>(R.id.filter_item_pbbg).visibility = View.GONE
                } else {
                    if (downloadProgress < 0) {
                        // A failed download fills the secondary track and empties the primary one.
                        findViewById<ProgressBar>(R.id.filter_item_pb).secondaryProgress = 100
                        findViewById<ProgressBar>(R.id.filter_item_pb).progress = 0
                    } else {
                        findViewById<ProgressBar>(R.id.filter_item_pb).secondaryProgress = 0
                        findViewById<ProgressBar>(R.id.filter_item_pb).progress =
                            (downloadProgress * 100).toInt()
                    }
                    findViewById<ProgressBar>(R.id.filter_item_pb).visibility = View.VISIBLE
                    findViewById<View>(R.id.filter_item_pbbg).visibility = View.VISIBLE
                }
            }
        }
    }
}
