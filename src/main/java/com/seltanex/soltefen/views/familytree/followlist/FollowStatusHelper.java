/*
 * Remembers which entries have been clicked, per logged-in user, in app shared preferences, so
 * hasClick can tell whether an entry is still new. All ids are kept as one string, and both
 * methods re-read it from preferences on every call.
 */
package com.seltanex.soltefen.views.familytree.followlist;

import android.text.TextUtils;

import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class FollowStatusHelper {
    private static String memberIds = "";
    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * initialization guards against creating it twice.
     */
    private static class SingleTon {
        public static FollowStatusHelper instance = new FollowStatusHelper();
    }
    public static FollowStatusHelper getInstance() {
        return SingleTon.instance;
    }
    private FollowStatusHelper() {
    }

    public static final String TAG_FOLLOW_NEW_STATUS = "follow_new_status";
    public boolean hasClick(String userId) {
        // An empty id counts as already clicked.
        if (TextUtils.isEmpty(userId)) return true;
        // The key includes the user id, so each account on the device keeps its own list. With
        // "|12|" stored, hasClick("2") looks for "|2|" and returns false.
        memberIds = SharedPreferenceProvider.getInstance().getAppSPString(TAG_FOLLOW_NEW_STATUS + UserProvider.getUserId(), "");
        // ids are stored wrapped in '|' so one id can't match inside another
        return memberIds.contains("|" + userId + "|");
    }
    public void setClick(String userId) {
        if (TextUtils.isEmpty(userId))
            return;
        memberIds = SharedPreferenceProvider.getInstance().getAppSPString(TAG_FOLLOW_NEW_STATUS + UserProvider.getUserId(), "");
        // Appends without checking for a duplicate: marking 5 twice stores "|5||5|", which
        // hasClick still matches.
        memberIds += "|" + userId + "|";
        SharedPreferenceProvider.getInstance().putAppSPString(TAG_FOLLOW_NEW_STATUS + UserProvider.getUserId(), memberIds);
    }
}
