package com.seltanex.soltefen.views.mice2020.events

/**
 * 刷新相机小窗口展开状态
 */
class RefreshCameraEffectState
