/*
 * Tracks, per signed-in user, whether two separate relation-setting guides still need to be shown.
 * Each flag is stored in user preferences under its tag with the user id appended, so every
 * account keeps its own flags. A needShow method returns true until its matching setHasShowed
 * method stores false.
 */
package com.seltanex.soltefen.views.familytree.views.helper;

import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class RelationSetGuideHelper {
    public static final String TAG_RELATION_SET_GUIDE = "tag_relation_set_guide";
    public static final String TAG_RELATION_SET_GUIDE2 = "tag_relation_set_guide2";

    public static boolean needShow() {
        // The default of true means a user who has never saved this key will see the guide.
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(TAG_RELATION_SET_GUIDE + UserProvider.getUserId(), true);
    }

    public static void setHasShowed() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(TAG_RELATION_SET_GUIDE + UserProvider.getUserId(), false);
    }

    /**
     * Uses its own key, so the second guide is tracked apart from the first.
     */
    public static boolean needShow2() {
        return SharedPreferenceProvider.getInstance().getUserSPBoolean(TAG_RELATION_SET_GUIDE2 + UserProvider.getUserId(), true);
    }

    public static void setHasShowed2() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(TAG_RELATION_SET_GUIDE2 + UserProvider.getUserId(), false);
    }
}
