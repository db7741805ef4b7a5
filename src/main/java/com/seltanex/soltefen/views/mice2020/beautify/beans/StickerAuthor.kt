package com.seltanex.soltefen.views.mice2020.beautify.beans

/**
 * The designer of a sticker, as the sticker list gives it.
 */
class StickerAuthor(val id: Int?, val name: String?, val slogan: String?)
