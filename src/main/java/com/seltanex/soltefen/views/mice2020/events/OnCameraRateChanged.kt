package com.seltanex.soltefen.views.mice2020.events

/**
 * 相机频率变化事件
 */
class OnCameraRateChanged
