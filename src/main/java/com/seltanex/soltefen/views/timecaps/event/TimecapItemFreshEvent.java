package com.seltanex.soltefen.views.timecaps.event;

import com.seltanex.soltefen.models.TimeCapsule;

/**
 * Carries an updated capsule and the list position to refresh.
 */
public class TimecapItemFreshEvent {
    public TimeCapsule timeCapsule;
    public int position;

    public TimecapItemFreshEvent(TimeCapsule timeCapsule, int position) {
        this.timeCapsule = timeCapsule;
        this.position = position;
    }
}
