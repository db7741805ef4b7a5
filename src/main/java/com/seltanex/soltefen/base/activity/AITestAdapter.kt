/*
 * Adapter for the face-scan grid. Each string item is bound to an AITestVH built on the
 * ai_test_item layout, which receives the string at that position.
 */
package com.seltanex.soltefen.base.activity

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter

class AITestAdapter: BaseRecycleViewAdapter<String, AITestVH>() {

    override fun createNewViewHolder(rootView: View): AITestVH {
        return AITestVH(rootView)
    }

    override fun onBaseBindViewHolder(holder: AITestVH?, position: Int) {
        holder?.bindData(getDataWithPosition(position))
    }

    override fun setLayoutContent(): Int {
        return R.layout.ai_test_item
    }
}
