/*
 * Lets the user choose which family members appear on the timeline and drag them into order.
 * loadDataOnCreate asks the presenter to load, and refreshData receives the members and pre-checks
 * the ids saved as MemberProvider's server timeline sort. Tapping a row toggles its id in a set
 * that the adapter shares with every view holder, and SortTouchHelper handles drag reordering. The
 * done menu item sends the checked ids in list order to the server, stores the order the server
 * returns, posts TimelineMemberResortEvent and closes.
 */
package com.seltanex.soltefen.views.pig2019.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.soltefen.views.pig2019.home.contract.PigTimelineMemberSortContract;
import com.seltanex.soltefen.views.pig2019.home.presenters.PigTimelineMemberSortPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PigTimelineMemberSortActivity extends BaseActivityV2 implements PigTimelineMemberSortContract.View {

    @BindView(R.id.pig_timeline_member_sort_rv)
    RecyclerView mRV;
    /**
     * Stays null until setPresenter runs.
     */
    PigTimelineMemberSortPresenter mPresenter;
    PigTimelineMemberSortAdapter mAdapter;
    private ItemTouchHelper mTouchHelper;

    /**
     * No intent extras are read. launchActivity passes none.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_timeline_member_sort_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.manage_albums);
        setNavBarColorRes(R.color.soltefen_pageBGGray);

        // The list is vertical. The adapter is created before the touch helper, which is given the
        // adapter directly.
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PigTimelineMemberSortAdapter();
        mRV.setAdapter(mAdapter);

        mTouchHelper = new ItemTouchHelper(new SortTouchHelper(mAdapter, this));
        mTouchHelper.attachToRecyclerView(mRV);
    }

    @Override
    protected void loadDataOnCreate() {
        // The presenter registers itself through setPresenter
        new PigTimelineMemberSortPresenter(this);
        // This works only because the constructor call above has already reached setPresenter.
        // Calling loadData before it would find mPresenter null.
        mPresenter.loadData();

        THStatisticsUtils.recordEventOnlyToOurServer("timeline_album_board", null);
    }

    @Override
    public void setPresenter(PigTimelineMemberSortPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void refreshData(List<IMember> members) {
        // Pairs the loaded members with the saved server sort ids, which seed the checked set.
        mAdapter.setData(MemberProvider.getInstance().getServerTimelineSort(), members);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tag_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving is triggered only by the done item. Other items go straight to the superclass.
        if(item.getItemId() == R.id.done_btn) {
            showDataLoadProgressDialog();
            // On failure only the progress dialog is hidden, so the screen stays open with the
            // current choices.
            UserServerFactory.updateTimelineMemberSort(mAdapter.getSelectedMemberAndSort(), new THDataCallback<User>() {
                @Override
                public void dataLoadSuccess(int statusCode, User user) {
                    // The order stored locally is the one the server returns in
                    // timeline_family_ids, not the list that was sent.
                    MemberProvider.getInstance().saveServerTimelineSort(user.timeline_family_ids);
                    EventBus.getDefault().post(new TimelineMemberResortEvent());
                    hideProgressDialog();
                    finish();
                }

                @Override
                public void dataLoadFail(int statusCode, ServerError error) {
                    hideProgressDialog();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, PigTimelineMemberSortActivity.class);
        context.startActivity(intent);
    }

    /**
     * Allows dragging up and down only. Swipe flags are 0, so rows are never swiped.
     */
    public static class SortTouchHelper extends ItemTouchHelper.Callback {
        PigTimelineMemberSortAdapter adapter;
        PigTimelineMemberSortActivity activity;

        public SortTouchHelper(PigTimelineMemberSortAdapter adapter, PigTimelineMemberSortActivity activity) {
            this.adapter = adapter;
            this.activity = activity;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Hands the from and to adapter positions to the adapter. Returning true tells
            // ItemTouchHelper the move is accepted, so the drag goes on from the new position.
            adapter.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Do nothing
        }
    }

    public class PigTimelineMemberSortAdapter extends BaseRecycleViewAdapter<IMember, PigTimelineMemberSortVH> {
        /**
         * Ids of checked members. The same instance is passed to every view holder, so toggles in
         * clickRoot change it directly.
         */
        HashSet<String> selectedSet = new HashSet<>();

        @Override
        public PigTimelineMemberSortVH createNewViewHolder(View view) {
            return new PigTimelineMemberSortVH(view);
        }

        @Override
        public void onBaseBindViewHolder(PigTimelineMemberSortVH holder, int position) {
            holder.bindData(getDataWithPosition(position), selectedSet);
        }

        /**
         * Walks mData in its current order and keeps the ids found in selectedSet, so the result
         * follows list order, not set order. For example, mData a, b, c with c and a checked gives
         * [a, c]. With nothing checked, or with mData null, the result is a single empty string
         * rather than an empty list.
         */
        public List<String> getSelectedMemberAndSort() {
            List<String> ret = new ArrayList<>();
            if(mData != null) {
                for (IMember member : mData) {
                    if (selectedSet.contains(member.getMId())) {
                        ret.add(member.getMId());
                    }
                }
            }
            if(ret.isEmpty()) {
                ret.add("");
            }
            return ret;
        }

        /**
         * Ids from oldSet are added on top of what selectedSet already holds. Only a null or empty
         * oldSet clears it. For example, set {x} with oldSet [y] gives {x, y}.
         */
        public void setData(List<String> oldSet, List<IMember> members) {
            super.setData(members);

            if(oldSet != null && !oldSet.isEmpty()) {
                for (String s : oldSet) {
                    selectedSet.add(s);
                }
            } else {
                selectedSet.clear();
            }

            // Redraws every row so each holder rebinds against the updated selectedSet.
            notifyDataSetChanged();
        }

        @Override
        public int setLayoutContent() {
            return R.layout.pig_timeline_member_sort_item;
        }
    }

    /**
     * One row: a checkbox image, an avatar, the name, age or relation text, and a sort bar shown
     * only while the row is checked.
     */
    public class PigTimelineMemberSortVH extends BaseViewHolder<IMember> {
        /**
         * The adapter's selection set, received in bindData. clickRoot relies on bindData having
         * run first.
         */
        HashSet<String> mSet;
        @BindView(R.id.pig_timeline_member_sort_root)
        ViewGroup mRoot;
        @BindView(R.id.pig_timeline_member_sort_cb)
        ImageView mCB;
        @BindView(R.id.pig_timeline_member_sort_avatar)
        ImageView mAvatar;
        @BindView(R.id.pig_timeline_member_sort_name)
        TextView mNameTV;
        @BindView(R.id.pig_timeline_member_sort_age)
        TextView mAgeTV;
        @BindView(R.id.pig_timeline_member_sort_bar)
        ImageView mSortBar;

        public PigTimelineMemberSortVH(View view) {
            super(view);
        }

        /**
         * Toggles this member's id, then rebinds only this row to refresh its checkbox and sort
         * bar.
         */
        @OnClick(R.id.pig_timeline_member_sort_root)
        void clickRoot(View view) {
            if(mSet.contains(mData.getMId())) {
                mSet.remove(mData.getMId());
            } else {
                mSet.add(mData.getMId());
            }

            bindData(mData, mSet);
        }

        public void bindData(IMember data, HashSet<String> set) {
            super.bindData(data);

            mSet = set;
            if(set.contains(data.getMId())) {
                mCB.setImageResource(R.drawable.chk_check_green);
                mSortBar.setVisibility(View.VISIBLE);
            } else {
                mCB.setImageResource(R.drawable.chk_uncheck_green);
                mSortBar.setVisibility(View.GONE);
            }
            data.showMemberAvatar(mAvatar);
            mNameTV.setText(data.getMName());

            // Reset to visible because a recycled holder may have hidden it in an earlier bind.
            mAgeTV.setVisibility(View.VISIBLE);
            // With no relation set, shows the birthday age, or hides the text if there is none.
            // Otherwise shows the relation.
            if(data.isUnsetRelation()) {
                if(data.getMDisplayBirthdayAge() != null) {
                    mAgeTV.setText(data.getMDisplayBirthdayAge());
                } else {
                    mAgeTV.setVisibility(View.GONE);
                }
            } else {
                mAgeTV.setText(data.getDisplayRelation());
            }
        }
    }
}
