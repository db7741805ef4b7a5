package com.seltanex.soltefen.views.milestone.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

import java.util.List;

/**
 * Server reply listing a baby's tag records, each with its tag and a preview of its moments.
 */
public class TagsForServer extends BasicModel {
    public List<TagDetailEntity> tags;

    /**
     * Prepares every record as parsed, so that each carries its baby and key.
     */
    @Override
    public void init() {
        if (tags != null) {
            for (TagDetailEntity tag : tags) {
                tag.init();
            }
        }
    }
}
