/*
 * Feeds a RecyclerView that lists family members for management. Row 0 is an optional add-member
 * header, followed by join requests and recommendations for family, then the same for relatives,
 * then existing family members and relatives, with an optional fans row last. Each data setter
 * splits incoming server data by a family flag into the six lists, stores null instead of an empty
 * list, and calls notifyDataSetChanged. getItemCount adds up the list sizes and, as a side effect,
 * refreshes the four counters that the section titles print. NormalVH.bindData walks the same
 * lists in the same order to map a row to one item, and its click handler reports actions to the
 * presenter supplied through setPresenter.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.soltefen.views.familytree.circle.MemberPendingPageActivity;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollowServerModel;
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity;
import com.seltanex.soltefen.views.familytree.management.presenters.FamilyMemberManagementPresenter;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FamilyMemberManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values for headShowType, the header mode chosen by setFromWhere; ONLY_SHOW_ADD_CHILD also
     * makes each data setter return early, so from then on only the header row is added.
     */
    public static final int ONLY_SHOW_ADD_CHILD = 0x00001;//只显示添加小孩
    public static final int ONLY_SHOW_ADD_FAMILY = 0x00002;//只显示添加亲人家人
    /**
     * With NO_SHOW_ADD the header row is left out entirely, and row 0 becomes a normal member row.
     */
    public static final int NO_SHOW_ADD = 0x00003;//啥都不显示
    //数据成员
    private FamilyMemberManagementPresenter mPresenter;
    //多种类型的数据
    private List<InvitationForFamiHouse.Invitation> mApplyFamilies;//申请加入的
    /**
     * Like every data list, this is null rather than empty when there is nothing to show, which
     * bindData relies on to skip a section.
     */
    private List<InvitationForFamiHouse.Invitation> mApplyRelatives;//申请加入的
    private List<UserRelation> mRecommendFamilies;//系统推荐的
    private List<UserRelation> mRecommendRelatives;//系统推荐的
    private List<IMember> mAllFamilies;
    private List<IMember> mAllRelatives;
    //粉丝数据
    private UserFollowServerModel mFansData;
    /**
     * Set when a DETAIL_DATA row is clicked; on rebind, a FamilyRelation entry in either member
     * list with the same id is replaced with this object.
     */
    private IMember toDetailMember;//跳转详情的成员
    //计数
    private int requestAndRecommendFamilyCount;//请求加入的 加 推荐加入的 家人数量
    /**
     * This counter and the three around it are recomputed in getItemCount and read by the section
     * titles, so a title shows the sizes from the latest count.
     */
    private int requestAndRecommendRelativeCount;//请求加入的 加 推荐加入的 亲人数量
    private int familyCount;//家人的数量
    private int relativeCount;//亲戚的数量
    //add相关
    private String fromWhere;//是从哪里来的
    /**
     * Defaults to 0, which matches none of the three constants, so the header shows all its
     * buttons until setFromWhere sets a mode.
     */
    private int headShowType;

    public FamilyMemberManagementAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2 is the header and 3 the fans row, as returned by getItemViewType; every other type,
        // including 0, gets the normal row layout.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_add, parent, false);
            return new AddMemberVH(v, this);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_fans_item, parent, false);
            return new FansVH(v, this);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_normal_item, parent, false);
            return new NormalVH(v, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check matters under NO_SHOW_ADD, where row 0 is a NormalVH and falls
        // through to bindData.
        if (position == 0 && holder instanceof AddMemberVH) {
            ((AddMemberVH) holder).setFromWhere(fromWhere, headShowType);
        } else if (hasFansEnter() && position == getItemCount()-1) {
            ((FansVH)holder).bindData(mFansData);
        } else {
            ((NormalVH) holder).bindData(position);
        }
    }

    /**
     * Only row 0 is refreshed; the data setters check headShowType when they are called, so data
     * loaded before a switch to ONLY_SHOW_ADD_CHILD stays in the lists.
     */
    public void setFromWhere(String from, int headShowType){
        fromWhere = from;
        this.headShowType = headShowType;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Example: with the header shown, 2 family requests, no family recommendations, no
        // relative requests, 1 relative recommendation and 3 family members, the total is 1+2+1+3
        // = 7 rows.
        int count = headShowType==NO_SHOW_ADD ? 0 : 1;
        //申请我们的和系统推荐数量
        requestAndRecommendFamilyCount = 0;
        // Each counter is set back to 0 just before its section is summed, so repeated calls do
        // not accumulate.
        if (mApplyFamilies != null) {
            count += mApplyFamilies.size();
            requestAndRecommendFamilyCount += mApplyFamilies.size();
        }
        if (mRecommendFamilies != null) {
            count += mRecommendFamilies.size();
            requestAndRecommendFamilyCount += mRecommendFamilies.size();
        }
        requestAndRecommendRelativeCount = 0;
        if (mApplyRelatives != null) {
            count += mApplyRelatives.size();
            requestAndRecommendRelativeCount += mApplyRelatives.size();
        }
        if (mRecommendRelatives != null) {
            count += mRecommendRelatives.size();
            requestAndRecommendRelativeCount += mRecommendRelatives.size();
        }
        //已有的家人和亲戚
        familyCount = 0;
        if (mAllFamilies != null) {
            count += mAllFamilies.size();
            familyCount += mAllFamilies.size();
        }
        relativeCount = 0;
        if (mAllRelatives != null) {
            count += mAllRelatives.size();
            relativeCount += mAllRelatives.size();
        }
        // The fans row is counted after all sections, so it always sits at the last position.
        if (hasFansEnter())
            count ++;

        return count;//包含添加
    }

    @Override
    public int getItemViewType(int position) {
        // Under NO_SHOW_ADD position 0 gets type 0, so it is inflated as a normal member row.
        if (position == 0)
            return headShowType==NO_SHOW_ADD ? 0 : 2;
        else if (hasFansEnter() && position == getItemCount()-1)
            return 3;
        else
            return 0;
    }

    public void setPresenter(FamilyMemberManagementPresenter presenter) {
        this.mPresenter = presenter;
    }

    //系统推荐的数据
    public void setRecommendMembers(UserRelationsServerModel members) {
        // Both recommendation lists are rebuilt from members.list on each call; a null argument
        // keeps the previous lists and skips the refresh.
        if (headShowType == ONLY_SHOW_ADD_CHILD)
            return;

        if (members != null) {
            mRecommendFamilies = new ArrayList<>();
            mRecommendRelatives = new ArrayList<>();
            for (UserRelation u : members.list) {
                if (u.isOurFamily()) {
                    mRecommendFamilies.add(u);
                } else {
                    mRecommendRelatives.add(u);
                }
            }
            // An emptied list becomes null so that getItemCount and bindData treat the section as
            // absent.
            if (mRecommendFamilies.isEmpty())
                mRecommendFamilies = null;
            if (mRecommendRelatives.isEmpty())
                mRecommendRelatives = null;
            //更新数据
            notifyDataSetChanged();
        }
    }

    //申请加入的数据
    public void setApplyMembers(InvitationForFamiHouse members) {
        // Each invitation is sorted by its family flag; as with recommendations, an empty side
        // becomes null and a null argument changes nothing.
        if (headShowType == ONLY_SHOW_ADD_CHILD)
            return;

        if (members != null) {
            mApplyFamilies = new ArrayList<>();
            mApplyRelatives = new ArrayList<>();
            for (InvitationForFamiHouse.Invitation invitation : members.family_invitations) {
                if (invitation.family) {
                    mApplyFamilies.add(invitation);
                } else {
                    mApplyRelatives.add(invitation);
                }
            }
            if (mApplyFamilies.isEmpty())
                mApplyFamilies = null;
            if (mApplyRelatives.isEmpty())
                mApplyRelatives = null;
            //更新数据
            notifyDataSetChanged();
        }
    }

    public void setPrimeMembers(List<IMember> members) {
    }

    /**
     * Splits members by isOurFamily into the two existing-member sections, with the same null and
     * ONLY_SHOW_ADD_CHILD rules as the other setters.
     */
    public void setAllMembers(List<IMember> members) {
        if (headShowType == ONLY_SHOW_ADD_CHILD)
            return;

        if (members != null) {
            mAllFamilies = new ArrayList<>();
            mAllRelatives = new ArrayList<>();

            for (IMember m : members) {
                if (m.isOurFamily()) {
                    mAllFamilies.add(m);
                } else {
                    mAllRelatives.add(m);
                }
            }
            if (mAllFamilies.isEmpty())
                mAllFamilies = null;
            if (mAllRelatives.isEmpty())
                mAllRelatives = null;
            //更新数据
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other setters, this one stores a null argument and still triggers a refresh;
     * FansVH hides its row when the data is null.
     */
    public void setFans(UserFollowServerModel mFansData) {
        if (headShowType == ONLY_SHOW_ADD_CHILD)
            return;
        this.mFansData = mFansData;
        notifyDataSetChanged();
    }

    /**
     * Returns false, so getItemCount adds no fans row and getItemViewType never reports type 3.
     */
    private boolean hasFansEnter(){
        return false;
    }

    /**
     * Header holder whose buttons start the add flows; onBindViewHolder calls setFromWhere on it
     * each time row 0 is bound.
     */
    public static class AddMemberVH extends RecyclerView.ViewHolder {
        @BindView(R.id.btnAddChild) LinearLayout btnAddChild;
        @BindView(R.id.btnAddPet) LinearLayout btnAddPet;
        @BindView(R.id.btnAddMember) LinearLayout btnAddMember;
        @BindView(R.id.btnAddRelative) LinearLayout btnAddRelative;
        @BindView(R.id.family_member_management_family_guide_btn) TextView familyMemberManagementFamilyGuideBtn;
        @BindView(R.id.family_member_management_add_btn) LinearLayout familyMemberManagementAddBtn;

        FamilyMemberManagementAdapter mAdapter;
        String fromWhere;

        public AddMemberVH(View itemView, FamilyMemberManagementAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mAdapter = adapter;
        }

        /**
         * The from value is kept for the add-member and add-relative launches in clickBtn.
         */
        public void setFromWhere(String from, int headShowType){
            fromWhere = from;
            // Every branch sets all five buttons, so a reused holder never keeps visibility from a
            // previous mode; ONLY_SHOW_ADD_FAMILY shows only member and relative, and
            // ONLY_SHOW_ADD_CHILD shows the other three.
            if(headShowType == ONLY_SHOW_ADD_FAMILY){//只允许添加亲人
                btnAddChild.setVisibility(View.GONE);
                btnAddPet.setVisibility(View.GONE);
                btnAddRelative.setVisibility(View.VISIBLE);
                btnAddMember.setVisibility(View.VISIBLE);
                familyMemberManagementFamilyGuideBtn.setVisibility(View.GONE);
            }else if(headShowType == ONLY_SHOW_ADD_CHILD){//只允许添加小孩
                btnAddChild.setVisibility(View.VISIBLE);
                btnAddPet.setVisibility(View.VISIBLE);
                btnAddRelative.setVisibility(View.GONE);
                btnAddMember.setVisibility(View.GONE);
                familyMemberManagementFamilyGuideBtn.setVisibility(View.VISIBLE);
            }else{//全部显示
                btnAddChild.setVisibility(View.VISIBLE);
                btnAddPet.setVisibility(View.VISIBLE);
                btnAddRelative.setVisibility(View.VISIBLE);
                btnAddMember.setVisibility(View.VISIBLE);
                familyMemberManagementFamilyGuideBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * One handler serves all five buttons and dispatches on the clicked view's id.
         */
        @OnClick({R.id.btnAddChild, R.id.btnAddPet, R.id.btnAddMember, R.id.btnAddRelative, R.id.family_member_management_family_guide_btn})
        void clickBtn(View view) {
            // Clicks that AntiShakeUtils judges invalid are dropped before any screen starts.
            if (AntiShakeUtils.isInvalidClick(view)) return;

            switch (view.getId()) {
                case R.id.btnAddChild:
                    // The pet button below calls the same launcher with an extra true argument.
                    CreateMemberActivity.launchActivity(view.getContext(), false);
                    break;
                case R.id.btnAddPet:
                    CreateMemberActivity.launchActivity(view.getContext(), false, true);
                    break;
                // Relatives and members log the same statistics event and differ only in the
                // boolean passed to AddFamilyOrFriendsActivity.
                case R.id.btnAddRelative:
                    THStatisticsUtils.recordEvent("family_manage_page_click_add");
                    AddFamilyOrFriendsActivity.launchActivity(view.getContext(), true, fromWhere);
                    break;
                case R.id.btnAddMember:
                    THStatisticsUtils.recordEvent("family_manage_page_click_add");
                    AddFamilyOrFriendsActivity.launchActivity(view.getContext(), false, fromWhere);
                    break;
                case R.id.family_member_management_family_guide_btn:
                    FindChildrenActivity.launchActivity(view.getContext());
                    break;
            }
        }
    }

    /**
     * Fans row holder: it shows the fan count and opens the fans page through the presenter.
     */
    public static class FansVH extends RecyclerView.ViewHolder {
        @BindView(R.id.family_management_fans_tv) TextView mCountTv;
        @BindView(R.id.family_management_fans_btn)
        ViewGroup mRoot;

        private UserFollowServerModel data;
        FamilyMemberManagementAdapter mAdapter;

        public FansVH(View itemView, FamilyMemberManagementAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mAdapter = adapter;
        }

        public void bindData(UserFollowServerModel data) {
            this.data = data;
            // Missing data or a count below 1 hides the whole clickable root instead of showing
            // zero.
            if (this.data != null && this.data.count >= 1) {
                mCountTv.setText(""+this.data.count);
                mRoot.setVisibility(View.VISIBLE);
            } else {
                mRoot.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.family_management_fans_btn)
        void clickRoot(View view) {
            if (AntiShakeUtils.isInvalidClick(view)) return;

            // Nothing happens until both the adapter and its presenter are set.
            if (mAdapter != null && mAdapter.mPresenter != null) {
                mAdapter.mPresenter.toFansPage();
            }
        }
    }

    /**
     * Holder for all remaining rows; bindData picks the section a row belongs to and sets
     * content_type, which clickRoot uses to choose the action.
     */
    public static class NormalVH extends RecyclerView.ViewHolder {
        //TYPE
        int content_type = 0;
        /**
         * content_type starts at 0, which matches no case in clickRoot, so a click before any show
         * method has run only clears toDetailMember.
         */
        final static int APPLY_DATA = 1;
        final static int RECOMMEND_DATA = 2;
        final static int INVITE_DATA = 3;
        final static int PENDING_DATA = 4;
        final static int DETAIL_DATA = 5;
        @BindView(R.id.family_management_normal_title_root) ViewGroup mTitleRoot;
        @BindView(R.id.topDivideView) View topDivideView;
        @BindView(R.id.family_management_normal_title_tv) TextView mTitleTV;
        @BindView(R.id.family_management_normal_avatar_iv) ImageView mAvatarIV;
        @BindView(R.id.family_management_normal_name_single_tv) TextView mSingleTV;
        @BindView(R.id.family_management_normal_name_tv) TextView mNameTV;
        @BindView(R.id.family_management_normal_detail_pre_tv) TextView mDetailPreTV;
        @BindView(R.id.family_management_normal_detail_tv) TextView mDetailTV;
        @BindView(R.id.family_management_normal_pending_state) TextView mPendingState;
        @BindView(R.id.family_management_normal_btn) TextView mBtn;
        @BindView(R.id.family_management_normal_arrow) View mArrowView;
        @BindView(R.id.family_management_normal_divider) View mBottomDivider;
        @BindView(R.id.family_member_normal_new) View mNew;
        /**
         * Kept so that bindData can read the adapter's lists and counters directly.
         */
        FamilyMemberManagementAdapter mAdapter;
        /**
         * Set for recommended and existing-member rows; request rows use mApply instead.
         */
        IMember mMember;
        InvitationForFamiHouse.Invitation mApply;


        public NormalVH(View itemView, FamilyMemberManagementAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mAdapter = adapter;
        }

        /**
         * Example with the header shown, 2 family requests, 1 relative recommendation and 3 family
         * members: position 3 becomes 2 after the header offset, and subtracting 2 requests gives
         * 0. With family recommendations and relative requests null, index 0 of the relative
         * recommendations is shown with its title; position 4 carries on to index 0 of the family
         * members.
         */
        public void bindData(int position) {
            if (mAdapter == null)
                return;
            //计数偏移
            int adapterPosition = position;
            // adapterPosition keeps the raw row number for the divider check in showApplyData.
            if (mAdapter.headShowType != NO_SHOW_ADD) {
                position--;
            }
            //默认状态
            mPendingState.setVisibility(View.GONE);
            // Reset first because the show methods set this prefix only on some paths and the
            // holder may be reused.
            mDetailPreTV.setText(null);
            //申请加入的数据
            if (mAdapter.mApplyFamilies != null && position < mAdapter.mApplyFamilies.size()) {
                // isFirst is always true here, so showApplyData's title depends only on index
                // being 0.
                showApplyData(true,adapterPosition,position, mAdapter.mApplyFamilies.get((position)));
                return;
            }
            //家人申请是否为空
            boolean familyIsEmpty = mAdapter.mApplyFamilies == null || mAdapter.mApplyFamilies.isEmpty();
            //当前是第几个位置
            position -= (mAdapter.mApplyFamilies == null ? 0 : mAdapter.mApplyFamilies.size());
            //系统推荐的家人
            if (mAdapter.mRecommendFamilies != null && position < mAdapter.mRecommendFamilies.size()) {
                // familyIsEmpty is true only when no family request rows come before, so the first
                // recommendation carries the section title only then; otherwise the request rows
                // already show it.
                showRecommendData(familyIsEmpty,position,mAdapter.mRecommendFamilies.get((position)));
                return;
            }
            //当前是第几个位置
            position -= (mAdapter.mRecommendFamilies == null ? 0 : mAdapter.mRecommendFamilies.size());
            //申请加入的亲戚
            if (mAdapter.mApplyRelatives != null && position < mAdapter.mApplyRelatives.size()) {
                // Relative requests are indexed from 0 within their own list and get their own
                // title, even after family rows.
                showApplyData(true,adapterPosition, position,mAdapter.mApplyRelatives.get((position)));
                return;
            }
            //亲戚申请是否为空
            boolean relativeIsEmpty = mAdapter.mApplyRelatives == null || mAdapter.mApplyRelatives.isEmpty();
            //当前是第几个位置
            position -= (mAdapter.mApplyRelatives == null ? 0 : mAdapter.mApplyRelatives.size());
            //系统推荐的亲戚
            if (mAdapter.mRecommendRelatives != null && position < mAdapter.mRecommendRelatives.size()) {
                showRecommendData(relativeIsEmpty,position,mAdapter.mRecommendRelatives.get((position)));
                return;
            }
            //当前是第几个位置
            position -= (mAdapter.mRecommendRelatives == null ? 0 : mAdapter.mRecommendRelatives.size());
            //所有的家人数据
            if (mAdapter.mAllFamilies != null && position < mAdapter.mAllFamilies.size()) {
                //用详情页打开过的成员替换
                IMember m = mAdapter.mAllFamilies.get(position);
                // Swapping in toDetailMember writes into the adapter's list, so the object from
                // the detail click also stays there for later binds.
                if (m instanceof FamilyRelation && mAdapter.toDetailMember != null && mAdapter.toDetailMember.getMId().equals(m.getMId())) {
                    mAdapter.mAllFamilies.set(position,mAdapter.toDetailMember);
                }
                // position is now an index within the family list, so index 0 gets the section
                // title in showNormalData.
                showNormalData(position,mAdapter.mAllFamilies.get((position)),false);
                return;
            }
            //当前是第几个位置
            position -= (mAdapter.mAllFamilies == null ? 0 : mAdapter.mAllFamilies.size());
            //所有的亲戚数据
            if (mAdapter.mAllRelatives != null && position < mAdapter.mAllRelatives.size()) {
                //用详情页打开过的成员替换
                IMember m = mAdapter.mAllRelatives.get(position);
                // Same replacement as for family members, applied to the relatives list.
                if (m instanceof FamilyRelation && mAdapter.toDetailMember != null && mAdapter.toDetailMember.getMId().equals(m.getMId())) {
                    mAdapter.mAllRelatives.set(position,mAdapter.toDetailMember);
                }
                showNormalData(position,mAdapter.mAllRelatives.get((position)), false);
                return;
            }
        }

        /**
         * position is the raw adapter row and index is the row's place within its request list;
         * index -1, used by the delayed redraw in clickRoot, leaves the title untouched.
         */
        public void showApplyData(boolean isFirst, int position, int index, InvitationForFamiHouse.Invitation member) {
            content_type = APPLY_DATA;
            mApply = member;
            //标题显示
            if (index == 0 && isFirst) {
                // Both titles print the combined count of requests and recommendations for their
                // side, as last computed by getItemCount.
                if (member.family) {
                    mTitleTV.setText(Global.getString(R.string.family_request_recommend,mAdapter.requestAndRecommendFamilyCount));
                } else {
                    mTitleTV.setText(Global.getString(R.string.relative_request_recommend,mAdapter.requestAndRecommendRelativeCount));
                }
                mTitleRoot.setVisibility(View.VISIBLE);
                // The divider is hidden only on row 1 when the header is shown, that is, the first
                // row right under the header.
                if(mAdapter.headShowType == NO_SHOW_ADD || position != 1){//没有添加栏或者不是第一个
                    topDivideView.setVisibility(View.VISIBLE);
                }else{//如果是第一个
                    topDivideView.setVisibility(View.GONE);
                }

            } else if (index > 0) {
                mTitleRoot.setVisibility(View.GONE);
            }
            mArrowView.setVisibility(View.VISIBLE);
            mBtn.setVisibility(View.GONE);
            mDetailPreTV.setText(R.string.apply_1);
            //数据决定
            User user = mApply.from_user != null ? mApply.from_user : mApply.user;
            // from_user is preferred over user; with neither, the name is null and the male
            // placeholder avatar is shown.
            String avatar = user != null ? user.getAvatar() : null;
            if (TextUtils.isEmpty(avatar)) {
                // Only the exact string female picks the female placeholder; any other or missing
                // gender gets the male one.
                if (user != null && "female".equals(user.gender)) {
                    mAvatarIV.setImageResource(R.drawable.avatar_female);
                } else {
                    mAvatarIV.setImageResource(R.drawable.avatar_male);
                }
            } else {
                ViewHelper.showUserAvatar(avatar, mAvatarIV);
            }

            // A non-empty note wins over message; if both are empty, the detail text and its
            // prefix are hidden together.
            String detailString = TextUtils.isEmpty(mApply.note) ? mApply.message : mApply.note;
            if (TextUtils.isEmpty(detailString)) {
                mDetailTV.setVisibility(View.GONE);
                mDetailPreTV.setVisibility(View.GONE);
            } else {
                mDetailTV.setText(detailString);
                mDetailTV.setVisibility(View.VISIBLE);
                mDetailPreTV.setVisibility(View.VISIBLE);
            }
            mNameTV.setText(user != null ? user.name : null);
            mNameTV.setVisibility(View.VISIBLE);
            mSingleTV.setVisibility(View.GONE);
            // The new mark stays visible until Pig2019InviteMsgHelper reports this invitation as
            // read.
            if (!Pig2019InviteMsgHelper.getInstance().isInvitationMemberInfoRead(mApply)) {
                mNew.setVisibility(View.VISIBLE);
            } else {
                mNew.setVisibility(View.GONE);
            }

        }

        /**
         * position is the index within the recommendation list; -1 from the delayed redraw in
         * clickRoot skips both title branches.
         */
        public void showRecommendData(boolean isFirst, int position, UserRelation member) {
            content_type = RECOMMEND_DATA;
            mMember = member;
            //标题显示
            if (isFirst && position == 0) {
                if (member.isOurFamily()) {
                    mTitleTV.setText(Global.getString(R.string.family_request_recommend,mAdapter.requestAndRecommendFamilyCount));
                } else {
                    mTitleTV.setText(Global.getString(R.string.relative_request_recommend,mAdapter.requestAndRecommendRelativeCount));
                }
                mTitleRoot.setVisibility(View.VISIBLE);
            } else if (position >= 0) {
                mTitleRoot.setVisibility(View.GONE);
            }
            mDetailPreTV.setText(R.string.recommend_1);
            mDetailPreTV.setVisibility(View.VISIBLE);
            mArrowView.setVisibility(View.VISIBLE);
            mBtn.setVisibility(View.GONE);
            //数据决定
            member.showMemberAvatar(mAvatarIV);

            // Without a display relation only the avatar and the prefix remain; the name,
            // single-line and detail texts are all hidden.
            if (TextUtils.isEmpty(member.getDisplayRelation())) {
                mSingleTV.setVisibility(View.GONE);
                mNameTV.setVisibility(View.GONE);
                mDetailTV.setVisibility(View.GONE);
            } else {
                mNameTV.setText(member.getMName());
                // A non-empty reason wins; otherwise the detail text is built from the display
                // relation through the maybe_is_your_sth string.
                if (TextUtils.isEmpty(member.reason)) {
                    mDetailTV.setText(Global.getString(R.string.maybe_is_your_sth, member.getDisplayRelation()));
                } else {
                    mDetailTV.setText(member.reason);
                }
                mSingleTV.setVisibility(View.GONE);
                mNameTV.setVisibility(View.VISIBLE);
                mDetailTV.setVisibility(View.VISIBLE);
            }

            // The new mark stays visible until Pig2019InviteMsgHelper reports this recommendation
            // as read.
            if (!Pig2019InviteMsgHelper.getInstance().isUserRelationMemberInfoRead(member)) {
                mNew.setVisibility(View.VISIBLE);
            } else {
                mNew.setVisibility(View.GONE);
            }
        }

        /**
         * position is the index within the family or relative member list, so 0 marks the first
         * row of a section; bindData always passes isVirtual as false.
         */
        public void showNormalData(int position, IMember member,boolean isVirtual /*virtual数据，添加亲戚或者家人*/) {
            mMember = member;
            //标题显示
            mTitleRoot.setVisibility(View.VISIBLE);
            mNew.setVisibility(View.GONE);
            if (isVirtual) {
                mTitleTV.setTypeface(null, Typeface.NORMAL);
                mTitleTV.setText(R.string.virtual_title);
                mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.normal_gray));
                mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mTitleRoot.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                // Typeface, colour and size are set again here because a reused holder may still
                // carry the virtual title style.
                mTitleTV.setTypeface(null, Typeface.BOLD);
                mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // The title count comes from familyCount or relativeCount as last set by
                // getItemCount.
                if (member.isOurFamily()) {
                    mTitleTV.setText(Global.getString(R.string.family_has_relation,mAdapter.familyCount));
                } else {
                    mTitleTV.setText(Global.getString(R.string.relative_has_relation,mAdapter.relativeCount));
                }
                mTitleRoot.setVisibility(View.VISIBLE);
            } else {
                mTitleRoot.setVisibility(View.GONE);
            }
            //数据决定
            member.showMemberAvatar(mAvatarIV);

            // The two-line layout is used only for a family member with a set, non-empty display
            // relation; everyone else gets the single-line display name.
            if (!TextUtils.isEmpty(member.getDisplayRelation()) && !member.isUnsetRelation() && member.isOurFamily()) {//有关系
                // The name falls back from remarks name to member name to display name, and the
                // first non-empty one wins.
                String name = member.getRemarksName();
                if (TextUtils.isEmpty(name))
                    name = member.getMName();

                if (TextUtils.isEmpty(name))    name = member.getMDisplayName();

                mNameTV.setText(name);
                mDetailTV.setText(member.getDisplayRelation());
                mSingleTV.setVisibility(View.GONE);
                mNameTV.setVisibility(View.VISIBLE);
                mDetailTV.setVisibility(View.VISIBLE);
            } else {//没有关系
                mSingleTV.setText(member.getMDisplayName());
                mSingleTV.setVisibility(View.VISIBLE);
                mNameTV.setVisibility(View.GONE);
                mDetailTV.setVisibility(View.GONE);
            }

            // The member state decides the click action; a member waiting for an invite shows the
            // invite button instead of the arrow.
            if ("member_state_waiting_for_invite".equals(member.getMemberState())) {
                content_type = INVITE_DATA;
                mBtn.setText(R.string.invite);
                mBtn.setVisibility(View.VISIBLE);
                mArrowView.setVisibility(View.GONE);
            } else {
                // && binds tighter than ||, so this matches an invalid UserRelation, or any member
                // whose state is inviting.
                if (member instanceof UserRelation && !((UserRelation)member).isValid() || "member_state_inviting".equals(member.getMemberState())) {
                    content_type = PENDING_DATA;
                    mPendingState.setVisibility(View.VISIBLE);
                    // Pending rows replace whichever layout was chosen above with the relation in
                    // the single text view.
                    mSingleTV.setText(member.getDisplayRelation());
                    mSingleTV.setVisibility(View.VISIBLE);
                    mNameTV.setVisibility(View.GONE);
                    mDetailTV.setVisibility(View.GONE);
                }else{
                    // All other members open the detail page when clicked.
                    content_type = DETAIL_DATA;
                }
                mBtn.setVisibility(View.GONE);
                mArrowView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shared by the row root and the action button, so both do the same thing for a given
         * content_type.
         */
        @OnClick({R.id.family_management_normal_root, R.id.family_management_normal_btn})
        void clickRoot(View view) {
            // Cleared on every click, so only the member opened by the latest DETAIL_DATA click is
            // swapped back in by bindData.
            mAdapter.toDetailMember = null;
            if (mAdapter == null || mAdapter.mPresenter == null)
                return;
            switch (content_type) {
                case APPLY_DATA://申请详情
                    mAdapter.mPresenter.toApplyMemberDetail(mApply);
                    // The current item is captured so that the delayed callback can tell whether
                    // the holder was rebound in the meantime.
                    final InvitationForFamiHouse.Invitation apply = mApply;
                    // One second later the row is redrawn, which re-evaluates its new mark; the
                    // check skips the redraw if the holder now shows another item or type.
                    ThreadHelper.postUIThreadDelayed(() -> {
                        if (content_type == APPLY_DATA && mApply == apply)
                            showApplyData(false,getAdapterPosition(),-1,apply);
                    },1, TimeUnit.SECONDS);
                    break;
                case RECOMMEND_DATA://添加推荐成员
                    mAdapter.mPresenter.addRecommendMember(mMember);
                    // Same delayed redraw as for requests; the cast holds because only
                    // showRecommendData sets RECOMMEND_DATA, and it always receives a
                    // UserRelation.
                    final IMember recommend = mMember;
                    ThreadHelper.postUIThreadDelayed(() -> {
                        if (content_type == RECOMMEND_DATA && mMember == recommend)
                            showRecommendData(false,-1,(UserRelation) recommend);
                    },1, TimeUnit.SECONDS);
                    break;
                case INVITE_DATA://邀请
                    // The invite call passes the member's relationship rather than its id.
                    mAdapter.mPresenter.toInviteMember(mMember.getMRelationship(),false);
                    break;
                case PENDING_DATA://记录待审核
                    // Pending rows open the pending page directly instead of going through the
                    // presenter.
                    MemberPendingPageActivity.launchActivity(view.getContext(),mMember);
                    break;
                case DETAIL_DATA://记录详情
                    //刷新页面用
                    mAdapter.toDetailMember = mMember;
                    // toDetailMember is set just above before navigating, so this member replaces
                    // its list entry on the next bind.
                    mAdapter.mPresenter.toMemberDetail(mMember.getMId());
                    break;
            }

        }
    }
}
