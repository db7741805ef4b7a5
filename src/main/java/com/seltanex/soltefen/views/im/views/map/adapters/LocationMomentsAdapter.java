/*
 * Drives a RecyclerView from one flat list that mixes date-bar rows and photo cells, choosing each
 * row's type from its Bean: a positive date makes a bar, anything else a photo. Photo cells are
 * squares about a third of the screen width. Tapping one converts the whole list into viewer
 * entries on a computation thread, then opens the big-photo viewer on the main thread. Tapping a
 * bar's share layout gathers the photos listed after it, up to the next bar, and shares them with
 * the title and coordinates last given to setTitle and setLatLng.
 */
package com.seltanex.soltefen.views.im.views.map.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareManager;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivityV2 activityBase;
    /**
     * Side length in pixels of each square photo cell, computed once. Example: on a
     * 1080-pixel-wide screen where 10 dp and 18 dp come to 30 and 54 px, the size is (1080 - 30 -
     * 54) / 3 = 332.
     */
    public int PHOTO_WIDTH = 0;

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_BAR = 1;
    /**
     * Read directly by both holders: bars scan it for their section, and photo clicks turn it into
     * the viewer list. It is null until setData runs, and getItemCount then returns 0.
     */
    private List<Bean> mData;
    private THLatLng latLng;
    private String localTitle;

    public LocationMomentsAdapter(BaseActivityV2 activityBase) {
        this.activityBase = activityBase;
        PHOTO_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(10.0) - DeviceUtils.dpToPx(18.0)) / 3;
    }

    public void setLatLng(THLatLng latLng) {
        this.latLng = latLng;
    }

    public void setTitle(String title) {
        this.localTitle = title;
    }

    /**
     * One row is either a date bar (date set, moment null) or a photo (moment set, date left at
     * 0). Nothing here fills index or position, yet ContentVH opens the viewer at position, so
     * that field stays 0 unless the list's builder sets it.
     */
    public static class Bean {
        public MapMoment moment;
        public long date;
        public int index;
        public int position;
        public Bean(long date) {
            this.date = date;
        }
        public Bean(MapMoment moment) {
            this.moment = moment;
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, then rebinds every row.
     */
    public void setData(List<Bean> data) {
        mData = data;
        notifyDataSetChanged();
    }
    public List<Bean> getData() {
        return mData;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CONTENT:
                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_moments_content, parent, false);
                return new ContentVH(v0, PHOTO_WIDTH, this);
            case TYPE_BAR:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_moments_bar, parent, false);
                return new BarVH(v1);
        }
        // Reached only for an unknown type, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_CONTENT:
                ContentVH viewHolder0 = (ContentVH) holder;
                viewHolder0.setData(mData.get(position));
                break;
            case TYPE_BAR:
                BarVH viewHolder1 = (BarVH) holder;
                // The bar also receives its position and the full list, so its share click can
                // scan the rows that follow it.
                viewHolder1.setData(mData.get(position), position, mData);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // mData is non-null here because getItemCount reports 0 while it is null. Example: new
        // Bean(5) has date 5 and becomes a bar, while new Bean(moment) keeps date 0 and becomes
        // content.
        return  mData.get(position).date > 0 ? TYPE_BAR : TYPE_CONTENT;
    }

    public class ContentVH extends BaseViewHolder<LocationMomentsAdapter.BarVH> {
        @BindView(R.id.location_moments_root)
        ViewGroup mRoot;
        @BindView(R.id.location_moments_video_tv)
        TextView mVideoTV;
        @BindView(R.id.location_moments_iv)
        ImageView mIV;
        @BindView(R.id.location_moments_fake_iv)
        ImageView mFakeIV;

        Bean mData;

        LocationMomentsAdapter adapter;

        public ContentVH(@NonNull View itemView, int width, LocationMomentsAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            // Makes the root a width-by-width square so every photo cell has the same computed
            // size.
            ViewHelper.resetLayoutParams(mRoot).setWidth(width).setHeight(width).requestLayout();
        }

        public void setData(Bean item) {
            mData = item;
            if (DeviceUtils.isUpAsLollipop()) {
                // Gives the image a transition name unique to the moment, so the viewer launch,
                // which passes mIV, can animate from this cell. The method needs Lollipop or
                // later.
                mIV.setTransitionName(mData.moment.id);
            }

            ImageLoaderHelper.getInstance().show(
                    mData.moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL)
                    , mIV);
            ImageLoaderHelper.getInstance().show(
                    mData.moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL)
                    , mFakeIV);

            // Duration is multiplied by 1000 to give milliseconds for formatting. Zero or a
            // negative value hides the label, so still photos show no duration.
            if (mData.moment.duration > 0) {
                mVideoTV.setText(DateHelper.getDurationFromMill(mData.moment.duration * 1000L));
                mVideoTV.setVisibility(View.VISIBLE);
            } else {
                mVideoTV.setVisibility(View.GONE);
            }

        }
        @OnClick(R.id.location_moments_iv)
        void clickRoot(View view) {

            // Converts the whole adapter list, not only this section, and skips bar rows because
            // their moment is null.
            Single.just(adapter.mData).map(new Func1<List<Bean>, List<IBigPhotoShower>>() {
                        @Override
                        public List<IBigPhotoShower> call(List<Bean> beans) {
                            ArrayList<IBigPhotoShower> data = new ArrayList<>();
                            // A new formatter is made for each click and used only inside this
                            // mapping call on the computation thread.
                            SimpleDateFormat sdf = new SimpleDateFormat(Global.getString(R.string.map_moment_format_time));
                            for (LocationMomentsAdapter.Bean bean : beans) {
                                if (bean.moment != null) {
                                    ImageSource imgSource =  new ImageSource(bean.moment.id,
                                            "",
                                            null,
                                            bean.moment.getRealPicture(),
                                            bean.moment.getVideo_path(),
                                            bean.moment.getOriginal_video_path(),
                                            "video".equals(bean.moment.type)
                                    )
                                    .setTitle(adapter.localTitle)
                                    .setDesc(sdf.format(new Date(bean.moment.taken_at_gmt * 1000L)))
                                    ;
                                    imgSource.setDuration(bean.moment.duration);
                                    data.add(imgSource);
                                }
                            }
                            return data;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<IBigPhotoShower>>() {
                        @Override
                        public void onNext(List<IBigPhotoShower> data) {
                            BigPhotoShowerActivity.launchActivity(
                                    view.getContext(),
                                    new BigPhotoShowerActivity.EnterBean(ContentVH.this.mData.position, data).setShowTopBar(true).setShowDownloadSingleBtn(true),
                                    mIV
                            );
                        }
                    });

        }

    }


    public class BarVH extends BaseViewHolder<LocationMomentsAdapter.BarVH> {
        @BindView(R.id.location_moments_date_tv)
        TextView nameTV;

        @BindView(R.id.layout_share)
        LinearLayout layoutShare;


        private Bean bean;
        private int position;
        private List<Bean> dataList;


        public BarVH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Stores the position from bind time and the shared list, which onClickShare later scans.
         */
        public void setData(Bean bean, int position, List<Bean> dataList) {
            this.bean = bean;
            this.position = position;
            this.dataList = dataList;
            nameTV.setText(DateHelper.getYYYYMMDDFormat(bean.date));



        }




        @OnClick(R.id.layout_share)
        public void onClickShare(View view) {
            if (bean != null) {
                // Collect the moments that follow this date bar, up to the next bar
                List<MapMoment> moments = new ArrayList<>();
                // Example: with rows [bar, photo A, photo B, bar, photo C] and this bar at 0, the
                // loop adds A and B, then stops at index 3. A bar at the end of the list, or one
                // followed directly by another bar, collects nothing.
                for (int i = position + 1; i < dataList.size(); i++) {
                    if (dataList.get(i).moment == null) break;
                    moments.add(dataList.get(i).moment);
                }
                if (CollectionUtils.isNotEmpty(moments)) {
                    // Passes the adapter's current title and coordinates, which are null if
                    // setTitle or setLatLng was never called.
                    ShareManager.shareAlbumMap(activityBase, localTitle, latLng, moments);
                }
            }
        }

    }
}
