/*
 * Shows one page of the big-photo pager: a zoomable photo and, for items with a video path, a
 * video player laid over it. loadDataOnCreate chooses between photo and video setup, and when a
 * video is still being made it first reloads the moment in the background. showPhoto chooses which
 * links to load, and visibility changes from the pager start, resume or pause the player. The
 * fragment depends on its adapter for the host context and for the current fragment's currentLink,
 * which switches between the local no-effect file and the beauty picture.
 */
package com.seltanex.soltefen.views.common.BigPhoto.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.dueeeke.videoplayer.player.VideoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.soltefen.views.common.BigPhoto.adapter.BigPhotoShowerAdapter;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.th_video_new.controller.SolteFenVideoController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import velvenor.freedom.os.io.FileUtils;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BigPhotoShowerFragment extends FragmentBase implements ImageLoaderListener{

    @BindView(R.id.big_photo_shower_root)
    ViewGroup mRoot;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public PhotoView mPhotoView;
    @BindView(R.id.big_photo_shower_PB)
    AppMainProgressBar mPB;
    /**
     * Set only through setData and never through the arguments, so a fragment rebuilt by the
     * framework from its arguments has it null, and loadDataOnCreate then shows nothing.
     */
    IBigPhotoShower mData;
    boolean mShowTransitionAnim, mNeedVideo;
    @BindView(R.id.fl_big_photo_shower_video)
    public FrameLayout mFlBigPhotoShowerVideo;
    @BindView(R.id.big_shower_processing_tips)
    public View processingTips;

    private CacheVideoView mVideoView;
    private SolteFenVideoController mVideoController;
    private ImageView mThumb;
    /**
     * Non-null only while the local no-effect file is shown; showEffectState sets it and
     * set2BeautyShowing clears it.
     */
    public String currentLink;
    /**
     * Must be set before the view is built, since initActivityBaseView and initVideoView read the
     * host context from it.
     */
    BigPhotoShowerAdapter mAdapter;

    public void setData(IBigPhotoShower data){
        mData = data;
    }

    public static BigPhotoShowerFragment newInstance(IBigPhotoShower data, boolean showTransitionAnim, boolean needVideo){
        BigPhotoShowerFragment fragment = new BigPhotoShowerFragment();
        // Only the two flags go into the arguments bundle; the item is passed through the field.
        fragment.setData(data);
        Bundle args = new Bundle();
        args.putBoolean("showTransitionAnim", showTransitionAnim);
        args.putBoolean("needVideo", needVideo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdapter(BigPhotoShowerAdapter adapter){
        mAdapter = adapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // getArguments is non-null only for a fragment made by newInstance.
        mShowTransitionAnim = getArguments().getBoolean("showTransitionAnim");
        mNeedVideo = getArguments().getBoolean("needVideo");
    }

    @Override
    protected void initActivityBaseView() {
        mPhotoView.setLongClickable(true);
        // The host context gets taps and long presses only when it implements those listener
        // interfaces; otherwise no listener is set.
        if(mAdapter.getContext() instanceof OnPhotoTapListener)
            mPhotoView.setOnPhotoTapListener((OnPhotoTapListener)mAdapter.getContext());
        if(mAdapter.getContext() instanceof View.OnLongClickListener)
            mPhotoView.setOnLongClickListener((View.OnLongClickListener)mAdapter.getContext());
    }

    private void initVideoView() {
        mVideoView = new CacheVideoView(getContext());
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);

        // In the player's normal state taps go to the host, as they do on the photo; in any other
        // state a tap shows or hides the controller, and the background turns black.
        if (mAdapter.getContext() instanceof View.OnClickListener) {
            mVideoView.setOnClickListener((View.OnClickListener) mAdapter.getContext());
        } else {
            mVideoView.setOnClickListener(null);
        }

        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {

            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                if(playerState == VideoView.PLAYER_NORMAL) {
                    if (mAdapter.getContext() instanceof View.OnClickListener) {
                        mVideoView.setOnClickListener((View.OnClickListener) mAdapter.getContext());
                    } else {
                        mVideoView.setOnClickListener(null);
                    }
                    mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
                } else {
                    mVideoView.setOnClickListener(view -> {
                        if(mVideoController.isShowing()) {
                            mVideoController.hide();
                        } else {
                            mVideoController.show();
                        }
                    });
                    mVideoView.setPlayerBackgroundColor(Color.BLACK);
                }
            }
        });


        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
        //创建MediaController
        mVideoController = new SolteFenVideoController(getContext());
        // showPhoto later loads the same picture pair into mThumb that it loads into the photo
        // view.
        mThumb = mVideoController.addDefaultControlComponent();
        //设置MediaController
        mVideoView.setVideoController(mVideoController);
    }

    @Override
    protected void loadDataOnCreate() {
        if (mData == null)
            return;

        // The transition name equals the item's bundle key, so the entry transition can match this
        // photo view.
        ViewCompat.setTransitionName(mPhotoView, mData.getBundleKey());
        mRoot.setBackgroundColor(Color.TRANSPARENT);

        if (TextUtils.isEmpty(mData.getVideoPath())) {
            // A positive duration with no video path means the video is still being produced. The
            // moment is reloaded on the io scheduler. Any path found is written back into mData,
            // and the page's visibility is then applied again, so only a visible page plays it.
            if (mData.getDuration() > 0) {
                // 视频合成中，需要查询数据库moment数据
                Single.just(mData.getBundleKey())
                        .map(new Func1<String, NMoment>() {
                            @Override
                            public NMoment call(String momentId) {
                                return NMomentFactory.getInstance().getMomentById(momentId);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NMoment>() {
                                       @Override
                                       public void onNext(NMoment nMoment) {
                                           // The reloaded moment is used only if it is the same
                                           // item and its video path is now filled.
                                           if (nMoment != null && nMoment.id.equals(mData.getBundleKey())
                                                   && !TextUtils.isEmpty(nMoment.getVideoPath())) {
                                               ((ImageSource)mData).videoPath = nMoment.getVideoPath();
                                               // isAdded stops a player from being created after
                                               // the fragment has left its activity, and the null
                                               // check stops a second player from being created.
                                               if (mNeedVideo && mVideoView == null && isAdded())
                                                   initVideoView();
                                               setUserVisibleHint(getUserVisibleHint());
                                           }
                                       }
                                   }
                        );
            }
        } else {
            // 播放视频
            if (mNeedVideo) {
                // The player is only built here; onUserVisibleChanged attaches and starts it once
                // the page is both resumed and visible.
                initVideoView();
            }
        }
        showPhoto();
        // Only the page flagged for the transition restarts the activity's postponed enter
        // transition.
        if(getActivity() != null && mShowTransitionAnim)
            getActivity().supportStartPostponedEnterTransition();
    }

    /**
     * 判断视频是否在编辑处理中
     */
    public boolean isVideoProcessing() {
        // Processing means an ImageSource that has neither a picture nor a video path yet.
        if (mData != null && mData instanceof ImageSource
                && TextUtils.isEmpty(mData.getPicture()) && TextUtils.isEmpty(mData.getVideoPath())) {
            return true;
        };
        return false;
    }

    public NMoment getMoment() {
        if (mData != null && mData instanceof ImageSource)
            return ((ImageSource)mData).moment;
        return null;
    }

    public void showPhoto() {
        String highLink;
        // With no moment the item's picture is used; with one, the original photo is used when the
        // adapter's current fragment shows its no-effect file, else the beauty photo. isOrigShow
        // reads the current fragment, not this one.
        if(getMoment() == null) {
            // 默认图
            highLink = mData.getPicture();
        } else {
            if(isOrigShow()) {
                highLink = getMoment().getOriginalPhoto();
            } else {
                highLink = getMoment().getBeautyPhoto();
            }
        }
        // The low link is the item's picture at the small width, passed through getTHResourceUrl.
        String lowLink = Global.getTHResourceUrl(ImageLoaderHelper.getPictureSuffixWith(mData.getPicture(), ImageLoaderHelper.IMG_WIDTH_SMALL));

        // If no link was chosen, fall back to the video path, then to the moment's original photo.
        if(TextUtils.isEmpty(highLink)) {
            if(!TextUtils.isEmpty(mData.getVideoPath()))
                highLink = mData.getVideoPath();
            else if(getMoment() != null)
                highLink = getMoment().getOriginalPhoto();
        }

        // 视频处理中，强制使用美化图
        if(TextUtils.isEmpty(highLink) && isVideoProcessing()) {
            mPB.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().show(((ImageSource) mData).moment.l_beauty_picture, mPhotoView, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap loadedImage) {
                    // The bottom margin is half the height left empty when the picture is scaled
                    // to the screen width, plus 15dp. Example: on a 1080x1920 screen a 1000x500
                    // image is 1080*500/1000 = 540 high, and (1920-540)/2 = 690, plus 15dp.
                    // Integer division truncates.
                    int verticalMargin = (DeviceUtils.screenHPixels - (DeviceUtils.screenWPixels * loadedImage.getHeight() / loadedImage.getWidth())) / 2 + DeviceUtils.dpToPx(15.0);
                    ViewHelper.resetLayoutParams(processingTips).setBottomMargin(verticalMargin).requestLayout();
                    processingTips.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnImageLoaderFail(String url, int errorCode) {

                }
            });

            // While the video is processing, the normal loaders below are skipped.
            return;
        }

        processingTips.setVisibility(View.GONE);
        // Both branches pass the low and high links and 1.05 times the screen height, truncated
        // (2016 for a 1920 px screen); a non-zero rotation uses the rotating loader.
        if (mData.getRotation() != 0) {
            ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(lowLink, highLink, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), mData.getRotation(), this);
            // The video thumbnail gets the same pair of links.
            if (mNeedVideo)
                ImageLoaderHelper.getInstance().showByThumbCenterInside(lowLink, highLink, mThumb, this);
        } else {
            ImageLoaderHelper.getInstance().showFitWithScreen(lowLink, highLink, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), this);
            if (mNeedVideo)
                ImageLoaderHelper.getInstance().showByThumbCenterInside(lowLink, highLink, mThumb, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the hint is only stored and onResume applies it, so the player logic
        // runs once the page is both resumed and visible.
        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(final boolean isVisible) {
        // Calls the parent's method directly, not this class's override, so control does not loop
        // back here.
        super.setUserVisibleHint(isVisible);
        if(mData != null && mVideoView != null) {
            String videoPath = mData.getVideoPath();
            // With no video path the player is paused and rotation with the device is turned off.
            if(TextUtils.isEmpty(videoPath)) {
                if (mVideoController != null)
                    mVideoController.setEnableOrientation(false);
                mVideoView.pause();
            } else {
                mPB.setVisibility(View.GONE);
                if(isVisible) {
                    // The first visible call attaches the player at full size, sets the URL with
                    // the cookie header and starts it; later visible calls only resume it.
                    if(mVideoView.getParent() != null) {
                        mVideoView.resume();
                    } else {
                        mFlBigPhotoShowerVideo.setVisibility(View.VISIBLE);
                        mFlBigPhotoShowerVideo.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        mVideoView.setUrl(videoPath, S3ViewerEncryptHelper.getInstance().getCookieHeader());
                        mVideoView.start();
                    }
                } else {
                    mVideoView.pause();
                }
                // Once a video path exists the photo view stays hidden, whether or not the page is
                // visible.
                if (mPhotoView != null)
                    mPhotoView.setVisibility(View.GONE);
                if (mVideoController != null)
                    mVideoController.setEnableOrientation(true);
            }
        }
    }

    public CacheVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void OnImageLoaderSuccess(String imageUri, Bitmap loadedImage) {
        // Hides the progress bar if the view is bound, then asks the host activity, which must be
        // a BigPhotoShowerActivity, to hide its origin-photo animation.
        if(mPB != null)
            mPB.setVisibility(View.GONE);
        ((BigPhotoShowerActivity)getActivity()).hideOriginPhotoAnim();
    }

    @Override
    public void OnImageLoaderFail(String imageUri, int status) {
        // The failure toast appears only while the view is bound.
        if(mPB != null) {
            THToast.show(R.string.data_load_failed);
            mPB.setVisibility(View.GONE);
        }
        ((BigPhotoShowerActivity)getActivity()).hideOriginPhotoAnim();
    }

    @Override
    public void onDestroyView() {
        CacheVideoView videoView = mVideoView;
        // Frees the player before the parent tears the view down; a page without a video has no
        // player to free.
        if(videoView != null)
            videoView.release();
        super.onDestroyView();
    }

    @Override
    public int onCreateBase() {
        return R.layout.big_photo_shower_fragment;
    }

    public void showEffectState() {
        // Works as a toggle: when no local link is shown and the no-effect file is on disk, it
        // shows that file and records it in currentLink; otherwise it goes back to the beauty
        // picture, so two calls go there and back.
        if(TextUtils.isEmpty(currentLink) && FileUtils.isFileExists(mData.getNoEffectFilePath())) {
            currentLink = mData.getNoEffectFilePath();
            ImageLoaderHelper.getInstance().show(currentLink, mPhotoView, this);
        } else {
            set2BeautyShowing();
        }
    }

    public void set2BeautyShowing() {
        // Clearing currentLink makes isOrigShow return false again.
        currentLink = null;
        ImageLoaderHelper.getInstance().show(mData.getPicture(), mPhotoView, this);
    }

    public String getShowingPictureUrl() {
        // Returns the current fragment's no-effect path while one is shown, otherwise this item's
        // picture.
        if(isOrigShow()) {
            return mAdapter.getCurrentFragment().currentLink;
        } else {
            return mData.getPicture();
        }
    }

    public boolean isOrigShow() {
        // Requires the adapter to have a current fragment; true while that fragment shows its
        // no-effect file.
        return mAdapter.getCurrentFragment().currentLink != null;
    }
}
