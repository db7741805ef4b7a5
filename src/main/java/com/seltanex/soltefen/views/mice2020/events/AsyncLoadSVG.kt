/*
 * Holds three read-only nullable values: a sticker bean, a Long defaultDate and a callback typed
 * to sticker beans.
 */
package com.seltanex.soltefen.views.mice2020.events

import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean

class AsyncLoadSVG(val sticker: BBStickerV2CoreBean?, val defaultDate: Long?, val callback: BBSimpleCallback<BBStickerV2CoreBean>?)
