/*
 * An immutable bundle of arguments: the landMode flag, the current sticker bean, an optional
 * default time, category and defaultLntlag place, a from string, and callbacks for a chosen
 * sticker and for dismissal.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class EnterBean(val landMode:Boolean
                     ,val currentRes:BBStickerV2CoreBean?
                     ,val defaultTimeS:Long?
                     ,val defaultCategory:String?
                     ,val defaultLntlag: THPoi?
                     ,val from:String
                     ,val listener:BBSimpleCallback<BBStickerV2CoreBean>?
                     ,val dismissListener:BBSimpleCallback<Any>?)
