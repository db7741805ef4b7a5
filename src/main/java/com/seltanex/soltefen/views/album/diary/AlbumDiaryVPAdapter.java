/*
 * Backs a ViewPager with one AlbumDiaryFragment per page. The page count follows the event list
 * given to setData, while each fragment is built from its position alone.
 */
package com.seltanex.soltefen.views.album.diary;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.models.NEvents;

import java.util.List;

public class AlbumDiaryVPAdapter extends FragmentStatePagerAdapter {

    List<NEvents> mData;

    public AlbumDiaryVPAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns this for chaining, after telling the pager that the count may have changed.
     */
    public AlbumDiaryVPAdapter setData(List<NEvents> data) {
        mData = data;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public Fragment getItem(int position) {
        return AlbumDiaryFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Before any data arrives, the pager shows one page rather than none.
        return mData != null ? mData.size() : 1;
    }

    public AlbumDiaryFragment getCurrentFragment(ViewPager vp) {
        return (AlbumDiaryFragment) instantiateItem(vp, vp.getCurrentItem());
    }

}
