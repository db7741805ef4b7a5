/*
 * Request body for adding tags to moments: a baby id plus one entry per moment. The four-argument
 * constructor also copies a single privacy value and visibility id string onto every tag record of
 * every moment.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import com.seltanex.soltefen.repository.server.model.BasicModel;

import java.util.List;

public class AddTagForServer extends BasicModel {
    public long baby_id;

    public List<AddTagForServerBean> moments;

    public AddTagForServer(long baby_id, List<AddTagForServerBean> moments) {
        this.baby_id = baby_id;
        this.moments = moments;
    }

    public AddTagForServer(long baby_id, String privacy, String visible_for_ids_str, List<AddTagForServerBean> moments) {
        this.baby_id = baby_id;
        this.moments = moments;

        // A short moment id drops every moment; otherwise each tag record gets the given privacy settings
        if (moments != null) {
            for (AddTagForServerBean bean : moments) {
                if (bean.moment_id != null && bean.moment_id.length() < 5) {
                    // The list cleared here is the same one the caller passed in, so the caller's
                    // list is emptied too, and records in earlier beans keep the privacy already
                    // written. Returning straight after the clear stops the for-each from stepping
                    // through a list it has just changed.
                    moments.clear();
                    return;
                }
                if (bean.tagging_record != null) {
                    for (TagEntity entity : bean.tagging_record) {
                        entity.privacy = privacy;
                        entity.visible_for_ids_str = visible_for_ids_str;
                    }
                }
            }
        }
    }
}
