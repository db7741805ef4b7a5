/*
 * Binds one string item by running the base binding first and then loading the string as the image
 * source into ai_test_item_iv through ImageLoaderHelper.
 */
package com.seltanex.soltefen.base.activity

import android.view.View
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper

class AITestVH(itemView: View) : BaseViewHolder<String>(itemView) {

    override fun bindData(data: String?) {
        super.bindData(data)

        ImageLoaderHelper.getInstance().show(data, itemView.findViewById<ImageView>(R.id.ai_test_item_iv))
    }
}
