package com.seltanex.soltefen.views.milestone.event;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

/**
 * All moments of one day were taken out of a tag; position is that day's row.
 */
public class DelOneDayMomentsInTagEvent {
    public int position;
    public String tagId;
    public List<NMoment> moments;

    public DelOneDayMomentsInTagEvent(int position, String tagId, List<NMoment> moments) {
        this.position = position;
        this.tagId = tagId;
        this.moments = moments;
    }
}
