package com.seltanex.soltefen.views.milestone.event;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

/**
 * A tag was deleted with all its moments; position is the row the delete came from.
 */
public class DelAllMomentInTagEvent {
    public int position;
    public String tagId;
    public List<NMoment> moments;

    public DelAllMomentInTagEvent(int position, String tagId, List<NMoment> moments) {
        this.position = position;
        this.tagId = tagId;
        this.moments = moments;
    }
}
