/*
 * Walks the user through a queue of pending family invitations and relation recommendations held
 * in the activity's enterBean.data, always acting on the head item. loadInviteData and
 * loadRecommendData fetch either kind of list away from the main thread and deliver RecommendModel
 * lists to a callback on the main thread. ignore and confirm send the head item to the server,
 * either as an invitation reply or as a recommendation invite or update. Most successful replies
 * end in processToNext, which drops the head and calls loadData; loadData then shows the next item
 * or, once the queue is empty, refreshes members if anything was processed, may launch the main
 * activity depending on fromWhere, and finishes the screen. A failed request only hides the
 * progress dialog, so the same item stays at the head and can be tried again.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.events.FamilyMemberManageRefreshEvent;
import com.seltanex.soltefen.views.familytree.invite.ShareMemberToOtherActivity;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.recommend.event.InvitationAcceptedEvent;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.invite.model.PostRecommendBean;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter bound to FamilyRecommendActivity. It reads and changes the activity's enterBean,
 * confirm button, list view and default permission directly through getUI().
 */
public class FamilyRecommendPresenter extends BaseUIHelper<FamilyRecommendActivity> {

    /**
     * Set to true by processInvitation and processRecommend before their request is sent. loadData
     * reads it when the queue runs empty to decide whether to refresh the member cache and post
     * FamilyMemberManageRefreshEvent. If the user never acted, it stays false and no refresh
     * happens.
     */
    private boolean hasProcessedData;

    public FamilyRecommendPresenter(FamilyRecommendActivity activity) {
        super(activity);
    }

    /**
     * 加载invite的数据
     *
     * @param callback
     */
    public void loadInviteData(final DataCallback<List<RecommendModel>> callback) {
        // The blocking FamilyServerFactory.getInvitations call runs inside map on the computation
        // scheduler. A null response or a null invitation list yields an empty list rather than a
        // failure, while an exception thrown in map reaches onError and becomes dataLoadFail.
        Observable.just(null)
                .map(o -> {
                    List<RecommendModel> list = new ArrayList<>();
                    InvitationForFamiHouse data = FamilyServerFactory.getInvitations();
                    if (data != null && data.family_invitations != null) {
                        for (final InvitationForFamiHouse.Invitation i : data.family_invitations) {
                            list.add(new RecommendModel(i));
                        }
                    }
                    return list;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<RecommendModel>>() {
                    @Override
                    public void onNext(List<RecommendModel> recommendModels) {
                        // With a null callback the loaded list is simply dropped.
                        if (null != callback)
                            callback.dataLoadSuccess(recommendModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback)
                            callback.dataLoadFail();
                    }
                });
    }

    /**
     * 加载recommend的数据
     *
     * @param callback
     */
    public void loadRecommendData(final DataCallback<List<RecommendModel>> callback) {
        // For the register_code_to_ai origin, the list already carried in enterBean is handed back
        // synchronously and no request is made.
        if ("register_code_to_ai".equals(getUI().enterBean.fromWhere)) {
            callback.dataLoadSuccess(getUI().enterBean.data);
            return;
        }

        // Same shape as loadInviteData, but it runs on the io scheduler and wraps each
        // UserRelation instead of each invitation.
        Observable.just(null)
                .map(o -> {
                    List<RecommendModel> list = new ArrayList<>();
                    UserRelationsServerModel data = FamilyServerFactory.getRecommends();
                    if (data != null && data.list != null) {
                        for (final UserRelation r : data.list) {
                            list.add(new RecommendModel(r));
                        }
                    }
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<RecommendModel>>() {
                    @Override
                    public void onNext(List<RecommendModel> recommendModels) {
                        if (null != callback)
                            callback.dataLoadSuccess(recommendModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback)
                            callback.dataLoadFail();
                    }
                });
    }

    /**
     * Shows the head of the queue, or ends the screen when the queue is null or empty.
     * processToNext calls this after removing each handled item.
     */
    public void loadData() {
        if (null == getUI().enterBean.data || getUI().enterBean.data.isEmpty()) {

            if (hasProcessedData) {
                MemberProvider.getInstance().refreshFromServerSlack("FamilyRecommend");

                EventBus.getDefault().post(new FamilyMemberManageRefreshEvent());
            }

            // The "register" origin always launches the main activity. register_code_to_ai
            // launches it only when GlobalData.gIsMainActivityLaunched is false, and every other
            // origin just finishes.
            if ("register".equals(getUI().enterBean.fromWhere))
                Global.fastLaunchPigMainActivity(getUI());
            else if ("register_code_to_ai".equals(getUI().enterBean.fromWhere) && !GlobalData.gIsMainActivityLaunched)
                Global.fastLaunchPigMainActivity(getUI());
            getUI().finish();
            return;
        }

        // Both register-code origins relabel the confirm button; other origins keep the label set
        // by the layout.
        if ("register_code2confirm".equals(getUI().enterBean.fromWhere))
            getUI().mConfirmBtn.setText(R.string.confirm);
        else if ("register_code_to_ai".equals(getUI().enterBean.fromWhere))
            getUI().mConfirmBtn.setText(R.string.confirm);

        getUI().showWithData(getCurrentRecommendModel());
    }

    public void reload() {
        loadData();
    }

    /**
     * Returns index 0 of the queue, or null when the UI, enterBean or list is missing or empty.
     * ignore and confirm treat null as nothing to do.
     */
    public RecommendModel getCurrentRecommendModel() {
        if (null == getUI() || null == getUI().enterBean || null == getUI().enterBean.data || getUI().enterBean.data.isEmpty())
            return null;
        return getUI().enterBean.data.get(0);
    }

    /**
     * An invitation is replied to as "rejected". A recommendation goes through processRecommend
     * with isAccept false, which sends an "update" marked "unchecked". The statistics below are
     * recorded as soon as the request is started, whatever the server later answers.
     */
    public void ignore() {
        RecommendModel model = getCurrentRecommendModel();
        if (model == null) {
            return;
        }
        if (model.invitation != null) {
            processInvitation(false, model.invitation);
        } else {
            processRecommend(false, false, model.member);
        }
        if("register_code_to_ai".equals(getUI().enterBean.fromWhere)){
            THStatisticsUtils.recordEventOnlyToFB("login_register_request_ignore");
        }
        Bundle bundle = new Bundle();
        bundle.putString("from", getUI().enterBean != null ? getUI().enterBean.fromWhere : null);
        bundle.putString("type", model.invitation != null ? "invitation" : "recommend");
        THStatisticsUtils.recordEventOnlyToFB("ir_member_ignore", bundle);
    }

    /**
     * The preference write and the two accept events come before the head check, so they are
     * recorded even when the queue is empty. isFamily only affects recommendations and the
     * "family" field of the statistics bundle.
     */
    public void confirm(boolean isFamily) {
        SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);

        if("register_code_to_ai".equals(getUI().enterBean.fromWhere))
            THStatisticsUtils.recordEventOnlyToFB("login_register_request_accept");
        THStatisticsUtils.recordEventOnlyToFB("A_member_request_accept", "from", getUI().enterBean.fromWhere);
        RecommendModel model = getCurrentRecommendModel();
        if (model == null) {
            return;
        }
        if (model.invitation != null) {
            processInvitation(true, model.invitation);
        } else {
            processRecommend(true, isFamily, model.member);
        }
        Bundle bundle = new Bundle();
        bundle.putString("from", getUI().enterBean != null ? getUI().enterBean.fromWhere : null);
        bundle.putString("type", model.invitation != null ? "invitation" : "recommend");
        bundle.putString("family", isFamily ? "family" : "friend");
        THStatisticsUtils.recordEventOnlyToFB("ir_member_confirm", bundle);
    }

    /**
     * The flag is set on the attempt, before the reply is known, so even a failed reply later
     * triggers the member refresh when the queue empties.
     */
    private void processInvitation(boolean isAccept, InvitationForFamiHouse.Invitation invitation) {
        hasProcessedData = true;
        reallyProcessInvitation(isAccept, invitation);
    }

    private void reallyProcessInvitation(boolean isAccept, InvitationForFamiHouse.Invitation invitation) {
        getUI().showDataLoadProgressDialog();
        // Uses the activity's mDefaultPermission when it is non-empty and falls back to the
        // invitation's own album permission otherwise. processToNext clears mDefaultPermission, so
        // an override applies to one item only.
        FamilyServerFactory.replyFollowRequestNew(
                invitation.id,
                invitation.peer_relation,
                TextUtils.isEmpty(getUI().mDefaultPermission)?invitation.getAlbumPermissionWithMe():getUI().mDefaultPermission,
                isAccept ? "accepted" : "rejected",
                new THDataCallback<ResponseBody>() {
                    @Override
                    public void dataLoadSuccess(int code, ResponseBody memberInvitationBean) {
                        // A rejection skips all of this and goes straight to processToNext.
                        if(isAccept){
                            // For both register-code origins, isRegisterCodeToAI takes over
                            // completion by refreshing and finishing, or by advancing the queue,
                            // so returning here avoids advancing twice.
                            if(isRegisterCodeToAI(invitation))//预制码，包含添加宝贝时的局部刷新逻辑
                                return;

                            if(!invitation.permission_nil ||
                                    invitation.invitee_babies == null ||
                                    invitation.invitee_babies.size() != MemberProvider.getInstance().getMyChildrenAndPets().size()){
                                toAfterInviteShareBabyPage();
                            }

                            if(invitation.babies != null && !invitation.babies.isEmpty()){
                                // This path returns before processToNext below. Both of its
                                // callbacks advance the queue themselves. On success it first
                                // stores the baby in the member cache and hides the dialog.
                                if(invitation.babies.size() == 1 && MemberProvider.getInstance().getMyDirectLineFamilyCount() == 1){
                                    //把该宝宝的最新数据同步到cache中
                                    getUI().showDataLoadProgressDialog();
                                    // Runs only when the invitation has exactly one baby and
                                    // getMyDirectLineFamilyCount is 1. If the fetch fails, the
                                    // queue still advances and the cache simply keeps its earlier
                                    // data for that baby.
                                    FamilyServerFactory.getFamilyDetailById("" + invitation.babies.get(0).id, new THDataCallback<FamilyRelation>() {
                                        @Override
                                        public void dataLoadSuccess(int code, FamilyRelation familyRelation) {
                                            MemberProvider.getInstance().addMemberToCache(familyRelation);
                                            getUI().hideProgressDialog();
                                            processToNext();
                                        }

                                        @Override
                                        public void dataLoadFail(int code, ServerError e) {
                                            getUI().hideProgressDialog();
                                            processToNext();
                                        }
                                    });
                                    return;
                                }

                                // Reached when there are several babies or the direct-line count
                                // is not 1. For example, an invitation with two babies makes two
                                // addServerTimelineSort calls and then falls through to
                                // processToNext.
                                for(InviteBabyPermissionBean bpb : invitation.babies){
                                    MemberProvider.getInstance().addServerTimelineSort("" + bpb.id);
                                }
                            }
                        }
                        processToNext();
                    }

                    // The head item is not removed, so the screen keeps showing it.
                    @Override
                    public void dataLoadFail(int code, ServerError e) {
                        getUI().hideProgressDialog();
                    }
                });
    }

    /**
     * An empty id is ignored. Otherwise it records the baby as the selected member and posts
     * SwitchCurrentMemberEvent so subscribers switch to that member.
     */
    private void toSbTimeline(String memberId){
        if(TextUtils.isEmpty(memberId))
            return;

        MemberProvider.getInstance().setCurrentSelectedMemberId(memberId);
        EventBus.getDefault().post(new SwitchCurrentMemberEvent(memberId));
    }

    private void processRecommend(boolean isAccept, boolean isFamily, IMember member) {
        hasProcessedData = true;
        reallyProcessRecommend(isAccept, isFamily, member);
    }

    /**
     * Accepting sends a new invitation built from the recommended member through invite. Declining
     * sends an "update" through replayFamilyRecommend.
     */
    private void reallyProcessRecommend(boolean isAccept, boolean isFamily, IMember member) {
        getUI().showDataLoadProgressDialog();
        if (isAccept) {
            PostInvitationBean bean = new PostInvitationBean();
            bean.user_id = "" + UserProvider.getUserId();
            bean.phone = member.getMPhone();
            bean.phone_code = member.getMPhoneCode();
            bean.from = "frelation_recommend";

            bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
            // A relation id is only available when the member is a FamilyRelation; for any other
            // IMember it is sent as null.
            bean.family_invitation.family_relation_id = member instanceof FamilyRelation ? ((FamilyRelation) member).id : null;
            bean.family_invitation.relation = member.getMRelationship();
            bean.family_invitation.invitee_id = member.getMId();
            bean.family_invitation.permission = member.getPermission();
            // A non-family choice sends false and a family choice sends null, so true is never
            // sent for this field.
            bean.family_invitation.family = !isFamily?false:null;
            bean.family_invitation.permission_nil = true;

            FamilyServerFactory.invite(bean, new THDataCallback<MemberInvitationBean>() {
                @Override
                public void dataLoadSuccess(int i, MemberInvitationBean receiver) {
                    getUI().hideProgressDialog();
                    // A member with a null age is left out of the timeline sort.
                    if (null != member && null != member.getMAge() && member.getMAge() < 14){
                        //14岁以下的成员加入时间线排序
                        MemberProvider.getInstance().addServerTimelineSort(member.getMId());
                    }
                    getUI().showRecommendProcessedView();
                    // The processed view stays on screen for one second before the queue advances.
                    ThreadHelper.postUIThreadDelayed(() -> processToNext(),1, TimeUnit.SECONDS);
                }

                @Override
                public void dataLoadFail(int i, ServerError ServerError) {
                    getUI().hideProgressDialog();
                }
            });
        } else {
            // The success path of this branch does not hide the progress dialog itself;
            // processToNext does.
            PostRecommendBean bean = new PostRecommendBean();
            bean.op = "update";
            bean.user_id = member.getMId();
            bean.family_relation = new PostRecommendBean.InnerFamilyRelation();
            bean.family_relation.status = isAccept ? "checked" : "unchecked";
            bean.family_relation.relation = member.getMRelationship();
            bean.family_relation.permission = member.getPermission();
            FamilyServerFactory.replayFamilyRecommend(bean, new THDataCallback<ResponseBody>() {
                @Override
                public void dataLoadSuccess(int code, ResponseBody o) {
                    if (null != member && null != member.getMAge() && member.getMAge() < 14) {
                        //14岁以下的成员加入时间线排序
                        MemberProvider.getInstance().addServerTimelineSort(member.getMId());
                    }

                    if(isAccept){
                        toFuckRecommendToPage();
                    }
                    processToNext();
                }

                @Override
                public void dataLoadFail(int code, ServerError errors) {
                    getUI().hideProgressDialog();
                }
            });
        }
    }

    /**
     * Opens ShareMemberToOtherActivity only when this is the last queued item and the activity's
     * list has no adapter or no items. For an invitation, the member is built from from_user with
     * its relation ids and the page is skipped when the invitee is a baby. For a recommendation,
     * it is skipped unless the member is adopted.
     */
    private void toFuckRecommendToPage(){
        if (getUI().enterBean.data.size() == 1 &&
                (getUI().mRV.getAdapter() == null || getUI().mRV.getAdapter().getItemCount() < 1)) {
            RecommendModel recommendModel = getCurrentRecommendModel();
            IMember member;
            boolean isFamily;
            if(recommendModel.invitation != null) {
                member = new UserEntity(recommendModel.invitation.from_user);
                ((UserEntity)member).with_user_family_relation_ids = recommendModel.invitation.user_family_relation_ids;
                isFamily = recommendModel.invitation.isFamily();
                if(recommendModel.invitation.invitee.is_baby)
                    return;
            }
            else {
                member = recommendModel.member;
                isFamily = recommendModel.member.isOurFamily();
                if(!member.isAdopted())
                    return;
            }
            ShareMemberToOtherActivity.launchActivity(getUI(), isFamily, member);
        }
    }

    /**
     * Returns true when the entry origin handles the end of an accepted invitation itself. In that
     * case the caller must not advance the queue.
     */
    private boolean isRegisterCodeToAI(InvitationForFamiHouse.Invitation data) {
        if("register_code2confirm".equals(getUI().enterBean.fromWhere)){
            // Finishes the screen whether or not the refresh succeeds. Only on success does it
            // first switch the timeline to the first invited baby and post
            // InvitationAcceptedEvent.
            MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(), new DataCallback() {
                @Override
                public void dataLoadSuccess(Object o, Object... os) {
                    if(data != null && data.babies != null && !data.babies.isEmpty())
                        toSbTimeline("" + data.babies.get(0).id);
                    EventBus.getDefault().post(new InvitationAcceptedEvent());
                    getUI().finish();
                }

                @Override
                public void dataLoadFail(Object... os) {
                    getUI().finish();
                }
            });
            return true;
        } else if("register_code_to_ai".equals(getUI().enterBean.fromWhere)) {
            // If more items are queued, it advances without a refresh. For example, a queue of 3
            // calls processToNext, while a queue of 1 refreshes, launches the main activity and
            // finishes, even when the refresh fails.
            if(getUI().enterBean.data.size() > 1){
                processToNext();
                return true;
            }

            MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(), new DataCallback() {
                @Override
                public void dataLoadSuccess(Object o, Object... os) {
                    Global.fastLaunchPigMainActivity(getUI());
                    getUI().finish();
                }

                @Override
                public void dataLoadFail(Object... os) {
                    Global.fastLaunchPigMainActivity(getUI());
                    getUI().finish();
                }
            });
            return true;
        }
        // Other origins return false, so the caller goes on to the baby handling.
        return false;
    }

    /**
     * Removes the handled head, and the size guard lets this run on an already empty queue.
     * mDefaultPermission is cleared before loadData, so the next item's reply falls back to its
     * own permission unless the activity sets a new default.
     */
    public void processToNext() {
        if(getUI().enterBean.data.size() > 0)
            getUI().enterBean.data.remove(0);
        getUI().hideProgressDialog();
        getUI().mDefaultPermission = null;
        loadData();
        // update invite.
        EventBus.getDefault().post(new IMNotifyToRefreshInviteStateEvent(2));
    }

    private void toAfterInviteShareBabyPage(){

    }

    @Override
    public void destory() {

    }
}
