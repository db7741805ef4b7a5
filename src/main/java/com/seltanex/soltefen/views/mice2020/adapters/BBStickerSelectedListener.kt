/*
 * Callback that receives the sticker the user picked and the view that was tapped.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

interface BBStickerSelectedListener {
    fun onThemeSelected(theme: BBStickerV2CoreBean, view: View)
}
