/*
 * Carries no data; the event's type alone is the message.
 */
package com.seltanex.soltefen.views.babybook.circle.event;

public class RemoveMemberEvent {
    public RemoveMemberEvent() {
    }
}
