/*
 * Pairs an int type with an NMoment and copies its id into momentId at construction, or null when
 * moment is null.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.models.NMoment;

public class MomentDBEvent {
    public String momentId;
    public int type;
    public NMoment moment;

    public MomentDBEvent(int type, NMoment moment) {
        this.type = type;
        this.moment = moment;
        this.momentId = moment == null ? null : moment.id;
    }
}
