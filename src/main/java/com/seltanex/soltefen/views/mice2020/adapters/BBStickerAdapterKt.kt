package com.seltanex.soltefen.views.mice2020.adapters

//弹出普通模式的贴纸列表
const val BBSTICKER_ADAPTER_NORMAL_MODE = 0

//弹出地理位置贴纸模式
const val BBSTICKER_ADAPTER_LOCATION_MODE = 1

//贴纸添加历史模式（横向滚动）
const val BBSTICKER_ADAPTER_HISTORY_MODE = 2

//贴纸添加自定义模式（同城）
const val BBSTICKER_ADAPTER_CUSTOM_CITY_MODE = 3

//贴纸添加自定义模式（电子签名）
const val BBSTICKER_ADAPTER_CUSTOM_SIGN_MODE = 4
