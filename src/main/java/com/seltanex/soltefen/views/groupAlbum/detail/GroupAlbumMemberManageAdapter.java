/*
 * Shows group album members as rows the user can select, and tracks which members are ticked.
 * setData supplies the list, and it must be called before the RecyclerView asks for a count,
 * because getItemCount reads the list's size directly. Each holder reads its member from that same
 * list by position. Tapping a row's check area adds or removes that member in a selection set
 * shared by all holders, then rebinds every row. getSelected returns a copy of that set.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupAlbumMemberManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<IMember> mMembers;

    private IMember groupAlbum;
    /**
     * Tracks members by their equals/hashCode, so a selection follows the member, not the row that
     * shows it, and the same member can't be selected twice.
     */
    private final HashSet<IMember> selected = new HashSet<>();

    public void setData(List<IMember> members) {
        mMembers = members;
    }

    public List<IMember> getSelected() {
        // Returns a fresh list, so callers can't change the selection through it; the order comes
        // from the hash set, not from mMembers.
        return new ArrayList<>(selected);
    }

    public void setGroupAlbum(IMember groupAlbum) {
        this.groupAlbum = groupAlbum;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ga_member_manage, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates nothing but VH.
        VH vh = (VH) holder;
        vh.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    public class VH extends BaseViewHolder<Integer> {
        @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.ivCheck)
        View ivCheck;

        private IMember member;

        public VH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Integer position) {
            super.bindData(position);
            // Stores the member this row now shows, so click toggles that member even after the
            // row is recycled.
            member = mMembers.get(position);

            if (member != null) {
                member.showMemberAvatar(ivAvatar);
                tvName.setText(member.getMName());
                tvDesc.setText(Role.getRole(member.getPermission()));
                // The check mark is set on every bind from the set, so a recycled row never keeps
                // a mark that belonged to an earlier member.
                if (selected.contains(member)) {
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    ivCheck.setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.bgCheck)
        void click(View view) {
            if (selected.contains(member)) {
                selected.remove(member);
            }else {
                selected.add(member);
            }
            // Rebinds all rows, which re-reads the set and redraws each check mark.
            notifyDataSetChanged();
        }
    }
}
