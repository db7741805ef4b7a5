/*
 * Supplies one BigPhotoShowerFragment per item of a list to a ViewPager, with fragment state kept
 * by FragmentStatePagerAdapter. setData swaps the list and forces every existing page to be
 * rebuilt. getItem gives each new fragment its item, a flag saying whether it is the page for the
 * entry transition, and the video flag. setPrimaryItem tracks the fragment in front and reports
 * changes through an optional callback, and the fragments keep a reference back here to reach the
 * host context and the current fragment.
 */
package com.seltanex.soltefen.views.common.BigPhoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.views.common.BigPhoto.fragment.BigPhotoShowerFragment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;

import java.util.List;

public class BigPhotoShowerAdapter extends FragmentStatePagerAdapter{

    private final Context mContext;
    private final int defaultIndex;
    private final ViewPager mVP;
    private List<IBigPhotoShower> mImages;
    private BBSimpleCallback vpChangeListener;
    private boolean needRecycler = false;
    private BigPhotoShowerFragment currentFragment;
    private final boolean needVideo;

    /**
     * The context must be a FragmentActivity, since its support fragment manager is taken by cast;
     * any other context throws ClassCastException. needVideo is always true.
     */
    public BigPhotoShowerAdapter(Context context, ViewPager vp, int defaultIndex, List<IBigPhotoShower> list){
        super(((FragmentActivity)context).getSupportFragmentManager());
        mContext = context;
        mVP = vp;
        this.defaultIndex = defaultIndex;
        needVideo = true;
        setData(list);
    }

    public List<IBigPhotoShower> getImages(){
        return mImages;
    }

    public Context getContext(){
        return mContext;
    }

    public void setData(List<IBigPhotoShower> list){
        // needRecycler is true only while notifyDataSetChanged runs, so getItemPosition answers
        // POSITION_NONE and the pager drops every page and asks getItem again; resetting it at
        // once lets later position checks keep existing fragments.
        mImages = list;
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
    }

    public List<IBigPhotoShower> getData(){
        return mImages;
    }

    public void setVpChangeListener(BBSimpleCallback vpChangeListener) {
        this.vpChangeListener = vpChangeListener;
    }

    public void setNeedRecycler(boolean needRecycler) {
        this.needRecycler = needRecycler;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the page at defaultIndex gets the transition flag: with defaultIndex 2, pages 0, 1
        // and 3 get false. The list must still hold an item at position.
        BigPhotoShowerFragment fragment = BigPhotoShowerFragment.newInstance(mImages.get(position), defaultIndex == position, needVideo);
        fragment.setAdapter(this);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, so the callback fires only when the
        // front fragment changes, and always with a null argument.
        if(currentFragment != object) {
            currentFragment = (BigPhotoShowerFragment) object;
            if (vpChangeListener != null)
                vpChangeListener.onCallback(null);
        }
    }

    // Set needRecycler to false if you are sure that objects are not removed / added
    @Override
    public int getItemPosition(Object object) {
        if (needRecycler) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    public View getCurrentImageView(){
        // Null until the pager has set a primary page.
        if(currentFragment != null)
            return currentFragment.mPhotoView;
        return null;
    }

    public BigPhotoShowerFragment getCurrentFragment() {
        return currentFragment;
    }
}
