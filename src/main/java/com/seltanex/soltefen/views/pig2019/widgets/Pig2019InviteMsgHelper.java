package com.seltanex.soltefen.views.pig2019.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Singleton tracking pending family invitations, recommendations and their unread count. Read
 * flags live in a private preferences file under "R_" plus the recommendation id and "I_" plus the
 * invitation id.
 */
public class Pig2019InviteMsgHelper implements NotificationManager.NotificationManagerListener {
    public static final String SOURCE_BUI = "biubiubiu";
    public static final String SOURCE_FENCE = "magic_circle";
    public static final String KEY_LAST_INVITE_MSG_TIME = "key_last_invite_msg_time";
    private int mUnreadMsgCount = 0;
    private long latestMsgTime = 0;
    private PublishSubject inviteSub;
    private SharedPreferences mSP;

    public static Pig2019InviteMsgHelper getInstance() {
        return HolderClass.INSTANCE;
    }
    /**
     * Restores the last message time so it survives restarts. The first getInstance call needs the
     * application instance, because getSP reads preferences through it.
     */
    private Pig2019InviteMsgHelper() {
        latestMsgTime = getSP().getLong(KEY_LAST_INVITE_MSG_TIME, 0);
    }
    private static final class HolderClass {
        private static final Pig2019InviteMsgHelper INSTANCE = new Pig2019InviteMsgHelper();
    }

    public int getUnreadMsgCount() {
        return mUnreadMsgCount;
    }

    /**
     * Counts every loaded item, read or not; a null list counts as 0.
     */
    public int getWaiting4ProcessItemCount() {
        int itemCount = 0;
        if ( mRecommendMembers != null )
            itemCount += mRecommendMembers.size();
        if ( mInvitationMembers != null )
            itemCount += mInvitationMembers.size();
        return itemCount;
    }

    /**
     * Despite being a getter, this only ever raises latestMsgTime and writes it to preferences
     * when positive. Invitations use updated_at and fall back to created_at.
     */
    public long getLatestMsgTime() {
        if ( mRecommendMembers != null ) {
            for (UserRelation recommendMember : mRecommendMembers) {
                if (recommendMember.getCreatedDate() != null && recommendMember.getCreatedDate().getTime() > latestMsgTime)
                    latestMsgTime = recommendMember.getCreatedDate().getTime();
            }
        }
        if (mInvitationMembers != null) {
            for (InvitationForFamiHouse.Invitation invitation : mInvitationMembers) {
                Date d = invitation.updated_at;
                if( d == null )
                    d = invitation.created_at;
                if( d != null && d.getTime() > latestMsgTime )
                    latestMsgTime = d.getTime();
            }
        }
        if ( latestMsgTime > 0 )
            getSP().edit().putLong(KEY_LAST_INVITE_MSG_TIME, latestMsgTime).apply();
        return latestMsgTime;
    }

    public boolean inviteByWechat(Context context, String memberId) {
        return inviteByWechat(context, UserProvider.getUserId()+"", memberId);
    }

    public boolean inviteByWechat(Context context, String params, String fromSource) {
        return inviteBySource(context,params, "wechat", true, null, fromSource);
    }

    public boolean inviteBySource(Context context, String params, String source, boolean family, InviteBabyPermissionBean babyPermissionBean, String fromSource) {
        return inviteBySource(context, params, source, family, null, babyPermissionBean, fromSource);
    }

    /**
     * Always returns true; the server result only shows up as a share action. The progress dialog
     * is shown and hidden only when the context is an ActivityBase.
     */
    public boolean inviteBySource(Context context, String params, String source, boolean family, String relation, InviteBabyPermissionBean babyPermissionBean, String fromSource) {
        THStatisticsUtils.recordEventOnlyToFB("family_add_family_group_btn_click", "from", fromSource);
        if( context instanceof ActivityBase )
            ((ActivityBase)context).showDataLoadProgressDialog();
        PostInvitationBean postInvitationBean = new PostInvitationBean();
        postInvitationBean.user_id = UserProvider.getUserId()+"";
        postInvitationBean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        postInvitationBean.family_invitation.family = family;
        postInvitationBean.family_invitation.source = source;
        if(!TextUtils.isEmpty(relation))
            postInvitationBean.family_invitation.relation = relation;

        if(babyPermissionBean != null){
            postInvitationBean.family_invitation.permission = babyPermissionBean.permission;
            postInvitationBean.family_invitation.babies = babyPermissionBean.babies;
            // For a target other than the current user with no babies given, a single baby entry
            // is built from params. params must then parse as a long, and null falls back to the
            // current user id.
            if(!(UserProvider.getUserId()+"").equals(params)) {
                postInvitationBean.family_invitation.babies = babyPermissionBean.babies;
                if(postInvitationBean.family_invitation.babies == null || postInvitationBean.family_invitation.babies.isEmpty()){
                    postInvitationBean.family_invitation.babies = new ArrayList<>();
                    InviteBabyPermissionBean inviteBabyPermissionBean = new InviteBabyPermissionBean(new UserEntity());
                    inviteBabyPermissionBean.id = params != null ? Long.valueOf(params) : UserProvider.getUserId();
                    postInvitationBean.family_invitation.babies.add(inviteBabyPermissionBean);
                }
            }
        }

        FamilyServerFactory.invite(postInvitationBean, new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean data) {
                if( context instanceof ActivityBase )
                    ((ActivityBase)context).hideProgressDialog();
                if (data == null)
                    return;
                // The Messenger path casts the context to Activity. Otherwise SMS is used for
                // "sms" and the system share sheet for everything else.
                if ("facebook".equals(source) && DeviceUtils.isFacebookMessageInstalled()) {
                    SNSShareHelper.sendWebToFBMessenger((Activity) context, data.url, data.title, data.content, data.avatar);
                } else if ("sms".equals(source)){
                    SNSShareHelper.shareTextToSMS(context, null, data.short_message);
                } else {
                    SNSShareHelper.shareTextToSystem(context, data.short_message);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if( context instanceof ActivityBase )
                    ((ActivityBase)context).hideProgressDialog();
            }
        });
        return true;
    }

    public void refresh() {
        refresh(null);
    }
    /**
     * Does nothing without a logged-in user. The subject is created on first call. throttleLast
     * emits only the last call in each 10 second window, so a burst of refreshes causes one load
     * at the window's end. Server calls run synchronously on the computation scheduler, and the
     * update event is posted from there.
     */
    public void refresh(Context context) {
        if (!UserProvider.hasUser()) {
            return;
        }
        if ( inviteSub == null ) {
            inviteSub = PublishSubject.create();
            inviteSub.throttleLast(10, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribe(new BaseRxSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            int msgCount = 0;
                            FamilyRecommendActivity.EnterBean enterBean = new FamilyRecommendActivity.EnterBean("email_invitation");
                            enterBean.data = new ArrayList<>();
                            // Cleared before the request, so a failed or empty response leaves the
                            // list null.
                            mInvitationMembers = null;
                            InvitationForFamiHouse response = FamilyServerFactory.getInvitations();
                            if (response != null) {
                                mInvitationMembers = response.family_invitations;
                                if (mInvitationMembers != null) {
                                    for (InvitationForFamiHouse.Invitation invitationMember : mInvitationMembers) {
                                        // A null entry is never marked read, so it counts as
                                        // unread.
                                        if (!isInvitationMemberInfoRead(invitationMember))
                                            msgCount++;
                                        if (invitationMember != null && invitationMember.babies != null)
                                            enterBean.data.add(new RecommendModel(invitationMember));
                                    }
                                }
                            }
                            if (context != null)
                                enterBean.data.isEmpty();

                            mRecommendMembers = null;
                            UserRelationsServerModel recommendEntity = FamilyServerFactory.getRecommends();
                            if (recommendEntity != null) {
                                mRecommendMembers = recommendEntity.list;
                                if (mRecommendMembers != null) {
                                    for (UserRelation recommendMember : mRecommendMembers) {
                                        if (!isUserRelationMemberInfoRead(recommendMember))
                                            msgCount++;
                                    }
                                }
                            }
                            CollectionUtils.getSize(mInvitationMembers);
                            CollectionUtils.getSize(mRecommendMembers);
                            // Replaces the count outright, discarding any decrements made since
                            // the last load.
                            mUnreadMsgCount = msgCount;

                            EventBus.getDefault().post(new Pig2019InviteAndRecommendUpdateEvent());
                        }
                    });
        }
        inviteSub.onNext(0);
    }

    private List<UserRelation> mRecommendMembers;
    private List<InvitationForFamiHouse.Invitation> mInvitationMembers;

    /**
     * An item counts as read when its key merely exists in preferences.
     */
    public boolean isUserRelationMemberInfoRead(UserRelation member) {
        return member != null && isMemberInfoRead("R_" + member.id);
    }

    public boolean isInvitationMemberInfoRead(InvitationForFamiHouse.Invitation member) {
        return member != null && isMemberInfoRead("I_" + member.id);
    }

    private boolean isMemberInfoRead(String memberId) {
        return getSP().contains(memberId);
    }

    public void setUserRelationMemberInfoRead(UserRelation member) {
        if (member == null)
            return;

        SharedPreferences sp = getSP();
        // Once the flag is stored the method returns here, so the count drops at most once per
        // item.
        if (sp.getBoolean("R_" + member.id, false))
            return;

        if (mRecommendMembers != null) {
            for (int i = 0; i < mRecommendMembers.size(); i++) {
                if (mRecommendMembers.get(i).id == member.id) {
                    mUnreadMsgCount--;
                    break;
                }
            }
        }
        setMemberInfoRead("R_" + member.id);
    }

    public void setInvitationMemberInfoRead(InvitationForFamiHouse.Invitation member) {
        if (member == null)
            return;

        SharedPreferences sp = getSP();
        if (sp.getBoolean("I_" + member.id, false))
            return;

        if (mInvitationMembers != null) {
            for (int i = 0; i < mInvitationMembers.size(); i++) {
                if (mInvitationMembers.get(i).id == member.id) {
                    mUnreadMsgCount--;
                    break;
                }
            }
        }
        setMemberInfoRead("I_" + member.id);
    }

    private void setMemberInfoRead(String memberId) {
        getSP().edit().putBoolean(memberId, true).apply();
        EventBus.getDefault().post(new Pig2019InviteAndRecommendUpdateEvent());
    }

    /**
     * Clears every read flag and the saved message time. The in-memory latestMsgTime is kept and
     * written back on the next getLatestMsgTime call.
     */
    public void clearData() {
        mRecommendMembers = null;
        mInvitationMembers = null;
        mUnreadMsgCount = 0;
        getSP().edit().clear().apply();
    }

    public SharedPreferences getSP() {
        if (mSP == null) {
            mSP = SolteFenApplication.getInstance().getSharedPreferences("pig_invite_and_recommend_members", Context.MODE_PRIVATE);
        }
        return mSP;
    }

    @Override
    public void onNotificationV2LoadDone() {
        // With no stored since time, the notification manager is flagged with -1. The listener
        // then removes itself, so this runs once per registration.
        long lastTime = SharedPreferenceProvider.getInstance().getUserSP().getLong("NOTIFICATION_V2_SINCE", 0L);
        if ( lastTime == 0 )
            NotificationManager.getInstance().isReallyFirstLoadData = -1;
        NotificationManager.getInstance().removeListener(this);
    }

    public static class Pig2019InviteAndRecommendUpdateEvent {
    }

    public static class OtherAcceptInviteEvent {
    }

    public List<UserRelation> getRecommendMembers() {
        return mRecommendMembers;
    }

    public List<InvitationForFamiHouse.Invitation> getInvitationMembers() {
        return mInvitationMembers;
    }
}
