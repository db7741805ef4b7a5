/*
 * Supplies the four pages of a ViewPager in order: a timeline, a tag list, a chat page and a "me"
 * page. getItem builds a new fragment, while getFragmentByPosition first asks the pager adapter
 * for the fragment it already holds, so callers reach the live page.
 */
package com.seltanex.soltefen.views.pig2019.home.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.views.ImageTag.taglist.Pig2019TagListFragment;
import com.seltanex.soltefen.views.pig2019.chat.Pig2019ChatFragment;
import com.seltanex.soltefen.views.pig2019.timeline.Mice2020MeFragment;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragment;

public class Pig2019MainVPAdapter extends FragmentStatePagerAdapter {
    private final ViewPager mVP;

    public Pig2019MainVPAdapter(FragmentManager fm, ViewPager vp) {
        super(fm);
        this.mVP = vp;
    }

    /**
     * instantiateItem returns the fragment the adapter already manages for pos, or creates and
     * attaches one; getItem is only a fallback and yields an unattached instance.
     */
    public Fragment getFragmentByPosition(int pos) {
        Object object = instantiateItem(mVP, pos);
        if (object != null && object instanceof Fragment){
            return (Fragment) object;
        }
        return getItem(pos);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0:
                return MiceTimelineFragment.newInstance();
            case 1:
                return Pig2019TagListFragment.newInstance();
            case 2:
                return Pig2019ChatFragment.newInstance(null);
            case 3:
                return Mice2020MeFragment.Companion.newInstance();
        }

        // Positions outside 0..3 fall back to the timeline page.
        return MiceTimelineFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 4;
    }
}
