/*
 * Flattens a FeedAlbumSocialEnterBean into a list of typed rows: one header, then for each feed
 * item a date row, an optional description, photo rows of three, a social row, an optional like
 * row and one row per comment. Each row keeps the shared enter bean plus indexes into it, not
 * copies of the data, and its type picks the layout and view holder. The activity's shared-element
 * code walks this list and depends on the header, date and photo-row order built here.
 */
package com.seltanex.soltefen.views.album.feed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;

import java.util.ArrayList;
import java.util.List;

public class FeedAlbumSocialAdapter extends RecyclerView.Adapter<BaseViewHolder<FeedAlbumSocialAdapterItemBean>> {
    /**
     * Final, so it is cleared and refilled in place; getData hands out this live list.
     */
    private final List<FeedAlbumSocialAdapterItemBean> data = new ArrayList<>();
    private FeedAlbumSocialEnterBean enterBean;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            // Header and date rows share one layout but use different holders; an unknown type
            // returns null.
            case FeedAlbumSocialAdapterItemBean.TYPE_HEADER:
                root = mInflater.inflate(R.layout.babybook_list_album_header, parent, false);
                return new FeedAlbumSocialAdapterHeaderVH(root);
            case FeedAlbumSocialAdapterItemBean.TYPE_DATE:
                root = mInflater.inflate(R.layout.babybook_list_album_header, parent, false);
                return new FeedAlbumSocialAdapterDateVH(root);
            case FeedAlbumSocialAdapterItemBean.TYPE_DESC:
                root = mInflater.inflate(R.layout.album_social_adapter_desc_item, parent, false);
                return new FeedAlbumSocialAdapterDescVH(root);
            case FeedAlbumSocialAdapterItemBean.TYPE_ALBUM:
                root = mInflater.inflate(R.layout.album_social_adapter_album_expand_item, parent, false);
                return new FeedAlbumSocialAdapterAlbumVH(root);
            case FeedAlbumSocialAdapterItemBean.TYPE_SOCIAL:
                root = mInflater.inflate(R.layout.album_social_adapter_social_item, parent, false);
                return new FeedAlbumSocialAdapterSocialVH(root);
            case FeedAlbumSocialAdapterItemBean.TYPE_LIKE:
                root = mInflater.inflate(R.layout.album_social_adapter_like_item, parent, false);
                return new FeedAlbumSocialAdapterLikeVH(root);
            case FeedAlbumSocialAdapterItemBean.TYPE_CMT:
                root = mInflater.inflate(R.layout.album_social_adapter_cmt_item, parent, false);
                return new FeedAlbumSocialAdapterCmtVH(root);
            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<FeedAlbumSocialAdapterItemBean> holder, int position) {
        getItemViewType(position);
        holder.bindData(data.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (data == null || position >= data.size()) {
            return super.getItemViewType(position);
        }

        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public List<FeedAlbumSocialAdapterItemBean> getData() {
        return data;
    }

    public void setData(FeedAlbumSocialEnterBean bean) {
        data.clear();
        enterBean = bean;

        // A null bean or feed list still notifies, so old rows disappear and the list shows empty.
        if(enterBean == null || enterBean.getFeedData() == null) {
            notifyDataSetChanged();
            return;
        }

        data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_HEADER, enterBean));

        for(int i = 0; i < enterBean.getFeedData().size(); i++) {
            NEvents events = enterBean.getFeedData().get(i).getData();

            // Added before the null check, so an item without data still gets its date row.
            data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_DATE, i, enterBean));

            if(events == null) {
                continue;
            }

            if(!TextUtils.isEmpty(events.caption)) {
                data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_DESC, i, enterBean));
            }

            List<NMoment> moments = null;
            // Uses moments when it has entries and falls back to layout_detail when moments is
            // null or empty.
            if(events.moments != null && !events.moments.isEmpty()) {
                moments = events.moments;
            } else if(events.layout_detail != null){
                moments = events.layout_detail;
            }

            int photoRowCount = 0;
            if(moments != null) {
                // For example, 7 moments give 3 rows and 3 give 1; an empty list also gives 1,
                // since -1 / 3 truncates to 0.
                photoRowCount = (moments.size() - 1) / 3 + 1;
            }
            for(int index = 0; index < photoRowCount; index++) {
                // The row index chooses the slice of moments: row 1 shows moments 3 to 5.
                data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_ALBUM, i, enterBean).setPhotoRow(index));
            }

            // Before the add, data.size() equals the index this row will occupy, so it records its
            // own position.
            data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_SOCIAL, i, enterBean).setAdapterIndex(data.size()));

            if(events.likes_count > 0) {
                data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_LIKE, i, enterBean));
            }
            if(events.comments_count > 0) {
                // Row count follows comments_count, not the size of the comments list; each row
                // gets its commentIndex.
                for(int commentIndex = 0; commentIndex < events.comments_count; commentIndex++) {
                    data.add(new FeedAlbumSocialAdapterItemBean(FeedAlbumSocialAdapterItemBean.TYPE_CMT, i, commentIndex, enterBean));
                }
            }
        }

        // Rebinds the whole list, since rows are rebuilt from scratch every time.
        notifyDataSetChanged();
    }
}
