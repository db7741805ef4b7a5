/*
 * Feeds a RecyclerView from a list of FollowListModel rows. Each row's type field is its view
 * type. That type picks the layout and holder in onCreateViewHolder, and the holder cast in
 * onBindViewHolder. Types without a case, including TYPE_FAMILY_PENDING, fall to default and use
 * the member layout and FollowListItemVH. freshFollowRelationChain changes one member row's
 * relation text in place and redraws only that row.
 */
package com.seltanex.soltefen.views.familytree.followlist.rv;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.familytree.followlist.model.FollowListModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, so the count and lookups work before setData is called.
     */
    private List<FollowListModel> mDatas = new ArrayList<>();

    /**
     * Keeps the caller's list itself. A null argument keeps the current list but still refreshes
     * every row.
     */
    public void setData(List<FollowListModel> mDatas) {
        if (mDatas != null) {
            this.mDatas = mDatas;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        switch (viewType) {
            case FollowListModel.TYPE_FAMILY_NEW:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_follow_list_new_member,
                        parent, false);
                return new FamilyRecommendListVH(itemView);
            case FollowListModel.TYPE_FAMILY_EMPTY:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list_empty,
                        parent, false);
                return new FollowListEmptyVH(itemView);
            case FollowListModel.TYPE_FAMILY_TITLE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list_title,
                        parent, false);
                return new FollowListTitleVH(itemView);
            case FollowListModel.TYPE_FAMILY_MEMBER:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_list_member,
                        parent, false);
                return new FollowListItemVH(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast must match the holder that onCreateViewHolder built for the same type. Both
        // switches send unknown types to the member holder.
        switch (getItemViewType(position)) {
            case FollowListModel.TYPE_FAMILY_NEW:
                ((FamilyRecommendListVH) holder).setData(mDatas.get(position));
                break;
            case FollowListModel.TYPE_FAMILY_EMPTY:
                ((FollowListEmptyVH) holder).setData(mDatas.get(position));
                break;
            case FollowListModel.TYPE_FAMILY_TITLE:
                ((FollowListTitleVH) holder).setData(mDatas.get(position));
                break;
            case FollowListModel.TYPE_FAMILY_MEMBER:
            default:
                ((FollowListItemVH) holder).setData(mDatas.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public boolean isEmpty() {
        return getItemCount() <= 0;
    }

    /**
     * Finds the first member row whose followed user's id equals followId, ignoring case. It sets
     * that row's translated_relation and redraws it. Empty arguments or no match change nothing.
     */
    public void freshFollowRelationChain(String followId, String relationChain) {
        if (TextUtils.isEmpty(followId) || TextUtils.isEmpty(relationChain)) {
            return;
        }
        for (int position = 0; position < mDatas.size(); position++) {
            FollowListModel followListModel = mDatas.get(position);
            // 只有Follow列表有用
            if (followListModel.type == FollowListModel.TYPE_FAMILY_MEMBER) {
                // Rows with no follow id are skipped, which also keeps the equalsIgnoreCase call
                // below off null.
                if (TextUtils.isEmpty(followListModel.getFollowMemberId())) {
                    continue;
                }
                if (followListModel.getFollowMemberId().equalsIgnoreCase(followId)) {
                    ((UserFollow) followListModel.data).translated_relation = relationChain;
                    notifyItemChanged(position);
                    // Stops at the first match, so a later row with the same id is left as it was.
                    break;
                }
            }
        }
    }

}
