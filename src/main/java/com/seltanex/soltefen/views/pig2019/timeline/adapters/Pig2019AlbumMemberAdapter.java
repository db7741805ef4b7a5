/*
 * The member list is loaded from MemberProvider when the adapter is built and again on
 * refreshMembers. The selection is not stored here: each bind reads it from MemberProvider, using
 * the latest current member in map mode and the selected member otherwise. A tap posts an event,
 * writes the selection only outside map mode, then redraws every row so the mark follows whatever
 * the provider then reports.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineMemberChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Horizontal strip of the members whose albums the timeline shows, in the order the user picked.
 * A tap selects the member: on the timeline it switches the current member; in map mode (the tag
 * list header) it only changes the member the tags are listed for.
 */
public class Pig2019AlbumMemberAdapter extends RecyclerView.Adapter<Pig2019AlbumMemberAdapter.VH> {
    private final List<IMember> members = new ArrayList<>();
    /**
     * Set once by setMapMode and never cleared.
     */
    private boolean mapMode;

    public Pig2019AlbumMemberAdapter() {
        refreshMembers();
    }

    public void setMapMode() {
        mapMode = true;
        notifyDataSetChanged();
    }

    /**
     * A null result from the provider leaves the strip empty.
     */
    public void refreshMembers() {
        members.clear();
        List<IMember> list = MemberProvider.getInstance().getTimelineShowMembers();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isMemberEmpty() {
        return members.isEmpty();
    }

    /**
     * Falls back to the first member when the stored id is not in the strip, and returns null for
     * an empty strip. For example, with members A and B and a stored id C, A is marked.
     */
    private String getSelectedId() {
        String id = mapMode ? MemberProvider.getInstance().getLatestCurrentMemberId()
                : MemberProvider.getInstance().getCurrentSelectedMemberId();
        for (IMember m : members) {
            if (m.getMId().equals(id)) {
                return id;
            }
        }
        return members.isEmpty() ? null : members.get(0).getMId();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.mice_tag_member_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        IMember member = members.get(position);
        // The selection is worked out again for every row bound. INVISIBLE rather than GONE keeps
        // each row the same size whether marked or not.
        holder.cv.setVisibility(TextUtils.equals(member.getMId(), getSelectedId()) ? View.VISIBLE : View.INVISIBLE);
        member.showMemberAvatar(holder.iv);
        holder.tv.setText(member.getMDisplayName());
        // The listener captures this row's member, so a recycled holder gets a fresh listener on
        // each bind.
        holder.itemView.setOnClickListener(v -> {
            String id = member.getMId();
            if (mapMode) {
                EventBus.getDefault().post(new TimelineMemberChangeEvent(id));
            } else {
                MemberProvider.getInstance().setCurrentSelectedMemberId(id);
                EventBus.getDefault().post(new SwitchCurrentMemberEvent(id));
            }
            // Redraws every row, because the old mark has to be cleared as well as the new one
            // set.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        /**
         * The selection mark, shown only on the selected member.
         */
        final View cv;
        final ImageView iv;
        final TextView tv;

        VH(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.mice_tag_member_cv);
            iv = itemView.findViewById(R.id.mice_tag_member_iv);
            tv = itemView.findViewById(R.id.mice_tag_member_tv);
        }
    }
}
