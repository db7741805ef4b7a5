/*
 * Renders the guide cell that comes first in BBStickerAdapter's custom modes, and opens
 * StickerCustomGuideDialog when it is tapped. The constructor sets the text and size once per
 * holder from specialMode: city mode gets a cell 180 dp wide, and any other mode gets a square one
 * third of the screen width. bindData then shows or hides an empty-state line naming the current
 * city, and moves the guide text's top margin to suit.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.im.chat.THLocation
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.dialog.StickerCustomGuideDialog

class BBStickerCustomVH(item: View, val specialMode: Int) : BaseViewHolder<BBStickerV2CoreBean>(item) {

    init {
        if(specialMode == BBSTICKER_ADAPTER_CUSTOM_CITY_MODE) {
            (itemView.findViewById(R.id.sticker_custom_guide_item_tv) as TextView).text = Global.getString(R.string.upload_custom_sticker_guide)
            val width = DeviceUtils.dpToPx(180.0)
            ViewHelper.resetLayoutParams(item.findViewById(R.id.sticker_custom_guide_item_root) as ConstraintLayout)
                    .setWidth(width)
                    .requestLayout()
        } else {
            (itemView.findViewById(R.id.sticker_custom_guide_item_tv) as TextView).text = Global.getString(R.string.upload_custom_sticker_guide2)
            // Example: a 1080 px screen where 30 dp is 90 px gives (1080 - 90) / 3 = 330 px for
            // both width and height.
            val width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30.0)) / 3
            ViewHelper.resetLayoutParams(item.findViewById(R.id.sticker_custom_guide_item_root) as ConstraintLayout)
                    .setHeight(width)
                    .setWidth(width)
                    .requestLayout()
        }

        item.findViewById<ConstraintLayout>(R.id.sticker_custom_guide_item_root).setOnClickListener {
            showCustomGuideDialog(specialMode)
        }
    }

    /**
     * When hasMoreData is false, the empty-state line is shown; if the current location has no
     * city, a fallback string replaces the city name.
     */
    fun bindData(hasMoreData: Boolean) {
        if(hasMoreData) {
            itemView.findViewById<TextView>(R.id.sticker_custom_guide_item_null_tv).visibility = View.GONE
            ViewHelper.resetLayoutParams(itemView.findViewById<TextView>(R.id.sticker_custom_guide_item_tv))
                    .setTopMargin(DeviceUtils.dpToPx(8.0))
                    .requestLayout()
        } else {
            (itemView.findViewById<TextView>(R.id.sticker_custom_guide_item_null_tv)).text = Global.getString(R.string.upload_custom_sticker_guide0, THLocation.curLocation.city ?: Global.getString(R.string.upload_custom_sticker_city_null))
            itemView.findViewById<TextView>(R.id.sticker_custom_guide_item_null_tv).visibility = View.VISIBLE
            ViewHelper.resetLayoutParams(itemView.findViewById<TextView>(R.id.sticker_custom_guide_item_tv))
                    .setTopMargin(DeviceUtils.dpToPx(0.0))
                    .requestLayout()
        }
    }

    private fun showCustomGuideDialog(mode: Int) {
        // Casts the item's context to BaseActivityV2 to reach its fragment manager, so this holder
        // must be inflated inside such an activity.
        StickerCustomGuideDialog(mode, THLocation.curLocation.city).show((itemView.context as BaseActivityV2).supportFragmentManager)
    }

}
