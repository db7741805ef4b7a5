/*
 * Shows one moment, either a photo or a video, full screen as a page of the big-photo pager. The
 * page reads its index from its arguments and the shared NAlbumBigPhotoEnterBean from a sticky
 * EventBus event. loadDataOnCreate resolves the moment and reallyLoadPhoto picks a source: a
 * beauty photo, a local file, a zoomable Sketch view for very long images, or a remote picture
 * with a preview. Video pages borrow the single CacheVideoView owned by NAlbumBigPhotoActivity:
 * onFragmentResume attaches and starts it after a 300 ms delay, and onFragmentPause cancels that
 * delay and pauses it. Taps and long presses are posted as EventBus events, and local videos show
 * an upload-progress overlay.
 */
package com.seltanex.soltefen.views.album.big;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BasePagerFragmentV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ImageLoader.S3ViewerEncryptHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.PieProgressDrawable;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.th_video_new.view.SoltefenPrepareView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NAlbumBigPhotoVPItemFragment extends BasePagerFragmentV2 implements OnPhotoTapListener, View.OnLongClickListener, ImageLoaderListener
{

    /**
     * Only the index is stored. The moment is looked up later in the sticky enter bean, so that
     * bean must already be posted when the page's data is read.
     */
    public static NAlbumBigPhotoVPItemFragment newInstance(int index) {

        NAlbumBigPhotoVPItemFragment fragment = new NAlbumBigPhotoVPItemFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.album_big_photo_shower_video_view_root)
    public ViewGroup mVideoRoot;
    @BindView(R.id.prepare_view)
    public SoltefenPrepareView mPrepareView;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public PhotoView mPhotoView;
    @BindView(R.id.fl_sketch_image)
    public FrameLayout flSketchImage;
    @BindView(R.id.view_photo_background)
    View mViewPhotoBackground;
    @BindView(R.id.album_big_photo_vp_item_pb)
    AppMainProgressBar mPB;
    public SketchImageView mSketchImageView;

    NAlbumBigPhotoEnterBean mEnterBean;
    int mDataIndex;

    /**
     * Set by the first accepted tap on the processing tips, so this fragment instance never
     * triggers a second upload-task reload.
     */
    boolean retryReloadUploadTask;

    private NAlbumBigPhotoActivity mActivity;
    /**
     * The activity's shared player, copied in onFragmentResume. It stays null until the first
     * resume, and resetVideoContent does nothing while it is null.
     */
    private CacheVideoView videoView;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mDataIndex = getArguments().getInt("index");
        // If no sticky bean is posted this is null, getMomentData then returns null, and
        // loadDataOnCreate stops before touching any view.
        mEnterBean = EventBus.getDefault().getStickyEvent(NAlbumBigPhotoEnterBean.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (NAlbumBigPhotoActivity) context;
    }

    @Override
    protected void initActivityBaseView() {
        // The Sketch view only exists after canLoadSketchImageView accepted a long image. Its
        // tiled block display stays paused while the page is not visible.
        if(mSketchImageView!=null)
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser());

        mPhotoView.setOnPhotoTapListener(this);
        mPhotoView.setOnLongClickListener(this);

        // A tap on the page background posts the same event as a tap on the photo.
        getView().findViewById(R.id.album_big_photo_shower_root).setOnClickListener(view -> {
            EventBus.getDefault().post(new BigPhotoClickEvent());
        });

    }

    @Override
    protected void loadDataOnCreate() {
        // Cached in the field because reallyLoadPhoto, resetVideoContent and the resume and pause
        // handlers all read it.
        moment = getMomentData();
        if( moment == null ) return;

        // The selected id is used as the shared-element transition name so the activity's enter
        // transition can match this view.
        ViewCompat.setTransitionName(mPhotoView, moment.getSelectedId());

        showOrHideVideoProcessProgressView(moment.isLocal);

        // A video with a playable path keeps the photo fixed, because the photo view only serves
        // as a cover.
        if( moment.isVideo() && !TextUtils.isEmpty(moment.getVideoPath()) ){
            mPhotoView.setZoomable(false);
            mVideoRoot.setVisibility(View.VISIBLE);
        }
        else{
            mPhotoView.setZoomable(true);
            mVideoRoot.setVisibility(View.GONE);
        }

        reallyLoadPhoto();

        preloadOrigPhoto();
    }

    /**
     * Picks the first matching case. A beauty video not yet produced shows the local beauty photo
     * and stops the player. An existing beauty photo is used when the original is not requested.
     * The user's own moment with its local file on disk loads from the device. Anything else loads
     * remotely with a preview. It is called again by switchOrigVisiable, so each case must also
     * undo what the others set up. It returns early while mPrepareView is unbound.
     */
    public void reallyLoadPhoto(){
        if(mPrepareView==null)
            return;

        showOrHideVideoProcessProgressView(moment.isLocal());

        try{
            // Puts the tips just below the image scaled to screen width. On a 1080x1920 screen
            // with a 1000x1000 picture, the image is 1080 high, so the margin is (1920-1080)/2 =
            // 420 px plus 15 dp. Any failure here is ignored so loading goes on.
            ViewHelper.resetLayoutParams(processingTips)
                    .setBottomMargin((DeviceUtils.screenHPixels-DeviceUtils.screenWPixels*moment.picture_height/moment.picture_width)/2+ DeviceUtils.dpToPx(15.0))
                    .requestLayout();
        }
        catch (Throwable e){
        }

        if( moment.isVideo() && moment.isBeautyNMoment() && moment.getBeautyVideo()==null ){
            mVideoRoot.setVisibility(View.GONE);

            // The page has no beauty video to play, so the shared player is paused. It is only
            // detached and released when it is attached somewhere.
            if( videoView!=null ){
                videoView.pause();
                if(videoView.getParent()!=null){
                    ((ViewGroup)videoView.getParent()).removeView(videoView);
                    videoView.release();
                }
            }

            ImageLoaderHelper.getInstance().show(moment.getBeautyPhotoLocal(), mPhotoView, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                    // This case returns before the common call at the end of the method, so the
                    // postponed transition starts only once this image has loaded.
                    if(getActivity()!=null)
                        getActivity().supportStartPostponedEnterTransition();
                }

                @Override
                public void OnImageLoaderFail(String url, int errorCode) {
                }
            });
            return;
        }
        else if( moment.getBeautyPhoto()!=null && !isOrigShow() ){
            // Passing this fragment as listener lets OnImageLoaderSuccess and OnImageLoaderFail
            // hide the progress bar.
            ImageLoaderHelper.getInstance().show(moment.getBeautyPhoto(), mPhotoView, this);
            resetVideoContent();
        }
        else if( moment.user_id==UserProvider.getUserId() && FileUtils.isFileExists(moment.getLocalResPath())  ){
            String photoShowPath = null;
            // For a beauty moment the local case shows the original photo, not the local resource.
            if( moment.isBeautyNMoment() ){
                photoShowPath = moment.getOriginalPhoto();
                ImageLoaderHelper.getInstance().show(photoShowPath, mPhotoView, this);
            }
            else{
                // A picture with a side ratio of 3 or more goes to the Sketch view. The method
                // returns here, skipping resetVideoContent and the transition start at the end.
                if(canLoadSketchImageView(moment, 3f))
                    return;

                if( !isOrigShow() || moment.getOriginalPhoto()==null ){
                    photoShowPath = moment.getAndroidQPath();
                }
                else{
                    photoShowPath = moment.getOriginalPhoto();
                }
                // A custom cover saved next to a local video takes precedence over the chosen
                // photo path.
                if( moment.isVideo() ){
                    String coverPath = VideoHelper.getVideoCustomCoverPath(moment.getLocalResPath());
                    if( FileUtils.isFileExists(coverPath) ){
                        photoShowPath = coverPath;
                    }
                }

                // The local case can still yield a remote path, and only then is loading progress
                // shown.
                if (photoShowPath.startsWith("http")) {
                    if (mPB != null)
                        mPB.setVisibility(View.VISIBLE);
                }

                ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(null,
                        photoShowPath, mPhotoView, 0, moment.orientation, this);

                // The empty-string tag marks the prepare view's thumbnail as loaded, so later
                // reloads do not load it again.
                if( mPrepareView.getTag()==null ){
                    mPrepareView.setTag("");
                    ImageLoaderHelper.getInstance().show(photoShowPath, mPrepareView.getThumb());
                }
            }

            resetVideoContent();
        }
        else{
            if(canLoadSketchImageView(moment, 3f))
                return;

            if (mPB != null) {
                mPB.setVisibility(View.VISIBLE);
            }

            final String photoShowPath;
            if (isOrigShow() && moment.getOriginalPhoto() != null)
                photoShowPath = moment.getOriginalPhoto();
            else
                photoShowPath = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);

            String previewPath = null;
            int previewImageSize = ImageLoaderHelper.IMG_WIDTH_BIG;
            // With more than one moment in the pager the preview uses the small width, and a
            // single moment uses the big width.
            if( mEnterBean.moments.size()==1 ){
                previewImageSize = ImageLoaderHelper.IMG_WIDTH_BIG;
            }
            else{
                previewImageSize = ImageLoaderHelper.IMG_WIDTH_SMALL;
            }
            // Preview order: own local file, then a server picture of the preview size, then the
            // video path.
            if (moment.user_id == UserProvider.getUserId() && FileUtils.isFileExists(moment.getLocalResPath())) {
                previewPath = moment.getLocalResPath();
            } else if (moment.getPicture(previewImageSize) != null) {
                previewPath = moment.getPicture(previewImageSize);
            }else if( moment.isVideo() && !TextUtils.isEmpty(moment.getVideoPath()) ){
                previewPath = moment.getVideoPath();
            }
            if( moment.isVideo() ){
                // The size limit is 1.05 times the screen height, truncated to an int; a 1920 px
                // screen gives 2016.
                ImageLoaderHelper.getInstance().showFitWithScreen(previewPath, photoShowPath, mPhotoView, Double.valueOf(DeviceUtils.screenHPixels*1.05).intValue(), this);
                ImageLoaderHelper.getInstance().show(photoShowPath, mPrepareView.getThumb());
                resetVideoContent();
            }
            else{
                ImageLoaderHelper.getInstance().showFitWithScreen(previewPath, photoShowPath, mPhotoView, Double.valueOf(DeviceUtils.screenHPixels*1.05).intValue(), this);
            }
        }

        if( getActivity()!=null )
            getActivity().supportStartPostponedEnterTransition();
    }

    /**
     * Points the shared player at this moment's video. It uses the original video in original mode
     * and the beauty video otherwise, and a loaded parent moment's video path wins in original
     * mode. The URL is stored as the player's tag so onFragmentResume can tell whether the player
     * already holds this page's video. Playback starts 500 ms after replay, and the photo view is
     * hidden so the video shows.
     */
    private void resetVideoContent(){
        if( videoView!=null && moment.isVideo() ){
            String videoURL;
            if( isOrigShow() ){
                videoURL = moment.getOriginalVideo();
            }
            else{
                videoURL = moment.getBeautyVideo();
            }

            if( isOrigShow() && parentMoment!=null )
                videoURL = parentMoment.getVideoPath();

            videoView.pause();
            videoView.setUrl(videoURL, S3ViewerEncryptHelper.getInstance().getCookieHeader());
            videoView.setTag(videoURL);
            videoView.replay(true);
            ThreadHelper.postUIThreadDelayed(()->{videoView.start();}, 500, TimeUnit.MILLISECONDS);
            getPhotoView().setVisibility(View.GONE);
        }
    }

    private NMoment moment;
    /**
     * Returns null when the enter bean is missing or was cleared in onDestroy.
     */
    private NMoment getMomentData(){
        NMoment moment = null;
        if( mEnterBean!=null )
            moment = mEnterBean.getMomentByIndex(mDataIndex);
        return moment;
    }

    /**
     * An empty hook, called from onPause while the page is marked visible.
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        if(mActivity!=null&&moment!=null){
            // Takes a finished async-processed video for this client_id into l_beauty_video and
            // removes the cache entry so it is used only once.
            if( GlobalData.videoAsyncProcessCache!=null && GlobalData.videoAsyncProcessCache.containsKey(moment.client_id) ){
                moment.l_beauty_video = GlobalData.videoAsyncProcessCache.get(moment.client_id);
                GlobalData.videoAsyncProcessCache.remove(moment.client_id);
            }

            videoView = mActivity.getVideoView();

            if( moment.isVideo() && !TextUtils.isEmpty(moment.getVideoPath()) ) {
                if( mSketchImageView!=null ) mSketchImageView.setVisibility(View.GONE);
                mActivity.getVideoController().setEnableOrientation(true);
                mPhotoView.setVisibility(View.GONE);
                mVideoRoot.setVisibility(View.VISIBLE);

                // Kept in subscribe so onFragmentPause can cancel it if the page is left within
                // 300 ms.
                subscribe = Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Long>(){
                    @Override
                    public void onNext(Long aLong) {
                        // By the time the timer fires the user may have swiped on, and then the
                        // player belongs to another page.
                        if( mActivity.getCurrentVPIndex()!=mDataIndex ) return;

                        Object tagObj = videoView.getTag();
                        String tag = tagObj!=null?(String)tagObj:"";
                        String videoURL;
                        if( isOrigShow() ){
                            videoURL = moment.getOriginalVideo();
                        }
                        else{
                            videoURL = moment.getBeautyVideo();
                        }

                        // The player already holds this URL, so it is only moved into this page's
                        // root if another view holds it. It calls resume() when the play state
                        // equals 4 and replay(true) otherwise.
                        if( TextUtils.equals(tag, videoURL) ){
                            if(videoView.getParent() != mVideoRoot && videoView.getParent() != null){
                                ((ViewGroup)videoView.getParent()).removeView(videoView);
                                mVideoRoot.setVisibility(View.VISIBLE);
                                mVideoRoot.addView(videoView, 0);
                            }

                            if(videoView.getCurrentPlayState()==4)
                                videoView.resume();
                            else
                                videoView.replay(true);
                        }
                        else{
                            // A different video: the player is detached and released, then added
                            // at index 0 so it draws beneath the prepare view and other overlays.
                            // It gets the cookie header needed for the URL, and the prepare view
                            // is registered as a control component before start.
                            if( videoView.getParent()!=null ){
                                ((ViewGroup)videoView.getParent()).removeView(videoView);
                                videoView.release();
                            }
                            mVideoRoot.setVisibility(View.VISIBLE);
                            mVideoRoot.addView(videoView, 0);
                            mPB.setVisibility(View.GONE);
                            videoView.setUrl(videoURL, S3ViewerEncryptHelper.getInstance().getCookieHeader());
                            videoView.setTag(videoURL);
                            mActivity.getVideoController().addControlComponent(mPrepareView, true);
                            videoView.start();
                        }
                    }
                });
            }
            else{
                // Photo pages turn off controller orientation handling and pause any video left
                // playing from a neighbouring page.
                mActivity.getVideoController().setEnableOrientation(false);
                videoView.pause();
            }

            if( mSketchImageView!=null && mSketchImageView.isZoomEnabled() ) mSketchImageView.getZoomer().getBlockDisplayer().setPause(false);
        }
    }

    private Subscription subscribe;
    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        if(mActivity!=null&&moment!=null) {
            // Cancelling the pending timer stops a page that is no longer shown from taking over
            // the player later.
            if (subscribe!=null&&!subscribe.isUnsubscribed()){
                subscribe.unsubscribe();
                subscribe = null;
            }

            // Uses the activity getter because the videoView field may still be null.
            mActivity.getVideoView().pause();

            if( mSketchImageView!=null && mSketchImageView.isZoomEnabled() ) mSketchImageView.getZoomer().getBlockDisplayer().setPause(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
        // Clearing this stops the once-a-second self-repost in showOrHideVideoProcessProgressView.
        canRefreshPB = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mEnterBean!=null) {
            mEnterBean = null;
        }

        canRefreshPB = false;
    }

    @Override
    public int onCreateBase() {
        return R.layout.n_album_big_photo_vp_item;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        EventBus.getDefault().post(new BigPhotoClickEvent());
    }

    @Override
    public boolean onLongClick(View v) {
        // Sends the moment id, or null when no moment was resolved. Returning false leaves the
        // long press unconsumed.
        EventBus.getDefault().post(new BigPhotoLongClickEvent(moment!=null?moment.id:null));
        return false;
    }

    @OnClick(R.id.big_shower_processing_tips)
    void clickStateView(View v){
        // The reload is offered only for a local moment, only once per fragment, and only when the
        // upload manager reports no unuploaded task. It runs on a minor thread.
        if( moment.isLocal() && !retryReloadUploadTask && !THUploadTaskManager.getInstance().hasUnuploadTask() ){
            retryReloadUploadTask = true;
            ThreadHelper.runOnMinorThread(()->{THUploadTaskManager.getInstance().reloadAllData();});
        }
    }

    /**
     * Returns true, having built and started a zoomable Sketch view, when either side is at least
     * minRatio times the other. With minRatio 3, a 1000x3500 picture gives 3.5 and counts as tall,
     * while 1000x2000 gives 2 and is rejected. Float division makes a zero width with a positive
     * height infinite, which also counts as tall.
     */
    private boolean canLoadSketchImageView(NMoment moment, float minRatio){
        if( mPhotoView==null )
            return false;

        int width = moment.picture_width;
        int height = moment.picture_height;
        boolean targetWithBig = width*1f/height>=minRatio;
        boolean targetHeightBig = height*1f/width>=minRatio;
        if( !(targetWithBig || targetHeightBig) )
            return false;

        String thumbnail = null;
        // Remote moments show getPicture(1) in the photo view as a placeholder until the Sketch
        // view completes.
        if( !moment.isLocal() ){
            thumbnail = moment.getPicture(1);
        }

        mSketchImageView = new SketchImageView(mPhotoView.getContext());
        if( !TextUtils.isEmpty(thumbnail) ){
            mPhotoView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().show(thumbnail, mPhotoView);
        }
        mSketchImageView.setOnClickListener(v -> EventBus.getDefault().post(new BigPhotoClickEvent()));
        mSketchImageView.getOptions().setErrorImage(R.drawable.photo_template_disable);
        mSketchImageView.setShowDownloadProgressEnabled(true);
        // The Sketch view reuses the photo view's layout params, so both fill the same area of
        // flSketchImage.
        mSketchImageView.setLayoutParams(mPhotoView.getLayoutParams());
        flSketchImage.addView(mSketchImageView);
        mSketchImageView.setDisplayListener(new DisplayListener() {

            @Override
            public void onStarted() {
                if( mPB!=null )
                    mPB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompleted(Drawable drawable, ImageFrom from, ImageAttrs imageAttrs) {
                // The placeholder photo view is hidden only when the Sketch image has finished
                // displaying.
                if( mPB!=null ){
                    mPB.setVisibility(View.GONE);
                    mPhotoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCanceled(CancelCause cause) {

            }

            @Override
            public void onError(ErrorCause cause) {

            }
        });

        mSketchImageView.displayImage(moment.getPicture());
        mSketchImageView.setZoomEnabled(true);
        mSketchImageView.getZoomer().setZoomDuration(200);
        // Tall images open in read mode, and the Boolean tag marks them for
        // isSketchImageViewCanDrag.
        if( targetHeightBig ){
            mSketchImageView.getZoomer().setReadMode(true);
            mSketchImageView.setTag(true);
        }
        return true;
    }

    public PhotoView getPhotoView(){
        return mPhotoView;
    }

    public View getViewPhotoBackground() {
        return mViewPhotoBackground;
    }

    /**
     * True only when a Sketch view exists and was tagged as a tall image in
     * canLoadSketchImageView.
     */
    public boolean isSketchImageViewCanDrag(){
        return mSketchImageView==null?false:mSketchImageView.getTag()!=null;
    }

    @Override
    public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
        // After a successful load the activity's original-photo animation is hidden 500 ms later.
        // The activity is checked again in case the fragment detached meanwhile.
        if( mPB!=null )
            mPB.setVisibility(View.GONE);
        ThreadHelper.postUIThreadDelayed(()-> {
            if( getActivity()!=null )
                ((NAlbumBigPhotoActivity)getActivity()).hideOriginPhotoAnim();
        }, 500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void OnImageLoaderFail(String url, int errorCode) {
        // A failed load hides the progress and the animation at once, without the delay used on
        // success.
        if( mPB!=null )
            mPB.setVisibility(View.GONE);
        ((NAlbumBigPhotoActivity)getActivity()).hideOriginPhotoAnim();
    }

    private boolean isOriginalPhotoShowing = false;
    /**
     * Flips between original and beauty content and rebuilds the page through the same path as the
     * first load.
     */
    public void switchOrigVisiable(){
        isOriginalPhotoShowing = !isOriginalPhotoShowing;
        reallyLoadPhoto();
    }
    /**
     * The original also counts as shown whenever the moment has no beauty photo, whatever the
     * toggle says.
     */
    public boolean isOrigShow(){
        return isOriginalPhotoShowing || (moment!=null && TextUtils.isEmpty(moment.getBeautyPhoto()));
    }

    private NMoment parentMoment;
    /**
     * When the moment has a parent id that is not in UUID form, the parent is looked up locally
     * and then on the server on a minor thread. Its big picture is preloaded. The loaded parent is
     * stored in parentMoment, and resetVideoContent uses its video path in original mode.
     */
    private void preloadOrigPhoto(){
        final String parentMomentId = getMomentData().getParentMomentId();
        if( parentMomentId!=null && !StringHelper.isUUID(parentMomentId) ){
            ThreadHelper.runOnMinorThread(()-> {
                parentMoment = NMomentFactory.getInstance().getMomentById(parentMomentId);
                if (parentMoment == null)
                    parentMoment = NMomentFactory.getInstance().getMomentFromServer(parentMomentId);
                if (parentMoment == null)
                    return;

                String preloadImage = parentMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
                ImageLoaderHelper.getInstance().preLoad(preloadImage);
            });
        }
    }

    @BindView(R.id.big_shower_processing_tips)
    ViewGroup processingTips;
    @BindView(R.id.big_shower_processing_tips_iv)
    ImageView progressingIV;
    @BindView(R.id.big_shower_processing_tips_tv)
    TextView progressingTV;
    private PieProgressDrawable progressDrawable;
    /**
     * The tips are shown only for a local video moment, and only when the caller also passes true.
     * The pie level is set from the upload task's progress. While progress is above zero, the page
     * is resumed and the page is visible, the method reposts itself after one second.
     */
    private void showOrHideVideoProcessProgressView(boolean isLocal){
        NMoment moment = getMomentData();
        boolean isShow = moment!=null && moment.isVideo() && moment.isLocal()&&isLocal;
        if( isShow ){
            // getProgressDrawable creates and caches the drawable, so it is attached to the image
            // view only the first time.
            if(progressDrawable==null)
                progressingIV.setImageDrawable(getProgressDrawable());

            // With no beauty video yet the moment is still processing, and otherwise it is
            // uploading.
            if( TextUtils.isEmpty(moment.getBeautyVideo()) )
                progressingTV.setText(R.string.label_upload_queue_state_processing);
            else
                progressingTV.setText(R.string.status_uploading);
            int progress = THUploadTaskManager.getInstance().getTaskProgress(moment.getClientId());
            progressingIV.getDrawable().setLevel(progress);
            if(progress>0 && canRefreshPB && getUserVisibleHint()){
                ThreadHelper.postUIThreadDelayed(()->showOrHideVideoProcessProgressView(true), 1, TimeUnit.SECONDS);
            }
            processingTips.setVisibility(View.VISIBLE);
        }
        else{
            processingTips.setVisibility(View.GONE);
        }
    }

    /**
     * True between onResume and onPause or onDestroy. It gates the progress polling loop.
     */
    private boolean canRefreshPB = false;
    @Override
    public void onResume(){
        super.onResume();
        canRefreshPB = true;
    }

    /**
     * Built lazily once, with its border width scaled by the display metrics and a dark grey fill.
     */
    private Drawable getProgressDrawable() {
        if (progressDrawable == null) {
            progressDrawable = new PieProgressDrawable();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            progressDrawable.setBorderWidth(2, metrics);
            progressDrawable.setColor(Color.parseColor("#333333"));
        }
        return progressDrawable;
    }
}
