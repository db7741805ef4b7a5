/*
 * Wraps a single NotificationHintDTO, kept as passed to the constructor in a public field.
 */
package com.seltanex.soltefen.views.pig2019.events;

import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;

public class THServerHintNotifyEvent {
    public NotificationHintDTO hint;
    public THServerHintNotifyEvent(NotificationHintDTO hint) {
        this.hint = hint;
    }
}
