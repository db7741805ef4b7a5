/*
 * Carries a notif count and moment stats. init stores notif as the unread notification count and
 * leaves stat untouched.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.BabyMoments;
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper;

import java.util.List;

public class BabyNews {
    public int notif;
    public List<BabyMoments> stat;

    public void init() {
        HomeSharePreferenceHelper.setUnreadNoti(notif);
    }
}
