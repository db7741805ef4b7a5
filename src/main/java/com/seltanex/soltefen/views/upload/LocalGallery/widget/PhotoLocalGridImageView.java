/*
 * Renders one local gallery grid cell for a MediaEntity: the thumbnail plus overlays for the
 * upload mark, selection mask and checkbox, video duration, location badge and divider lines.
 * setData binds an entity and can start two background jobs. One checks upload status on a
 * computation thread, only when the entity's uploaded flag is still unknown and the caller asks.
 * The other, on Android Q and later, reads the file's GPS data once per entity on a new thread.
 * Results are written back to the entity, but they are applied on the main thread only if this
 * view still shows the same local path, because it may have been rebound meanwhile. Clicks go to a
 * PhotoGridIVClickListener with the int tag from setViewTag.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoLocalGridImageView extends RelativeLayout {
    @BindView(R.id.photo_local_grid_iv_root)
    ConstraintLayout mRoot;
    @BindView(R.id.photo_local_grid_bottom_bg)
    View mBottomBG;
    @BindView(R.id.photo_local_grid_iv)
    public ImageView mIV;
    @BindView(R.id.view_white_space)
    public View viewWhiteSpace;

    @BindView(R.id.photo_local_grid_iv_mark)
    ImageView mMark;
    @BindView(R.id.photo_local_grid_iv_mask)
    View mMask;
    @BindView(R.id.photo_local_grid_iv_cb)
    ImageView mCB;
    @BindView(R.id.photo_local_grid_tv_duration)
    TextView mDurationTV;
    @BindView(R.id.layoutHasLocation)
    View layoutHasLocation;
    @BindView(R.id.left_line)
    View leftLine;
    @BindView(R.id.right_line)
    View rightLine;

    /**
     * The baby id -1 means no baby; in normal mode it stops the upload check from running.
     */
    private long mBabyId;
    /**
     * This opaque int is handed back unchanged in every listener callback.
     */
    private int mTag;
    private PhotoGridIVClickListener mClickListener;
    private MediaEntity mData;
    /**
     * In simple mode the upload check uses hasUploadedMark on the path alone, and it runs even
     * when mBabyId is -1.
     */
    private boolean isSimpleMode;//简化模式不会判断是否已经被添加到当前宝宝

    /**
     * Holds the upload check in flight, if any. It is cancelled before a new check starts or when
     * the entity's status is already known, and set back to null when the check finishes or fails.
     */
    private Subscription queryUploadMaskSub;

    public PhotoLocalGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated with attachToRoot true, so its views become children of this
        // layout. This must happen before ButterKnife.bind, which looks those ids up in this view.
        LayoutInflater.from(getContext()).inflate(R.layout.photo_local_grid_iv, this, true);

        ButterKnife.bind(this);
    }

    /**
     * The mode is read when setData starts an upload check and again inside that check, so set it
     * before binding data.
     */
    public void setMode(boolean isSimpleMode){
        this.isSimpleMode = isSimpleMode;
    }

    /**
     * needCheckUpload only matters when the entity's uploaded flag is null. Passing null data
     * resets the mark, mask and checkbox to their empty state.
     */
    public void setData(long babyId, boolean needCheckUpload, MediaEntity data) {
        mData = data;
        mBabyId = babyId;

        // Both overlays are hidden first and shown again only if this entity is a video or has a
        // location. That way a previous entity's overlays never linger.
        mBottomBG.setVisibility(GONE);
        layoutHasLocation.setVisibility(GONE);
        if(data != null) {
            // The local path doubles as the shared-element transition name for the thumbnail.
            ViewCompat.setTransitionName(mIV, data.getLocalPath());
            ImageLoaderHelper.getInstance().showV2(null, data.getLocalPath(), DeviceUtils.dpToPx(100), mIV, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap loadedImage) {

                }

                @Override
                public void OnImageLoaderFail(String url, int failCode) {
                    // Comparing against the captured entity keeps a late failure from replacing
                    // the image of a cell that now shows something else. The error flag is still
                    // set on the entity that failed.
                    if (mData == data)
                        mIV.setImageResource(R.drawable.photo_template_disable);
                    data.setError(true);
                }
            });

            // isUploaded is a tri-state Boolean. A known value cancels any pending check and sets
            // the mark at once; null hides the mark and optionally starts a check.
            if(data.isUploaded() != null) {
                if(queryUploadMaskSub != null) {
                    queryUploadMaskSub.unsubscribe();
                    queryUploadMaskSub = null;
                }
                // Retagging with the current path means any old result keyed to another path no
                // longer matches.
                mMark.setTag(data.getLocalPath());
                mMark.setVisibility(data.isUploaded() ? VISIBLE : GONE);
            }else {
                mMark.setVisibility(GONE);
                if(needCheckUpload)
                    queryUploadMask();
            }
            refreshSelectedState();

            if (data.isVideo()) {
                mDurationTV.setText(DateHelper.getDurationFromMill(data.getDuration()));
                mBottomBG.setVisibility(VISIBLE);
                mDurationTV.setVisibility(VISIBLE);
            }else{
                mDurationTV.setVisibility(GONE);
            }
            // Both coordinates must be non-zero. For example, latitude 0 with longitude 30 counts
            // as having no location, so the badge stays hidden.
            if(data.getLatitude() != 0 && data.getLongitude() != 0){
                layoutHasLocation.setVisibility(VISIBLE);
                mBottomBG.setVisibility(VISIBLE);
            }

        }else{
            mMark.setVisibility(GONE);
            mMask.setVisibility(GONE);
            mCB.setImageResource(R.drawable.chk_unselect);
        }

        // Android Q 及以上在后台从文件读取图片的地理位置信息
        if (DeviceUtils.isUpAsQ() && mData != null && !mData.isQueryLocation){
            // The flag is set before the read starts, so binding the same entity again never
            // launches a second read, even when the first finds no GPS data.
            mData.isQueryLocation = true;
            // The map returns null when the file has no GPS data, and onNext ignores null.
            Single.just(mData).map(new Func1<MediaEntity, MediaEntity>() {
                @Override
                public MediaEntity call(MediaEntity mediaEntity) {
                    Lnglat gpsInfoByFilePath = ViewHelper.getGPSInfoByFilePath(mediaEntity.getLocalPath());
                    if (gpsInfoByFilePath != null){
                        // The coordinates are stored on the entity while still on the background
                        // thread.
                        mediaEntity.setLatitude(gpsInfoByFilePath.lat);
                        mediaEntity.setLongitude(gpsInfoByFilePath.lng);
                        return mediaEntity;
                    }
                    return null;
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<MediaEntity>() {
                        @Override
                        public void onNext(MediaEntity mediaEntity) {
                            // The paths are compared because this view may be showing another
                            // entity by now. The coordinates are then copied onto whatever entity
                            // is currently bound with that path.
                            if (mediaEntity != null && mediaEntity.getLocalPath() != null && mediaEntity.getLocalPath().equals(mData.getLocalPath())){
                                mData.setLongitude(mediaEntity.getLongitude());
                                mData.setLatitude(mediaEntity.getLatitude());
                                layoutHasLocation.setVisibility(VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * This reads only the entity's checked flag, so callers can call it after toggling selection
     * without rebinding the whole cell.
     */
    public void refreshSelectedState() {
        mMask.setVisibility(mData != null && mData.isChecked() ? VISIBLE : GONE);
        mCB.setImageResource(mData != null && mData.isChecked() ? R.drawable.chk_selected : R.drawable.chk_unselect);
    }

    public ImageView getImageView() {
        return mIV;
    }

    /**
     * Hiding the checkbox also changes what a tap on the cell does (see onViewClick).
     */
    public void hideCheckbox(boolean is) {
        mCB.setVisibility(is ? GONE : VISIBLE);
    }

    private void queryUploadMask() {
        if(queryUploadMaskSub != null) {
            queryUploadMaskSub.unsubscribe();
            queryUploadMaskSub = null;
        }

        // In normal mode the upload check needs a real baby id.
        if(!isSimpleMode && -1 == mBabyId)
            return;

        // There is nothing to query when no entity is bound or its status is already known.
        if(mData == null || mData.isUploaded() != null)
            return;

        // The tag is set before subscribing because both the background map and onNext compare
        // paths against it.
        mMark.setTag(mData.getLocalPath());
        queryUploadMaskSub = Observable.just(mData)
                .map(mediaEntity -> {
                    Boolean uploaded = false;
                    // If the view was retagged for another path, the entity is left untouched and
                    // null is emitted.
                    if(mMark.getTag().equals(mediaEntity.getLocalPath())) {
                        if (isSimpleMode)
                            uploaded = NMomentFactory.hasUploadedMark(mediaEntity.getLocalPath());
                        else
                            uploaded = NMomentFactory.isUploadedForThisMediaFile(mBabyId, mediaEntity.getLocalPath());
                        mediaEntity.setUploaded(uploaded);
                    }

                    // The path is emitted only when the upload is confirmed. Null otherwise makes
                    // the tag comparison in onNext fail, so the mark stays hidden.
                    if (uploaded != null && uploaded)
                        return mediaEntity.getLocalPath();
                    else
                        return null;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Clearing the reference on error or completion keeps later calls from
                        // unsubscribing a finished subscription.
                        queryUploadMaskSub = null;
                    }

                    @Override
                    public void onNext(String tag) {
                        // The mark is shown only if the cell still carries the path this check was
                        // started for.
                        if(mMark.getTag().equals(tag))
                            mMark.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        queryUploadMaskSub = null;
                    }
                });
    }

    /**
     * When the checkbox is hidden, tapping the cell selects it through onViewSelect; when it is
     * visible, the tap goes to onViewClick. Tapping the checkbox always selects. In every case, a
     * thumbnail with no drawable shows a toast instead of calling the listener.
     */
    @OnClick({R.id.photo_local_grid_iv_cb, R.id.photo_local_grid_iv_root})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.photo_local_grid_iv_root:
                if (mCB.getVisibility() == GONE) {
                    if(mClickListener != null) {
                        if (mIV != null && mIV.getDrawable() == null) {
                            THToast.show(R.string.prompt_not_found_pictures);
                        } else {
                            mClickListener.onViewSelect(mTag);
                        }
                    }

                } else{
                    if (mClickListener != null) {
                        if (mIV != null && mIV.getDrawable() == null) {
                            THToast.show(R.string.prompt_not_found_pictures);
                        } else {
                            mClickListener.onViewClick(mTag);
                        }
                    }
                }
                break;
            case R.id.photo_local_grid_iv_cb:
                if (mClickListener != null) {
                    if (mIV != null && mIV.getDrawable() == null) {
                        THToast.show(R.string.prompt_not_found_pictures);
                    } else {
                        mClickListener.onViewSelect(mTag);
                    }
                }
                break;
        }
    }

    @OnLongClick(R.id.photo_local_grid_iv_root)
    boolean onViewLongClick(View view) {
        if(mClickListener != null) {
            mClickListener.onViewLongClick(mTag);
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    public void setViewTag(int tag) {
        mTag = tag;
    }

    public int getViewTag() {
        return mTag;
    }

    public void setOnClickListener(PhotoGridIVClickListener l) {
        mClickListener = l;
    }

    public void setImageBitmap(Bitmap bmp) {
        mIV.setImageBitmap(bmp);
    }

    @Override
    public void setBackgroundResource(int res) {
        // mIV is null until binding finishes in the constructor, for example when the superclass
        // constructor applies a background attribute. In that case the background goes to this
        // layout itself.
        if(mIV != null) {
            mIV.setBackgroundResource(res);
        }else {
            super.setBackgroundResource(res);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        if(mIV != null) {
            mIV.setBackground(background);
        }else {
            super.setBackground(background);
        }
    }


    /**
     * Every callback receives the int set through setViewTag.
     */
    public interface PhotoGridIVClickListener {
        void onViewClick(int tag);
        void onViewSelect(int tag);
        void onViewLongClick(int tag);
    }

    /**
     * Chooses which divider lines to show: pos 1 shows only the right line, pos 2 shows both, and
     * any other value, such as 0 or 3, shows only the left line.
     */
    public void showDiverIndex(int pos){
        if (pos == 1){
            leftLine.setVisibility(GONE);
            rightLine.setVisibility(VISIBLE);
        }else if (pos == 2){
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(VISIBLE);
        }else {
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(GONE);
        }
    }
}
