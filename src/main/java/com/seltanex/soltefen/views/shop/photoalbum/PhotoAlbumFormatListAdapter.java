/*
 * Shows one preview icon per template slot in the current group, and marks the selected position.
 * The group is 1-based; the icon tables are indexed by group minus one and then by slot. The two
 * album types share every icon except the second one in the third group.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;

public class PhotoAlbumFormatListAdapter extends RecyclerView.Adapter<PhotoAlbumFormatListAdapter.ViewHolder> {

    /**
     * Row lengths match the group sizes in PhotoAlbumFormatInfo.FORMAT_STANDARD: 3, 3 and 4.
     */
    private static final int FORMAT_ICONS_STANDARD[][] = {{
            R.drawable.icon_photo_album_format_1_1,
            R.drawable.icon_photo_album_format_1_2,
            R.drawable.icon_photo_album_format_1_3,
    }, {
            R.drawable.icon_photo_album_format_2_1,
            R.drawable.icon_photo_album_format_2_2,
            R.drawable.icon_photo_album_format_2_3,
    }, {
            R.drawable.icon_photo_album_format_3_1,
            R.drawable.icon_photo_album_format_3_2_standard,
            R.drawable.icon_photo_album_format_3_3,
            R.drawable.icon_photo_album_format_3_4,
    }};

    /**
     * Same shape as the standard table; only the third row's second icon differs.
     */
    private static final int FORMAT_ICONS_SMALL[][] = {{
            R.drawable.icon_photo_album_format_1_1,
            R.drawable.icon_photo_album_format_1_2,
            R.drawable.icon_photo_album_format_1_3,
    }, {
            R.drawable.icon_photo_album_format_2_1,
            R.drawable.icon_photo_album_format_2_2,
            R.drawable.icon_photo_album_format_2_3,
    }, {
            R.drawable.icon_photo_album_format_3_1,
            R.drawable.icon_photo_album_format_3_2_small,
            R.drawable.icon_photo_album_format_3_3,
            R.drawable.icon_photo_album_format_3_4,
    }};

    private final Context mContext;
    /**
     * The constructor stores this value as given, while setFormatType clamps it to 1..3.
     */
    private int mFormatType;
    private final int mAlbumType;
    /**
     * The selected position, compared with the bound position. It starts at 0, so the first item
     * is selected.
     */
    private int index;

    public PhotoAlbumFormatListAdapter(Context context, int formatType, int albumType) {
        super();
        mContext = context;
        mFormatType = formatType;
        mAlbumType = albumType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.photo_album_format_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the marker's space, so items keep the same size.
        if (position == index) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.INVISIBLE);
        }
        if (mAlbumType == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD) {
            holder.layout.setBackgroundResource(FORMAT_ICONS_STANDARD[mFormatType - 1][position]);
        } else {
            holder.layout.setBackgroundResource(FORMAT_ICONS_SMALL[mFormatType - 1][position]);
        }
    }

    @Override
    public int getItemCount() {
        // The count always comes from the standard table. This works for both album types because
        // their row lengths are equal.
        return FORMAT_ICONS_STANDARD[mFormatType - 1].length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View layout;
        View select;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            select = layout.findViewById(R.id.photo_album_format_list_item_select);
        }
    }

    public void setFormatType(int formatType) {
        // Clamps to 1..3: 0 becomes 1 and 5 becomes 3. It does not notify the adapter, so the
        // caller must refresh it.
        mFormatType = Math.min(Math.max(1, formatType), 3);
    }

    public int getFormatType() {
        return mFormatType;
    }

    /**
     * Only stores the position; the caller must trigger a rebind to move the marker.
     */
    public void setCurrentItem(int position) {
        index = position;
    }
}
