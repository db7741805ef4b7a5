/*
 * Builds a tag's detail list from an EnterBean whose listData supplies one row per item, plus one
 * trailing row. getItemCount adds that row. getItemViewType makes it an empty state (6) when the
 * server bean has no moments, and a footer (4) otherwise. Other rows use the viewType stored on
 * each item: 2 is a date header and anything else is an album row. onBindViewHolder reads the same
 * listData to fill each holder.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.views.ImageTag.tagDetails.adapter.NTagDetailAlbumVH;
import com.seltanex.soltefen.views.ImageTag.tagDetails.adapter.NTagDetailDateVH;
import com.seltanex.soltefen.views.ImageTag.tagDetails.adapter.NTagDetailEmptyVH;
import com.seltanex.soltefen.views.ImageTag.tagDetails.adapter.NTagDetailFootVH;

public class NTagDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final and shared with the activity; every count, type and bind call reads it afresh.
     */
    private final NTagDetailActivity.EnterBean mData;

    public NTagDetailAdapter(NTagDetailActivity.EnterBean mData) {
        this.mData = mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Types other than 2, 4 and 6, including the default 0 from the base class, get an album
        // holder.
        switch (viewType) {
            case 4:
                vh = new NTagDetailFootVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.n_tag_detail_footer_item, viewGroup, false));
                break;
            case 2:
                vh = new NTagDetailDateVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.n_tag_detail_date_item, viewGroup, false));
                break;
            case 6:
                vh = new NTagDetailEmptyVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.n_tag_detail_empty, viewGroup, false));
                break;
            default:
                vh = new NTagDetailAlbumVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.n_tag_detail_album_item, viewGroup, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int viewType = getItemViewType(position);

        switch (viewType) {
            default:
                if(viewHolder instanceof NTagDetailAlbumVH) {
                    // The previous item is passed only when position > 1, so positions 0 and 1 get
                    // null; position 3 compares with item 2.
                    NTagDetailAlbumVH albumVH = (NTagDetailAlbumVH) viewHolder;
                    //第一段参照为空
                    albumVH.bindData(position > 1 ? mData.listData.get(position - 1) : null, mData.listData.get(position), mData);
                }
                break;
            case 2:
                NTagDetailDateVH dateVH = (NTagDetailDateVH) viewHolder;
                // The date holder gets its position and the item's moment index, not the item
                // itself.
                dateVH.bindData(position, mData.listData.get(position).momentIndex, mData);
                break;
            case 4:
                long time;
                // The trailing row sits at index listData.size(), so it normally takes this
                // branch. For example, with 5 items the footer is at position 5, 5 >= 5 holds, and
                // its time comes from the last moment's taken_at_gmt.
                if(mData == null || mData.listData == null || position >= mData.listData.size()) {
                    time = DateHelper.getYYYYMMDD(mData.getServerBean().moments.get(mData.getServerBean().moments.size() - 1).taken_at_gmt);
                } else {
                    time = mData.listData.get(position).time;
                }
                NTagDetailFootVH footVH = (NTagDetailFootVH) viewHolder;
                footVH.bindData(time, mData);
                break;
            case 6:
                NTagDetailEmptyVH emptyVH = (NTagDetailEmptyVH)viewHolder;
                // The recommended tag name is passed only for a recommended tag; otherwise it is
                // null.
                emptyVH.bindData(mData.getTagId(), mData.babyId, mData.isRecommendTag() ? mData.recommendTagName :null, mData.getServerBean());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int t;
        // The last position is checked first, so the trailing row wins. With an empty list the
        // count is 1 and position 0 is that row.
        if (position == (getItemCount() - 1)) {
            if(isContentEmpty()) {
                t = 6;
            }else {
                t = 4;
            }
        } else if (mData == null || mData.listData == null || position >= mData.listData.size()) {
            t = super.getItemViewType(position);
        } else {
            t = mData.listData.get(position).viewType;
        }
        return t;
    }

    public boolean isContentEmpty() {
        // Emptiness is judged from the server moments, not from listData.
        return mData == null || mData.getServerBean() == null || mData.getServerBean().moments == null || mData.getServerBean().moments.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Null data or a null list counts as zero rows, leaving only the trailing row.
        int count = mData != null && mData.listData != null ? mData.listData.size() : 0;
        //footer 或 empty
        count += 1;
        return count;
    }
}
