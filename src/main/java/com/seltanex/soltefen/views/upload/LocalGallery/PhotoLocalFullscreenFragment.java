/*
 * Shows one local gallery item full screen inside a pager, as a zoomable photo or as a video
 * player, depending on the isVideo argument from newInstance. Arguments are read first, then the
 * views for that kind are set up, then the image is loaded. The image loader's success and failure
 * callbacks both hide the progress bar and, on the page the pager opened on, start the activity's
 * postponed enter transition. When the page resumes, a video starts or resumes after a short
 * delay, and when it pauses, the video pauses. Taps on either view toggle the host activity's
 * control bars.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BasePagerFragment;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.THToast;
import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_ScanFile;
import com.soltefen.th_video_new.controller.SolteFenVideoController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.th_video_new.view.SoltefenDisableFullscreenView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PhotoLocalFullscreenFragment extends BasePagerFragment implements ImageLoaderListener {
    /**
     * Filled from the arguments; path is used as the photo source, the video URL and the thumbnail
     * source.
     */
    public String path;
    public int index;

    @BindView(R.id.album_photo)
    public PhotoView photoView;

    @BindView(R.id.progress_bar)
    public AppMainProgressBar mProgressBar;

    @BindView(R.id.photo_local_grid_fullscreen_videoview)
    public CacheVideoView mVideoPlayerView;
    /**
     * mController is created only when isVideo is true, and the resume and pause hooks touch it
     * only under that same check.
     */
    private SolteFenVideoController mController;
    private ImageView mThumbImageView;

    private boolean isVideo;
    /**
     * Marks the page the pager opened on; only that page starts the postponed enter transition.
     */
    private boolean isInitItem;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Expects the arguments bundle built by newInstance; a fragment created without one fails
        // here with a NullPointerException.
        index = getArguments().getInt("index");
        path = getArguments().getString("path");
        isVideo = getArguments().getBoolean("isVideo");
        // Defaults to false, so a page counts as the initial one only when the flag was passed.
        isInitItem = getArguments().getBoolean("isInitItem", false);
    }

    @Override
    protected void initActivityBaseView() {
        // On video pages only the player and its thumbnail are set up, while photo pages hide the
        // player and show photoView.
        if (isVideo) {
            mVideoPlayerView.setPlayerBackgroundColor(Color.BLACK);
            mVideoPlayerView.setCacheEnabled(false);
            mVideoPlayerView.setOnClickListener(v -> clickShowHideBar());
            mController = new SolteFenVideoController(getContext());
            mThumbImageView = mController.addDefaultControlComponent();
            mController.addControlComponent(new SoltefenDisableFullscreenView(getContext()));
            mVideoPlayerView.setVideoController(mController);
            mVideoPlayerView.setUrl(path, S3ViewerEncryptHelper.getInstance().getCookieHeader());

            // The thumbnail load also reports to this fragment, so on video pages its outcome
            // hides the progress bar.
            ImageLoaderHelper.getInstance().showByThumbCenterInside("", path, mThumbImageView, this);
        } else {
            photoView.setZoomable(true);
            photoView.setOnPhotoTapListener(mOnViewTapListener);
            mVideoPlayerView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Runs for both kinds of page, and both target sizes are the screen width, so a square of
        // screen-width pixels is requested; on video pages this is a second load reporting to the
        // same callbacks.
        ImageLoaderHelper.getInstance().resize(path, photoView, DeviceUtils.screenWPixels, DeviceUtils.screenWPixels, this);
    }

    @Override
    public void onDestroyView() {
        // The player view is bound on photo pages as well, so it is released whatever the page
        // kind.
        if (mVideoPlayerView != null) {
            mVideoPlayerView.release();
        }
        super.onDestroyView();
    }

    /**
     * A tap on the photo toggles the bars the same way a tap on the video player does.
     */
    private final OnPhotoTapListener mOnViewTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            clickShowHideBar();
        }

        private void showFaceInfo() {
            int face_count = 0;
            String age = "";
            String gender = "";
            List<THAI_ScanFile> list = THAI.Companion.getFaceInfoNoCache(path, DeviceUtils.getAIScanType());
            if (list != null) {
                for (THAI_ScanFile info : list) {
                    age += info.getFace_age() + ",";
                    gender += info.getFace_gender() + ",";
                    face_count += info.getFace_count();
                }
                THToast.show("人脸识别:" + face_count + "=" + age + "=" + gender);
            } else {
                THToast.show("识别失败");
            }
        }
    };

    private void clickShowHideBar() {
        // Does nothing once detached; otherwise the cast assumes the host is
        // PhotoLocalFullscreenActivity and throws ClassCastException under any other host.
        if (getActivity() == null)
            return;
        PhotoLocalFullscreenActivity activity = (PhotoLocalFullscreenActivity) getActivity();
        // Visible bars are hidden and hidden bars are shown, with isVideo passed on when showing.
        if (activity.isTopAndBottomBarShowing()) {
            activity.hideControlBar(true);
        } else {
            activity.showControlBar(true, isVideo);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if (isVideo) {
            // Playback begins 300 ms after resume on the main thread; keeping the Subscription
            // lets onFragmentPause cancel a start that has not fired, so a page swiped past
            // quickly never plays.
            subscribe = Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Long>() {
                        @Override
                        public void onNext(Long time) {
                            // unbind may already have nulled the player view by the time the timer
                            // fires.
                            if (mVideoPlayerView == null)
                                return;
                            // Orientation handling is on only while this page is resumed;
                            // onFragmentPause turns it off again.
                            mController.setEnableOrientation(true);
                            // 5: playback completed, 4: paused
                            if (mVideoPlayerView.getCurrentPlayState() == 5) {
                                mVideoPlayerView.replay(true);
                            } else if (mVideoPlayerView.getCurrentPlayState() == 4) {
                                mVideoPlayerView.resume();
                            } else {
                                // Any other state starts playback from the beginning, as for a
                                // page shown for the first time.
                                mVideoPlayerView.start();
                            }
                            mVideoPlayerView.setVisibility(View.VISIBLE);
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        ((PhotoLocalFullscreenActivity) mActivity).autoShowHide(isVideo);
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        if (isVideo) {
            // Cancels a delayed start that has not fired yet, so the video does not begin after
            // the page has left.
            if (subscribe != null && !subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
                subscribe = null;
            }
            mController.setEnableOrientation(false);
            // Pausing here leaves the state that onFragmentResume resumes from rather than
            // restarting.
            mVideoPlayerView.pause();
        }
    }

    /**
     * Pages should be created here, because these keys are the ones getIntentDataInActivityBase
     * reads.
     */
    public static PhotoLocalFullscreenFragment newInstance(int index, String path, boolean isVideo, boolean isInitItem) {
        PhotoLocalFullscreenFragment f = new PhotoLocalFullscreenFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("path", path);
        args.putBoolean("isVideo", isVideo);
        args.putBoolean("isInitItem", isInitItem);
        f.setArguments(args);

        return f;
    }

    /**
     * Holds the delayed-start timer from onFragmentResume; only onFragmentPause cancels and clears
     * it.
     */
    private Subscription subscribe;

    @Override
    public int onCreateBase() {
        return R.layout.photo_local_grid_fullscreen_fragment_item;
    }

    /**
     * Returns photoView even on video pages.
     */
    public PhotoView getShareElement() {
        return photoView;
    }

    @Override
    public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Only the initial page starts the postponed enter transition, so the transition waits for
        // that page's image.
        if (getActivity()!=null && isInitItem) {
            getActivity().supportStartPostponedEnterTransition();
        }
    }

    @Override
    public void OnImageLoaderFail(String url, int code) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (getActivity()!=null && isInitItem) {
            getActivity().supportStartPostponedEnterTransition();
        }
    }
}
