/*
 * Reply to an add-tag request: a list of created tagging records, each giving the new record id
 * with its tag and moment id. Both classes have empty constructors and are filled field by field.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

import java.util.List;

public class AddTagRspForServer extends BasicModel {
    public static class AddTagRspForServerBean extends BasicModel {
        public String tag_record_id;
        public TagEntity tag;
        public String moment_id;

        public AddTagRspForServerBean() {

        }
    }

    public List<AddTagRspForServerBean> tagging_records;

    public AddTagRspForServer() {

    }
}
