/*
 * A RecyclerView adapter that shows one avatar and display name for each member in a list passed
 * to setData. Each inner holder binds its views through ButterKnife when created. When bound, the
 * holder reads the outer adapter's list by position.
 */
package com.seltanex.soltefen.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;

import java.util.List;

public class BabyGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called. getItemCount calls size on it, so setData must run before the
     * list is laid out.
     */
    private List<IMember> list;

    /**
     * Only swaps the reference; the caller must notify the adapter so the rows redraw.
     */
    public void setData(List<IMember> list) {
        this.list = list;
    }

    private View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflate(parent, R.layout.item_baby));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).setData(position);
    }

    public class VH extends RecyclerView.ViewHolder {

        @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
        TextView tvName;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * As an inner class, the holder reads the adapter's current list, so the position must be
         * valid for that list at bind time.
         */
        void setData(int position) {
            IMember member = list.get(position);
            member.showMemberAvatar(ivAvatar);
            tvName.setText(member.getMDisplayName());
        }
    }
}
