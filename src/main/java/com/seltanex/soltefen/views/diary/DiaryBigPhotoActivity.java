/*
 * Shows one diary picture full screen, opened from a thumbnail with a shared-element transition.
 * launchDiaryBigPhotoActivity posts a sticky DiaryBigPhotoEvent and starts the activity.
 * getIntentDataInActivityBase then takes the event and keeps its data. initActivityBaseView picks
 * a display mode from the picture's aspect ratio. A normal picture goes into the zoomable
 * PhotoView from the layout. A picture that is three or more times longer on one side goes into a
 * SketchImageView added at runtime. A DragCloseHelper gets first look at every touch through
 * dispatchTouchEvent. Taps and a finished drag both leave through onBackPressed.
 */
package com.seltanex.soltefen.views.diary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.diary.events.DiaryBigPhotoEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close.DragCloseHelper;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import org.greenrobot.eventbus.EventBus;

public class DiaryBigPhotoActivity extends BaseActivityV2 implements OnPhotoTapListener {

    /**
     * Stays null unless the long-image branch runs. The drag intercept and onResume/onPause use
     * that null as the sign of normal-picture mode.
     */
    public SketchImageView mSketchImageView;
    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.progress_bar)
    AppMainProgressBar mPB;
    @BindView(R.id.cl_root_view)
    ConstraintLayout mClRootView;
    @BindView(R.id.fl_photo)
    FrameLayout flPhoto;

    private RichMetaDataModel mData;
    private DragCloseHelper mDragCloseHelper;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        setStatusBarTransparentWithoutNavBar();

        // removeStickyEvent returns the event and removes it in one step, so a later launch cannot
        // pick up stale data. It returns null if the screen was not started through
        // launchDiaryBigPhotoActivity, or if the event was already consumed.
        DiaryBigPhotoEvent event = EventBus.getDefault().removeStickyEvent(DiaryBigPhotoEvent.class);
        if(event==null){
            finish();
            return;
        }

        mData = event.data;
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarColorRes(R.color.black);
        hideActionBar();

        int picture_width = mData.picture_width;
        int picture_height = mData.picture_height;
        // The transition name must equal the name given to makeSceneTransitionAnimation in the
        // launcher, or the shared-element animation does not pair the views.
        mPhotoView.setTransitionName(mData.id);

        // The ratio uses float division. For example, 1080x4000 gives 4000/1080≈3.7, which takes
        // this branch, while 1080x1920 gives 1.78, which takes the else branch. A zero height with
        // a positive width gives Infinity, which also takes this branch. If both sides are zero,
        // the result is NaN and both tests fail.
        if (picture_width * 1.0f / picture_height >= 3 || picture_height * 1.0f / picture_width >= 3) {
            //图片被压缩或者长图，放弃支持缩放功能。
            mPhotoView.setZoomable(false);

            // Remote pictures show a small version in mPhotoView as a placeholder while the big
            // one loads. Local pictures skip this, so url stays null.
            String url = null;
            if (!mData.isLocal()) {
                url = mData.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            }

            // The view is created in code and given mPhotoView's layout params. It is added to
            // flPhoto after the layout views, so in the FrameLayout it draws over the placeholder.
            mSketchImageView = new SketchImageView(mPhotoView.getContext());

            if (!TextUtils.isEmpty(url)) {
                mPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(url, mPhotoView);
            }

            mSketchImageView.setOnClickListener(view -> EventBus.getDefault().post(new BigPhotoClickEvent()));

            mSketchImageView.getOptions().setErrorImage(R.drawable.photo_template_disable);
            mSketchImageView.setShowDownloadProgressEnabled(true);
            mSketchImageView.setLayoutParams(mPhotoView.getLayoutParams());
            flPhoto.addView(mSketchImageView);
            // The progress bar is shown for the duration of the Sketch request. On success, the
            // placeholder PhotoView is also hidden so only the full image remains. The mPB null
            // checks cover callbacks that arrive after the views were unbound.
            mSketchImageView.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {
                    if (mPB != null) mPB.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
                    if (mPB != null) {
                        mPB.setVisibility(View.GONE);
                        mPhotoView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCanceled(CancelCause cancelCause) {
                    if (mPB != null) mPB.setVisibility(View.GONE);
                }

                @Override
                public void onError(ErrorCause errorCause) {
                    if (mPB != null) mPB.setVisibility(View.GONE);
                }
            });
            // Loads the big-size picture, with download progress shown because it was enabled
            // above.
            mSketchImageView.displayImage(mData.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
            mSketchImageView.setZoomEnabled(true);
            mSketchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mSketchImageView.getZoomer().setZoomDuration(200);
            // Only tall pictures, height at least 3× width, get read mode and the true tag marking
            // a long image. Wide pictures keep zoom without read mode.
            if (picture_height * 1.0f / picture_width >= 3) {
                mSketchImageView.getZoomer().setReadMode(true);
                mSketchImageView.setTag(true); // 当前是长图
            }
        } else {
            // Normal pictures zoom inside PhotoView itself, and a tap goes to onPhotoTap. The
            // image is resized to the screen's pixel size. The progress bar is hidden on both
            // success and failure.
            mPhotoView.setZoomable(true);
            mPhotoView.setOnPhotoTapListener(this);
            ImageLoaderHelper.getInstance()
                    .resize(mData.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG),
                            mPhotoView,
                            DeviceUtils.screenWPixels,
                            DeviceUtils.screenHPixels,
                            new ImageLoaderListener() {
                                @Override
                                public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                                    if (mPB != null) mPB.setVisibility(View.GONE);
                                }

                                @Override
                                public void OnImageLoaderFail(String url, int resId) {
                                    if (mPB != null) mPB.setVisibility(View.GONE);
                                }
                            });
        }
        // Drag-to-close works on the root layout, with mPhotoView as the shared element, so the
        // return transition runs from the dragged view.
        mDragCloseHelper = new DragCloseHelper(this);
        mDragCloseHelper.setShareElementMode(true);
        mDragCloseHelper.setDragCloseViews(mClRootView, mPhotoView);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {
            @Override
            public boolean intercept() {
                //缩放了之后，不允许关闭页面
                return mPhotoView.getScale() != 1 || mSketchImageView != null;
            }

            @Override
            public void dragStart() {
            }

            @Override
            public void dragging(float progress) {
            }

            @Override
            public void dragCancel() {
            }

            @Override
            public void dragClose(boolean verticalDrag) {
                // Closes through onBackPressed so the shared-element return transition plays.
                DiaryBigPhotoActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_diary_big_photo;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        onBackPressed();
    }

    /**
     * The sticky event is posted before startActivity so the new activity can read it during
     * creation. The id must be the same value as item.id, since that is the transition name set on
     * the target view.
     */
    public static void launchDiaryBigPhotoActivity(Activity idumpActivity, RichMetaDataModel item, ImageView imageView, String id) {
        EventBus.getDefault().postSticky(new DiaryBigPhotoEvent(item));
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(idumpActivity, imageView, id);
        Intent intent = new Intent(idumpActivity, DiaryBigPhotoActivity.class);
        idumpActivity.startActivity(intent, options.toBundle());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the drag helper consumes a touch, the event is reported handled and never reaches
        // the views.
        if (mDragCloseHelper != null && mDragCloseHelper.handleEvent(ev)) {
            return true;
        }
        boolean result = true;
        // A RuntimeException thrown while dispatching is printed and swallowed. result keeps its
        // initial true, so the event counts as consumed.
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 exactly, the requested orientation is passed through. On every other API
        // level, portrait is set whatever value was asked for.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        } else {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In zoomable long-image mode, Sketch's block displayer is paused in onPause and resumed
        // here, so it only runs while the screen is in front.
        if (mSketchImageView != null && mSketchImageView.isZoomEnabled()) {
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSketchImageView != null && mSketchImageView.isZoomEnabled()) {
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(true);
        }
    }

}
