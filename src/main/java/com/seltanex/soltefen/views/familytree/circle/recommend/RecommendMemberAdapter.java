/*
 * RecyclerView adapter that shows a list of RecommendModel items. Each row is inflated from
 * item_recommend_member and drawn by RecommendMemberVH. The list is swapped in through setData.
 */
package com.seltanex.soltefen.views.familytree.circle.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;

import java.util.List;

public class RecommendMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecommendModel> mData;

    /**
     * Only replaces the reference. The RecyclerView is not notified, so the caller must trigger a
     * refresh after calling this.
     */
    public void setData(List<RecommendModel> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_member, parent, false);
        return new RecommendMemberVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only RecommendMemberVH instances,
        // whatever the view type.
        RecommendMemberVH vh = (RecommendMemberVH) holder;
        vh.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // setData must have been called first, because a null list here throws when RecyclerView
        // asks for the count.
        return mData.size();
    }
}
