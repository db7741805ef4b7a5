package com.seltanex.soltefen.views.ImageTag.upload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;

import java.util.List;

/**
 * Shows the members a moment uploads to, avatars only, or with names when expanded. It shows the
 * given list itself, so the owner refills that list and notifies.
 */
public class SelectedUploaderAdapter extends RecyclerView.Adapter<AddTagUploaderAdapter.VH> {

    private final List<IMember> mMembers;
    private boolean mExpand = true;

    public SelectedUploaderAdapter(List<IMember> members) {
        mMembers = members;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddTagUploaderAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddTagUploaderAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uploader_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddTagUploaderAdapter.VH holder, int position) {
        IMember member = mMembers.get(position);
        member.showMemberAvatar(holder.avatar);
        holder.name.setText(member.getMDisplayName());
        holder.name.setVisibility(mExpand ? View.VISIBLE : View.GONE);
        holder.check.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mMembers == null ? 0 : mMembers.size();
    }
}
