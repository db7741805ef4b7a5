package com.seltanex.soltefen.views.mice2020.events

/**
 * 刷新Header和Sticker
 */
class RefreshTimelineHeaderEvent
