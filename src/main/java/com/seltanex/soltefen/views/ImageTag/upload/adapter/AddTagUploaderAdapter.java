package com.seltanex.soltefen.views.ImageTag.upload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The members an upload can go to, each with avatar, name and a check; a tap toggles the member.
 * A collapsed list shows its first COLLAPSED_COUNT members until expandList.
 */
public class AddTagUploaderAdapter extends RecyclerView.Adapter<AddTagUploaderAdapter.VH> {

    private static final int COLLAPSED_COUNT = 3;

    public interface OnSelectChangeListener {
        void onSelectChanged(IMember member, boolean isSelected);
    }

    private final List<IMember> mMembers;
    private final List<IMember> mSelected = new ArrayList<>();
    private OnSelectChangeListener mChangeListener;
    /** True while the list is collapsed, before its first expansion. */
    public boolean isFirstExpand;

    public AddTagUploaderAdapter(List<IMember> members) {
        this(members, false);
    }

    public AddTagUploaderAdapter(List<IMember> members, boolean collapsed) {
        mMembers = members == null ? new ArrayList<>() : members;
        isFirstExpand = collapsed;
    }

    public void setSelectedMember(List<IMember> selected) {
        mSelected.clear();
        if (selected != null) {
            mSelected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    /** The selected members in list order. */
    public List<IMember> getSelectedMember() {
        List<IMember> result = new ArrayList<>();
        for (IMember member : mMembers) {
            if (isSelected(member)) {
                result.add(member);
            }
        }
        return result;
    }

    public void setChangeListener(OnSelectChangeListener listener) {
        mChangeListener = listener;
    }

    public void expandList() {
        isFirstExpand = false;
        notifyDataSetChanged();
    }

    private boolean isSelected(IMember member) {
        for (IMember selected : mSelected) {
            if (selected != null && selected.getMId().equals(member.getMId())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uploader_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        IMember member = mMembers.get(position);
        member.showMemberAvatar(holder.avatar);
        holder.name.setText(member.getMDisplayName());
        holder.check.setImageResource(isSelected(member) ? R.drawable.chk_selected : R.drawable.chk_unselect);
        holder.itemView.setOnClickListener(v -> {
            boolean selected = !isSelected(member);
            if (selected) {
                mSelected.add(member);
            } else {
                for (int i = mSelected.size() - 1; i >= 0; i--) {
                    if (mSelected.get(i) != null && mSelected.get(i).getMId().equals(member.getMId())) {
                        mSelected.remove(i);
                    }
                }
            }
            holder.check.setImageResource(selected ? R.drawable.chk_selected : R.drawable.chk_unselect);
            if (mChangeListener != null) {
                mChangeListener.onSelectChanged(member, selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return isFirstExpand ? Math.min(COLLAPSED_COUNT, mMembers.size()) : mMembers.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final ImageView check;

        VH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            name = itemView.findViewById(R.id.tvName);
            check = itemView.findViewById(R.id.ivCheck);
        }
    }
}
