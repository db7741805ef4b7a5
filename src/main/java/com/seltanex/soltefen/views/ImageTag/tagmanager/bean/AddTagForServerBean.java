/*
 * One moment's entry in an add-tag request: the moment id, its taken time, the tag records to
 * attach and a type string. AddTagForServer may overwrite each record's privacy fields.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

import java.util.List;

public class AddTagForServerBean extends BasicModel {
    public String moment_id;
    public long taken_at_gmt;

    public List<TagEntity> tagging_record;

    public String type;

    public AddTagForServerBean(String moment_id, long taken_at_gmt, List<TagEntity> tagging_record, String type) {
        this.moment_id = moment_id;
        this.taken_at_gmt = taken_at_gmt;
        this.tagging_record = tagging_record;
        this.type = type;
    }
}
