/*
 * Pager adapter that creates one NAlbumBigPhotoVPItemFragment per moment in the entry bean,
 * records the page the pager marks as primary, and keeps soft references to created pages by
 * position. A full refresh works by raising a flag that makes getItemPosition report every page as
 * gone, so all pages are rebuilt.
 */
package com.seltanex.soltefen.views.album.big;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class NAlbumBigPhotoVPAdapter extends FragmentStatePagerAdapter {
    /**
     * While true, getItemPosition returns POSITION_NONE for every page.
     */
    private boolean needRecycler = false;
    private NAlbumBigPhotoVPItemFragment mCurrentFragment;
    private NAlbumBigPhotoEnterBean mData;

    private final BBSimpleCallback initCallback;
    /**
     * Entries are soft, so a fragment may be reclaimed while its position key remains.
     */
    public HashMap<Integer, SoftReference<NAlbumBigPhotoVPItemFragment>> fgCache = new HashMap<>();

    public NAlbumBigPhotoVPAdapter(FragmentManager fm, BBSimpleCallback callback) {
        super(fm);
        initCallback = callback;
    }

    public void setNeedRecycler(boolean isNeed) {
        needRecycler = isNeed;
    }

    /**
     * Raises the flag only around the notify call; any Throwable is swallowed, and finally always
     * lowers it.
     */
    public void setData(NAlbumBigPhotoEnterBean data) {
        mData = data;

        try {
            setNeedRecycler(true);
            notifyDataSetChanged();
        } catch (Throwable e) {
        } finally {
            setNeedRecycler(false);
        }
    }

    /**
     * Same forced rebuild as setData, without catching.
     */
    public void recyclerNotifyDataSetChanged() {
        setNeedRecycler(true);
        super.notifyDataSetChanged();
        setNeedRecycler(false);
    }

    @Override
    public Fragment getItem(int position) {
        NAlbumBigPhotoVPItemFragment fragment = NAlbumBigPhotoVPItemFragment.newInstance(position);
        fgCache.put(position, new SoftReference<>(fragment));

        //第一次初始化的时候
        if (fgCache.size() == 1) {
            initCallback.onCallback(null);
        }

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Cast assumes every page came from getItem.
        mCurrentFragment = (NAlbumBigPhotoVPItemFragment) object;
    }

    @Override
    public int getCount() {
        // Zero pages when the bean or its moments list is null.
        return mData != null && mData.moments != null ? mData.moments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        if (needRecycler) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public View getCurrentImageView() {
        if (mCurrentFragment != null)
            return mCurrentFragment.mPhotoView;
        // Null before any page has been made primary.
        return null;
    }

    public NAlbumBigPhotoVPItemFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public NAlbumBigPhotoVPItemFragment getFragmentByIndex(int position) {
        SoftReference<NAlbumBigPhotoVPItemFragment> sf = fgCache.get(position);
        // Null if the position was never created or was reclaimed.
        return sf != null ? sf.get() : null;
    }
}
