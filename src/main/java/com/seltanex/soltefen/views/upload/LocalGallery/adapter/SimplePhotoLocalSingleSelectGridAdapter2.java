/*
 * Shows media rows from a database cursor in a single-select grid and reports the tapped item to a
 * listener. The base adapter starts with no cursor. Each bound row is turned into a MediaEntity,
 * which the holder draws as a camera button or as a thumbnail. Both view types inflate the same
 * layout. The two public helpers move the shared cursor to read rows directly.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

public class SimplePhotoLocalSingleSelectGridAdapter2 extends RecyclerViewCursorAdapter<SimplePhotoLocalSingleSelectGridAdapter2.SimplePhotoLocalSingleSelectGridVH> {

    public interface SimplePhotoLocalSingleSelectListener{
        void onSingleSelect(MediaEntity data);
    }

    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_MEDIA = 2;

    private final SimplePhotoLocalSingleSelectListener listener;

    public SimplePhotoLocalSingleSelectGridAdapter2(SimplePhotoLocalSingleSelectListener listener) {
        super(null);
        this.listener = listener;
    }

    @Override
    public SimplePhotoLocalSingleSelectGridVH onCreateViewHolder(final ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_photo_local_single_select_item, parent, false);

        return new SimplePhotoLocalSingleSelectGridVH(itemView);
    }

    @Override
    protected void onBindViewHolder(SimplePhotoLocalSingleSelectGridAdapter2.SimplePhotoLocalSingleSelectGridVH holder, Cursor cursor) {
        holder.bindData(this, MediaEntity.valueOf(cursor));
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        if(MediaEntity.valueOf(cursor).isCaptureItem())
            return VIEW_TYPE_CAPTURE;
        return VIEW_TYPE_MEDIA;
    }

    /**
     * For example, a stored value of 5 becomes 5000 when the multiplier is 1000 and stays 5
     * otherwise; the cursor is left on that row.
     */
    public Long getDataByPositionDate(int position){
        // moveToPosition returns false outside the cursor's rows, so an out-of-range position
        // throws instead of reading a stale row.
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to get an item id");
        }

        // Column index and time unit depend on the system version
        return getCursor().getLong( DeviceUtils.isUpAsQ()?9:11) * (DeviceUtils.isUpAsO()?1000L:1L);
    }

    /**
     * Reads position 1, the second row, not row 0; returns null with no cursor or fewer than two
     * rows.
     */
    public MediaEntity getFirstMedia() {
        if(getCursor() == null)
            return null;

        if(getCursor().moveToPosition(1)) {
            return MediaEntity.valueOf(getCursor());
        }
        else
            return null;
    }

    /**
     * Non-static, so the click callbacks can reach the adapter's listener.
     */
    public class SimplePhotoLocalSingleSelectGridVH extends BaseViewHolder<MediaEntity> {

        private final int VIEW_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2.0)) / 3;
        @BindView(R.id.simple_photo_local_single_select_item)
        PhotoLocalGridImageView iv;
        SimplePhotoLocalSingleSelectGridAdapter2 adapter;

        public SimplePhotoLocalSingleSelectGridVH(View itemView) {
            super(itemView);
        }

        public void bindData(SimplePhotoLocalSingleSelectGridAdapter2 adapter, final MediaEntity data) {
            super.bindData(data);
            this.adapter = adapter;
            // Sets the cell height to the column size and requests a new layout pass so the change
            // takes effect.
            ViewHelper.resetLayoutParams(iv).setHeight(VIEW_WIDTH).requestLayout();
            iv.hideCheckbox(true);

            // Chosen by isCaptureItem, so the camera cell can appear at any position.
            if(data.isCaptureItem()) {
                iv.setBackgroundResource(R.drawable.camera_btn);
                iv.setImageBitmap(null);
            }else {
                iv.setBackground(null);
                iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_photoBG));
                iv.setData(0L, false, data);
            }
            // Captures this bind's entity, so a recycled holder reports its current item; with a
            // null listener, taps do nothing.
            iv.setOnClickListener(new PhotoLocalGridImageView.PhotoGridIVClickListener() {
                @Override
                public void onViewClick(int position) {
                    if(listener != null)
                        listener.onSingleSelect(data);
                }

                @Override
                public void onViewLongClick(int position) {
                    if(listener != null)
                        listener.onSingleSelect(data);
                }

                @Override
                public void onViewSelect(int position) {
                    if(listener != null)
                        listener.onSingleSelect(data);
                }
            });
        }
    }
}
