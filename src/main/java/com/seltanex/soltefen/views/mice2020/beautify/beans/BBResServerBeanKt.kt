/*
 * Category keys compared with l_category; CATEGORY_FILTER selects the zip-path hash naming in
 * getFinalLocalFilePath.
 */
@file:JvmName("BBResServerBeanKt")

package com.seltanex.soltefen.views.mice2020.beautify.beans

const val CATEGORY_COUNTER = "counter"        // 记日祝福类
const val CATEGORY_PROPS = "props"            // 道具类
const val CATEGORY_FILTER = "filters"         // 滤镜
const val CATEGORY_EFFECT = "effect"          // 特效
const val CATEGORY_BUBBLE = "bubble"          // 气泡
const val CATEGORY_STICK = "sticker"          // 贴纸
const val CATEGORY_TRANS = "trans"            // 转场
const val CATEGORY_LOCATION = "location"      // 位置相关
