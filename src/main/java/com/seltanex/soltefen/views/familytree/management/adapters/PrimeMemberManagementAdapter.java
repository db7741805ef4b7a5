/*
 * Shows family members as check rows with a section title, and turns the checked rows into an
 * ordered list of ids. One map from member id to checked flag lives in the adapter and is passed
 * into every holder on bind. Because of that, the flag survives recycling, and a tap in any holder
 * updates the same map. onBaseBindViewHolder decides where the title appears,
 * getSelectedMemberAndSort reads the map in the current row order, and onItemMoved limits which
 * positions a row can be moved to.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PrimeMemberManagementAdapter extends BaseRecycleViewAdapter<IMember, PrimeMemberManagementAdapter.PrimeMemberVH> {

    /**
     * Keyed by member id. An entry is created the first time that member is bound, and it defaults
     * to the member's adopted flag.
     */
    private final HashMap<String, Boolean> state = new HashMap<>();

    @Override
    public PrimeMemberVH createNewViewHolder(View v) {
        return new PrimeMemberVH(v);
    }

    @Override
    public void onBaseBindViewHolder(PrimeMemberVH holder, int position) {
        IMember data = getDataWithPosition(position);
        // The title marks the first non-adopted row. For rows adopted, adopted, non-adopted it
        // shows only at position 2, and it shows at position 0 when the first row is non-adopted.
        boolean isFirstNormal = false;
        if(position == 0) {
            isFirstNormal = !data.isAdopted();
        } else {
            isFirstNormal = (!data.isAdopted() && getDataWithPosition(position - 1).isAdopted());
        }
        holder.bindData(data, state, isFirstNormal);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.family_member_management_normal_item;
    }

    public List<String> getSelectedMemberAndSort() {
        HashSet<String> memberSet = new HashSet<>();
        List<String> memberList = new ArrayList<>();
        for(IMember m : mData) {
            String mid = m.getMId();
            // Members that were never bound have no entry and count as unchecked. The current user
            // is skipped even when checked, so rows X true, self true, Y true give [X, Y].
            if(state.get(mid) != null && state.get(mid)) {
                if(m.isMyself()) continue;
                // The set drops repeated ids while the list keeps first-seen order, so the result
                // follows the row order after any drags.
                if(!memberSet.contains(mid)) {
                    memberList.add(mid);
                    memberSet.add(mid);
                }
            }
        }
        if(memberList.isEmpty()) {
            memberList.add(""); // never return an empty list
        }
        return memberList;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A move is passed on only when the row at the target position is adopted, so no row is
        // dropped onto a non-adopted one.
        if(getDataWithPosition(toPosition).isAdopted()) {
            super.onItemMoved(fromPosition, toPosition);
        }
    }

    public static class PrimeMemberVH extends BaseViewHolder<IMember> {
        HashMap<String, Boolean> state;

        @BindView(R.id.family_management_normal_root)
        ViewGroup mRoot;
        @BindView(R.id.family_management_normal_avatar_iv)
        ImageView mAvatarIV;
        @BindView(R.id.family_management_normal_name_single_tv)
        TextView mSingleTV;
        @BindView(R.id.family_management_normal_name_tv)
        TextView mNameTV;
        @BindView(R.id.family_management_normal_detail_tv)
        TextView mDetailTV;
        @BindView(R.id.family_management_normal_sort)
        View mSort;
        @BindView(R.id.family_management_normal_cb)
        ImageView mCB;
        @BindView(R.id.family_management_normal_divider)
        View mDivider;
        @BindView(R.id.family_management_normal_title_root)
        ViewGroup mTitleRoot;
        @BindView(R.id.family_management_normal_title_tv)
        TextView mTitleTV;

        public PrimeMemberVH(View itemView) {
            super(itemView);
            // Zeroes the divider's right margin once, when the holder is created, rather than on
            // every bind.
            ViewHelper.resetLayoutParams(mDivider)
                    .setRightMargin(0)
                    .requestLayout();
        }

        public void bindData(IMember data, HashMap<String, Boolean> state, boolean isFirstNormal) {
            super.bindData(data);

            this.state = state;

            if (isFirstNormal) {
                mTitleTV.setTypeface(null, Typeface.NORMAL);
                mTitleTV.setText(R.string.virtual_title_1);
                mTitleTV.setTextColor(ResourceUtils.getColorResource(R.color.normal_gray));
                mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mTitleRoot.setVisibility(View.VISIBLE);
            } else {
                mTitleRoot.setVisibility(View.GONE);
            }

            data.showMemberAvatar(mAvatarIV);
            // Without a relation, only the display name shows, in the single text. With a
            // relation, the name and the relation show in two separate texts instead.
            if (TextUtils.isEmpty(data.getDisplayRelation())) {
                mSingleTV.setText(data.getMDisplayName());
                mSingleTV.setVisibility(View.VISIBLE);
                mNameTV.setVisibility(View.GONE);
                mDetailTV.setVisibility(View.GONE);
            } else {
                mNameTV.setText(data.getMName());
                mDetailTV.setText(data.getDisplayRelation());
                mSingleTV.setVisibility(View.GONE);
                mNameTV.setVisibility(View.VISIBLE);
                mDetailTV.setVisibility(View.VISIBLE);
            }
            mCB.setVisibility(View.VISIBLE);
            boolean isCheck;
            // The stored flag takes priority over isAdopted, so a user's toggle persists when the
            // row is bound again.
            if (state.get(data.getMId()) != null) {
                isCheck = state.get(data.getMId());
            } else {
                isCheck = data.isAdopted();
                state.put(data.getMId(), isCheck);
            }
            refreshState(isCheck);
            // Non-adopted rows cannot be tapped and get the enabled-unchecked icon, which
            // overrides the icon refreshState just set; their sort handle still follows the stored
            // flag.
            mRoot.setClickable(data.isAdopted());
            if(!data.isAdopted()) {
                mCB.setImageResource(R.drawable.chk_uncheck_enable);
            }
        }

        @OnClick(R.id.family_management_normal_root)
        void clickRoot(View view) {
            // The current user's row is never toggled; refreshState shows it as checked in any
            // case.
            if (mData.isMyself()) return;
            // Flips the shared flag and redraws only this row's icon and sort handle.
            state.put(mData.getMId(), !state.get(mData.getMId()));
            refreshState(state.get(mData.getMId()));
        }

        private void refreshState(boolean check) {
            // The current user always renders as checked, with the sort handle visible, whatever
            // the stored flag says.
            check = mData.isMyself() || check;
            if (check) {
                mCB.setImageResource(R.drawable.chk_check_green);
                mSort.setVisibility(View.VISIBLE);
            } else {
                mCB.setImageResource(R.drawable.chk_uncheck_green);
                mSort.setVisibility(View.GONE);
            }
        }
    }
}
