/*
 * Shows a list of follow entries in a vertically scrolling list with pull-to-refresh. The activity
 * registers with EventBus when intent data is read and builds the adapter and its refresh and
 * scroll listeners in initActivityBaseView. loadDataOnCreate restarts paging from page 1, and
 * pull-to-refresh and both subscribed events reuse it. The nested adapter and holder build the
 * rows, and tapping a row marks it seen and opens the member's detail screen.
 */
package com.seltanex.soltefen.views.familytree.followlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.followlist.event.NewFollowEvent;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowCollectionActivity extends ActivityBase {
    @BindView(R.id.follow_rv)
    RecyclerView mRV;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    FollowCollectionAdapter mAdapter;
    /**
     * Set once an end-of-list load has started, so the scroll listener does not start another
     * while that load is pending.
     */
    boolean loading;
    /**
     * Page for the next load. loadDataOnCreate resets it to 1, and a negative value makes
     * loadCollectionData clear the loading flag and stop the refresh spinner at once.
     */
    private int current_page = 1;

    List<FollowListModel> mOtherMemberData = new ArrayList<>();

    @Override
    public int onCreateBase() {
        return R.layout.activity_follow_collection;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionbarShadow();
        setTitle(R.string.my_fans_title);
        mRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new FollowCollectionAdapter();
        mRV.setAdapter(mAdapter);

        swipeRefreshLayout.setOnRefreshListener(() -> loadDataOnCreate());
        // canScrollVertically(1) is false once the list cannot move further down, meaning the last
        // row is fully shown. onScrolled fires many times per gesture, so the loading flag limits
        // this to one load each time the end is reached.
        mRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mRV.canScrollVertically(1)) {
                    if (!loading) {
                        loadCollectionData(true);
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Resets paging and loads page 1 as a fresh load (isMore false) rather than as an appended
     * page.
     */
    @Override
    protected void loadDataOnCreate() {
        current_page = 1;
        loadCollectionData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in getIntentDataInActivityBase. Without it the bus
        // would keep the destroyed activity reachable and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the reload may touch views directly. A new follow and a
     * deleted member both just reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFollowEvent event) {
        loadDataOnCreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        loadDataOnCreate();
    }

    private void loadCollectionData(boolean isMore) {
        if (current_page < 0) {
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
    }

    private void processMoreOtherMemberData(List<UserFollow> data) {
        List<FollowListModel> temp = new ArrayList<>();
        for (final UserFollow userFollow : data) {
            temp.add(new FollowListModel(itemTypeOtherMember, userFollow));
        }
        Collections.sort(temp);
        mOtherMemberData.addAll(temp);
        mAdapter.setData(mOtherMemberData);
        mAdapter.notifyDataSetChanged();
    }

    private void processAllData(List<UserFollow> data) {
        mOtherMemberData.clear();
        for (final UserFollow userFollow : data) {
            mOtherMemberData.add(new FollowListModel(itemTypeOtherMember, userFollow));
        }
        Collections.sort(mOtherMemberData);
        mAdapter.setData(mOtherMemberData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The only row type. getItemViewType returns it, but onCreateViewHolder ignores the type and
     * always inflates the same layout.
     */
    private static final int itemTypeOtherMember = 0;

    public static class FollowCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FollowListModel> mDatas = new ArrayList<>();

        /**
         * Keeps the passed list itself rather than a copy, so later changes to that list show
         * after the next notify. A null argument keeps the current list but still refreshes.
         */
        public void setData(List<FollowListModel> data) {
            if (data != null)
                mDatas = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false so RecyclerView can add the row itself, while layout params
            // still come from the parent.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_follow_list_member, viewGroup, false);
            return new FollowListItemVH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((FollowListItemVH) viewHolder).setData(i, getItemCount(), mDatas.get(i));
        }

        @Override
        public int getItemViewType(int position) {
            return mDatas.get(position).type;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public boolean isEmpty() {
            return getItemCount() <= 0;
        }

        public class FollowListItemVH extends RecyclerView.ViewHolder {
            private UserFollow userFollow;
            @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
            ImageView ivAvatar;
            @BindView(R.id.tvRelation)
            TextView tvRelation;
            @BindView(R.id.tvRemark)
            TextView tvRemark;
            @BindView(R.id.tvTag)
            TextView tvTag;
            @BindView(com.seltanex.soltefen.llxj.R.id.tvPending)
            TextView tvPending;

            public FollowListItemVH(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }

            /**
             * Models with a missing payload, or a payload that is not a UserFollow, are skipped,
             * and the row keeps whatever it showed before.
             */
            public void setData(int pos, int itemCount, FollowListModel followListModel) {
                if (followListModel == null || followListModel.data == null || !(followListModel.data instanceof UserFollow))
                    return;
                // Margins are set on every bind because rows are recycled. The first row gets a
                // 16dp top gap, the last a 40dp bottom gap, and the rest none. With a single row,
                // pos 0 is also the last row, but the first branch wins, so that row only gets the
                // top gap.
                if (pos == 0)
                    ViewHelper.setMargins(itemView, 0, DeviceUtils.dpToPx(16.0), 0, 0);
                else if (pos == itemCount - 1)
                    ViewHelper.setMargins(itemView, 0, 0, 0, DeviceUtils.dpToPx(40.0));
                else
                    ViewHelper.setMargins(itemView, 0, 0, 0, 0);
                // Stored so onClick can reach the entry this row currently shows.
                userFollow = (UserFollow) followListModel.data;
                if (userFollow.follow != null) {
                    ImageLoaderHelper.getInstance().showCircle(userFollow.follow.profile_picture, ivAvatar, R.drawable.avatar_male);
                    tvRelation.setText(userFollow.follow.getCustomName());
                }
                tvRemark.setText(userFollow.getRelationChain());
                tvTag.setVisibility(userFollow.showNewTag() ? View.VISIBLE : View.GONE);
            }

            @OnClick
            void onClick(View v) {
                // A click before any valid bind, or on an entry without follow data, does nothing.
                if (userFollow == null || userFollow.follow == null) return;
                userFollow.setClick();
                // The tag is hidden here right away because this click does not rebind the row.
                tvTag.setVisibility(View.GONE);
                // The ids are turned into strings with + "", so an id of 42 is passed as "42".
                MemberDetailActivity.launchActivity(v.getContext(), userFollow.follow.id + "", userFollow.id + "", userFollow.status);
            }
        }
    }

    /**
     * Starts the screen with no extras, since the activity reads nothing from its intent.
     */
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, FollowCollectionActivity.class));
    }
}
