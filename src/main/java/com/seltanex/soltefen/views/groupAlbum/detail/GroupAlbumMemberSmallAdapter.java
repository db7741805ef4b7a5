/*
 * Shows group album members as a strip of avatar-only rows, using the list given to setData. That
 * list must be set before the first layout, because getItemCount reads its size. Each holder loads
 * its member's avatar from the list by position, except the special slot that bindData handles
 * separately.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;

import java.util.List;

public class GroupAlbumMemberSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<IMember> mMembers;

    public void setData(List<IMember> members) {
        mMembers = members;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ga_member_small, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        vh.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    /**
     * One avatar row; the Integer it is bound with is the index into mMembers.
     */
    public class VH extends BaseViewHolder<Integer> {
        @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
        ImageView ivAvatar;

        private IMember member;

        public VH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Integer position) {
            super.bindData(position);

            // the eighth slot shows a "more" icon instead of a member avatar
            if (position == 7) {
                ivAvatar.setImageResource(R.drawable.ic_ga_member_more);
            } else {
                // Every other position reads its member from the list, including positions after
                // 7.
                member = mMembers.get(position);
                // If the list entry is null, the avatar view keeps whatever image the recycled row
                // last showed.
                if (member != null) {
                    member.showMemberAvatar(ivAvatar);
                }
            }
        }
    }
}
