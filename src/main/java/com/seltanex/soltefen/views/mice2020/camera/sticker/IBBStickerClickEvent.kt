/*
 * Lets BBStickerView report close-button taps, passing the button and itself.
 */
package com.seltanex.soltefen.views.mice2020.camera.sticker

import android.view.View

interface IBBStickerClickEvent {
    fun bbStickerClickEvent(view:View?, stickerView:BBStickerView?)
}
