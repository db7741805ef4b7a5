/*
 * Feeds a RecyclerView with the picked feedback pictures and adds a trailing add-photo slot while
 * there are fewer than three. mPicPaths sets the order of positions, and mMap keeps each path's
 * Uri in insertion order. Clicks only notify PictureAdapterListener, and the owner then calls
 * addPicture or removePicture, each of which redraws the whole list.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

class FeedbackPictureAdapter extends RecyclerView.Adapter<FeedbackPictureAdapter.ViewHolder> {

    private final PictureAdapterListener mListener;
    private final LinkedHashMap<String, Uri> mMap = new LinkedHashMap<>();
    private final ArrayList<String> mPicPaths = new ArrayList<>();

    FeedbackPictureAdapter(PictureAdapterListener listener) {
        mListener = listener;
    }

    @Override
    public FeedbackPictureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_picture_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Example: with 2 pictures the count is 3 and position 2 is the add slot. With 3 pictures
        // position 2 shows the third picture.
        if (position == getItemCount() - 1 && mPicPaths.size() < 3) {
            holder.mImageView.setImageResource(R.drawable.image_feedback_add_photo);
            holder.mDelete.setVisibility(View.INVISIBLE);
        } else {
            ImageLoaderHelper.getInstance().show(mPicPaths.get(position), holder.mImageView);
            holder.mDelete.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time because a removal shifts positions
                // after this holder was bound.
                if (holder.getAdapterPosition() == getItemCount() - 1 && mPicPaths.size() < 3
                        && mListener != null) {
                    mListener.onClickAdd();
                }
            }
        });
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position may be NO_POSITION (-1) while a layout is pending; the listener
                    // gets it as it is.
                    mListener.onClickRemove(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 pictures give 1 (add slot only), 2 give 3, and 3 or more give 3, so pictures past the
        // third are never shown.
        return Math.min(mPicPaths.size() + 1, 3);
    }

    void addPicture(String path, Uri uri) {
        // If the same path is added twice, the map keeps one entry and the list keeps both.
        mMap.put(path, uri);
        mPicPaths.add(path);
        notifyDataSetChanged();
    }

    void removePicture(int position) {
        // position must be a valid index into mPicPaths, or remove throws
        // IndexOutOfBoundsException.
        String path = mPicPaths.remove(position);
        mMap.remove(path);
        notifyDataSetChanged();
    }

    void clear() {
        mPicPaths.clear();
        mMap.clear();
        notifyDataSetChanged();
    }

    String[] getPicPathsArray() {
        return mPicPaths.toArray(new String[mPicPaths.size()]);
    }

    /**
     * Returns the internal list itself, so changes the caller makes also change the adapter.
     */
    public ArrayList<String> getPicPaths() {
        return mPicPaths == null ? new ArrayList<String>() : mPicPaths;
    }

    public ArrayList<Uri> getPicUri() {
        if (mMap != null) {
            return new ArrayList<>(mMap.values());
        }
        return new ArrayList<>();
    }

    interface PictureAdapterListener {
        void onClickAdd();

        void onClickRemove(int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image) ImageView mImageView;
        @BindView(R.id.delete) View mDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
