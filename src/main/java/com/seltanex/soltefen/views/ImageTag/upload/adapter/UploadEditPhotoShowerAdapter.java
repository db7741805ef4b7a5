/*
 * Pages through a list of photos, one UploadEditPhotoShowerFragment per entry, and keeps the list
 * and the current page. Setting new data marks every existing page stale so the pager rebuilds
 * them all, then starts the activity's postponed enter transition shortly after. The context must
 * be a FragmentActivity, because the constructor takes its support fragment manager and setData
 * casts it to Activity.
 */
package com.seltanex.soltefen.views.ImageTag.upload.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.views.ImageTag.upload.UploadEditPhotoShowerFragment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UploadEditPhotoShowerAdapter extends FragmentStatePagerAdapter {

    /**
     * The page at this index is created with true as newInstance's second argument. Every other
     * page gets false.
     */
    private final int defaultIndex;
    private final Context mContext;
    private final ViewPager mVP;
    private List<IBigPhotoShower> mImages;
    /**
     * Makes getItemPosition return POSITION_NONE. It is true only for the length of a
     * notifyDataSetChanged call.
     */
    private boolean needRecycler = false;
    /**
     * Null until the ViewPager first sets a primary item.
     */
    private UploadEditPhotoShowerFragment currentFragment;

    public UploadEditPhotoShowerAdapter(Context context, ViewPager vn, int defaultIndex, List<IBigPhotoShower> images) {
        super(((FragmentActivity) context).getSupportFragmentManager());
        mContext = context;
        mVP = vn;
        this.defaultIndex = defaultIndex;
        setData(images);
    }

    public List<IBigPhotoShower> getImages() {
        return mImages;
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(List<IBigPhotoShower> images) {
        this.mImages = images;
        // ViewPager asks getItemPosition for each page inside notifyDataSetChanged, so the flag
        // must be raised before the call and lowered right after. While it is raised, every cached
        // fragment is dropped and rebuilt from the new list.
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
        // Runs on the UI thread 200 ms later, which gives the new pages time to be built before
        // the transition starts.
        ThreadHelper.postUIThreadDelayed(() -> ActivityCompat.startPostponedEnterTransition((Activity) mContext), 200, TimeUnit.MILLISECONDS);
    }

    public void recyclerNotifyDataSetChanged() {
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
    }

    public List<IBigPhotoShower> getData() {
        return mImages;
    }

    public void setNeedRecycler(boolean need) {
        needRecycler = need;
    }

    @Override
    public int getCount() {
        return mImages != null ? mImages.size() : 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Fragment getItem(int position) {
        // A null list or a position past the end returns null instead of throwing.
        if (mImages != null && position < mImages.size()) {
            UploadEditPhotoShowerFragment fragment = UploadEditPhotoShowerFragment.newInstance(mImages.get(position), defaultIndex == position);
            fragment.setAdapter(this);
            return fragment;
        } else {
            return null;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (UploadEditPhotoShowerFragment) object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With the flag down, the superclass default applies and cached pages are kept.
        return needRecycler ? POSITION_NONE : super.getItemPosition(object);
    }

    public View getCurrentImageView() {
        // Needs a primary item to have been set. Before the first layout, currentFragment is null.
        return getCurrentFragment().mPhotoView;
    }

    public UploadEditPhotoShowerFragment getCurrentFragment() {
        return currentFragment;
    }

}
