/*
 * Shows city tags as grid cells, each with a cover image and a name, and opens a tag's detail
 * screen when the cover is tapped. setData swaps in a list and redraws every cell.
 * onCreateViewHolder inflates item_city_tag_grid into a VH, and onBindViewHolder passes the item
 * at that position to VH.bindData, which loads the first cover and sets the name.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;

import java.util.List;

public class CityTagGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference, not copied. It must be set before getItemCount runs, because
     * that method calls size() on it.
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_city_tag_grid, parent, false);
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

        @BindView(R.id.ivTagCover)
        ImageView ivTagCover;
        @BindView(R.id.tvTagName)
        TextView tvTagName;

        public VH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(NTagServerBean data) {
            super.bindData(data);
            // Only the first cover is used. When covers is null or empty, the placeholder colour is shown.
            if (data.covers != null && data.covers.length > 0) {
                ImageLoaderHelper.getInstance().show(data.covers[0], ivTagCover, R.color.grey_31, null);
            } else {
                // Setting the colour here matters because cells are recycled. Without it, a cell
                // whose item has no cover would keep the previous item's image.
                ivTagCover.setImageResource(R.color.grey_31);
            }
            tvTagName.setText(data.tag_name);

        }

        @OnClick(R.id.ivTagCover)
        void clickCityTag(View view) {
            // Reads the holder's inherited mData rather than the adapter's list. Only taps on the
            // cover reach this method, not taps on the name.
            NTagDetailActivity.launchActivity(view.getContext(), new NTagDetailActivity.EnterBean(mData.id, mData.l_babyId).setHasTagData(mData.day_count > 0));
        }
    }
}
