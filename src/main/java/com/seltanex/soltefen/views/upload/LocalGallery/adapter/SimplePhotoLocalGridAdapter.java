/*
 * Groups a list of local media into RecyclerView rows of up to three photos from the same day, and
 * each day's first row carries a date header with a select-all button. setData cancels any pending
 * build, runs callable() on a computation thread, swaps the rows in on the main thread, then
 * scrolls toward the first checked photo. Row items share the adapter's selection set and limit,
 * and a day's first row holds that day's photo list and selection count for every row of the day.
 * The view holder binds a row to three square cells and turns taps into selection changes followed
 * by a SimplePhotoLocalGridSelectEvent.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimplePhotoLocalGridAdapter extends SimplePhotoLocalBaseAdapter<SimplePhotoLocalGridAdapter.SimplePhotoLocalGridVH> {
    /**
     * Rows built by callable(). This is null until the first build finishes, and after
     * setData(null).
     */
    private List<SimplePhotoLocalGridItem> mData;
    /**
     * The pending background build; the next setData cancels it so an older result cannot
     * overwrite newer data.
     */
    private Subscription mRxTask;
    private int maxSelectCount = 0;
    /**
     * Shared by reference with every row item, so the selection survives later setData calls and
     * keeps insertion order for getSelectedList.
     */
    private final LinkedHashSet<MediaEntity> mSelectedData = new LinkedHashSet<>();
    /**
     * Used for the auto-scroll after a build; onCompleted casts its layout manager to
     * LinearLayoutManager.
     */
    private final RecyclerView mRV;

    public SimplePhotoLocalGridAdapter(int maxSelectedCount, RecyclerView rv) {
        this.maxSelectCount = maxSelectedCount;
        this.mRV = rv;
    }

    @Override
    public SimplePhotoLocalGridVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_photo_local_grid_item, parent, false);
        return new SimplePhotoLocalGridVH(v);
    }

    @Override
    public void onBindViewHolder(SimplePhotoLocalGridVH holder, int position) {
        holder.bindData(mData, position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void setData(List<MediaEntity> data) {
        setData(data, null, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long lastDate) {
        setData(data, lastDate, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long lastDate, List<String> latest6) {
        // Cancels an earlier build so its onNext cannot replace the data set handled below.
        if (mRxTask != null) {
            mRxTask.unsubscribe();
        }

        if(data == null) {
            mData = null;
            notifyDataSetChanged();
            return;
        }

        //异步计算滚动距离以及data
        mRxTask = Observable.just(data)
                .map(callable())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<SimplePhotoLocalGridItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<SimplePhotoLocalGridItem> items) {
                        // Runs on the main thread because of observeOn, so mData is swapped only
                        // there, after the computation thread has finished the rows.
                        mData = items;
                    }

                    @Override
                    public void onCompleted() {
                        mRxTask = null;
                        notifyDataSetChanged();
                        // Row 0's gAutoScrollTo is the 1-based row number of the first checked
                        // photo. For example, 8 with a last fully visible position of 4 scrolls to
                        // position 7. Values of 5 or less never scroll, and nothing scrolls unless
                        // the number exceeds the last fully visible position.
                        if(mData.size() > 0
                                && mData.get(0).gAutoScrollTo > 5
                                && mRV != null) {
                            LinearLayoutManager lm = (LinearLayoutManager) mRV.getLayoutManager();
                            int lastVisibleItem = lm.findLastCompletelyVisibleItemPosition();

                            if (mData.get(0).gAutoScrollTo > lastVisibleItem) {
                                int pos = mData.get(0).gAutoScrollTo - 1;
                                mRV.scrollToPosition(pos);
                            }
                        }

                    }
                });
    }

    /**
     * Builds the rows in one pass, setting each photo's position to its index in the list. A photo
     * joins the last row when it has the same day and the row has fewer than three photos;
     * otherwise a new row starts, with a header only when the day changes. For example, days
     * A,A,A,A,B give the rows [A A A] with header, [A] without header, and [B] with header.
     */
    private Func1<List<MediaEntity>, List<SimplePhotoLocalGridItem>> callable() {
        return data -> {
            List<SimplePhotoLocalGridItem> results = new ArrayList<>();

            int index = 0;
            for (MediaEntity m : data) {
                m.setPosition(index++);
                if (results.size() < 1) {
                    results.add(new SimplePhotoLocalGridItem(0, data, m, null, mSelectedData, maxSelectCount));
                } else {
                    int lastPos = results.size()-1;
                    SimplePhotoLocalGridItem lastItem = results.get(lastPos);
                    // The last row's day comes from its first photo, and both sides use
                    // DateHelper's day key.
                    boolean newDay = DateHelper.getYYYYMMDD(m.getCreateTime()) != lastItem.getYYYYMMDDDate();
                    //当前Item还容得下Photo
                    if (!newDay && lastItem.data.length <= 2) {
                        int lastArrLen = lastItem.data.length + 1;
                        MediaEntity[] lastArr = new MediaEntity[lastArrLen];

                        System.arraycopy(lastItem.data, 0, lastArr, 0, lastItem.data.length);
                        lastArr[lastArrLen - 1] = m;

                        lastItem.data = lastArr;
                        // Adds the photo to the day's list, which only the day's first row holds.
                        if(lastItem.theDayFirstItem == null) {
                            lastItem.theDayPhotos.add(m);
                        } else {
                            lastItem.theDayFirstItem.theDayPhotos.add(m);
                        }
                    } else {
                        int position = lastItem.firstItemPosition;
                        // firstItemPosition is the index of a row's first photo in the media list,
                        // so the next row starts right after the last row's photos, e.g. 3 + 3 =
                        // 6.
                        int nextFirstPosition = position + lastItem.data.length;
                        SimplePhotoLocalGridItem theDayFirstItem;
                        // A new day starts its own group. A full row of the same day links to the
                        // day's first row, taken from the last row's link or, when that is null,
                        // from the last row itself.
                        if(newDay) {
                            theDayFirstItem = null;
                        } else if(lastItem.theDayFirstItem != null) {
                            theDayFirstItem = lastItem.theDayFirstItem;
                        } else {
                            theDayFirstItem = lastItem;
                        }
                        SimplePhotoLocalGridItem item = new SimplePhotoLocalGridItem(nextFirstPosition, data, m, theDayFirstItem, mSelectedData, maxSelectCount);
                        item.showHeader = newDay;
                        results.add(item);
                    }
                }

                // Records the current row count once, when the first checked photo is met, and
                // stores it on row 0. If that photo lands in the 8th row, the value is 8.
                if (results.get(0).gAutoScrollTo == 0
                        && m.isChecked()) {
                    results.get(0).gAutoScrollTo = results.size();
                }
            }

            return results;
        };
    }

    @Override
    public void setNextPageData(List<MediaEntity> nextData) {

    }

    @Override
    public int getSelectedItemCount() {
        return mSelectedData.size();
    }

    @Override
    public LinkedHashSet<MediaEntity> getSelectedList() {
        return mSelectedData;
    }

    @Override
    public void notifyAnyItemChange(List<Integer> poses) {

    }

    @Override
    public Long getDataByPositionDate(int position) {
        // Returns the creation time of the row's first photo, or null when there is no data or the
        // position is past the end.
        if(mData == null || position >= mData.size())
            return null;

        SimplePhotoLocalGridItem entity = mData.get(position);
        return entity != null? entity.getDate() : null;
    }

    /**
     * One grid row holding up to three photos of one day. The day's first row, whose
     * theDayFirstItem is null, owns the day's photo list and selection counter, and later rows of
     * that day send their updates to it.
     */
    public static class SimplePhotoLocalGridItem {
        /**
         * Number of the day's photos counted as selected; isSelectAll compares it with the size of
         * the day's photo list.
         */
        private int selectThatDayPhotoCount;
        public boolean showHeader = true;//负责显示每个日期栏的header
        public int firstItemPosition;
        public MediaEntity[] data;
        public List<MediaEntity> allData;
        /**
         * Set only on row 0; zero means the build found no checked photo.
         */
        public int gAutoScrollTo;
        private final LinkedHashSet<MediaEntity> selectedData;
        private final int maxSelectCount;
        private List<MediaEntity> theDayPhotos;
        private final SimplePhotoLocalGridItem theDayFirstItem;

        public SimplePhotoLocalGridItem(int firstItemPosition, List<MediaEntity> allData, MediaEntity item, SimplePhotoLocalGridItem theDayFirstItem, LinkedHashSet<MediaEntity> selectedData, int maxSelectCount) {
            this.firstItemPosition = firstItemPosition;
            this.theDayFirstItem = theDayFirstItem;
            this.data = new MediaEntity[1];
            this.data[0] = item;
            this.allData = allData;
            this.selectedData = selectedData;
            this.maxSelectCount = maxSelectCount;

            // Only a day's first row creates the list; later rows add to the first row's list, so
            // theDayPhotos stays null on them.
            if(theDayFirstItem == null) {
                theDayPhotos = new ArrayList<>();
                theDayPhotos.add(item);
            } else {
                theDayFirstItem.theDayPhotos.add(item);
            }
        }

        public String getDateStr() {
            if(data != null && data.length > 0) {
                return DateHelper.getYYYYMMDDFormat(data[0].getCreateTime());
            } else {
                return null;
            }
        }

        public long getYYYYMMDDDate() {
            if(data != null && data.length > 0) {
                return DateHelper.getYYYYMMDD(data[0].getCreateTime());
            } else {
                return 0;
            }
        }

        public long getDate() {
            if(data != null && data.length > 0) {
                return data[0].getCreateTime();
            } else {
                return 0;
            }
        }

        /**
         * Reads both the list and the counter from the day's first row, so any row of a day gives
         * the same answer.
         */
        public boolean isSelectAll() {
            if(theDayFirstItem != null) {
                return theDayFirstItem.theDayPhotos != null && theDayFirstItem.theDayPhotos.size() == theDayFirstItem.selectThatDayPhotoCount;
            } else {
                return theDayPhotos != null && theDayPhotos.size() == selectThatDayPhotoCount;
            }
        }

        public void clickSelectAllEvent() {
            List<MediaEntity> allPhotosInThisDay;
            if(theDayFirstItem != null) {
                allPhotosInThisDay = theDayFirstItem.theDayPhotos;
            } else {
                allPhotosInThisDay = theDayPhotos;
            }
            // When the whole day is selected, unselects each photo and zeroes this row's counter;
            // otherwise selects each photo in turn.
            if(isSelectAll()) {
                for(MediaEntity m : allPhotosInThisDay) {
                    removeASelect(m);
                }
                selectThatDayPhotoCount = 0;
            } else {
                for(MediaEntity m : allPhotosInThisDay) {
                    // Stops at the selection limit after a toast, and skips the recount below, so
                    // the counter keeps what addASelect's increments set.
                    if(isOverrideMaxSelectCount()) return;
                    addASelect(m);
                }
                // Recounts from the shared set, so photos that addASelect refused as invalid are
                // not counted.
                int count = 0;
                for(MediaEntity m : allPhotosInThisDay) {
                    if(selectedData.contains(m)) count ++;
                }
                selectThatDayPhotoCount = count;
            }
        }

        public void clickEvent(MediaEntity m) {
            // Toggles by the photo's checked flag; adding is refused once the limit is reached.
            if(m.isChecked()) {
                removeASelect(m);
            } else {
                if(isOverrideMaxSelectCount()) return;

                addASelect(m);
            }
        }

        /**
         * Invalid media get a toast and stay unchecked. The counter rises only when the set did
         * not already hold the photo, so a repeated add counts once.
         */
        private void addASelect(MediaEntity m) {
            if(!m.isValid()) {
                THToast.show(R.string.prompt_upload_video_fault);
                return;
            }

            m.setChecked(true);

            if(selectedData.add(m)) {
                if(theDayFirstItem != null) {
                    theDayFirstItem.selectThatDayPhotoCount ++;
                } else {
                    selectThatDayPhotoCount ++;
                }
            }
        }

        /**
         * Always unchecks the photo, but lowers the counter only when the photo was in the set.
         */
        private void removeASelect(MediaEntity m) {
            m.setChecked(false);
            if(selectedData.remove(m)) {
                if(theDayFirstItem != null) {
                    theDayFirstItem.selectThatDayPhotoCount --;
                } else {
                    selectThatDayPhotoCount --;
                }
            }
        }

        private boolean isOverrideMaxSelectCount() {
            // True once the set holds maxSelectCount photos; with a limit of 0, every add is
            // refused.
            if(selectedData.size() >= maxSelectCount) {
                THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, maxSelectCount));
                return true;
            } else {
                return false;
            }
        }
    }
    public static class SimplePhotoLocalGridVH extends BaseViewHolder<SimplePhotoLocalGridItem> implements PhotoLocalGridImageView.PhotoGridIVClickListener {
        /**
         * Cell side is the screen width minus 2dp, split in three, and is used for both width and
         * height. For example, 1080px at density 3 gives (1080 - 6) / 3 = 358.
         */
        private static final int VIEW_WIDTH = (DeviceUtils.screenWPixels-DeviceUtils.dpToPx(2.0))/3;
        int position;
        @BindView(R.id.photo_local_grid_item_titleRoot)
        ViewGroup mTitleRoot;
        @BindView(R.id.photo_local_grid_item_bottom_white)
        View mBottomWhite;
        @BindView(R.id.photo_local_grid_item_titleTV)
        TextView mDateTV;
        @BindView(R.id.photo_local_grid_item_titleBtn)
        TextView mSelectAllBtn;
        @BindViews({R.id.photo_local_grid_item_iv1, R.id.photo_local_grid_item_iv2, R.id.photo_local_grid_item_iv3})
        PhotoLocalGridImageView[] mIVs;
        List<SimplePhotoLocalGridItem> allData;

        public SimplePhotoLocalGridVH(View itemView) {
            super(itemView);
        }

        public void bindData(List<SimplePhotoLocalGridItem> allData, int position) {
            super.bindData((SimplePhotoLocalGridItem)allData.get(position));

            this.allData = allData;
            this.position = position;
            // Hides the white strip on row 0 only.
            mBottomWhite.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Shows the header with the date and the select-all label only on rows with showHeader
            // set, which are row 0 and each row that starts a new day.
            if(mData.showHeader) {
                mTitleRoot.setVisibility(View.VISIBLE);
                mDateTV.setText(mData.getDateStr());
                if(mData.isSelectAll()) {
                    mSelectAllBtn.setText(R.string.deselectAll);
                } else {
                    mSelectAllBtn.setText(R.string.selectAll);
                }
            } else {
                mTitleRoot.setVisibility(View.GONE);
            }

            // Hides the cells beyond the row's photo count. Each shown cell is tagged with its
            // index in the row and sized to VIEW_WIDTH.
            for(int i = 0; i < mIVs.length; i ++) {
                if(i < mData.data.length) {
                    mIVs[i].setViewTag(i);
                    mIVs[i].setMode(true);
                    mIVs[i].setData(-1L, true, mData.data[i]);
                    mIVs[i].setOnClickListener(this);
                    mIVs[i].setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIVs[i].getLayoutParams();
                    lp.width = lp.height = VIEW_WIDTH;
                    mIVs[i].setLayoutParams(lp);
                } else {
                    mIVs[i].setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.photo_local_grid_item_titleBtn)
        void clickSelectAll() {
            // Toggles the whole day, then posts a select event on the default EventBus.
            mData.clickSelectAllEvent();

            EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
        }

        @Override
        public void onViewClick(int index) {
            try {
                // On Lollipop and later, builds scene-transition options using the image as the
                // shared element when it has a transition name. Any exception, such as a context
                // that is not an Activity, is printed and ignored.
                if (DeviceUtils.isUpAsLollipop()) {
                    List<Pair<View, String>> list = new ArrayList<>();
                    String transitionName = mIVs[index].mIV.getTransitionName();
                    if (!TextUtils.isEmpty(transitionName))
                        list.add(new Pair<>((View) mIVs[index].mIV, transitionName));
                    Pair<View, String>[] pairs = list.toArray(new Pair[list.size()]);
                    ActivityOptions.makeSceneTransitionAnimation((Activity) mTitleRoot.getContext(), pairs).toBundle();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onViewSelect(int index) {
            // Maps the cell index to the full media list, e.g. a row starting at 6 with cell 2
            // gives item 8.
            MediaEntity m = this.mData.allData.get(mData.firstItemPosition + index);

            // Only photos that are not flagged as errors, exist on disk and are valid can be
            // toggled; any other photo gets a toast and nothing changes.
            if(!m.isError() && FileUtils.isFileExists(m.getLocalPath()) && m.isValid()) {
                mData.clickEvent(m);

                EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
            } else {
                THToast.show(R.string.system_download_error_file_error);
            }
        }

        @Override
        public void onViewLongClick(int index) {

        }
    }
}
