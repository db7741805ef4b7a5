/*
 * Shows city tags as text rows and opens a tag's detail screen when its label is tapped. setData
 * swaps in a list and redraws every row. onCreateViewHolder inflates item_city_tag into a VH, and
 * onBindViewHolder hands the item at that position to VH.bindData. The VH binding routes label
 * taps to clickCityTag.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;

import java.util.List;

public class CityTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied. It must be set through setData before the
     * RecyclerView asks for getItemCount, because that method calls size() on it.
     */
    public List<NTagServerBean> mData;

    public void setData(List<NTagServerBean> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_city_tag, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class VH extends BaseViewHolder<NTagServerBean> {

        @BindView(R.id.tvCityTag)
        TextView tvCityTag;

        public VH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(NTagServerBean data) {
            super.bindData(data);
            tvCityTag.setText(data.tag_name);

        }

        @OnClick(R.id.tvCityTag)
        void clickCityTag(View view) {
            // mData here is the holder's own inherited field, not the adapter's list, because VH
            // is a static nested class and cannot see adapter instance fields. A day_count of 0
            // passes false to setHasTagData, and 1 or more passes true.
            NTagDetailActivity.launchActivity(view.getContext(), new NTagDetailActivity.EnterBean(mData.id, mData.l_babyId).setHasTagData(mData.day_count > 0));
        }
    }
}
