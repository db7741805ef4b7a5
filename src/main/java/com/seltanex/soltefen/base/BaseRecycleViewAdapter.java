package com.seltanex.soltefen.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Single-layout list adapter: rows are inflated from setLayoutContent(), wrapped by
 * createNewViewHolder and filled in onBaseBindViewHolder from the list given to setData.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> mData;

    public BaseRecycleViewAdapter() {
    }

    public BaseRecycleViewAdapter(List<T> data) {
        mData = data;
    }

    public abstract int setLayoutContent();

    public abstract VH createNewViewHolder(View rootView);

    public abstract void onBaseBindViewHolder(VH holder, int position);

    /** Keeps the given list (not a copy) and refreshes the rows. */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /** Moves one item (e.g. while it is dragged) and shows the move. */
    public void onItemMoved(int fromPosition, int toPosition) {
        if (mData == null || fromPosition == toPosition) return;
        mData.add(toPosition, mData.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /** The item at position, or null when there is none. */
    public T getDataWithPosition(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutContent(), parent, false);
        return createNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
