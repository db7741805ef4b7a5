package com.seltanex.soltefen.views.mice2020.events

/**
 * 关闭滤镜引导
 */
class CloseFilterGuide
