/*
 * Holds a commenter's id, name and relation key. When a relation is set, getName returns that
 * relation's display text instead of the raw name.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;

public class ATSCommentModel {
    public long user_id;
    public String name;
    public String relation;

    public String getName(){
        if(!TextUtils.isEmpty(relation)){
            return StringHelper.getRelationVisibleByKey(relation);
        }
        return name;
    }
}
