/*
 * init initialises the recommended baby and copies reason into it, so baby must be non-null.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.BuddySearch;

public class BabyRecommendModel {
    public BuddySearch baby;
    public String reason;

    public void init() {
        baby.init();
        baby.reason = reason;
    }
}
