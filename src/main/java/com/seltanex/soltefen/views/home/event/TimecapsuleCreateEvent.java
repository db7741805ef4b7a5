/*
 * Wraps a TimeCapsule reference, not a copy, in the public bean field.
 */
package com.seltanex.soltefen.views.home.event;

import com.seltanex.soltefen.models.TimeCapsule;

public class TimecapsuleCreateEvent {
    public TimeCapsule bean;

    public TimecapsuleCreateEvent(TimeCapsule bean) {
        this.bean=bean;
    }
}
