/*
 * Supplies calendar pages to a pager, creating one CalendarFragment per CalendarInfo with the
 * shared page size, baby id and template. changePhoto writes into the same info array that getItem
 * draws from, so a page built after the change receives the new photo.
 */
package com.seltanex.soltefen.views.shop.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.CalendarInfo;
import com.seltanex.soltefen.repository.server.model.Photo;

class CalendarFragmentAdapter extends FragmentStatePagerAdapter {
    private final int mWidth;
    private final int mHeight;
    private final CalendarInfo[] mCalendarInfos;
    private final String mBabyId;
    private final AlbumTemplate mTemplate;

    public CalendarFragmentAdapter(FragmentManager fm, int width, int height, CalendarInfo[] calendarInfos, String babyId, AlbumTemplate template) {
        super(fm);
        mWidth = width;
        mHeight = height;
        mCalendarInfos = calendarInfos;
        mBabyId = babyId;
        mTemplate = template;
    }

    /**
     * pos must lie within the array; the array is the caller's own object, so the caller sees the
     * change as well.
     */
    public void changePhoto(int pos, Photo photo){
        mCalendarInfos[pos].photo = photo;
    }

    @Override
    public Fragment getItem(int position) {
        return CalendarFragment.newInstance(position, mWidth, mHeight, mCalendarInfos[position],
                mBabyId, mTemplate);
    }

    @Override
    public int getCount() {
        // One page per info entry, fixed by the array length.
        return mCalendarInfos.length;
    }
}
