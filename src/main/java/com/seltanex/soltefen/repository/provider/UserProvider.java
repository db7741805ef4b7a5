/*
 * Holds the signed-in user in a static volatile field, restored from JSON in user preferences and
 * written back after each non-null setUser. Restore and set are synchronized, and initUser runs
 * the restore on the prime thread. A placeholder User with id -1 stands for "no user", which
 * hasUser reports as absent.
 */
package com.seltanex.soltefen.repository.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.event.UpdateUserEvent;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public class UserProvider {
    private static final String USER_SP = "USER_SP";
    private static volatile User gUser;

    public static void initUser(){
        ThreadHelper.runOnPrimeThread(()->{
            resetUser();
        });
    }

    private static synchronized void resetUser() {
        // Restores only while no user is held, so a user set before this task runs is not
        // overwritten.
        if(gUser == null) {
            if (SharedPreferenceProvider.getInstance().getUserSP().contains(USER_SP)) {
                String userString = SharedPreferenceProvider.getInstance().getUserSP().getString(USER_SP, "");
                if (TextUtils.isEmpty(userString)) {
                    gUser = new User(-1L);
                } else {
                    try {
                        gUser = new Gson().fromJson(userString, User.class);
                        // The cached close_family_ids also restore the chat ordering in
                        // MemberProvider.
                        MemberProvider.getInstance().saveServerChatSort(gUser.close_family_ids);
                    } catch (Exception e){
                        gUser = new User(-1L);
                    }
                }
            } else {
                gUser = new User(-1L);
            }
        }
    }

    public static synchronized void setUser(User user) {
        // Keeps password_status, sign and fallInLoveOn from the previous user when the incoming
        // object has them as null.
        if(    gUser != null
            && user != null
                ){
            if(null!=gUser.password_status && null==user.password_status){
                user.password_status = gUser.password_status;
            }

            if(null!=gUser.sign && null==user.sign){
                user.sign = gUser.sign;
            }

            if(null!=gUser.fallInLoveOn && user.fallInLoveOn==null){
                user.fallInLoveOn = gUser.fallInLoveOn;
            }
        }

        gUser = user;
        // Null becomes the placeholder without an event, and the stored JSON is left in place.
        if(user == null) {
            gUser = new User(-1L);
        } else {
            EventBus.getDefault().post(new UpdateUserEvent(user));

            UserEntity ue = new UserEntity(user);
            ue.relation = "self";
            MemberProvider.getInstance().updateMemberCache(ue);

            MemberProvider.getInstance().saveServerChatSort(user.close_family_ids);
            MemberProvider.getInstance().saveServerTimelineSort(user.timeline_family_ids);

            // Serializes gUser as it is when the task runs, which may be a later user.
            ThreadHelper.runOnPrimeThread(() -> {
                if (gUser != null) {
                    SharedPreferenceProvider.getInstance().putUserSPString(USER_SP, new Gson().toJson(gUser));
                } else {
                    SharedPreferenceProvider.getInstance().removeUserSP(USER_SP);
                }
            });
        }
        // gUser is non-null in both branches, so the placeholder reports id -1.
        StatisticsProcesser.getInstance().setUserId(gUser.id);
    }

    public static long getUserId(){
        return gUser != null ? gUser.id : -1L;
    }

    public static boolean hasUser(){
        return gUser != null && gUser.id != -1L;
    }

    public static User getUser(){
        return gUser;
    }
}
