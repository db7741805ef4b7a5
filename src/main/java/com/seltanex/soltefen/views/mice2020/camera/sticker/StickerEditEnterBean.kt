/*
 * Wraps a single sticker bean in a read-only property, with no behavior of its own.
 */
package com.seltanex.soltefen.views.mice2020.camera.sticker

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class StickerEditEnterBean(val sticker:BBStickerV2CoreBean)
