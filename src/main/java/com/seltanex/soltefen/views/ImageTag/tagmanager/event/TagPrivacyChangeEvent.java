package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

/**
 * Pairs a privacy string with a list of NMoment objects, both given at construction.
 */
public class TagPrivacyChangeEvent {

    public String privacy;
    public List<NMoment> moments;

    public TagPrivacyChangeEvent(String privacy, List<NMoment> moments) {
        this.privacy = privacy;
        this.moments = moments;
    }
}
