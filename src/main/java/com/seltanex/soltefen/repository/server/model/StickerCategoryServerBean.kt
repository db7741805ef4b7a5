package com.seltanex.soltefen.repository.server.model

/**
 *
 * 用于贴纸类目的请求返回的对象
 *
 */
class StickerCategoryServerBean(var categories: Array<StickerCategory>?)
