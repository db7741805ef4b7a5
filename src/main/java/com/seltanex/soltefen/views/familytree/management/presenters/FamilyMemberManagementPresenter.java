/*
 * Presenter for the family member management screen: it supplies member lists, recommendations and
 * pending invitations, and it opens detail, invite and fans screens. It registers on EventBus when
 * constructed and unregisters in destory. Its MAIN-thread subscribers turn member events into view
 * reloads. The family list is reported first from MemberProvider's local data and again after a
 * debounced server refresh, which is coordinated through refreshFromServerPS and
 * refreshFromServerCallback.
 */
package com.seltanex.soltefen.views.familytree.management.presenters;

import android.text.TextUtils;

import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.MemberPendingPageActivity;
import com.seltanex.soltefen.views.familytree.circle.event.NodeRefreshEvent;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.ChatMemberResortEvent;
import com.seltanex.soltefen.views.familytree.events.FamilyMemberManageRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberInviteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.followlist.FollowCollectionActivity;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollowServerModel;
import com.seltanex.soltefen.views.familytree.management.contract.FamilyMemberManagementContract;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class FamilyMemberManagementPresenter extends BaseUIHelper<FamilyMemberManagementContract.View> {
    /**
     * Each onNext is one refresh request. The subject has a single subscription, which lives as
     * long as the presenter.
     */
    private PublishSubject refreshFromServerPS;
    /**
     * Hand-off from callers to that long-lived subscriber, written on every
     * getAllFamilyMembersFromServer call.
     */
    private DataCallback<Collection<IMember>> refreshFromServerCallback;

    public FamilyMemberManagementPresenter(FamilyMemberManagementContract.View uiCallback) {
        super(uiCallback);
        uiCallback.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes recommended relations from FamilyServerFactory.getRecommends to callback when it is
     * non-null; on failure the callback is not called.
     */
    public void getRecommendMembers(final DataCallback<UserRelationsServerModel> callback) {
        FamilyServerFactory.getRecommends(new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, UserRelationsServerModel data) {
                if (callback != null) {
                    callback.dataLoadSuccess(data);
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
            }
        });
    }

    public void getFans(final DataCallback<UserFollowServerModel> callback) {
    }

    /**
     * Same pattern as getRecommendMembers, applied to pending invitations from
     * FamilyServerFactory.getInvitations.
     */
    public void getInviteMembers(final DataCallback<InvitationForFamiHouse> callback) {
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse data) {
                if (callback != null) {
                    callback.dataLoadSuccess(data);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });
    }

    /**
     * With a non-null callback it answers twice: at once with the cached direct-line family, then
     * again after the debounced server refresh. A null callback does nothing.
     */
    public void getAllFamilyMembers(DataCallback<Collection<IMember>> callback) {
        if (callback != null) {
            Collection<IMember> result = MemberProvider.getInstance().getMyDirectLineFamily();
            callback.dataLoadSuccess(result);
            getAllFamilyMembersFromServer(callback);
        }
    }

    /**
     * The caller does not receive the server response itself. It receives getMyDirectLineFamily,
     * read again from MemberProvider after refreshFromServer succeeds.
     */
    public void getAllFamilyMembersFromServer(final DataCallback<Collection<IMember>> callback) {
        // The subject and its subscription are built on the first call. Each call stores its
        // callback, and a refresh reports to the latest stored callback.
        refreshFromServerCallback = callback;
        if (refreshFromServerPS == null) {
            // Debounce refresh requests so bursts of events trigger a single server refresh
            refreshFromServerPS = PublishSubject.create();
            // Example: requests at 0 s, 0.4 s and 0.9 s produce one refresh at about 1.9 s, one
            // second after the last request.
            refreshFromServerPS.debounce(1l, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // The callback is copied before the server call starts. A callback
                            // stored while that call runs does not receive this result; its own
                            // request triggers a later refresh instead.
                            final DataCallback<Collection<IMember>> target = refreshFromServerCallback;
                            MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(),
                                    new DataCallback() {
                                        @Override
                                        public void dataLoadSuccess(Object data, Object... ext) {
                                            // The data argument is ignored, so the result reflects
                                            // the provider's state after the refresh.
                                            Collection<IMember> result = MemberProvider.getInstance().getMyDirectLineFamily();
                                            target.dataLoadSuccess(result);
                                        }

                                        @Override
                                        public void dataLoadFail(Object... ext) {

                                        }
                                    });
                        }
                    });
        }
        // Emitted only after the subscription exists; a PublishSubject does not replay, so an
        // earlier emission, including the first request, would be lost.
        refreshFromServerPS.onNext("");
    }

    public void toMemberDetail(String mId) {
        MemberDetailActivity.launchActivity(getUI().getContext(), mId);
    }

    /**
     * data must be a UserRelation, or the cast throws ClassCastException. It is marked as read
     * before RecommendModel handles the click.
     */
    public void addRecommendMember(IMember data) {
        Pig2019InviteMsgHelper.getInstance().setUserRelationMemberInfoRead((UserRelation) data);
        RecommendModel model = new RecommendModel(data);
        model.onClick(getUI().getContext());
    }

    /**
     * Marks the invitation as read, then lets RecommendModel handle the click in the same way as a
     * recommendation.
     */
    public void toApplyMemberDetail(InvitationForFamiHouse.Invitation model) {
        Pig2019InviteMsgHelper.getInstance().setInvitationMemberInfoRead(model);
        RecommendModel rm = new RecommendModel(model);
        rm.onClick(getUI().getContext());
    }

    /**
     * Does nothing unless the view is an ActivityBase and memberName is non-empty. A member
     * already being invited under that name opens its pending page; otherwise the member creation
     * screen opens.
     */
    public void toInviteMember(String memberName, boolean isMale) {
        if (getUI() == null || !(getUI() instanceof ActivityBase)) return;
        if(TextUtils.isEmpty(memberName)) return;
        IMember r = MemberProvider.getInstance().getInvitingStateMember(memberName);
        if (r != null) {
            MemberPendingPageActivity.launchActivity(getUI().getContext(), r);
        } else {
            CreateMemberActivity.launchActivity(getUI().getContext(), false, true);
        }
    }

    /**
     * Opens the fans list only when the view is an ActivityBase.
     */
    public void toFansPage() {
        if (getUI() == null || !(getUI() instanceof ActivityBase)) return;
        FollowCollectionActivity.launchActivity(getUI().getContext());
    }

    /**
     * Reloads the view three seconds after an invite event, on the main thread, and only if
     * getUI() is non-null at that time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event){
        Single.just(1).delay(3l, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber() {
                    @Override
                    public void onCompleted() {
                        if (getUI() != null) {
                            getUI().loadData();
                        }
                    }
                });
    }

    /**
     * Goes through the debounced server refresh. This callback is used if it is the latest one
     * stored when the refresh runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NodeRefreshEvent event){
        // On success the whole view reloads; on failure nothing happens.
        getAllFamilyMembersFromServer(new DataCallback<Collection<IMember>>() {
            @Override
            public void dataLoadSuccess(Collection<IMember> data, Object... ext) {
                getUI().loadData();
            }

            @Override
            public void dataLoadFail(Object... ext) {
            }
        });
    }

    /**
     * Deletions reload the view at once from local data, with no server refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event){
        getUI().loadData();
    }

    /**
     * Updates reload only the family data, with includeLoading false, so no loading indicator
     * shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event){
        getUI().loadFamilyData(false);
    }

    /**
     * Additions reload the view at once, as deletions do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event){
        getUI().loadData();
    }

    /**
     * A chat member resort refreshes only the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatMemberResortEvent event){
        getUI().refreshHeader();
    }

    /**
     * An explicit manage-refresh event reloads the view at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyMemberManageRefreshEvent e){
        getUI().loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent e){

        // Takes the same debounced path as NodeRefreshEvent. If both events arrive within a
        // second, one refresh runs and only the later handler's callback fires; since both
        // callbacks reload the view, the outcome is the same.
        getAllFamilyMembersFromServer(new DataCallback<Collection<IMember>>() {
            @Override
            public void dataLoadSuccess(Collection<IMember> data, Object... ext) {
                getUI().loadData();
            }

            @Override
            public void dataLoadFail(Object... ext) {
            }
        });
    }
}
