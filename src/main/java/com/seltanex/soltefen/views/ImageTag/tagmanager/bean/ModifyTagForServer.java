/*
 * Request to change a tag: the baby id, the target tagging record ids held in one string, and the
 * new tag value.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

public class ModifyTagForServer {
    public long babyId;

    public String tagging_record_ids;

    public TagEntity tag;

    public ModifyTagForServer(long babyId, String tagging_record_ids, TagEntity tag) {
        this.babyId = babyId;
        this.tagging_record_ids = tagging_record_ids;
        this.tag = tag;
    }
}
