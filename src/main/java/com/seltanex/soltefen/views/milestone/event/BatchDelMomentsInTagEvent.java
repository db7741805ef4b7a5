/*
 * Holds the moments taken out of a tag, either as a list given by the caller or as one moment.
 */
package com.seltanex.soltefen.views.milestone.event;

import com.seltanex.soltefen.models.NMoment;

import java.util.ArrayList;
import java.util.List;

/**
 * Moments were taken out of a tag.
 */
public class BatchDelMomentsInTagEvent {
    public List<NMoment> moments;

    public BatchDelMomentsInTagEvent(List<NMoment> moments) {
        this.moments = moments;
    }

    /**
     * The single-moment form builds a new list, so moments is never null here.
     */
    public BatchDelMomentsInTagEvent(NMoment moment) {
        this.moments = new ArrayList<>();
        this.moments.add(moment);
    }
}
