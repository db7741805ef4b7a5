/*
 * Holds one follow request with its actor, user, babies, relation and source ref; init initializes
 * the nested baby when present, and getBabyName falls back to the localized your_baby string when
 * baby is null.
 */
package com.seltanex.soltefen.models;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

import java.util.Date;

public class FollowRequestModel extends Model {
    public long id;
    public boolean family;
    public boolean accepted;
    public boolean active;
    public Date updated_at;
    public Date created_at;
    public User actor;
    public User user;
    public Baby baby;
    public Baby baby_friend;
    public String type;
    public String relation;
    public String ref;

    /**
     * Starts as a fixed placeholder text and keeps it unless a value is assigned.
     */
    public String request_reason = "什么也没说...";

    public static final String REQUESTS_REF_USER = "user";
    public static final String REQUESTS_REF_SEARCH = "search";
    public static final String REQUESTS_REF_RECOMMEND = "recommend";

    @Override
    public void init() {
        if(baby != null)
            baby.init();
    }

    public String getBabyName() {
        return baby!=null?baby.getDisplayName():Global.getString(R.string.your_baby);
    }
}
