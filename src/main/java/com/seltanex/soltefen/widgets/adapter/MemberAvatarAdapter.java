/*
 * A RecyclerView adapter that shows only an avatar for each member. Each bind takes the member at
 * the position and passes it to a holder. The holder hands the member to its base class before
 * drawing the avatar.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;

import java.util.ArrayList;
import java.util.List;

public class MemberAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the adapter reports zero items until setMembers is called. setMembers does
     * not notify the adapter, so the caller must.
     */
    private List<IMember> members = new ArrayList<>();

    public void setMembers(List<IMember> members) {
        this.members = members;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_avatar, parent, false);
        return new MemberVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MemberVH)holder).bindData(members.get(position));
    }



    @Override
    public int getItemCount() {
        return members.size();
    }
    /**
     * Being static, unlike the holder in BabyGridAdapter, it gets its member as an argument
     * instead of reading the adapter's list.
     */
    public static class MemberVH extends BaseViewHolder<IMember> {

        @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
        ImageView ivAvatar;

        MemberVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(IMember member) {
            // The base class receives the member first; the avatar is then drawn from the same
            // member.
            super.bindData(member);
            member.showMemberAvatar(ivAvatar);
        }
    }
}
