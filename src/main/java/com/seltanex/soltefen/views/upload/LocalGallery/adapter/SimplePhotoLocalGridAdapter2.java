/*
 * Backs a RecyclerView grid of local photos grouped into date sections, where header, footer,
 * empty and media rows all live in one flat list, mData, and each entity's own flags decide its
 * row type. Selection is kept twice, as each entity's checked flag and as the ordered set
 * mSelectData, capped at mMaxSelectCount. Tap, long-press drag, range, per-section "select all"
 * and external position lists all update both, then call fixSelectAllUI to recompute the section
 * header and post a SimplePhotoLocalGridSelectEvent. setData must run, and its deferred indexing
 * must finish, before setNextPageData, because paging continues the counters it builds.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PhotoLocalFullscreenActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.SimplePhotoLocalMediaItem;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.photo.DragSelectTouchListener;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimplePhotoLocalGridAdapter2 extends SimplePhotoLocalBaseAdapter<RecyclerView.ViewHolder> {
    /**
     * getItemType maps every entity to exactly one of these four view types.
     */
    private static final int TYPE_ITEM = -4;
    private static final int TYPE_EMPTY_ITEM = -3;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_SECTION_HEADER = -1;
    private LayoutInflater mLayoutInflater;
    private final RecyclerView mCurrentRecyclerView;
    private final int mMaxSelectCount;//最大允许选择的图片数量
    /**
     * A LinkedHashSet keeps selection order and ignores duplicate adds, so re-selecting an entity
     * does not change the count compared against mMaxSelectCount.
     */
    private final LinkedHashSet<MediaEntity> mSelectData = new LinkedHashSet<>();//已经选中的图片列表
    /**
     * Adapter position equals index in this list, headers and footers included; setData stores the
     * caller's list itself, and setNextPageData appends to it.
     */
    private List<MediaEntity> mData;
    /**
     * Only media rows, rebuilt by setData and extended by setNextPageData; an entity's
     * getPosition() is its index here, which the fullscreen viewer receives.
     */
    private List<MediaEntity> mAllEntity;
    /**
     * Set only when setData gets a babyId that is neither null nor -1; while it is null, headers
     * show the date alone.
     */
    private Baby mBaby;
    /**
     * Local paths to preselect; kept so that later pages from setNextPageData are matched too.
     */
    private List<String> mDefaultSelect;

    /**
     * Attaches the spacing decoration and the drag-select listener to the given RecyclerView, so
     * one adapter instance should serve one RecyclerView.
     */
    public SimplePhotoLocalGridAdapter2(int maxSelectCount, RecyclerView currentRecyclerView) {
        mMaxSelectCount = maxSelectCount;
        mCurrentRecyclerView = currentRecyclerView;
        mCurrentRecyclerView.addItemDecoration(new PhotoItemDecoration());
        mCurrentRecyclerView.addOnItemTouchListener(
                new DragSelectTouchListener().withSelectListener(new DragSelectTouchListener.OnAdvancedDragSelectListener() {
                            @Override
                            public Boolean onSelectionStarted(int position) {
                                return longClickSelect(position);
                            }

                            @Override
                            public void onSelectChange(int start, int end, boolean isSelected) {
                                checkSection(start, end, isSelected);
                            }

                            @Override
                            public void onSelectionFinished(int end) {
                            }
                        }).withDebug(false)
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every view type after
        // that.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        // Any type other than the three section types gets a media holder.
        return viewType == TYPE_SECTION_HEADER ? onCreateSectionHeaderViewHolder(parent) :
                viewType == TYPE_SECTION_FOOTER ? onCreateSectionFooterViewHolder(parent) :
                        viewType == TYPE_EMPTY_ITEM ? onCreateEmptyItemViewHolder(parent) : onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((HeadViewHolder) holder, position);
        } else if (getItemViewType(position) == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((FooterViewHolder) holder, position);
        } else if (getItemViewType(position) == TYPE_EMPTY_ITEM) {
            onBindEmptyItemViewHolder((EmptyViewHolder) holder, position);
        } else {
            onBindItemViewHolder((MediaViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Rows without payloads are fully rebound; for media rows, payloads allow a partial
        // refresh.
        super.onBindViewHolder(holder, position, payloads);

        if (getItemViewType(position) == TYPE_SECTION_HEADER) {
            onBindSectionHeaderViewHolder((HeadViewHolder) holder, position);
        } else if (getItemViewType(position) == TYPE_SECTION_FOOTER) {
            onBindSectionFooterViewHolder((FooterViewHolder) holder, position);
        } else if (getItemViewType(position) == TYPE_EMPTY_ITEM) {
            onBindEmptyItemViewHolder((EmptyViewHolder) holder, position);
        } else {
            onBindItemViewHolder((MediaViewHolder) holder, position, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    private int getItemType(int position) {
        // Checks run in order, so an entity flagged as both header and footer is treated as a
        // header.
        MediaEntity item = mData.get(position);
        if (item.isHeaderItem()) {
            return TYPE_SECTION_HEADER;
        } else if (item.isFooterItem()) {
            return TYPE_SECTION_FOOTER;
        } else if (item.isEmptyItem()) {
            return TYPE_EMPTY_ITEM;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 防止监听器添加到日期或页脚
     */
    public boolean isContentViewPosition(int position) {
        // Returns true only for header and footer rows, and false for media and empty rows.
        int itemType = getItemType(position);
        return itemType != TYPE_ITEM && itemType != TYPE_EMPTY_ITEM;
    }

    private HeadViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(com.seltanex.soltefen.R.layout.item_simple_photo_grid_head, parent, false);
        return new HeadViewHolder(view);
    }

    private FooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(com.seltanex.soltefen.R.layout.item_simple_photo_grid_footer, parent, false);
        return new FooterViewHolder(view);
    }

    private MediaViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(com.seltanex.soltefen.R.layout.item_simple_photo_grid_media, parent, false);
        return new MediaViewHolder(view);
    }

    private EmptyViewHolder onCreateEmptyItemViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(com.seltanex.soltefen.R.layout.item_simple_photo_grid_empty_media, parent, false);
        return new EmptyViewHolder(view);
    }

    private void onBindSectionHeaderViewHolder(HeadViewHolder holder, int position) {
        final MediaEntity item = mData.get(position);
        String dateStr = "";
        // With a known baby, the header reads "date · age", where the age runs from the birthday
        // to the section's create time.
        if (mBaby != null) {
            dateStr = DateHelper.ymddayFromBirthday(mBaby.getBirthday(), new Date(item.getCreateTime()));
            holder.tvDate.setText(DateHelper.getYYYYMMDDFormat(item.getCreateTime()) + " · " + dateStr);
        } else {
            holder.tvDate.setText(DateHelper.getYYYYMMDDFormat(item.getCreateTime()));
        }
        holder.btnSelectAll.setTag(item.getFormatDate());
        holder.btnSelectAll.setText(item.isChecked() ? R.string.deselectAll : R.string.selectAll);
        // Toggles the header's own flag first, because clickSelectAllEvent reads the new state to
        // decide between selecting and deselecting the whole group.
        holder.btnSelectAll.setOnClickListener(v -> {
            item.setChecked(!item.isChecked());//反选
            clickSelectAllEvent(item, item.isChecked());
            holder.btnSelectAll.setText(item.isChecked() ? R.string.deselectAll : R.string.selectAll);
        });
    }

    private void onBindItemViewHolder(MediaViewHolder mediaViewHolder, int position) {
        final MediaEntity mediaItem = mData.get(position);
        // Offset from the section header taken modulo 3; for example, with a header at 10, media
        // at 11, 12 and 13 give 1, 2 and 0.
        int diverIndex = (position - mediaItem.getHeadPosition()) % 3;
        mediaViewHolder.photoLocalGridImageView.showDiverIndex(diverIndex);
        mediaViewHolder.photoLocalGridImageView.setMode(true);
        mediaViewHolder.photoLocalGridImageView.setData(-1L, true, mediaItem);
        mediaViewHolder.photoLocalGridImageView.setOnClickListener(new PhotoLocalGridImageView.PhotoGridIVClickListener() {
            @Override
            public void onViewClick(int viewType) {
                // The Boolean payload true makes the payload bind show viewWhiteSpace on this row.
                // The captured position is the one from bind time.
                notifyItemChanged(position, true);
                EventBus.getDefault().post(new MediaPerviewEvent(position));

                // The fullscreen launch needs an AppCompatActivity context. It receives the media
                // index rather than the adapter position, together with the live mAllEntity list
                // and mSelectData set.
                if (mediaViewHolder.photoLocalGridImageView.getContext() instanceof AppCompatActivity) {
                    if (mediaViewHolder.photoLocalGridImageView.getContext() instanceof SimplePhotoLocalGridActivity) {
                        ((SimplePhotoLocalGridActivity) mediaViewHolder.photoLocalGridImageView.getContext()).setReentered(false);
                    }
                    PhotoLocalFullscreenActivity.launchActivity((AppCompatActivity) mediaViewHolder.photoLocalGridImageView.getContext(), mediaItem.getPosition(), mediaViewHolder.photoLocalGridImageView.getImageView(), "share_photo", mAllEntity, mSelectData, mMaxSelectCount, null);
                }
            }

            @Override
            public void onViewSelect(int viewType) {
                // The cap only blocks new selections; deselecting is always allowed.
                if(!mediaItem.isChecked() && mSelectData.size() >= mMaxSelectCount){
                    THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxSelectCount));
                    return;
                }
                // The flag, the cell's look and the set are updated together so that they stay in
                // step before the header is recomputed.
                mediaItem.setChecked(!mediaItem.isChecked());//反选
                mediaViewHolder.photoLocalGridImageView.refreshSelectedState();
                if (mediaItem.isChecked()) {
                    mSelectData.add(mediaItem);
                } else {
                    mSelectData.remove(mediaItem);
                }
                fixSelectAllUI(mediaItem);
                EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
            }

            @Override
            public void onViewLongClick(int viewType) {

            }
        });
    }

    private void onBindItemViewHolder(MediaViewHolder holder, int position, List payloads) {
        // Only the first payload is read. A payload that is neither a SimplePhotoLocalMediaItem
        // nor a Boolean leaves the holder as it is.
        if (payloads.isEmpty()) {
            onBindItemViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof SimplePhotoLocalMediaItem) {
                SimplePhotoLocalMediaItem mediaItem = (SimplePhotoLocalMediaItem) payload;
                // Copies the payload's select state onto its media entity before redrawing, so the
                // entity flag follows the payload.
                mediaItem.getMedia().setChecked(mediaItem.isSelect());
                holder.photoLocalGridImageView.refreshSelectedState();
            } else if (payload instanceof Boolean) {
                boolean visibility = (Boolean) payload;
                holder.photoLocalGridImageView.viewWhiteSpace.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Empty and footer rows have nothing that depends on data; their layouts are static.
     */
    private void onBindEmptyItemViewHolder(EmptyViewHolder holder, int position) {
    }

    private void onBindSectionFooterViewHolder(FooterViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Zero until setData has been called.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Long getDataByPositionDate(int position) {
        if(mData == null || position >= mData.size()){
            return null;
        }
        MediaEntity item = mData.get(position);
        if(item != null){
            return item.getCreateTime();
        }
        return null;
    }

    @Override
    public void setData(List<MediaEntity> list) {
        // Both shorter overloads pass null down, so no baby age and no default selection.
        setData(list, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long babyId) {
        setData(data, babyId, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long babyId, List<String> defaultSelectData) {
        mDefaultSelect = defaultSelectData;
        // A null or -1 babyId leaves any earlier mBaby in place.
        if(babyId != null && babyId != -1) {
            mBaby = BabyProvider.getInstance().getBabyById(babyId);
        }
        mData = data;
        // The grid is refreshed right away. Indexing, default selection and the per-item
        // refreshes follow through ThreadHelper.runOnUIThread, on the main thread where
        // setNextPageData and the selection handlers use the same lists.
        notifyDataSetChanged();
        ThreadHelper.runOnUIThread(() -> {
            if(mData != null) {
                // Rebuilt from scratch on every setData. mSelectData is not cleared here, so
                // entries selected earlier remain in the set.
                mAllEntity = new ArrayList<>();
                int mediaPosition = 0;
                int readPosition = 0;
                // readPosition counts every row, while mediaPosition counts only media rows. For
                // example, [header, media, media, footer, header, media] gives media indexes 0, 1
                // and 2 at read positions 1, 2 and 5.
                for (MediaEntity entity : mData) {
                    // Default picks are matched by local path and added without the
                    // mMaxSelectCount check.
                    if (defaultSelectData != null && defaultSelectData.contains(entity.getLocalPath())) {
                        entity.setChecked(true);
                        mSelectData.add(entity);
                        notifyItemChanged(readPosition, entity);
                    }
                    entity.setReadPosition(readPosition++);
                    if (entity.isMediaItem()) {
                        entity.setPosition(mediaPosition++);
                        mAllEntity.add(entity);
                    }
                }
            }
            // Posted even when mData is null, so listeners can recount the selection after every
            // setData.
            EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
        });
    }

    @Override
    public void setNextPageData(List<MediaEntity> data) {
        // A null or empty page changes nothing and posts no event.
        if(data == null || data.isEmpty())
            return;

        // Counters carry on from the current sizes so that indexes stay contiguous across pages;
        // for example, with 40 rows holding 30 media, the next page's first row gets read position
        // 40 and its first media item gets index 30.
        int mediaPosition = mAllEntity.size();//之前已有的媒体项数量
        int readPosition = mData.size();//之前待显示的项有多少项（包含Header和Footer等）
        AlbumMediaCollection.fix2MediaList(mData, data);
        mData.addAll(data);
        // The inserted range starts at the old row count.
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
        for (MediaEntity entity : data) {
            // Uses the default list from the last setData, and, as there, adds matches without the
            // cap check.
            if (mDefaultSelect != null && mDefaultSelect.contains(entity.getLocalPath())) {
                entity.setChecked(true);
                mSelectData.add(entity);
                notifyItemChanged(readPosition, entity);
            }
            entity.setReadPosition(readPosition++);
            if (entity.isMediaItem()) {
                entity.setPosition(mediaPosition++);
                mAllEntity.add(entity);
            }
        }
        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
    }

    @Override
    public int getSelectedItemCount() {
        return mSelectData.size();
    }

    @Override
    public LinkedHashSet<MediaEntity> getSelectedList() {
        // Returns the live set, not a copy; callers that change it change the adapter's selection.
        return mSelectData;
    }

    @Override
    public void notifyAnyItemChange(List<Integer> itemPositions) {
        for(MediaEntity entity : mSelectData){
            entity.setChecked(false);
            notifyItemChanged(entity.readPosition, entity);
            fixSelectAllUI(entity);
        }
        mSelectData.clear();
        // Even when no positions are given, the old selection has been cleared by this point, but
        // no event is posted.
        if(itemPositions == null || itemPositions.isEmpty() || mData == null)
            return;

        for(Integer position : itemPositions){
            // A position past the end stops the loop, so any later positions are ignored as well.
            if(position >= mData.size()){
                break;
            }
            MediaEntity mediaEntity = mData.get(position);
            if(mediaEntity.isMediaItem()){
                if(mSelectData.size() < mMaxSelectCount){
                    mediaEntity.setChecked(true);
                    notifyItemChanged(position, mediaEntity);
                    mSelectData.add(mediaEntity);
                }else{
                    THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxSelectCount));
                    break;
                }
            }
            // Called for non-media rows too; fixSelectAllUI returns at once for those.
            fixSelectAllUI(mediaEntity);
        }
        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
    }

    /**
     * 范围选择
     */
    public void checkSection(int startPosition, int endPosition, boolean isSelected) {
        // Both ends are inclusive. Non-media rows are skipped, and deselection never hits the cap.
        // On reaching the cap the loop stops before touching the current row, leaving the rows
        // already processed changed.
        for(int i = startPosition; i <= endPosition; i++){
            MediaEntity mediaItem = mData.get(i);
            if (mediaItem.isMediaItem()) {
                if(isSelected && mSelectData.size() >= mMaxSelectCount){
                    THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxSelectCount));
                    break;
                }
                mediaItem.setChecked(isSelected);
                notifyItemChanged(i, mediaItem);
                if (isSelected) {
                    mSelectData.add(mediaItem);
                } else {
                    mSelectData.remove(mediaItem);
                }
            }
            fixSelectAllUI(mediaItem);
        }
        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
    }

    /**
     * 长按item切换选中模式
     */
    public Boolean longClickSelect(int position) {
        // Toggles a single media row. It returns the new state, or null when the row is not media
        // or the cap blocks a selection.
        final MediaEntity mediaItem = mData.get(position);
        if(mediaItem.isMediaItem()) {
            boolean checked = !mediaItem.isChecked();
            if (checked && mSelectData.size() >= mMaxSelectCount) {
                THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxSelectCount));
                return null;
            }
            mediaItem.setChecked(checked);
            notifyItemChanged(position, mediaItem);
            if (checked) {
                mSelectData.add(mediaItem);
            } else {
                mSelectData.remove(mediaItem);
            }
            fixSelectAllUI(mediaItem);
            EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
            return checked;
        }
        return null;
    }

    private void clickSelectAllEvent(MediaEntity item, boolean isCheck) {
        // Walks the header's inclusive group range without checking the row type, so that range
        // must hold only media rows. For example, with a cap of 9, 7 already selected and a group
        // of 4 unselected items, the first 2 are added and the loop stops at the third.
        int[] pos = item.getGroupMediaPosition();
        for (int i = pos[0]; i <= pos[1]; i++) {
            MediaEntity mediaItem = mData.get(i);
            if(isCheck && mSelectData.size() >= mMaxSelectCount){
                THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxSelectCount));
                // Recomputes the header at the row where the cap was hit, so the header does not
                // stay marked as all-selected after a partial fill.
                fixSelectAllUI(mediaItem);
                break;
            }
            mediaItem.setChecked(isCheck);
            notifyItemChanged(i, mediaItem);
            if (isCheck) {
                mSelectData.add(mediaItem);
            } else {
                mSelectData.remove(mediaItem);
            }
        }
        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
    }


    /**
     * Returns the first media row in adapter order, or null when there is none or no data.
     */
    public MediaEntity getFirstMedia() {
        if (mData != null) {
            if (!mData.isEmpty()) {
                for (MediaEntity me : mData) {
                    if (me.isMediaItem()) {
                        return me;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 修正选中部分的全选按钮
     */
    private void fixSelectAllUI(MediaEntity item) {
        if(!item.isMediaItem())
            return;

        MediaEntity headItem = mData.get(item.getHeadPosition());//当前MediaItem对应的头部Item
        if (headItem.isHeaderItem()) {
            boolean isCheckAll = true;
            int[] pos = headItem.getGroupMediaPosition();
            for (int i = pos[0]; i <= headItem.getGroupMediaPosition()[1]; i++) {
                MediaEntity mEntity = mData.get(i);
                if (!mEntity.isChecked()) {
                    isCheckAll = false;
                    break;
                }
            }
            headItem.setChecked(isCheckAll);
            notifyItemChanged(item.getHeadPosition(), headItem);
        }
    }

    /**
     * Wraps one grid cell; photoLocalGridImageView carries the thumbnail, selection state and
     * click callbacks.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        PhotoLocalGridImageView photoLocalGridImageView;
        View mediaView;

        public PhotoLocalGridImageView getPhotoLocalGridImageView() {
            return photoLocalGridImageView;
        }

        MediaViewHolder(View view) {
            super(view);
            mediaView = view;
            photoLocalGridImageView = (PhotoLocalGridImageView) view.findViewById(R.id.photo_local_grid_item);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View view) {
            super(view);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the section's date text and its select-all toggle.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate;
        private final TextView btnSelectAll;

        HeadViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.photo_local_grid_item_titleTV);
            btnSelectAll = (TextView) view.findViewById(R.id.photo_local_grid_item_titleBtn);
        }
    }

    /**
     * Adds a 1dp bottom gap under media rows only, so headers, footers and empty rows get no extra
     * spacing.
     */
    private class PhotoItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(mData == null)
                return;
            int position = parent.getChildAdapterPosition(view);
            // A view whose adapter position is unknown gets no offset.
            if(position == RecyclerView.NO_POSITION)
                return;
            MediaEntity entity = mData.get(position);
            if(entity.isMediaItem()){
                outRect.bottom = DeviceUtils.dpToPx(1.0);
            }
        }
    }
}
