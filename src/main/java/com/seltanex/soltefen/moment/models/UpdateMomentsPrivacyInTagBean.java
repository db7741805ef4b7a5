/*
 * Request body for updating moment fields: the outer object carries the baby id, a moment id
 * string and a rotate value, and the nested Moment carries the changed fields. Each constructor
 * fills only its own subset and leaves the rest null.
 */
package com.seltanex.soltefen.moment.models;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class UpdateMomentsPrivacyInTagBean {
    public Long baby_id;
    public String moment_ids;
    public Moment moment;
    public String rotate;
    static public class Moment {
        public String taken_at_gmt;
        public String privacy;
        public List<String> visible_for_ids;
        public String content;
        public String fields;
        public String star;
    }

    public UpdateMomentsPrivacyInTagBean(Long baby_id, String moment_ids , String privacy, String visible_for_ids) {
        moment = new Moment();
        this.baby_id = baby_id;
        this.moment_ids = moment_ids;
        this.moment.privacy = privacy;
        if(!TextUtils.isEmpty(visible_for_ids)) {
            // Splits a comma-separated id string into a fixed-size list, e.g. "3,7" gives
            // ["3","7"]; an empty or null string leaves visible_for_ids null rather than a list
            // holding one empty string.
            this.moment.visible_for_ids = Arrays.asList(visible_for_ids.split(","));
        }
    }

    /**
     * Sets fields but not star, rotate, baby_id or moment_ids.
     */
    public UpdateMomentsPrivacyInTagBean(String taken_at_gmt, String privacy, String visible_for_ids, String content, String fields) {
        this.moment = new Moment();
        this.moment.taken_at_gmt = taken_at_gmt;
        this.moment.privacy = privacy;
        this.moment.content = content;
        this.moment.fields = fields;
        if(!TextUtils.isEmpty(visible_for_ids)) {
            this.moment.visible_for_ids = Arrays.asList(visible_for_ids.split(","));
        }
    }

    /**
     * Same as the previous constructor, but with rotate on the outer object and star in place of
     * fields.
     */
    public UpdateMomentsPrivacyInTagBean(String rotate, String taken_at_gmt, String privacy, String visible_for_ids, String content, String star) {
        this.moment = new Moment();
        this.rotate = rotate;
        this.moment.taken_at_gmt = taken_at_gmt;
        this.moment.privacy = privacy;
        this.moment.content = content;
        this.moment.star = star;
        if(!TextUtils.isEmpty(visible_for_ids)) {
            this.moment.visible_for_ids = Arrays.asList(visible_for_ids.split(","));
        }
    }
}
