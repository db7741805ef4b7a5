/*
 * Fills a RecyclerView grid from an in-memory list of local media and reports a tap on any cell as
 * a single selection. Every setData overload stores only the list and redraws the whole grid,
 * while the paging and per-item change calls do nothing. The static holder sizes each cell to a
 * third of the screen width, draws either a camera button or the media item, and sends clicks back
 * through setSelectedData to the listener.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

import java.util.LinkedHashSet;
import java.util.List;

public class SimplePhotoLocalSingleSelectGridAdapter extends SimplePhotoLocalBaseAdapter<SimplePhotoLocalSingleSelectGridAdapter.SimplePhotoLocalSingleSelectGridVH> {

    private final boolean showCamera;
    private final SimplePhotoLocalSingleSelectListener listener;

    private MediaEntity mSelectedData;
    /**
     * Backing list; while it is null the grid has zero cells and the date lookup returns null.
     */
    private List<MediaEntity> mData;

    public SimplePhotoLocalSingleSelectGridAdapter(boolean showCamera, SimplePhotoLocalSingleSelectListener listener) {
        this.showCamera = showCamera;
        this.listener = listener;
    }

    @Override
    public void setData(List<MediaEntity> data) {
        setData(data, null, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long modifyTime) {
        setData(data, modifyTime, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long modifyTime, List<String> selected) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void setNextPageData(List<MediaEntity> list) {
        //Do nothing
    }

    @Override
    public void notifyAnyItemChange(List<Integer> list) {
        //Do nothing
    }

    @Override
    public int getSelectedItemCount() {
        return 1;
    }

    /**
     * Replaces the stored choice on each call, so only the latest tap is held, and forwards it
     * only if a listener was given.
     */
    public void setSelectedData(MediaEntity selectedData) {
        this.mSelectedData = selectedData;
        if (this.listener != null)
            this.listener.onSingleSelect(mSelectedData);
    }

    @Override
    public LinkedHashSet<MediaEntity> getSelectedList() {
        return null;
    }

    @Override
    public SimplePhotoLocalSingleSelectGridVH onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_photo_local_single_select_item, parent, false);

        return new SimplePhotoLocalSingleSelectGridVH(itemView);
    }

    @Override
    public void onBindViewHolder(SimplePhotoLocalSingleSelectGridVH holder, int position) {
        holder.bindData(this, position);
    }

    @Override
    public int getItemCount()
    {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Long getDataByPositionDate(int position){
        // List.get throws when position is outside the list.
        return mData != null ? mData.get(position).getCreateTime() : null;
    }

    public static class SimplePhotoLocalSingleSelectGridVH extends BaseViewHolder<MediaEntity> {

        /**
         * Shared by all holders: screen width minus a 2dp gap, split into three columns; for
         * example, on a 1080px screen where 2dp is 6px, (1080 - 6) / 3 = 358px.
         */
        private static final int VIEW_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2.0)) / 3;
        @BindView(R.id.simple_photo_local_single_select_item)
        PhotoLocalGridImageView iv;
        SimplePhotoLocalSingleSelectGridAdapter adapter;

        public SimplePhotoLocalSingleSelectGridVH(View itemView) {
            super(itemView);
        }

        public void bindData(SimplePhotoLocalSingleSelectGridAdapter adapter, final int position) {
            // Reads the adapter's list directly, so position must fall within the list last passed
            // to setData.
            MediaEntity data = adapter.mData.get(position);
            super.bindData(data);

            this.adapter = adapter;

            ViewGroup.LayoutParams params = iv.getLayoutParams();

            // The third cell of each row (positions 2, 5, 8, ...) stretches to fill the row and
            // takes up pixels lost to integer division.
            if((position + 1) % 3 == 0){
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                params.width = VIEW_WIDTH;
            }

            params.height = VIEW_WIDTH;

            iv.setLayoutParams(params);

            iv.hideCheckbox(true);

            // Only position 0 with a null or empty local path becomes the camera button; an empty
            // path at any other position still goes to setData.
            if(TextUtils.isEmpty(data.getLocalPath()) && position == 0) {
                iv.setBackgroundResource(R.drawable.camera_btn);
                iv.setImageBitmap(null);
            }else {
                iv.setBackground(null);
                iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_photoBG));
                iv.setData(0L, false, data);
            }
            iv.setOnClickListener(new PhotoLocalGridImageView.PhotoGridIVClickListener() {
                @Override
                public void onViewClick(int position) {
                    // All three callbacks pass the same value; mData cannot mean the adapter's
                    // list here, because the holder class is static.
                    adapter.setSelectedData(mData);
                }

                @Override
                public void onViewLongClick(int position) {
                    adapter.setSelectedData(mData);
                }

                @Override
                public void onViewSelect(int position) {
                    adapter.setSelectedData(mData);
                }
            });
        }
    }

    public interface SimplePhotoLocalSingleSelectListener{
        void onSingleSelect(MediaEntity data);
    }
}
