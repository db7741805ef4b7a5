/*
 * Marker event with no fields; its arrival alone is the signal.
 */
package com.seltanex.soltefen.views.shop.calendar.event;

/**
 * 通知CalendarPreview关闭
 */
public class FinishCalendarPreviewActivityEvent {
    public FinishCalendarPreviewActivityEvent() {
    }
}
