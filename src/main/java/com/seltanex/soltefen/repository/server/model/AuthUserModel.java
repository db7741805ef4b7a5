/*
 * Auth response whose init spreads its contents into app-wide state: the token, config and CDN
 * list, saved authentications, babies, the current user, members, assistant, notification
 * settings, preferences and statistics flags. init also starts a member refresh, a push
 * subscription, a background write of block info and the IM login, so it is meant to run after
 * every field has been filled.
 */
package com.seltanex.soltefen.repository.server.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.models.AuthenticationsModel;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.event.NeedBindWechatEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

public class AuthUserModel extends BasicModel {
    public User user;
    public List<Baby> babies;
    public User assistant;
    public String auth_token;
    public List<AuthSNSPlatformModel> authentications;
    public VIPFreeTreeParameter probation_vip_dialog;
    public ServerUrls config;
    public NotificationSettingModel setting;

    public String moment_map;
    public UserBlockedInfo report_info;
    public CDNCover service_move;
    public boolean is_registration;
    public boolean evaluated_dialog;
    public boolean need_bind_facebook;
    public boolean finvitation_with_relation;
    public boolean replenish;
    public boolean replenish_new;
    public List<Baby> followed_babies;
    public AuthRegisterInfo auth_registration_info;
    public boolean can_skip;
    public int invite_count;

    /**
     * Baby ids whose last-update-since marker in NEventsFactory is cleared during init.
     */
    public long[] since_zero_bids;
    /*
        是否支持上传加速标识
     */
    public boolean support_accelerate;

    /**
     * Returns at once when auth_registration_info is present, leaving the token, user, babies and
     * every global untouched.
     */
    @Override
    public void init() {
        if(auth_registration_info != null)
            return;
        GlobalData.probation_vip_dialog = probation_vip_dialog;
        // Stored inverted: finvitation_with_relation true means the invite step is not skipped.
        GlobalData.gSkipInviteInRegister = !finvitation_with_relation;


        // Counts as a new registration only if created under 3*60*1000 = 180000 ms ago. For
        // example, 120000 ms ago passes but 200000 ms does not. The flag is set here, never
        // cleared.
        if( is_registration && user.created_at != null && (System.currentTimeMillis() - user.created_at.getTime()) < 3*60*1000 )
            GlobalData.gIsUserRegister = true;

        // A null or empty token keeps whatever token THNetworkHelper already holds.
        if (!TextUtils.isEmpty(auth_token)) {
            THNetworkHelper.setAuthToken(auth_token);
        }
        // init is called before saveTagConfig and before cdns is copied into GlobalData.
        if (config != null) {
            config.init();
            config.saveTagConfig();
            GlobalData.gCDNUrls = config.cdns;
        }
        if (authentications != null) {
            new AuthenticationsModel(authentications).saveAuthenticationsModel();
        }
        // If the response carried no babies but the user already has some, the list is fetched
        // through BabyServerFactory before the reset below.
        if  (babies == null && Global.getCurrentUserBabyCount() > 0) {
            babies = BabyServerFactory.getBabies();
        }
        if (babies != null) {
            for (int i = 0; i < babies.size(); i++) {
                Baby b = babies.get(i);
                b.init();
            }
            BabyProvider.getInstance().resetBabiesAndBuddiesFromServer(babies, 3);
        }
        // Set before the owner lookup, which builds its String key from UserProvider.getUserId().
        UserProvider.setUser(user);
        IMember owner = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        // With no matching member, the VIP statistic keeps its previous value.
        if (owner != null) {
            StatisticsProcesser.getInstance().setIsVIPAccount(owner.isMVIP());
        }
        StatisticsProcesser.getInstance().setIsFamilyVersion(true);
        if (!TextUtils.isEmpty(moment_map))
            SharedPreferenceProvider.getInstance().putUserSPString("USER_MAP_TYPE", moment_map);
        MemberProvider.getInstance().setAssistant(assistant);
        MemberProvider.getInstance().forceSetCurrentMemberIdToMyself();

        if(setting != null)
            setting.saveNotificationSettingModel();

        MemberProvider.getInstance().refreshFromServerImmediately(getClass().getSimpleName());
        THNetworkHelper.coverCDN(service_move);
        PushUtils.subscribe();
        // Stores 0 days when the response has no config.
        SharedPreferenceProvider.getInstance().putAppSPInt("bind_phone_dialog_notify_days", config != null ? config.bind_phone_dialog_notify_days : 0);

        // The key joins the prefix and the user id; for example, user 42 gives "APP_RATE_FLOAG42".
        if (evaluated_dialog) {
            SharedPreferenceProvider.getInstance().putAppSPBoolean("APP_RATE_FLOAG" + user.id, true);
        }

        if (since_zero_bids != null) {
            for (long bid : since_zero_bids) {
                NEventsFactory.getInstance().removeEventsLastUpdateSinceByBabyId(bid);
            }
        }

        // Sticky post, so a subscriber that registers after init still receives the event.
        if(need_bind_facebook) {
            EventBus.getDefault().postSticky(new NeedBindWechatEvent());
        }

        // Block info is written on a background task. When report_info is null only blockedReason
        // is removed; otherwise reason and phone are saved with apply.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                //for blocked
                if(report_info == null)
                    SharedPreferenceProvider.getInstance().removeUserSP("blockedReason");
                else {
                    SharedPreferences.Editor editor = SharedPreferenceProvider.getInstance().getUserSPEditor();
                    editor.putString("blockedReason", report_info.reason);
                    editor.putString("contactPhone", report_info.telephone);
                    editor.apply();
                }
            }
        });

        THIMClient.login();
        //是否支持加速上传
        GlobalData.gServerSupportUploadAcc = support_accelerate;
    }

    /**
     * Passed to THNetworkHelper.coverCDN; holds one optional string per provider key.
     */
    public static class CDNCover {
        public String qiniu;
        public String s3;
        public String upyun;
        public String aliyun_sv;
        public String aliyun_sh;
        public String aliyun_hk;
        public String aliyun_jp;
        public String aliyun_au;
        public String aliyun_cn;
        public String aliyun_sg;
    }

    /**
     * Its presence makes init return before touching any global state.
     */
    public static class AuthRegisterInfo {
        public String auth_registration_token;
        public String name;
        public String provider;
        public String profile_picture;
    }
}
