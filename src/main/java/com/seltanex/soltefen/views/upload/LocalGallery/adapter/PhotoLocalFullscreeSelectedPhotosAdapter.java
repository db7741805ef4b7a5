/*
 * Shows a strip of thumbnails for the photos already chosen, taken either from local media or from
 * online moments, and puts a mask on the one currently shown. When local data has been set it
 * always wins over online data, and getItemCount, setData, onClick and setCurrentSelectPath all
 * follow that same rule. Each holder keeps its bound position and the adapter, and clicks pass the
 * matching MediaEntity or NMoment to the listener.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class PhotoLocalFullscreeSelectedPhotosAdapter extends RecyclerView.Adapter<PhotoLocalFullscreeSelectedPhotosAdapter.ViewHolder>{

    public PhotoLocalFullscreeSelectedPhotosAdapter(){

    }

    /**
     * Once set, even to an empty list, this hides mOnlineData completely.
     */
    private List<MediaEntity> mLocalData;
    private List<NMoment> mOnlineData;
    private String mCurrentSelectPath;

    /**
     * A null set becomes an empty list, so the strip then shows nothing even if online data
     * exists. The list is sorted by MediaEntity's natural order, reversed.
     */
    public void setLocalData(LinkedHashSet<MediaEntity> localData) {
        mLocalData = localData == null ? new ArrayList<MediaEntity>() : new ArrayList<>(localData);
        Collections.sort(mLocalData, Collections.reverseOrder());
        notifyDataSetChanged();
    }

    public void setOnlineData(List<NMoment> onlineData) {
        mOnlineData = onlineData;
        notifyDataSetChanged();
    }

    /**
     * Requires setLocalData to have run first, or mLocalData is null. The list is sorted again
     * after each add, so positions can shift.
     */
    public void addLocalData(MediaEntity media) {
        mLocalData.add(media);
        Collections.sort(mLocalData, Collections.reverseOrder());
        notifyDataSetChanged();
    }

    public void removeLocalData(MediaEntity media) {
        mLocalData.remove(media);
        notifyDataSetChanged();
    }

    /**
     * Returns the position of the item whose path matches, or -1 if there is none. For example,
     * with local paths [c, b, a] and "b" selected, it returns 1. Online items are matched by their
     * small-width picture URL.
     */
    public int setCurrentSelectPath(String localPath) {
        mCurrentSelectPath = localPath;
        // The refresh runs before the early return, so clearing the selection with an empty or
        // null path still removes the old mask.
        notifyDataSetChanged();
        if (TextUtils.isEmpty(mCurrentSelectPath)) {
            return -1;
        }
        if (mLocalData != null) {
            for (int i=0; i<mLocalData.size(); i++) {
                if (mLocalData.get(i).getLocalPath().equals(mCurrentSelectPath)) {
                    return i;
                }
            }
        } else if (mOnlineData != null) {
            for (int i=0; i<mOnlineData.size(); i++) {
                if (mOnlineData.get(i).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL).equals(mCurrentSelectPath)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public PhotoLocalFullscreeSelectedPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_local_fullscreen_selected_photos_item, viewGroup, false);
        return new PhotoLocalFullscreeSelectedPhotosAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoLocalFullscreeSelectedPhotosAdapter.ViewHolder viewHolder, int i) {
        // The listener is handed to each holder on every bind, so a listener set later reaches
        // existing rows only when they are bound again.
        viewHolder.setListener(mListener);
        viewHolder.setData(this, i);
    }

    @Override
    public int getItemCount() {
        List<?> data = mLocalData == null ? mOnlineData : mLocalData;

        if( null == data )
            return 0;
        else
            return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView mIv;
        public View mMask;
        private PhotoLocalFullscreeSelectedPhotosListener mListener;
        private PhotoLocalFullscreeSelectedPhotosAdapter mAdapter;
        private int mPosition;

        public ViewHolder(View view) {
            super(view);
            View viewRoot = view.findViewById(R.id.photo_local_fullscreen_spi_root);
            viewRoot.setOnClickListener(this);
            mIv = view.findViewById(R.id.photo_local_fullscreen_spi_iv);
            mMask = view.findViewById(R.id.photo_local_fullscreen_spi_mask);
        }

        public void setData(PhotoLocalFullscreeSelectedPhotosAdapter adapter, int position) {
            // The stored position is what onClick uses later to look up the item, so it is only
            // correct until the data changes and the row is bound again.
            mPosition = position;
            mAdapter = adapter;

            if (mAdapter != null) {
                String data = null;
                if (mAdapter.mLocalData != null) {
                    data = mAdapter.mLocalData.get(position).getLocalPath();
                } else if (mAdapter.mOnlineData != null) {
                    data = mAdapter.mOnlineData.get(position).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
                }

                ImageLoaderHelper.getInstance().show(data, mIv);

                // Only the item whose path equals mCurrentSelectPath gets a visible mask.
                // INVISIBLE keeps the mask's space in the layout.
                if (data != null && data.equals(mAdapter.mCurrentSelectPath)) {
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void onClick(View v) {
            if( null != mListener ){
                MediaEntity media = null;
                NMoment moment = null;
                if (mAdapter != null) {
                    if (mAdapter.mLocalData != null) {
                        media = mAdapter.mLocalData.get(mPosition);
                    } else if (mAdapter.mOnlineData != null) {
                        moment = mAdapter.mOnlineData.get(mPosition);
                    }
                }
                // At most one of the two arguments is non-null; both are null when no adapter or
                // data is attached.
                mListener.onPhotoLocalFullscreenSPClicken(media, moment);
            }
        }

        public void setListener(PhotoLocalFullscreeSelectedPhotosListener listener) {
            mListener = listener;
        }
    }

    private PhotoLocalFullscreeSelectedPhotosListener mListener;
    public void setListener(PhotoLocalFullscreeSelectedPhotosListener listener) {
        mListener = listener;
    }

    public interface PhotoLocalFullscreeSelectedPhotosListener {
        void onPhotoLocalFullscreenSPClicken(MediaEntity media, NMoment moment);
    }

}
