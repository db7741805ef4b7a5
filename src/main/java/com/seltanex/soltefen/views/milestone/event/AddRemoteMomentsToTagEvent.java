package com.seltanex.soltefen.views.milestone.event;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

/**
 * Moments already on the server were added to a tag.
 */
public class AddRemoteMomentsToTagEvent {
    public List<NMoment> moments;

    public AddRemoteMomentsToTagEvent(List<NMoment> moments) {
        this.moments = moments;
    }
}
