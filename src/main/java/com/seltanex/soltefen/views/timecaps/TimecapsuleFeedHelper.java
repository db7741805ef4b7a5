package com.seltanex.soltefen.views.timecaps;

import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;

public class TimecapsuleFeedHelper {
    /**
     * Marks the feed entry read through TimeCapsuleDBA.
     */
    public static void markTCRead(String feed_id){
        TimeCapsuleDBA.getInstance().markTCRead(feed_id);
    }
}
