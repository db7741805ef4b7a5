/*
 * Shows one row per photo album from a cursor, each with a cover image, its display name and its
 * item count. Tapping a row hands that row's Album to the folder-click listener. setAllFolderMedia
 * lets the caller choose the cover for the combined "all" album.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.LocalPhotoFolderSelectPopupWindow;
import com.seltanex.soltefen.widgets.MiddleEllipsisTextView;

public class AlbumFolderCursorAdapter extends RecyclerViewCursorAdapter<AlbumFolderCursorAdapter.ViewHolder> {

	/**
	 * Cover for the "all" album; while null, that row uses its own cover path like every other
	 * album.
	 */
	private MediaEntity mAllFolderMedia;

	public AlbumFolderCursorAdapter(Cursor c) {
		super(c);
	}

	/**
	 * Public and read when a row is clicked, so a listener set after binding still receives later
	 * clicks; while null, clicks do nothing.
	 */
	public LocalPhotoFolderSelectPopupWindow.OnFolderClickListener listener;
	public void setListener(LocalPhotoFolderSelectPopupWindow.OnFolderClickListener l) {
		listener = l;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_local_grid_filter_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(ViewHolder holder, final Cursor cursor) {
		// Builds the Album from the cursor's current row, so this relies on the base class having
		// moved the cursor to the bound position; the click handler captures this object rather
		// than the cursor.
		final Album album = Album.valueOf(cursor);
		// The count goes in as a separate "(n)" string, for example "(37)", so the text view can
		// treat the name and the count apart.
		holder.tvFilterText.setText(album.getDisplayName(), "(" + album.getCount() + ")", 115);
		if (album.isAll() && mAllFolderMedia != null) {
			ImageLoaderHelper.getInstance().show(mAllFolderMedia.getLocalPath(), holder.ivFilterIcon);
		} else {
			ImageLoaderHelper.getInstance().show(album.getCoverPath(), holder.ivFilterIcon);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(album);
				}
			}
		});
	}

	@Override
	protected int getItemViewType(final int position, final Cursor cursor) {
		// All rows share one layout, so the view type is always 0.
		return 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public View view;
		public ImageView ivFilterIcon;
		public MiddleEllipsisTextView tvFilterText;
		public LinearLayout ivFilterRoot;

		ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			ivFilterIcon = itemView.findViewById(R.id.iv_filter_icon);
			tvFilterText = itemView.findViewById(R.id.tv_filter_text);
			ivFilterRoot = itemView.findViewById(R.id.iv_filter_root);
		}
	}

	public void setAllFolderMedia(MediaEntity allFolderMedia) {
		mAllFolderMedia = allFolderMedia;
	}
}
