/*
 * Reads and writes home-screen flags and counters through SharedPreferenceProvider, some in the
 * app-wide store and some in the per-user store. Most setters call the provider directly on the
 * caller's thread. setBabyNewBookTip instead submits its write to BackTaskEngine, so a read right
 * after it may not yet see the new value. checkAvailableUpdate derives its answer from the time
 * stored under UPDATE_VERSION, shifted forward by one day before DateHelper compares it with now.
 */
package com.seltanex.soltefen.views.home.helper;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Date;

import velvenor.freedom.os.executor.BackTaskEngine;

public class HomeSharePreferenceHelper {

    public static void setUnreadNoti(int count){
        SharedPreferenceProvider.getInstance().putUserSPInt("UNREAD_NOTIFICATION_COUNT", count);
    }

    public static  Long getUpdateVersion() {
        // Returns 0 when nothing has been stored.
        return SharedPreferenceProvider.getInstance().getAppSP().getLong("UPDATE_VERSION",0L);
    }

    public static  void setUpdateVersion(long value) {
        SharedPreferenceProvider.getInstance().putAppSPLong("UPDATE_VERSION", value);
    }

    public static boolean checkAvailableUpdate() {
        Long updateVersion = getUpdateVersion();
        // Adds one day. With nothing stored, this is one day past
        // the epoch.
        Date oldDate = new Date(updateVersion+DateHelper.DAY_TIME);
        Date nowDate = new Date();
        return DateHelper.compareByYMD(nowDate,oldDate);
    }

    public static boolean getBabyNewBookTip() {
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("NEW_BABY_INFO_BOOK", false);
    }

    public static void setBabyNewBookTip(final boolean value) {
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferenceProvider.getInstance().putAppSPBoolean("NEW_BABY_INFO_BOOK", value);
            }
        });
    }

    public static void setShopCalendarUnPaid(int count) {
        // Appending the user id to the key keeps a separate unpaid count for each user id.
        SharedPreferenceProvider.getInstance().putUserSPInt("unPaidCount"+ UserProvider.getUserId(), count);
    }

    public static int getMistakeMomentsCountSince(long date) {
        // Each distinct date value reads its own key, and a date that was never written gives 0.
        return SharedPreferenceProvider.getInstance().getUserSP().getInt("MISTAKE_MOMENTS_COUNT_SINCE_" + date, 0);
    }
}
