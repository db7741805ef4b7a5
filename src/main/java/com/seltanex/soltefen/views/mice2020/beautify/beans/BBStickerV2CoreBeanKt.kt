@file:JvmName("BBStickerV2CoreBeanKt")

package com.seltanex.soltefen.views.mice2020.beautify.beans

/**
 * 无连续帧动画的静态图
 */
const val BB_STICKER_STATIC = 3
/**
 * 有连续帧动画的动态图
 */
const val BB_STICKER_DYNAMIC = 2
