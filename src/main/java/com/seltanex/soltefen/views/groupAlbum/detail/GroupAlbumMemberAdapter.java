/*
 * Feeds a grid of group album members: one cell for each member, then an optional "add" cell, then
 * an optional "remove" cell. setData and setGroupAlbum must both be called before the list is laid
 * out, because counting and binding read both. Each holder turns its position into a member, add
 * or remove cell when it is bound. A click on the add cell opens the invite screen, and a click on
 * the remove cell opens the member-management screen.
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
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;

import java.util.List;

public class GroupAlbumMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list is read directly by the inner holders and passed on to the management screen.
     */
    public List<IMember> mMembers;
    private IMember groupAlbum;

    public void setData(List<IMember> members) {
        this.mMembers = members;
    }

    public void setGroupAlbum(IMember groupAlbum) {
        this.groupAlbum = groupAlbum;
    }

    /**
     * For any album that is not a lover album the add cell is shown. For a lover album it is shown
     * only while it has fewer than 2 members: 1 member shows it, 2 members hide it.
     */
    private boolean showAdd() {
        return !groupAlbum.isLover() || mMembers.size() < 2;
    }

    /**
     * Lover albums never show the remove cell; other albums show it only when the album reports
     * admin.
     */
    private boolean showRemove() {
        if (groupAlbum.isLover()) {
            return false;
        }
        return groupAlbum.isAdmin();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemRow = inflater.inflate(R.layout.item_ga_member_grid, parent, false);
        return new VH(itemRow);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        // Example: an admin, non-lover album with 3 members gives 3 + 1 + 1 = 5 cells.
        return mMembers.size() + (showAdd() ? 1 : 0) + (showRemove() ? 1 : 0);
    }

    public class VH extends BaseViewHolder<Integer> {

        @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
        TextView tvName;

        private IMember member;
        private boolean isAdd;
        private boolean isRemove;

        public VH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Integer data) {
            super.bindData(data);

            // Positions past the end of the member list hold no member; the flags below decide
            // what those cells are.
            member = data < mMembers.size() ? mMembers.get(data) : null;
            isAdd = showAdd() && data == mMembers.size();
            // The remove cell comes right after the add cell when add is shown, and otherwise
            // takes the first slot after the members. With 3 members, add is at 3 and remove at 4;
            // without add, remove is at 3.
            isRemove = showRemove() && (showAdd() ? data == mMembers.size() + 1 : data == mMembers.size());

            if (isRemove) {
                ivAvatar.setImageResource(R.drawable.ic_ga_member_remove);
                tvName.setText(R.string.remove);
            } else if (isAdd) {
                ivAvatar.setImageResource(R.drawable.ic_ga_member_add);
                tvName.setText(R.string.add);
            } else if (member != null) {
                member.showMemberAvatar(ivAvatar);
                tvName.setText(member.getMName());
            }
        }

        @OnClick(R.id.loRoot)
        void click(View view) {
            // Clicks on member cells do nothing, because neither flag is set for them.
            if (isAdd) {
                GroupAlbumInviteActivity.launchActivity(view.getContext(), groupAlbum, "create", groupAlbum.getGroupType());
            } else if (isRemove) {
                GroupAlbumMemberManageActivity.launchActivity(view.getContext(), groupAlbum, mMembers);
            }
        }

    }

}
