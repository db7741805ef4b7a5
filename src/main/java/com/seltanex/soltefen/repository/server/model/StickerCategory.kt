package com.seltanex.soltefen.repository.server.model

/**
 *
 * 用于贴纸类目的请求返回的对象
 *
 */
class StickerCategory(var key: String?, var name: String?, var default: Boolean?,
                      var need_show_history:Boolean?)
