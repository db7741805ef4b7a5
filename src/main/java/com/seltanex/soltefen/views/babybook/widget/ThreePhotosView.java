/*
 * Shows one row of up to three moment thumbnails. Each slot loads its picture twice, into a
 * visible image view and a "fake" twin that carries the shared-element transition name. setData
 * stores a ThreePhotoBean and calls showPhotos only while the window is visible.
 * onWindowVisibilityChanged clears the main images' Glide loads when the window hides and calls
 * showPhotos again when it shows. onMeasure makes the row height equal to one cell, or a
 * full-width square in autoMode. Clicks and long clicks read the slot index and moment id from
 * tags that showPhotos writes, then pass them to the listeners. refresh only repaints the check
 * boxes.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.util.HashSet;

import velvenor.freedom.os.io.FileUtils;

/**
 * Description：三张照片view  每行  有可选多选模式
 */
public class ThreePhotosView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * pos is the slot index 0 to 2; expectedColor is true only when slot 2 was tapped while the
     * "+N" label was visible.
     */
    public interface ThreePhotosViewClickListener{
        void onThreePhotosViewClick(int pos, String momentId, boolean expectedColor);
    }
    public interface ThreePhotosViewLongClickListener{
        void onThreePhotosViewLongClick(int pos, String momentId, boolean expectedColor);
    }
    /**
     * showPhotos reads moments[i] for each of the three image views, so the array is expected to
     * hold three entries; a null entry leaves that slot empty.
     */
    public static class ThreePhotoBean {
        public NMoment[] moments = new NMoment[3];
        public boolean isMultiSelectedMode;
        public HashSet<String> mSelectedData;
        public int moreCount;

        /**
         * Returns false when no selection set was supplied, so a null mSelectedData means nothing
         * is selected.
         */
        public boolean isMultiSelected(String momentId){
            return mSelectedData !=null && mSelectedData.contains(momentId);
        }
    }

    /**
     * Gap between cells; the row loses two of these before its width is split into thirds.
     */
    private static final int DIVIDER_WIDTH = DeviceUtils.dpToPx(4);
    @BindView(R.id.three_photos_more)
    TextView mMoreTV;
    @BindViews({R.id.three_photos_iv1, R.id.three_photos_iv2, R.id.three_photos_iv3})
    public VideoStateImageView[] mIVs;
    @BindViews({R.id.three_photos_iv1_fake, R.id.three_photos_iv2_fake, R.id.three_photos_iv3_fake})
    public VideoStateImageView[] mFakeIVs;
    @BindViews({R.id.fl_photo_1, R.id.fl_photo_2, R.id.fl_more_view})
    public FrameLayout[] mIvFrame;
    /**
     * Null until setData; showPhotos and refresh return early while it or its moments array is
     * null.
     */
    public ThreePhotoBean mData;
    public ThreePhotosViewClickListener mListener;
    public ThreePhotosViewLongClickListener mLongClickListener;
    /**
     * When true the view is a square as wide as its parent and requests big pictures; otherwise it
     * is a strip of three small square cells.
     */
    public boolean autoMode = false; //自动撑满及正方形
    /**
     * Written on every onMeasure and used as both target width and height when resizing local
     * files and videos.
     */
    private int photoWidth;
    private int photoHeight;

    public ThreePhotosView(Context context) {
        super(context);
        init();
    }

    public ThreePhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreePhotosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // attachToRoot is true, so the layout's children are added to this FrameLayout;
        // ButterKnife then fills the annotated fields, which are null before this call.
        LayoutInflater.from(getContext()).inflate(R.layout.three_photos_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //宽高相等
        if(autoMode){
            photoWidth = width;
            // Passing the width spec as the height spec measures every child square at the full
            // width.
            measureChildren(widthMeasureSpec, widthMeasureSpec);  // 对所有子View进行测量
            setMeasuredDimension(width, width);
        }
        else {
            // Example: if dpToPx(4) gives 12 px and the width is 1080 px, each cell is (1080 - 24)
            // / 3 = 352 px, which becomes both the children's exact height and photoWidth.
            int wms = MeasureSpec.makeMeasureSpec((width - DIVIDER_WIDTH * 2) / 3, MeasureSpec.EXACTLY);//指定子View的高度
            photoWidth = (width - DIVIDER_WIDTH * 2) / 3;
            measureChildren(widthMeasureSpec, wms);  // 对所有子View进行测量
            //自己设置自己宽高
            setMeasuredDimension(width, (width - DIVIDER_WIDTH * 2) / 3);
        }
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    /**
     * Updates the "+N" label. Images load in showPhotos now if the window is visible, otherwise
     * when it becomes visible.
     */
    public void setData(ThreePhotoBean data) {
        mData = data;
        if(mMoreTV != null){
            // A null bean or a moreCount of zero or less hides the "+N" label.
            if(mData != null && mData.moreCount > 0){
                mMoreTV.setText("+" + mData.moreCount);
                mMoreTV.setVisibility(VISIBLE);
            }
            else{
                mMoreTV.setVisibility(GONE);
            }
        }
        // While the window is hidden the load is deferred; onWindowVisibilityChanged calls
        // showPhotos once it becomes visible.
        if(getWindowVisibility() == VISIBLE){
            showPhotos();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the main image views are cleared, not the fake twins; any Throwable from Glide is
        // caught and ignored, so hiding the window never throws from here.
        if(visibility != VISIBLE){
            try{
                for(VideoStateImageView iv : mIVs){
                    Glide.with(getContext()).clear(iv);
                }
            }
            catch (Throwable t){}
        }
        else{
            showPhotos();
        }
    }

    private void showPhotos(){
        // Counts the non-null moments; the count only decides whether empty slots are GONE or
        // INVISIBLE.
        int count = 0;
        if(mIVs == null || mData == null || mData.moments == null){
            return;
        }

        for(NMoment m : mData.moments){
            if(m != null){
                count++;
            }
        }
        for(int i =0;i<mIVs.length;i++){
            // The index tag is written for every slot, filled or empty, and onClick casts it back
            // to the position.
            mIVs[i].setTag(R.id.imageTag, i);
            if(mData.moments[i] != null){
                NMoment data = mData.moments[i];
                int picWidth = autoMode ? ImageLoaderHelper.IMG_WIDTH_BIG : ImageLoaderHelper.IMG_WIDTH_SMALL;
                ViewHelper.setTransitionName(mFakeIVs[i], data.id);
                // Source order: the current user's own moment with its local file still on disk,
                // then a remote picture at picWidth, then a video path, otherwise the image is
                // cleared.
                if(data.user_id == UserProvider.getUserId() && FileUtils.isFileExists(data.getAndroidQPath())){
                    final String path = data.getAndroidQPath();
                    ImageLoaderHelper.getInstance().resize(path, mIVs[i], photoWidth, photoWidth);
                    ImageLoaderHelper.getInstance().resize(path, mFakeIVs[i], photoWidth, photoWidth);
                }
                else if(data.getPicture(picWidth) != null){
                    // Only the first entry of the returned array is shown.
                    String[] picArray = data.getPictures(picWidth, true, true);
                    ImageLoaderHelper.getInstance().show(picArray[0], mIVs[i]);
                    ImageLoaderHelper.getInstance().show(picArray[0], mFakeIVs[i]);
                }
                else if(data.isVideo() && !TextUtils.isEmpty(data.getVideoPath())) {
                    ImageLoaderHelper.getInstance().resize(data.getVideoPath(), mIVs[i], photoWidth, photoWidth);
                    ImageLoaderHelper.getInstance().resize(data.getVideoPath(), mFakeIVs[i], photoWidth, photoWidth);
                }
                else{
                    mIVs[i].setImageBitmap(null);
                    mFakeIVs[i].setImageBitmap(null);
                }
                // Both views carry the moment id; onClick and onLongClick read it back from the
                // main view.
                mFakeIVs[i].setTag(R.id.listview_tag1, data.id);
                mIVs[i].setTag(R.id.listview_tag1, data.id);
                mIvFrame[i].setVisibility(VISIBLE);
                // Once this runs, a filled slot calls onClick directly, replacing the debouncing
                // click listener the binding installed.
                mIVs[i].setOnClickListener(this);
                // Outside multi-select mode the check box is NONE and not drawn; inside it,
                // membership in mSelectedData picks SELECTED or UNSELECTED.
                mIVs[i].setSelectedStateI(mData.isMultiSelectedMode ? (mData.isMultiSelected(data.id)?VideoStateImageView.CHECK_BOX_STATE_SELECTED:VideoStateImageView.CHECK_BOX_STATE_UNSELECTED) : VideoStateImageView.CHECK_BOX_STATE_NONE);
                if(data.isVideo()){
                    // The duration is multiplied by 1000L, so the arithmetic is done in long; a
                    // non-null string makes the image view draw the duration and a video icon.
                    mIVs[i].setVideoStateI(DateHelper.getDurationFromMill((data.getDduration()) * 1000L));
                }
                else{
                    mIVs[i].setVideoStateI(null);
                }

                mIVs[i].setStarStateI(data.isStar());
                mIVs[i].setLikeStateI(data.isLike());
                mIVs[i].setCmtStateI(data.comments_count > 0);
            }else {
                // The transition name is cleared so a reused row does not keep a stale one on an
                // empty slot.
                ViewHelper.setTransitionName(mFakeIVs[i], null);
                // 自动模式下只有一张时隐藏空位，否则占位
                mIvFrame[i].setVisibility(autoMode && count == 1 ? GONE : INVISIBLE);
            }
        }
    }

    /**
     * Repaints only the check boxes after the selection changes; unlike showPhotos it ignores
     * isMultiSelectedMode, so every filled slot gets SELECTED or UNSELECTED.
     */
    public void refresh(){
        if(mIVs == null || mData == null || mData.moments == null){
            return;
        }
        for(int i =0;i<mData.moments.length;i++){
            if(mData.moments[i] != null)
                mIVs[i].setSelectedStateI(mData.isMultiSelected(mData.moments[i].id)?VideoStateImageView.CHECK_BOX_STATE_SELECTED:VideoStateImageView.CHECK_BOX_STATE_UNSELECTED);
        }
    }

    @OnClick({R.id.three_photos_iv1, R.id.three_photos_iv2, R.id.three_photos_iv3})
    @Override
    public void onClick(View v) {
        if(mListener != null){
            int pos = (int) v.getTag(R.id.imageTag);
            String id = (String) v.getTag(R.id.listview_tag1);
            // expectedColor is true only when the third slot is tapped while the "+N" label is
            // visible.
            mListener.onThreePhotosViewClick(pos, id, pos == 2 && mMoreTV.getVisibility() == VISIBLE);
        }
    }

    @OnLongClick({R.id.three_photos_iv1, R.id.three_photos_iv2, R.id.three_photos_iv3})
    @Override
    public boolean onLongClick(View v) {
        if(mLongClickListener != null){
            int pos = (int) v.getTag(R.id.imageTag);
            String id = (String) v.getTag(R.id.listview_tag1);
            mLongClickListener.onThreePhotosViewLongClick(pos, id, pos == 2 && mMoreTV.getVisibility() == VISIBLE);
        }
        // Returning true consumes the long press even when no listener is set, so no click follows
        // it.
        return true;
    }
}
