/*
 * Lays out one event as a 3-column grid list. It shows up to three rows of moment cells, then an
 * optional tag row, a description row, a social bar, an optional like header, the comments, and
 * one final item. getItemCount computes the total and also records the section boundaries.
 * getItemViewType, AlbumDiaryLookup and AlbumDiaryDecoration all read those boundaries, so they
 * are only valid once getItemCount has run for the current event. Moment cells span one column and
 * every other row spans all three.
 */
package com.seltanex.soltefen.views.album.diary;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiaryCMTVH;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiaryDescVH;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiaryExpandVH;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiaryLikeVH;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiaryNoCMTVH;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiarySocialVH;
import com.seltanex.soltefen.views.album.diary.views.AlbumDiaryTagVH;

public class AlbumDiaryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The grid span count. The fragment's GridLayoutManager, the span lookup and the decoration
     * all rely on this value.
     */
    public static final int ALBUM_COLUMN_COUNT = 3;

    private final boolean isExpandMode;
    /**
     * Section boundaries, recomputed on each getItemCount call. momentsMaxIndex is the number of
     * moment cells, and cmtMaxIndex is one past the last comment. A value of 0 means the section
     * is absent for likeIndex and cmtMaxIndex.
     */
    private int momentsMaxIndex = 0;
    private int tagIndex = 0;
    private int likeIndex = 0;
    private int cmtMaxIndex = 0;
    private NEvents mEvents;

    public AlbumDiaryAdapter() {
        isExpandMode = false;
    }

    public AlbumDiaryDecoration getAdapterDecoration() {
        return new AlbumDiaryDecoration();
    }

    public AlbumDiaryLookup getAdapterLookup() {
        return new AlbumDiaryLookup(this);
    }
    /**
     * 已显示的MomentsItem总数，用于计算显示区域
     */
    public int getShowedMaxMomentsIndex() {
        return momentsMaxIndex;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    /**
     * With tags, desc follows the tag row; otherwise it comes right after the moment cells. The
     * tag row exists only when the event has tags.
     */
    public int getDescIndex() {
        return (mEvents != null && mEvents.hasTags()) ? getTagIndex() + 1: getShowedMaxMomentsIndex();
    }

    public int getSocialIndex() {
        return getDescIndex() + 1;
    }

    public int getLikeIndex() {
        return likeIndex;
    }

    public int getCmtMaxIndex() {
        return cmtMaxIndex;
    }

    public void setEvent(NEvents event) {
        mEvents = event;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case AlbumDiaryExpandVH.TYPE_ALBUM_PHOTO: // moments
                view = inflater.inflate(R.layout.album_diary_photo, parent, false);
                return new AlbumDiaryExpandVH(view);
            case AlbumDiaryTagVH.TYPE_ALBUM_TAG: // tag
                view = inflater.inflate(R.layout.album_diary_tag, parent, false);
                return new AlbumDiaryTagVH(view);
            case AlbumDiaryDescVH.TYPE_ALBUM_DESC: // desc
                view = inflater.inflate(R.layout.album_diary_desc, parent, false);
                return new AlbumDiaryDescVH(view);
            case AlbumDiarySocialVH.TYPE_ALBUM_SOCIAL: // social bar
                view = inflater.inflate(R.layout.album_diary_social, parent, false);
                return new AlbumDiarySocialVH(view);
            case AlbumDiaryLikeVH.TYPE_ALBUM_LIKE: // like header
                view = inflater.inflate(R.layout.album_diary_like, parent, false);
                return new AlbumDiaryLikeVH(view);
            case AlbumDiaryNoCMTVH.TYPE_ALBUM_NO_CMT: // no comment
                view = inflater.inflate(R.layout.no_comments_layout, parent, false);
                return new AlbumDiaryNoCMTVH(view);
            case AlbumDiaryCMTVH.TYPE_ALBUM_CMT: // comment
                view = inflater.inflate(R.layout.album_diary_cmt, parent, false);
                return new AlbumDiaryCMTVH(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Photo cells also get their grid position, so each cell can pick its own moment from the
        // event.
        switch (getItemViewType(position)) {
            case AlbumDiaryExpandVH.TYPE_ALBUM_PHOTO:
                AlbumDiaryExpandVH vh = (AlbumDiaryExpandVH)holder;
                vh.bindData(position, mEvents, null);
                break;
            case AlbumDiaryTagVH.TYPE_ALBUM_TAG:
                holder.bindData(mEvents);
                break;
            case AlbumDiaryDescVH.TYPE_ALBUM_DESC:
                AlbumDiaryDescVH dvh = (AlbumDiaryDescVH)holder;
                dvh.bindData(mEvents, true);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The order of the checks matters: moment positions come first, then the tag, desc and
        // social rows. The likeIndex > 0 test stops position 0 from matching when there is no like
        // header. The last position always falls through to TYPE_ALBUM_NO_CMT, because it is past
        // every other boundary.
        return position < getShowedMaxMomentsIndex() ? AlbumDiaryExpandVH.TYPE_ALBUM_PHOTO
                : (mEvents != null && mEvents.hasTags() && position == getTagIndex())? AlbumDiaryTagVH.TYPE_ALBUM_TAG
                : position == getDescIndex() ? AlbumDiaryDescVH.TYPE_ALBUM_DESC
                : position == getSocialIndex() ? AlbumDiarySocialVH.TYPE_ALBUM_SOCIAL
                : (getLikeIndex() > 0 && position == getLikeIndex())? AlbumDiaryLikeVH.TYPE_ALBUM_LIKE
                : (getCmtMaxIndex() > 0 && position < getCmtMaxIndex())? AlbumDiaryCMTVH.TYPE_ALBUM_CMT
                : AlbumDiaryNoCMTVH.TYPE_ALBUM_NO_CMT;
    }

    @Override
    public int getItemCount() {
        // Resetting here keeps boundaries from a previous event from surviving when the new event
        // lacks that section.
        momentsMaxIndex = 0;
        tagIndex = 0;
        likeIndex = 0;
        cmtMaxIndex = 0;
        int count = 0;
        if(mEvents != null) {
            int count2;
            // When moments are not loaded yet, the picture and video counts still size the grid.
            if(mEvents.moments != null)
                count2 = mEvents.moments.size();
            else
                count2 = mEvents.pictures_count + mEvents.videos_count;
            if(count2 > 0) {
                //Moment的布局固定三列
                count2--;
                // Rounds up to whole rows. For example, 7 moments give 6/3+1 = 3 rows, which is 9
                // cells. 12 moments give 4 rows, which is capped to 9 cells.
                count2 = (count2 / ALBUM_COLUMN_COUNT + 1);
                if (count2 < 4) {
                    count += (count2 * ALBUM_COLUMN_COUNT);
                }
                else
                    //超过三行，显示三行
                    count += (3 * ALBUM_COLUMN_COUNT);
            }
            momentsMaxIndex = count;
        }

        // Example: 7 moments, tags, 2 likes and 3 comments give 9 cells, tag at 9, desc 10, social
        // 11, like 12, comments 13–15 (cmtMaxIndex 16) and the final item at 16, for a total of
        // 17.
        if(mEvents != null && mEvents.hasTags()) {
            tagIndex = count;
            count++;
        }
        count++;//Desc View
        count++;//SocialBar View
        if(mEvents != null && mEvents.likes != null && mEvents.likes.size() > 0){
            likeIndex = count;
            count++;//like header
        }
        // Comment rows sit at positions from cmtMaxIndex − size up to cmtMaxIndex − 1.
        if(mEvents != null && mEvents.comments != null && mEvents.comments.size() > 0) {
            count += mEvents.comments.size();
            cmtMaxIndex = count;
        }
        //no comment item
        count++;
        return count;
    }

    /**
     * Ids equal positions. The fragment turns on stable ids, so an id follows its row slot, not
     * its content.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives moment cells one column and every other row the full width, using the boundary from
     * the last getItemCount.
     */
    public class AlbumDiaryLookup extends GridLayoutManager.SpanSizeLookup {

        private final AlbumDiaryAdapter adapter;

        public AlbumDiaryLookup(AlbumDiaryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            if (position < adapter.getShowedMaxMomentsIndex())
                return 1;
            return ALBUM_COLUMN_COUNT;
        }

    }

    /**
     * Adds a 2dp gap below every moment cell and to the right of cells outside the third column.
     * For example, positions 0, 1, 3 and 4 get a right gap, and 2, 5 and 8 do not. It casts the
     * parent's adapter, so it only works with an AlbumDiaryAdapter.
     */
    public static class AlbumDiaryDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            AlbumDiaryAdapter adapter = (AlbumDiaryAdapter) parent.getAdapter();
            //设置距离
            if (position < adapter.getShowedMaxMomentsIndex()) {
                outRect.bottom = DeviceUtils.dpToPx(2.0);
            }
            if (position < adapter.getShowedMaxMomentsIndex() && (position + 1) % AlbumDiaryAdapter.ALBUM_COLUMN_COUNT != 0) {
                outRect.right = DeviceUtils.dpToPx(2.0);
            }
        }

    }
}
