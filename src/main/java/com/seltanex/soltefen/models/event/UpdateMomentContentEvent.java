/*
 * Wraps one NMoment reference, set by the constructor, as an event payload.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.models.NMoment;

public class UpdateMomentContentEvent {
    public NMoment moment;

    public UpdateMomentContentEvent(NMoment moment) {
        this.moment = moment;
    }
}
