/*
 * Shows a family member list, either for a member handed over through a sticky EventBus event or,
 * when none is given, for the signed-in user. Loaded data reaches showData from
 * FamilyServerFactory callbacks. showData drops the "self" entry, moves members outside our family
 * to the end, and refreshes the adapter and the empty view. EventBus events from elsewhere delete,
 * update or reload members, and a list click opens FamilyDetailActivity, whose OK result reloads
 * the list. Any failed load closes the screen.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberListClickEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberListAdapter;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberListActivity extends BaseActivityV2 {
    @BindView(R.id.member_list_empty)
    ViewGroup mEmptyView;
    @BindView(R.id.RVMemberList)
    RecyclerView mRV;
    MemberListAdapter mAdapter;
    /**
     * Given to the adapter in initActivityBaseView and rebuilt in place by showData and
     * sortRelativeToLast rather than replaced.
     */
    List<IMember> mData = new ArrayList<>();
    /**
     * Null means the signed-in user's own list; set only from the sticky launch event.
     */
    private IMember mDefaultMember;
    /**
     * The activity stays registered on EventBus until onDestroy, so this flag keeps a paused
     * instance from also opening a detail screen when a click event is posted.
     */
    private boolean isActivityPause;

    @Override
    protected void getIntentDataInActivityBase(Bundle saveInstanceState) {
        // The sticky event is removed once read, so a later launch without a member cannot pick up
        // this one.
        MemberListEnterBean stickyEvent = EventBus.getDefault().getStickyEvent(MemberListEnterBean.class);
        if (stickyEvent != null) {
            this.mDefaultMember = stickyEvent.member;
            EventBus.getDefault().removeStickyEvent(MemberListEnterBean.class);
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Needs mDefaultMember to be read already; a member other than the user gets a title
        // naming them.
        if (isOtherFamilyMember()) {
            setTitle(Global.getString(R.string.her_family_member_list, StringHelper.getSomebodysStr(mDefaultMember.getMDisplayName())));
        } else {
            setTitle(R.string.my_family_member_list);
        }

        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MemberListAdapter();
        mRV.setAdapter(mAdapter);
        mAdapter.setData(mDefaultMember, mData);
    }

    private boolean isOtherFamilyMember() {
        // The user id is turned into text by concatenation before comparing, e.g. id 42 matches a
        // member id of "42"; a null member counts as the user's own list.
        return mDefaultMember != null && !mDefaultMember.getMId().equals(UserProvider.getUserId() + "");
    }

    private boolean canEditPermission() {
        // Managing is allowed only when the given member's permissionTo is a manager role; with no
        // member it is false.
        return mDefaultMember != null && Role.isManager(mDefaultMember.getPermissionTo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
        // mAdapter is null until initActivityBaseView runs, so no sort or redraw happens before
        // that.
        if (mAdapter != null) {
            sortRelativeToLast();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        if (mAdapter != null) {
            mAdapter.removeMemberById(event.id);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        if (mAdapter != null) {
            mAdapter.updateMember(event.member);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberListClickEvent event) {
        if (isActivityPause) return;
        FamilyDetailActivity.launchActivity(this, mDefaultMember, event.clickMember, event.ownerAdmin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        // A background reload, so no progress dialog is shown.
        loadData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a given member reloads; the user's own list ignores the result.
        if (requestCode == FamilyDetailActivity.FAMILY_DETAIL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && mDefaultMember != null) {
                FamilyServerFactory.getFamilyListById(mDefaultMember.getMId(), null, false, new THDataCallback<UserRelationsServerModel>() {
                    @Override
                    public void dataLoadSuccess(int requestCode, UserRelationsServerModel dataObject) {
                        // A null response or list goes to showData as null, which empties the list
                        // and shows the empty view.
                        showData(dataObject != null && dataObject.list != null ? new ArrayList<IMember>(dataObject.list) : null);
                        if (dataObject != null && dataObject.list != null) {
                            // Collects each relation's withUser on the computation scheduler,
                            // keeping list order, then stores the result on the main thread as the
                            // member's families; members that are not a FamilyRelation are left
                            // unchanged.
                            Single
                                    .just(dataObject.list)
                                    .map(userRelations -> {
                                        List<UserEntity> entity = new ArrayList<>();
                                        for(UserRelation relation : userRelations) {
                                            entity.add(relation.withUser);
                                        }
                                        return entity;
                                    })
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseRxSubscriber<List<UserEntity>>() {
                                        @Override
                                        public void onNext(List<UserEntity> userList) {
                                            if(mDefaultMember instanceof FamilyRelation) {
                                                ((FamilyRelation) mDefaultMember).families = userList;
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void dataLoadFail(int requestCode, ServerError error) {
                        MemberListActivity.this.finish();
                    }
                });
            }
        }
    }

    @Override
    protected void loadDataOnCreate() {
        loadData(true);
    }

    /**
     * showProgress is true only for the first load from loadDataOnCreate.
     */
    private void loadData(final boolean showProgress) {
        if (mDefaultMember != null) {
            if (showProgress) {
                showDataLoadProgressDialog();
            }
            FamilyServerFactory.getFamilyListById(mDefaultMember.getMId(), null, false, new THDataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(int requestCode, UserRelationsServerModel dataObject) {
                    showData(dataObject != null && dataObject.list != null ? new ArrayList<IMember>(dataObject.list) : null);
                    if (showProgress) {
                        hideProgressDialog();
                    }
                }

                @Override
                public void dataLoadFail(int requestCode, ServerError error) {
                    MemberListActivity.this.finish();
                }
            });
        } else {
            // The locally held direct-line family is shown at once, then replaced by the server
            // list fetched for the user's id.
            showData(new ArrayList<IMember>(MemberProvider.getInstance().getMyDirectLineFamily()));
            FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, false, new THDataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(int requestCode, UserRelationsServerModel dataObject) {
                    showData(dataObject != null && dataObject.list != null ? new ArrayList<IMember>(dataObject.list) : null);
                }

                @Override
                public void dataLoadFail(int requestCode, ServerError error) {
                    MemberListActivity.this.finish();
                }
            });
        }

    }

    /**
     * Moves members outside our family to the end while keeping relative order, e.g. [A ours, B
     * not, C ours, D not] becomes [A, C, B, D]; i is stepped back after each removal so the
     * element shifted into that slot is not skipped.
     */
    private void sortRelativeToLast() {
        List<IMember> data = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            IMember bean = mData.get(i);
            if (!bean.isOurFamily()) {
                data.add(bean);
                mData.remove(i);
                i--;
            }
        }
        mData.addAll(data);
    }

    /**
     * Edits the passed list by removing "self" entries; the callers pass fresh copies, so server
     * and provider lists are not changed.
     */
    private void showData(List<IMember> data) {
        mData.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // Comparing from the constant side also handles a null relationship.
                if ("self".equals(data.get(i).getMRelationship())) {
                    data.remove(i);
                    i--;
                }
            }
            mData.addAll(data);
        }

        sortRelativeToLast();
        // The manager flag is set before refresh so rows are drawn with the right permission
        // state.
        mAdapter.isManager(canEditPermission());
        mAdapter.refresh();

        // The empty view follows the adapter's item count, not the size of mData.
        if (mAdapter.getItemCount() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public static void launchActivity(Context context, IMember member) {
        context.startActivity(geLaunchIntent(context, member));
    }

    /**
     * The member travels as a sticky event rather than an intent extra, so it must be posted
     * before the activity reads it; with a null member nothing is posted.
     */
    public static Intent geLaunchIntent(Context context, IMember member) {
        Intent intent = new Intent(context, MemberListActivity.class);
        if (member != null) {
            EventBus.getDefault().postSticky(new MemberListEnterBean(member));
        }
        return intent;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_list;
    }

    /**
     * Carries the member from geLaunchIntent to getIntentDataInActivityBase.
     */
    public static class MemberListEnterBean {
        public IMember member;

        public MemberListEnterBean(IMember m) {
            this.member = m;
        }
    }
}
