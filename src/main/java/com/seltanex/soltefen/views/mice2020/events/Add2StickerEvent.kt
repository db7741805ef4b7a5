/*
 * Wraps one sticker bean in a mutable property as a single-field message object.
 */
package com.seltanex.soltefen.views.mice2020.events

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class Add2StickerEvent(var sticker: BBStickerV2CoreBean)
