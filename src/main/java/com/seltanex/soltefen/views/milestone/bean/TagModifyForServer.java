package com.seltanex.soltefen.views.milestone.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

/**
 * Server reply to a change of a baby's tag (name, description, icon): the id of the tag as changed.
 */
public class TagModifyForServer extends BasicModel {
    public String tag_id;
}
