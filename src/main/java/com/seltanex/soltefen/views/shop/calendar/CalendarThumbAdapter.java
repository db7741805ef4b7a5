/*
 * Supplies a list or grid with calendar thumbnails for a fixed 13 cells. The caller hands over the
 * CalendarInfo array with setCalendarInfos and may replace one entry's photo with changePhoto.
 * getView reads that array each time a cell is drawn. Cells at or past the array length get no
 * image set, so they keep whatever the inflated or recycled view already shows.
 */
package com.seltanex.soltefen.views.shop.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.server.model.CalendarInfo;
import com.seltanex.soltefen.repository.server.model.Photo;

public class CalendarThumbAdapter extends BaseAdapter {

    /**
     * Starts as an empty array, so the length check in getView works even before setCalendarInfos
     * is called.
     */
    private CalendarInfo[] mCalendarInfos = new CalendarInfo[0];

    /**
     * getCount returns this whatever the array length is; with 12 infos, position 12 is still
     * drawn, but its image is left unset.
     */
    private static final int ITEM_COUNT = 13;

    private final LayoutInflater mInflater;

    public CalendarThumbAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void setCalendarInfos(CalendarInfo[] info) {
        mCalendarInfos = info;
    }

    /**
     * Mutates the shared CalendarInfo in place and doesn't notify the list, so the cell redraws
     * only when the caller refreshes the adapter; position must be below the array length or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void changePhoto(int position, Photo p) {
        mCalendarInfos[position].photo = p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_list_item, parent, false);
        }

        ImageView thumb = (ImageView) convertView.findViewById(R.id.calendar_thumb);
        if (position < mCalendarInfos.length) {
            // On a freshly inflated cell that hasn't been laid out yet, getWidth returns 0, and
            // that 0 is the width passed on.
            String path = CalendarHelper.getPhotoUri(mCalendarInfos[position].photo, thumb.getWidth());
            if (path == null) {
                thumb.setImageResource(R.drawable.family_tree_baby_avatar);
            } else {
                ImageLoaderHelper.getInstance().show(path, thumb);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
