/*
 * RecyclerView adapter for the chain of members. It tells each FamiChainVH whether its row is the
 * first or the last one, and the holder picks its label and chain icon from those two flags. The
 * list is supplied through setData.
 */
package com.seltanex.soltefen.views.familytree.circle.rv.chain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;

import java.util.List;

public class FamiChainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<IMember> mData;

    /**
     * Swaps the list reference only. The caller must notify the adapter and must set a list before
     * the count is read.
     */
    public void setData(List<IMember> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chain_member, parent, false);
        return new FamiChainVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FamiChainVH vh = (FamiChainVH) holder;
        // The last row gets isMe and the first row gets isOwner. With three items, position 0 is
        // the owner, 1 is a middle row and 2 is "me". With one item both flags are true, and
        // FamiChainVH shows "mine" because it checks isMe first.
        vh.setData(mData.get(position), position == getItemCount() - 1, position == 0);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
