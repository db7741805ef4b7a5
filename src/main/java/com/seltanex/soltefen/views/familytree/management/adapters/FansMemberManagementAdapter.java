/*
 * Feeds a RecyclerView with one fixed header row followed by one row for each entry of the server
 * model's user_follows list. getItemViewType marks position 0 as type 1. onCreateViewHolder
 * inflates the header layout for that type and the normal item layout for any other.
 * onBindViewHolder shifts every later position down by one to index the list. The header is
 * inflated but never bound.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollowServerModel;

public class FansMemberManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final UserFollowServerModel mData;

    public FansMemberManagementAdapter(UserFollowServerModel data) {
        mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from getItemViewType at position 0; every other type, including the
        // default 0, gets a NormalVH.
        if(viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fans_member_management_header, parent, false);
            return new HeaderVH(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_normal_item, parent, false);
            return new NormalVH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and has no data; position 3, for example, reads user_follows
        // index 2. The list is non-null here because getItemCount only goes above 1 when it is.
        if(position > 0) {
            UserFollow data = mData.user_follows.get(position - 1);
            ((NormalVH) holder).bindData(data);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if(mData != null && mData.user_follows != null) {
            count = mData.user_follows.size();
        }
        // The extra 1 is the header, so a null model or a null list still yields one row.
        return count + 1;
    }

    public static class HeaderVH extends RecyclerView.ViewHolder {

        public HeaderVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class NormalVH extends BaseViewHolder<UserFollow> {
        @BindView(R.id.family_management_normal_avatar_iv)
        ImageView avatarIV;

        @BindView(R.id.family_management_normal_name_tv)
        TextView nameTV;

        @BindView(R.id.family_management_normal_detail_tv)
        TextView mTipsTV;

        @BindView(R.id.family_management_normal_arrow)
        View mArrow;

        public NormalVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(UserFollow data) {
            // Only the avatar and the custom name are filled in; mTipsTV and mArrow keep whatever
            // state the layout gives them.
            ViewHelper.showUserAvatar(data.follow.getAvatar(), avatarIV);
            nameTV.setText(data.follow.getCustomName());
        }
    }
}
