/*
 * Carries one baby id, set by the constructor in a public field.
 */
package com.seltanex.soltefen.views.pig2019.events;

public class NotifyNewUploadsEvent {
    public long babyId;
    public NotifyNewUploadsEvent(long id) {
        babyId = id;
    }
}
