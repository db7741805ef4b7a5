/*
 * Another event with no fields; only its type tells it apart from NotifyBadgeEvent.
 */
package com.seltanex.soltefen.views.notify.event;

public class NotifyLoadFinishEvent {
    public NotifyLoadFinishEvent() {
    }
}
