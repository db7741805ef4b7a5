package com.seltanex.soltefen.models.event

/**
 *
 * 异步初始化完成事件
 *
 */
class EventAsyncInitFinish(val eventId: String)
