/*
 * Shows the family management list in one of two modes, picked by the "isNew" extra. New mode
 * loads recommended members and invitations and counts them; the other mode loads local family
 * members and fans. Results reach FamilyMemberManagementAdapter through DataCallback objects
 * handed to the presenter, which is created in loadDataOnCreate and dropped in onDestroy. The
 * screen is subscribed to EventBus from getIntentDataInActivityBase until onDestroy, and it
 * reloads the family list on some MemberUpdateEvents. The "from" extra sets the adapter's add
 * type, and a result from request 797 can close the screen.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.MyInfo.BabyAndBuddy.MemberSortHelper;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollowServerModel;
import com.seltanex.soltefen.views.familytree.management.adapters.FamilyMemberManagementAdapter;
import com.seltanex.soltefen.views.familytree.management.contract.FamilyMemberManagementContract;
import com.seltanex.soltefen.views.familytree.management.presenters.FamilyMemberManagementPresenter;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMemberManagementActivity extends BaseActivityV2 implements FamilyMemberManagementContract.View {
    @BindView(R.id.family_member_management_rv)
    RecyclerView mRV;
    /**
     * isNew and title are read from the launching intent's extras, so each launch, and each
     * recreation, uses its own mode and title.
     */
    private boolean isNew;
    private String title;
    /**
     * Reset to 0 by each loadData, then raised by the sizes of the recommended and invitation
     * lists as their callbacks arrive, in either order.
     */
    private int inviteCount;

    private FamilyMemberManagementAdapter mAdapter;

    /**
     * Null until loadDataOnCreate and after onDestroy; loadData returns early while it is null.
     */
    private FamilyMemberManagementPresenter mPresenter;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        isNew = getIntent().getBooleanExtra("isNew", false);
        title = getIntent().getStringExtra("title");
        // EventBus throws if the same subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        // Replaced below. New mode shows "add"; otherwise the title extra is used, or the default
        // management title when that extra is empty.
        setTitle(R.string.family_manage);

        setNavBarColorRes(R.color.soltefen_pageBGGray);

        THStatisticsUtils.recordEvent("enter_family_manage_page");
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FamilyMemberManagementAdapter();
        String from = getIntent().getStringExtra("from");
        // The adapter gets both the raw "from" extra and the add type derived from it.
        mAdapter.setFromWhere(from, showAddType(from));

        mRV.setAdapter(mAdapter);

        if(isNew){
            setTitle(R.string.add);
        }else{
            if(!TextUtils.isEmpty(title))
                setTitle(title);
            else
                setTitle(R.string.my_family_management);
        }
    }

    /**
     * Maps the entry point to an add type: "family_add_icon" or "hint" give 2, "timeline_top" or
     * "tag_top" give 1, and anything else, null included, gives 3.
     */
    public int showAddType(String from) {
        if("family_add_icon".equals(from) || "hint".equals(from)) {
            return 2;
        } else if("timeline_top".equals(from) || "tag_top".equals(from)) {
            return 1;
        }
        return 3;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes loadDataOnCreate ran and set the presenter.
        mPresenter.destory();
        mPresenter = null;
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        ConversationCache.refreshKnowMstCount();
    }

    @Override
    protected void loadDataOnCreate() {
        // the presenter registers itself through setPresenter
        new FamilyMemberManagementPresenter(this);
        // mPresenter is set here only if the presenter's constructor has already called
        // setPresenter.
        mAdapter.setPresenter(mPresenter);
        loadData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void refreshHeader() {

    }

    @Override
    public void setPresenter(FamilyMemberManagementPresenter presenter) {
        this.mPresenter = presenter;
    }

    public FamilyMemberManagementPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_member_management_activity;
    }

    @Override
    public void loadData() {
        if(mPresenter == null) {
            return;
        }
        // New mode requests recommendations and invitations; the other mode loads local family
        // data and fans.
        inviteCount = 0;
        if(isNew){
            mPresenter.getRecommendMembers(new DataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(UserRelationsServerModel baseBean, Object... args) {
                    mAdapter.setRecommendMembers(baseBean);

                    // Only non-empty lists add to the count; for example, 3 recommendations and 2
                    // invitations give 5.
                    if(baseBean != null && baseBean.list != null && baseBean.list.size() > 0) {
                        inviteCount += baseBean.list.size();
                    }
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });

            mPresenter.getInviteMembers(new DataCallback<InvitationForFamiHouse>() {
                @Override
                public void dataLoadSuccess(InvitationForFamiHouse baseBean, Object... args) {
                    mAdapter.setApplyMembers(baseBean);

                    if(baseBean != null && baseBean.family_invitations != null && baseBean.family_invitations.size() > 0) {
                        inviteCount += baseBean.family_invitations.size();
                    }
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });
        }else{
            // true takes the local path, getAllFamilyMembers.
            loadFamilyData(true);

            mPresenter.getFans(new DataCallback<UserFollowServerModel>() {
                @Override
                public void dataLoadSuccess(UserFollowServerModel baseBean, Object... args) {
                    mAdapter.setFans(baseBean);
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            });
        }
    }

    /**
     * Both paths feed the same callback, so the list is built the same way whether it comes from
     * local data or from the server.
     */
    @Override
    public void loadFamilyData(boolean forceLocal) {
        if(forceLocal)
            mPresenter.getAllFamilyMembers(getFamilyDataLoadCallback());
        else
            mPresenter.getAllFamilyMembersFromServer(getFamilyDataLoadCallback());
    }

    /**
     * Drops the user's own entry. Adopted members are kept only once their invite is accepted and
     * are sorted with MemberSortHelper, and non-adopted members are appended in arrival order. For
     * example, [self, adopted accepted A, non-adopted B, adopted pending C] gives [A, B].
     */
    public DataCallback getFamilyDataLoadCallback() {
        return new DataCallback<Collection<IMember>>() {
            @Override
            public void dataLoadSuccess(Collection<IMember> members, Object... args) {
                // If members is null, sortedMembers stays null and the adapter receives null.
                List<IMember> datas = null;
                List<IMember> sortedMembers = null;

                if (members != null) {
                    datas = new ArrayList<>();
                    sortedMembers = new ArrayList<>();
                    for (IMember mem : members) {
                        if(mem.isMyself())
                            continue;

                        if(mem.isAdopted()) {
                            if(mem.isInviteAccepted())
                                sortedMembers.add(mem);
                        }else {
                            datas.add(mem);
                        }
                    }

                    // sorted adopted members first, then the others
                    MemberSortHelper.reOrder(sortedMembers);
                    sortedMembers.addAll(datas);
                    datas.clear();
                }

                mAdapter.setAllMembers(sortedMembers);
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 797 closes this screen when it returns RESULT_OK; any other result leaves it
        // open.
        if(requestCode == 797) {
            if(resultCode == Activity.RESULT_OK)
                this.finish();
        }
    }

    /**
     * The overloads fill a missing from and title with null; a null title falls back to the
     * default management title.
     */
    public static void launchActivity(Context context, boolean isNew) {
        launchActivity(context, isNew, null);
    }
    public static void launchActivity(Context context, boolean isNew, String from) {
        launchActivity(context, isNew, from, null);
    }
    public static void launchActivity(Context context, boolean isNew, String from, String title) {
        Intent it = getIntent(context, isNew);
        it.putExtra("from", from);
        it.putExtra("title", title);

        context.startActivity(it);
    }

    /**
     * Sets no isNew extra, so the screen opens in the non-new mode.
     */
    public static Intent getIntent(Context context){
        return new Intent(context, FamilyMemberManagementActivity.class);
    }

    /**
     * Sets only isNew. The title falls back to the default.
     */
    public static Intent getIntent(Context context, boolean isNew) {
        return new Intent(context, FamilyMemberManagementActivity.class).putExtra("isNew", isNew);
    }


    /**
     * Expects event.member to be a UserRelation; the family list is reloaded from local data only
     * when that member has no relation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        UserRelation m = (UserRelation) event.member;
        if(m != null && m.relation == null) {
            loadFamilyData(true);
        }
    }
}
