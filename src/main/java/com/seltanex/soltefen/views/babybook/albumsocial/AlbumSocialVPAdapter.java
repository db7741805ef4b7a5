/*
 * ViewPager2 adapter that creates one AlbumSocialFragment per timeline event of the hosting
 * activity. It shows one page when the list is null or after recycle.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class AlbumSocialVPAdapter extends FragmentStateAdapter {

    AlbumSocialActivity mActivity;

    public Fragment getCurrentFragment() {
        // Relies on FragmentStateAdapter tagging each fragment "f" plus its item id, which here
        // equals the position.
        return mActivity.getSupportFragmentManager().findFragmentByTag("f"+mActivity.mVP.getCurrentItem());
    }

    public AlbumSocialVPAdapter(@NonNull AlbumSocialActivity fragmentActivity) {
        super(fragmentActivity);
        mActivity = fragmentActivity;
    }

    public void recycle() {
        // After this call getItemCount returns 1, and getCurrentFragment must not be called.
        mActivity = null;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return AlbumSocialFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return (mActivity!=null&&mActivity.getEnterBean().getTimelineAllEvents()!=null?mActivity.getEnterBean().getTimelineAllEvents().size():1);
    }
}
