/*
 * Drives a RecyclerView of member rows, with an optional trailing invite entry and an optional
 * share-out entry, and tracks which members are ticked. The constructor wraps each member in a
 * MemberViewModel and then appends the extra entries, so member rows hold the same positions in
 * vmList, allMemberList and selectArr. onBindViewHolder draws each row by its kind and installs a
 * click handler. That handler either forwards invite and share-out clicks to the listener, or
 * toggles the member's flag, redraws the row and reports onMemberClick. hasMemberSelected and
 * getSelectUserid read the flag array that these clicks change.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

public class MemberSelectAdapter extends RecyclerView.Adapter<MemberSelectAdapter.MemberVH> {

    /**
     * Source members; index i here is row i and flag i in selectArr.
     */
    private final List<IMember> allMemberList;
    /**
     * Row models in display order: one per member, then the invite and share-out entries when they
     * are not hidden.
     */
    private final List<MemberViewModel> vmList;
    /**
     * One selection flag per member, indexed like allMemberList; the invite and share-out rows
     * have no slot.
     */
    private final boolean[] selectArr;
    private boolean hideOtherShareBtn;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setHideOtherShareBtn(boolean hideOtherShareBtn) {
        this.hideOtherShareBtn = hideOtherShareBtn;
    }

    /**
     * Returns true as soon as any member flag is set, and false when there are no members.
     */
    public boolean hasMemberSelected() {
        if(selectArr != null) {
            for (boolean b : selectArr) {
                if (b) return true;
            }
        }
        return false;
    }

    /**
     * Shows both the invite entry and the share-out entry after the members.
     */
    public MemberSelectAdapter(List<IMember> allMemberList) {
        this(allMemberList,false, false);
    }

    public MemberSelectAdapter(List<IMember> allMemberList, boolean hideInvite, boolean hideOtherShareBtn) {
        super();
        setHideOtherShareBtn(hideOtherShareBtn);
        this.allMemberList = allMemberList;
        vmList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(allMemberList)) {
            for (int i = 0; i < allMemberList.size(); i++) {
                vmList.add(new MemberViewModel(allMemberList.get(i)));
            }
        }
        // The extra entries come after all members, so onBindViewHolder can use a member row's
        // position directly as an index into allMemberList and selectArr.
        if(!hideInvite) {
            MemberViewModel memberViewModel = new MemberViewModel();
            memberViewModel.isInvite = true;
            vmList.add(memberViewModel);
        }
        if(!hideOtherShareBtn) {
            MemberViewModel memberViewModel = new MemberViewModel();
            memberViewModel.isShareOut = true;
            vmList.add(memberViewModel);
        }
        // Sized from the member count only, so flags exist just for the first allMemberList.size()
        // rows.
        selectArr = new boolean[allMemberList.size()];
    }

    /**
     * Collects the ids of ticked members in list order by parsing each member's id string; an id
     * that fails to parse is logged and added as 0. For example, flags [true, false, true] with
     * ids "12", "7", "abc" give [12, 0].
     */
    public List<Long> getSelectUserid() {
        List<Long> list = new ArrayList<>();

        for (int i = 0; i < selectArr.length; i++) {
            if(selectArr[i]) {
                long userId = 0;
                try {
                    userId = Long.parseLong(allMemberList.get(i).getMId());
                }catch (Exception e) {
                    LogHelper.e(e.getMessage());
                }
                list.add(userId);
            }
        }

        return list;
    }

    @NonNull
    @Override
    public MemberVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_member_select, parent, false);
        return new MemberVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberVH holder, int position) {
        MemberViewModel vm = vmList.get(position);
        // Resets a recycled holder, which may still show an earlier member's avatar and select
        // mark, before drawing this row.
        holder.imgAvatar.setImageResource(0);
        holder.imgSelect.setVisibility(View.GONE);
        if(vm.isInvite) {
            holder.tvMemberName.setText(R.string.add_family);
            holder.imgAvatar.setImageResource(R.drawable.icon_share_invite_family);
        }else if(vm.isShareOut) {
            holder.tvMemberName.setText(R.string.others);
            holder.imgAvatar.setImageResource(R.drawable.icon_share_other_way);
        }else {
            // Only member rows show the select mark, and its selected state mirrors selectArr at
            // this position.
            holder.imgSelect.setVisibility(View.VISIBLE);
            holder.tvMemberName.setText(vm.member.getMDisplayName());
            allMemberList.get(position).showMemberAvatar(holder.imgAvatar);
            holder.imgSelect.setSelected(selectArr[position]);
        }

        // The handler keeps the position it was bound with; vmList changes only in the
        // constructor, so that position keeps pointing at the same entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberViewModel vm = vmList.get(position);
                if(vm.isInvite || vm.isShareOut) {
                    if(vm.isInvite) {
                        if(onItemClickListener != null) {
                            onItemClickListener.onInviteClick();
                        }
                    }else if(vm.isShareOut) {
                        if(onItemClickListener != null) {
                            onItemClickListener.onShareOutClick();
                        }
                    }
                }else {
                    // The flag is toggled before notifyItemChanged redraws the mark, and before
                    // the listener is told, so hasMemberSelected already sees the new value.
                    selectArr[position] = !selectArr[position];
                    notifyItemChanged(position);
                    if(onItemClickListener != null) {
                        onItemClickListener.onMemberClick();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return vmList == null ? 0 : vmList.size();
    }

    /**
     * Holder whose three public view fields ButterKnife fills from the item layout when it is
     * created.
     */
    public static class MemberVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img_member_avatar)
        public ImageView imgAvatar;
        @BindView(R.id.img_member_select)
        public ImageView imgSelect;
        @BindView(R.id.tvMemberName)
        public TextView tvMemberName;

        public MemberVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onMemberClick carries no data, so the caller asks the adapter for the current selection.
     */
    public interface OnItemClickListener{
        public void onInviteClick();
        public void onShareOutClick();
        public void onMemberClick();
    }
}
