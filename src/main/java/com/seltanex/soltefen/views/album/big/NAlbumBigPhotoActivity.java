/*
 * Shows a day's moments (photos and videos) full screen in a pager, with a title, caption, tags,
 * like and comment counts, video controls and swipe-down-to-close. The entry bean is posted as a
 * sticky EventBus event by launchActivity, read back in getIntentDataInActivityBase, mutated as
 * the user moves between days, and removed in onDestroy. The presenter is built with this activity
 * and reaches it through the contract methods. Over-scrolling past the first or last page asks the
 * presenter for the adjacent day, which comes back through resetEvent. Every page change funnels
 * into refreshStateWithMoment, which rebuilds the overlays from the moment at the current pager
 * index, and the EventBus subscribers keep that moment in step with edits, tags, downloads and
 * syncs made elsewhere.
 */
package com.seltanex.soltefen.views.album.big;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.DebugUtils;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.models.event.VideoFinishActivityEvent;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.album.BottomMenuDialog;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.big.contracts.NAlbumBigPhotoContract;
import com.seltanex.soltefen.views.album.big.presenters.NAlbumBigPhotoPresenter;
import com.seltanex.soltefen.views.album.event.MomentDownloadEvent;
import com.seltanex.soltefen.views.album.event.ScrollToLoadEvent;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.soltefen.views.album.sync.SyncMomentsActivity;
import com.seltanex.soltefen.views.album.sync.event.SyncMomentEvent;
import com.seltanex.soltefen.views.album.widgets.HorizontalScrollTagAdapter;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.soltefen.views.im.views.map.UpdateMomentPositionActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4PhotoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean;
import com.seltanex.soltefen.views.mice2020.beautify.ShowOriginPhotoAnimView;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close.DragCloseHelper;
import com.seltanex.soltefen.views.upload.post.PostActivity;
import com.seltanex.soltefen.widgets.NEditCaptionDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.th_video_new.controller.SolteFenVideoController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.th_video_new.view.BigPhotoVodControlView;
import com.soltefen.th_video_new.view.SoltefenDisableFullscreenView;
import com.soltefen.th_video_new.view.SoltefenErrorView;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NAlbumBigPhotoActivity extends BaseActivityV2 implements NAlbumBigPhotoContract.View {
    /**
     * Request code used by launchActivity when started from an Activity; the caller gets the
     * intent built in finishAfterTransition.
     */
    public static final int REQUEST_CODE = 108;

    /**
     * Custom pager that also reports drags past its first or last page through THScrollListener,
     * and supports a loading state that resetScrollToChangeBarStatus clears.
     */
    @BindView(R.id.album_big_photo_vp)
    AlbumBigPhotoViewPager mVP;
    /**
     * Holds one fragment per moment; its current fragment drives the shared-element mapping, the
     * drag-close intercept and the original/beauty toggle.
     */
    private NAlbumBigPhotoVPAdapter mVPAdapter;
    @BindView(R.id.social_layout)
    ViewGroup mSocialBar;
    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.album_big_photo_show_next_day_bar)
    ViewGroup mShowNextDayBar;
    @BindView(R.id.album_big_photo_show_next_day_tv)
    TextView mShowNextDayTv;
    @BindView(R.id.album_big_photo_show_next_day_pb)
    View mShowNextDayPb;
    @BindView(R.id.album_big_photo_show_previous_day_bar)
    ViewGroup mShowPreviousDayBar;
    @BindView(R.id.album_big_photo_show_previous_day_tv)
    TextView mShowPreviousTv;
    @BindView(R.id.album_big_photo_show_previous_day_pb)
    View mShowPreviousPb;
    @BindView(R.id.album_big_photo_title_tv)
    TextView mTitleTV;
    @BindView(R.id.album_big_photo_subtitle_tv)
    TextView mSubTitleTV;
    @BindView(R.id.album_big_photo_desc_tv_root)
    ViewGroup mDescRoot;
    @BindView(R.id.album_big_photo_desc_tv)
    TextView mDescTV;
    @BindView(R.id.album_big_photo_desc_more_btn)
    TextView mDescMoreBtn;
    @BindView(R.id.album_big_photo_sync_btn)
    ImageView mSyncBtn;
    @BindView(R.id.album_big_photo_tag_btn)
    ImageView mTagBtn;
    @BindView(R.id.album_big_photo_menu_btn)
    ImageView mMoreBtn;
    @BindView(R.id.view_tag)
    RecyclerView tagListView;
    @BindView(R.id.photo_album_test_tv)
    TextView testTV;
    @BindView(R.id.fl_root_view)
    ConstraintLayout flRootView;
    /**
     * Layout container that BigPhotoVodControlView draws into; it is shown only while the current
     * moment is a video.
     */
    @BindView(R.id.album_big_photo_video_control_bar)
    ViewGroup mVideoPlayControlBar;
    /**
     * Created in code rather than bound from the layout, and exposed through getVideoView so pages
     * can reach the same player.
     */
    private CacheVideoView mVideoView;
    private SolteFenVideoController mVideoController;
    private BigPhotoVodControlView mPhotoVodControlView;

    private NAlbumBigPhotoPresenter mPresenter;
    /**
     * Entry bean, shared with the presenter through getEnterBean; resetEvent replaces its moments
     * and moves its indexes when another day is loaded.
     */
    private NAlbumBigPhotoEnterBean mEnterBean;
    private DragCloseHelper mDragCloseHelper;
    /**
     * True while the pager is dragging or settling; it blocks drag-to-close and is also cleared
     * when a day switch finishes.
     */
    private boolean scrolling = false;
    private boolean mIsFinishing = false;
    /**
     * Whether the top and bottom overlays are shown; BigPhotoClickEvent compares against it so
     * repeated requests for the same state do nothing.
     */
    private boolean isTopBarShowing = true;
    private ShowOriginPhotoAnimView showOriginAnimView;

    /**
     * WebView from the layout that is published to GlobalData while this screen is resumed.
     */
    @BindView(com.seltanex.soltefen.llxj.R.id.main_view_for_sticker_load)
    WebView wv4Sticker;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Returns null when no sticky bean of this type exists, and loadDataOnCreate then shows a
        // toast and finishes.
        mEnterBean = EventBus.getDefault().getStickyEvent(NAlbumBigPhotoEnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        setStatucBarColor(R.color.black);
        setNavBarColorRes(R.color.black);
        setStatusBarLightColor();
        hideActionBar();
        // Unregistered in onDestroy; every subscriber below reads mEnterBean and the pager's
        // current index.
        EventBus.getDefault().register(this);
        // The shared-element enter transition stays paused until a start call resumes it.
        supportPostponeEnterTransition();

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Maps the transition onto the photo view of the page now shown, so the return
                // transition lands on the photo being viewed rather than the one that was opened;
                // all other names are dropped.
                View view = mVPAdapter.getCurrentFragment().getPhotoView();
                String name = view.getTransitionName();
                names.clear();
                sharedElements.clear();
                names.add(name);
                sharedElements.put(name, view);
            }
        });

        // mPresenter is assigned only in setPresenter; the constructed instance is not kept here.
        new NAlbumBigPhotoPresenter(this);
        initViewPager();
        initTagRV();
        initDrag();
        initVideoView();

        // launchCmt opens the comment list straight away, subject to the same network and
        // local-moment checks as a tap on the comment button.
        if(getEnterBean() != null && getEnterBean().launchCmt){
            clickCmtsBtn();
        }
    }

    /**
     * A click on the player outside full screen posts BigPhotoClickEvent to toggle the overlays,
     * while in full screen it only shows or hides the video controller.
     */
    private void initVideoView(){
        mVideoView = new CacheVideoView(this);
        mVideoView.setOnClickListener(v -> {
            if(!mVideoView.isFullScreen()){
                EventBus.getDefault().post(new BigPhotoClickEvent());
            }else{
                if(mVideoController.isShowing()) mVideoController.hide();
                else mVideoController.show();
            }
        });
        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {}

            @Override
            public void onPlayerStateChanged(int playerState) {
                // In the normal (not full-screen) player state the background stays transparent
                // and the controller is shown; every other player state gets a black background.
                if(playerState == VideoView.PLAYER_NORMAL){
                    mVideoController.show();
                    mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
                }else{
                    mVideoView.setPlayerBackgroundColor(Color.BLACK);
                }
            }
        });
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);

        mVideoController = new SolteFenVideoController(this);

        // The VOD control view renders into the layout's control bar, and the controller also
        // carries an error view and a view for disabled full screen.
        mPhotoVodControlView = new BigPhotoVodControlView(this, mVideoPlayControlBar);
        mVideoController.addControlComponent(
                new SoltefenErrorView(this),
                mPhotoVodControlView,
                new SoltefenDisableFullscreenView(this));
        mVideoView.setVideoController(mVideoController);

    }

    public CacheVideoView getVideoView(){
        return mVideoView;
    }
    public SolteFenVideoController getVideoController() { return mVideoController; }

    /**
     * Wires swipe-to-close on the root and the pager; the listener fades the overlays while
     * dragging and finishes the activity on close.
     */
    private void initDrag() {
        mDragCloseHelper = new DragCloseHelper(this);
        mDragCloseHelper.setShareElementMode(false);
        mDragCloseHelper.setDragCloseViews(flRootView, mVP);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {
            private View backgroundView;

            @Override
            public boolean intercept() {
                NAlbumBigPhotoVPItemFragment fragment = mVPAdapter.getCurrentFragment();
                if(fragment != null) {
                    backgroundView = fragment.getViewPhotoBackground();
                    return scrolling || fragment == null || fragment.getPhotoView() == null || fragment.getPhotoView().getScale() != 1 || fragment.isSketchImageViewCanDrag() || mVideoView.isFullScreen();
                }else{
                    return scrolling;
                }
            }

            @Override
            public void dragStart() {
                if(backgroundView != null) backgroundView.setAlpha(1);
                mShowNextDayBar.setAlpha(1);
                mShowPreviousDayBar.setAlpha(1);
                mTopLayout.setAlpha(1);
                mDescRoot.setAlpha(1);
                mVideoPlayControlBar.setAlpha(1);
            }

            @Override
            public void dragging(float percent) {
                if(backgroundView != null) backgroundView.setAlpha(0);
                mShowNextDayBar.setAlpha(0);
                mShowPreviousDayBar.setAlpha(0);
                mTopLayout.setAlpha(percent);
                mDescRoot.setAlpha(percent);
                mVideoPlayControlBar.setAlpha(percent);
            }

            @Override
            public void dragCancel() {
                if(backgroundView != null) backgroundView.setAlpha(1);
                mShowNextDayBar.setAlpha(1);
                mShowPreviousDayBar.setAlpha(1);
                mTopLayout.setAlpha(1);
                mDescRoot.setAlpha(1);
                mVideoPlayControlBar.setAlpha(1);
            }

            @Override
            public void dragClose(boolean b) {
                finish();
            }
        });
    }

    /**
     * The adapter's callback refreshes the original/beauty button when a page reports a change.
     */
    private void initViewPager(){
        mVPAdapter = new NAlbumBigPhotoVPAdapter(getSupportFragmentManager(), new BBSimpleCallback() {
            @Override
            public void onCallback(Object data) {
                refreshOriginalState();
            }
        });
        mVP.setAdapter(mVPAdapter);
        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int i) {
                refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
        // Over-scroll past the last page passes true and past the first page passes false; the
        // presenter loads that day and replies through resetEvent.
        mVP.setTHScrollListener(new AlbumBigPhotoViewPager.THScrollListener() {
            @Override
            public void onTHScrollToNextPage() {
                mPresenter.reloadFrontOrBackData(true);
            }

            @Override
            public void onTHScrollToPreviousPage() {
                mPresenter.reloadFrontOrBackData(false);
            }

            @Override
            public void onTHScrollTo(float offset) {

            }
        });
    }

    /**
     * The adapter is created once and filled per moment in refreshTagState.
     */
    private void initTagRV(){
        tagListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        HorizontalScrollTagAdapter adapter = new HorizontalScrollTagAdapter();
        tagListView.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // No bean or no moments: the screen cannot show anything, so it closes with a load-failed
        // toast.
        if(mEnterBean == null
                || mEnterBean.moments == null
                || mEnterBean.moments.isEmpty()){
            THToast.show(R.string.load_failed);
            finish();
            return;
        }

        mMoreBtn.setVisibility(mEnterBean.showOptionMenu ? View.VISIBLE : View.GONE);
        mSocialBar.setVisibility(mEnterBean.showSocialBar ? View.VISIBLE : View.GONE);

        // Fewer than two days in the timeline leaves nothing to switch to, so over-scroll to
        // another day is turned off.
        if(mEnterBean.timelineAllEvents == null || mEnterBean.timelineAllEvents.size() < 2) {
            mVP.setCanScrollToChangeable(false);
        }

        mVPAdapter.setData(mEnterBean);
        // A non-zero start index reaches refreshStateWithMoment through onPageSelected. At index 0
        // the pager is already there, no selection callback fires, and the refresh is called
        // directly.
        if(mEnterBean.indexInMoments > 0){
            mVP.setCurrentItem(mEnterBean.indexInMoments, false);
        }else{
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
        }
    }

    /**
     * Rebuilds every overlay for one moment; a null moment leaves the previous moment's state on
     * screen.
     */
    private void refreshStateWithMoment(NMoment moment) {
        if(moment == null) {
            return;
        }

        String title = moment.getAgeDateStr();
        IMember baby = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
        // Privacy text is shown only when the baby is known and the user is not a reader for it;
        // otherwise it is empty.
        String privacy = (baby != null && !Role.isReader(baby.getPermissionTo())) ? moment.getPrivacyDisplay() : "";

        String subDateTitle = DateHelper.prettifyDate(new Date(moment.getTaken_at_gmt()));
        // The date line is dropped when its prettified date equals the age title, so the same text
        // never shows twice; both sides come from the same taken-at time.
        String dateTitle = subDateTitle.equals(title) ? "" : DateHelper.prettifyDate(new Date(moment.getTaken_at_gmt()));
        // Four cases: both empty hides the subtitle; both present gives "date | privacy";
        // otherwise whichever one is present is shown alone.
        if(TextUtils.isEmpty(dateTitle) && TextUtils.isEmpty(privacy)){
            mSubTitleTV.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(dateTitle) && !TextUtils.isEmpty(privacy)){
            mSubTitleTV.setText(dateTitle + " | " + privacy);
            mSubTitleTV.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(dateTitle)){
            mSubTitleTV.setText(dateTitle);
            mSubTitleTV.setVisibility(View.VISIBLE);
        }else{
            mSubTitleTV.setText(privacy);
            mSubTitleTV.setVisibility(View.VISIBLE);
        }
        mTitleTV.setText(title);

        // Like and comment buttons are hidden for the user's own member and shown for everyone
        // else.
        if(baby != null && baby.isMyself()){
            findViewById(R.id.album_big_photo_like_btn).setVisibility(View.GONE);
            findViewById(R.id.album_big_photo_cmt_btn).setVisibility(View.GONE);
        }else{
            findViewById(R.id.album_big_photo_like_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.album_big_photo_cmt_btn).setVisibility(View.VISIBLE);
        }

        refreshLikeState(moment);
        refreshCmtState(moment);
        refreshTagState(moment);

        refreshCaptionState(moment);

        if(moment.isVideo()){
            mVideoPlayControlBar.setVisibility(View.VISIBLE);
            // Duration is multiplied by 1000 for the control bar's total time, e.g. 12 becomes
            // 12000.
            mPhotoVodControlView.setTotalTime((int) (moment.getDduration() * 1000L));
        }else{
            // Moving to a photo while a video is full screen leaves full screen before the control
            // bar is hidden.
            if(mVideoView.isFullScreen()) mVideoController.toggleFullScreen();

            mVideoPlayControlBar.setVisibility(View.GONE);
        }

        refreshScrollToChangeBarData();
        refreshOriginalState();

        // Super-admin mode only: shows the moment's fit width and height, e.g. "1080x1920".
        if(DebugUtils.SUPER_ADMIN_MODE()) {
            testTV.setText(moment.getFitWidth() + "x" + moment.getFitHeight());
            testTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The caption view is reused across pages, so the expand button and line limit are reset
     * before each moment is applied.
     */
    private void refreshCaptionState(NMoment moment) {
        mDescMoreBtn.setVisibility(View.GONE);
        mDescTV.setMaxLines(Integer.MAX_VALUE);
        if(TextUtils.isEmpty(moment.content)) {
            // An empty caption shows an edit prompt only to users allowed to edit it; others see
            // no caption.
            if(mEnterBean.canEditCaption) {
                mDescTV.setText(Global.getString(R.string.moment_desc_tips));
                mDescTV.setVisibility(View.VISIBLE);
            }else{
                mDescTV.setVisibility(View.GONE);
            }
        } else {
            // Counts lines at 14sp across the screen width minus 32dp, with two extra characters
            // appended to the text, so a caption that exactly fills two lines counts as three.
            int momentCount = ViewHelper.measureTextViewlineCount(moment.content + "占位", DeviceUtils.spToPx(14), DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32.0));
            // Longer than two lines: collapses to two and offers the expand button.
            if(momentCount > 2){
                mDescTV.setMaxLines(2);
                mDescMoreBtn.setText(R.string.expand);
                mDescMoreBtn.setVisibility(View.VISIBLE);
            }

            // After a collapse maxLines is 2, so this passes only when the caption fits in two
            // lines; e.g. a count of 3 shows plain text here, and the edit icon is added later
            // when the caption is expanded.
            if(mEnterBean.canEditCaption && (momentCount <= 2 || mDescTV.getMaxLines() >= 3)){
                mDescTV.setText(new SpanUtils().append(moment.content).appendSpace(5).appendImage(R.drawable.icon_edit_des_white, 2).create());
            }else {
                mDescTV.setText(moment.content);
            }
            mDescTV.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
            mDescTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag row shows only for a moment with at least one tag; the existing adapter is given the
     * moment instead of being replaced.
     */
    private void refreshTagState(NMoment moment){
        List<TagEntity> tags = null;
        if(moment != null) tags = moment.getTags();

        if(tags != null && !tags.isEmpty()){
            HorizontalScrollTagAdapter adapter = (HorizontalScrollTagAdapter)tagListView.getAdapter();
            adapter.setMoment(moment);
            tagListView.setVisibility(View.VISIBLE);
        }else{
            tagListView.setVisibility(View.GONE);
        }
    }

    /**
     * The next-day bar shows only on the first page and the previous-day bar only on the last,
     * each only when the bean has a date for it. With 5 moments, page 0 shows next and page 4
     * shows previous; with one moment both can show.
     */
    private void refreshScrollToChangeBarData() {
        if(mVP.getCurrentItem() == 0 && !TextUtils.isEmpty(mEnterBean.getNextDayEventDate())) {
            mShowNextDayTv.setText(mEnterBean.getNextDayEventDate());
            mShowNextDayBar.setVisibility(View.VISIBLE);
        }else{
            mShowNextDayBar.setVisibility(View.GONE);
        }

        if(mVP.getAdapter() != null
                && mVP.getCurrentItem() >= mVP.getAdapter().getCount() - 1
                && !TextUtils.isEmpty(mEnterBean.getPreviousDayEventDate())) {
            mShowPreviousTv.setText(mEnterBean.getPreviousDayEventDate());
            mShowPreviousDayBar.setVisibility(View.VISIBLE);
        }else{
            mShowPreviousDayBar.setVisibility(View.GONE);
        }
    }

    // ---------------------------------- 视图操作 start ---------------------------------- //
    @Override
    public NAlbumBigPhotoEnterBean getEnterBean() {
        return mEnterBean;
    }

    @Override
    public void showSwitchDataByDateLoading() {
        mShowNextDayPb.setVisibility(View.VISIBLE);
        mShowPreviousPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetScrollToChangeBarStatus() {
        mVP.resetLoadingState();
        mShowNextDayPb.setVisibility(View.GONE);
        mShowPreviousPb.setVisibility(View.GONE);
        scrolling = false;
    }

    @Override
    public void resetEvent(boolean front, NEvents event) {
        mEnterBean.eventId = event.id;
        mEnterBean.moments = event.moments;

        boolean isChanged = true;
        // Front loads start on the new day's last moment and step the day index down; back loads
        // start on its first moment and step it up. The pager is offset by the maximum drag
        // length, negative for front and positive otherwise.
        if(front) {
            mEnterBean.setCurrentMomentId(event.moments.get(event.moments.size() - 1).id);
            mEnterBean.indexInAllEvents--;
            mEnterBean.indexInMoments = mEnterBean.moments.size() - 1;
            mVP.setTranslationX(-AlbumBigPhotoViewPager.MAX_DRAG_LENGTH);
        }else{
            mEnterBean.setCurrentMomentId(event.moments.get(0).id);
            mEnterBean.indexInAllEvents++;
            mEnterBean.indexInMoments = 0;
            mVP.setTranslationX(AlbumBigPhotoViewPager.MAX_DRAG_LENGTH);
        }
        resetScrollToChangeBarStatus();
        // setCurrentItem to the page already shown fires no selection callback, so when the target
        // equals the current index the overlays are refreshed directly; e.g. a back load to index
        // 0 while on page 0.
        isChanged = mEnterBean.indexInMoments == getCurrentVPIndex() ? false : true;

        mVPAdapter.setData(mEnterBean);
        if(isChanged){
            mVP.setCurrentItem(mEnterBean.indexInMoments, false);
        }else{
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
        }

        // Tells other listeners which day is now shown.
        EventBus.getDefault().post(new ScrollToLoadEvent(event.id));
    }

    @Override
    public void reloadVP() {
        mVPAdapter.recyclerNotifyDataSetChanged();
        try{
            refreshStateWithMoment(mEnterBean.getMomentByIndex(mVP.getCurrentItem()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentVPIndex() {
        return mVP.getCurrentItem();
    }

    @Override
    public NAlbumBigPhotoVPItemFragment getCurrentFragment() {
        return mVPAdapter.getCurrentFragment();
    }

    @Override
    public void setCurrentVPIndex(int index) {
        try{
            mVP.setCurrentItem(index);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public boolean isOriginalShowing() {
        NAlbumBigPhotoVPItemFragment photoFragment = mVPAdapter.getFragmentByIndex(mVP.getCurrentItem());
        NMoment moment = mEnterBean.getMomentByIndex(mVP.getCurrentItem());
        return photoFragment == null || moment == null || !moment.isBeautyNMoment() || photoFragment.isOrigShow();
    }
    // ---------------------------------- 视图操作 end ---------------------------------- //

    void clickPrint() {
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(moment == null) {
            return;
        }

        showDataLoadProgressDialog();
        if(getCurrentFragment().isOrigShow()) {
            ThreadHelper.runOnMinorThread(() -> {
                NMoment parent = NMomentFactory.getInstance().getMomentById(moment.parentId);
                if(parent == null) {
                    parent = NMomentFactory.getInstance().getMomentFromServer(moment.parentId);
                }
                if(parent == null) {
                    ThreadHelper.runOnUIThread(() -> hideProgressDialog());
                    return;
                }

                Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(parent.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                if(bitmap != null && !bitmap.isRecycled()) {
                    IMember baby = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
                    ThreadHelper.runOnUIThread(() -> {
                        FileUtils.print(bitmap, baby != null ? (baby.getMDisplayName() + " " + moment.getAgeDateStr()) : "", NAlbumBigPhotoActivity.this);
                        hideProgressDialog();
                    });
                } else {
                    ThreadHelper.runOnUIThread(() -> hideProgressDialog());
                }
            });
        } else {
            moment.getBitmap(new DataCallback<Bitmap>() {
                @Override
                public void dataLoadSuccess(Bitmap data, Object... objects) {
                    IMember baby = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
                    FileUtils.print(data, baby != null ? (baby.getMDisplayName() + " " + moment.getAgeDateStr()) : "", NAlbumBigPhotoActivity.this);
                    hideProgressDialog();
                }

                @Override
                public void dataLoadFail(Object... objects) {
                    hideProgressDialog();
                }
            });
        }
    }

    @OnClick(R.id.album_big_photo_back_btn)
    void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.album_big_photo_tag_btn)
    void clickTagBtn() {
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());

        if(moment == null || moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        THStatisticsUtils.recordEventOnlyToOurServer("tag_single_edit_photo_add", null);
        SearchImageTagForFamilyTreeActivity.launchActivity(this, moment.id, moment.baby_id);
    }

    @OnClick(R.id.album_big_photo_like_btn)
    void clickLikeBtn(View view){
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());

        if(moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        mPresenter.setLikeToMoment(!moment.isLike(), moment);
        refreshLikeState(moment);
        View mLikeIV = findViewById(R.id.album_big_photo_like_btn);
        // Cancels any pop still running so rapid taps restart it cleanly; the shrink back reuses
        // the same animator and therefore its 200 ms duration.
        mLikeIV.animate().cancel();
        mLikeIV.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLikeIV.animate().scaleX(1.0f).scaleY(1.0f).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLikeIV.animate().cancel();
                    }
                }).start();
            }
        }).start();
    }

    @Override
    public void refreshLikeState(NMoment moment){
        TextView mLikeIV = (TextView) findViewById(R.id.album_big_photo_like_btn);
        if(moment.isLike()) {
            ViewHelper.setTextViewDrawable(mLikeIV, R.drawable.babybook_liked, 0, 0,0 );
        } else {
            ViewHelper.setTextViewDrawable(mLikeIV, R.drawable.like_white_90, 0, 0,0 );
        }

        if(moment.likes_count > 0) {
            mLikeIV.setText("·" + moment.likes_count);
        } else {
            mLikeIV.setText("");
        }
    }

    /**
     * Same count format as likes; a comment-list result also calls this after updating
     * comments_count.
     */
    private void refreshCmtState(NMoment moment){
        TextView mCmtIV = (TextView) findViewById(R.id.album_big_photo_cmt_btn);
        if(moment.comments_count > 0) {
            mCmtIV.setText("·" + moment.comments_count);
        } else {
            mCmtIV.setText("");
        }
    }

    @OnClick(R.id.album_big_photo_cmt_btn)
    void clickCmtsBtn() {
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());

        if(moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        CommentListActivity.launchActivity(this, moment.id, false, false);
    }

    @OnClick(R.id.album_big_photo_sync_btn)
    void clickSyncBtn(){
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());

        if(moment == null || moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        HashSet<String> ids = new HashSet<>();
        ids.add(moment.id);
        SyncMomentsActivity.launchActivity(this, ids, true);
    }

    @OnClick(R.id.album_big_photo_menu_btn)
    void clickMenuBtn(View v) {
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(moment == null) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        List<MenuItem> list = new ArrayList<>();
        if(mEnterBean.showOptionMenu && MemberProvider.getInstance().getMyDirectLineFamilyCount() > 1){
            list.add(new MenuItem(21, R.drawable.edit_sync_icon, Global.getString(R.string.sync)));
        }
        list.add(new MenuItem(MenuItem.ID_DOWNLOAD, R.drawable.item_photo_action_download, Global.getString(R.string.download)));
        if(moment.canEditByUser()) {
            list.add(new MenuItem(MenuItem.ID_DELETE, R.drawable.item_photo_action_delete, Global.getString(R.string.delete)));
        }

        if(FileUtils.hasPrintService(this) && moment.isPicture()) {
            list.add(new MenuItem(MenuItem.ID_PRINT, R.drawable.icon_print, Global.getString(R.string.print)));
        }

        BottomMenuDialog.show(v.getContext(), list, data -> {
            switch (data.id) {
                case MenuItem.ID_DELETE:
                    mPresenter.deleteMoment(moment);
                    break;
                case MenuItem.ID_DOWNLOAD:
                    clickDownloadBtn(v);
                    break;
                case 4:
                    mPresenter.setMomentStar(!moment.isStar(), moment);
                    break;
                case MenuItem.ID_SET_BACKGROUND:
                    mPresenter.setBackground(moment);
                    break;
                case MenuItem.ID_SET_AVATAR:
                    mPresenter.setProfilePic(moment);
                    break;
                case MenuItem.ID_SET_COVER_DIRECT:
                    mPresenter.setMomentToCover(moment);
                    break;
                case MenuItem.ID_SHARE:
                    mPresenter.shareMoment(moment);
                    break;
                case MenuItem.ID_EDIT:
                    if(moment.isLocal()) {
                        THToast.show(R.string.image_edit_uploading);
                        return;
                    }
                    PostActivity.launchEditActivity(this, moment.id, true);
                    break;
                case MenuItem.ID_EDIT_POSITION:
                    UpdateMomentPositionActivity.launchActivity(this, moment.getId());
                    break;
                case MenuItem.ID_EDIT_ROTATE:
                    // Sends the moment's current picture width and height as strings and reports
                    // the server result with a toast.
                    NMomentFactory.getInstance().updateMomentRotate(moment.getId(),
                            "" + moment.picture_width,
                            "" + moment.picture_height,
                            new THDataCallback<NMoment>() {
                                @Override
                                public void dataLoadSuccess(int actionType, NMoment data) {
                                    THToast.show("成功");
                                }

                                @Override
                                public void dataLoadFail(int actionType, ServerError error) {
                                    THToast.show("失败");
                                }
                            });
                    break;
                // Matches the sync item added above.
                case 21:
                    clickSyncBtn();
                    break;
                case MenuItem.ID_PRINT:
                    clickPrint();
                    break;
            }
        });
    }

    private void showLiteMenu(View v){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.custom_dialog);
        List<String> items = new ArrayList<>();
        items.add(ResourceUtils.getString(R.string.download));
        final String[] its = items.toArray(new String[items.size()]);
        alertBuilder.setItems(its, (dialogInterface, i) -> {
            String item = its[i];
            if (ResourceUtils.getString(R.string.download).equals(item)) {
                mPresenter.downloadMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()), isOriginalShowing());
            }
        });
        AlertDialog dialog = alertBuilder.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.fillet_white);
    }


    @OnClick(R.id.album_big_photo_desc_tv)
    void clickDesc(){
        if(!mEnterBean.canEditCaption) {
            return;
        }

        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());

        if(moment == null){
            THToast.show(R.string.image_edit_uploading);
            return ;
        }

        NEditCaptionDialog.showDialog(getSupportFragmentManager(), moment);
    }

    @OnClick(R.id.album_big_photo_orig_btn)
    void clickOrigBtn(View v) {
        showOriginPhotoAnim(!getCurrentFragment().isOrigShow());
    }

    /**
     * The button is shown only for beauty moments and names the version a tap switches to: the
     * edited label while the original shows, otherwise the original photo or video label.
     */
    private void refreshOriginalState() {
        NAlbumBigPhotoVPItemFragment photoFragment = mVPAdapter.getFragmentByIndex(mVP.getCurrentItem());
        NMoment moment = mEnterBean.getMomentByIndex(mVP.getCurrentItem());
        if(photoFragment != null && moment != null && moment.isBeautyNMoment()){
            if(photoFragment.isOrigShow()){
                ((TextView)findViewById(R.id.album_big_photo_orig_btn)).setText(R.string.after_edited);
            }else{
                ((TextView)findViewById(R.id.album_big_photo_orig_btn)).setText(moment.isVideo() ? R.string.orig_video : R.string.orig_photo);
            }
            findViewById(R.id.album_big_photo_orig_btn).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.album_big_photo_orig_btn).setVisibility(View.GONE);
        }
    }

    /**
     * Flashes which version is now showing for 800 ms, white for the original and yellow for the
     * beauty version.
     */
    private void showOriginalStateTips(){
        NAlbumBigPhotoVPItemFragment photoFragment = mVPAdapter.getCurrentFragment();
        if (photoFragment != null) {
            NMoment moment = mEnterBean.getMomentByIndex(mVP.getCurrentItem());
            TextView tipsTV = findViewById(R.id.photo_album_original_tips_tv);
            tipsTV.setText(photoFragment.isOrigShow() ? (moment.isVideo() ? R.string.original_video : R.string.original_photo) : (moment.isVideo() ? R.string.beauty_video : R.string.beauty_photo));
            tipsTV.setBackgroundResource(photoFragment.isOrigShow() ? R.drawable.white_r6 : R.drawable.yellow_r6);
            tipsTV.setVisibility(View.VISIBLE);
            tipsTV.postDelayed(() -> tipsTV.setVisibility(View.GONE), 800);
        }
    }

    @OnClick(R.id.album_big_photo_desc_more_btn)
    void clickDescMoreView(View v){
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());

        if(mDescTV.getMaxLines() < 5){
            if(mEnterBean.canEditCaption) {
                mDescTV.setText(new SpanUtils().append(moment.content).appendSpace(5).appendImage(R.drawable.icon_edit_des_white, 2).create());
            }
            mDescTV.setMaxLines(Integer.MAX_VALUE);
            mDescMoreBtn.setText(R.string.collapse);
        }else{
            if(mEnterBean.canEditCaption) {
                mDescTV.setText(moment.content);
            }
            mDescTV.setMaxLines(2);
            mDescMoreBtn.setText(R.string.expand);
        }
    }

    @OnClick(R.id.base_top_bar_operate_item_tv)
    void clickShareBtn(View v){
        mPresenter.shareMoment(getEnterBean().getMomentByIndex(getCurrentVPIndex()));
    }

    @OnClick(R.id.album_big_photo_foot_bar_effect_btn)
    void clickEffectBtn(View v){
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if(moment == null) return;
        if(moment.isVideo()){
            if(moment.getOriginalVideo() == null || moment.getBeautyVideo() == null) return;

            MiceBeautify4VideoActivity.Companion.launchActivity(this, new MiceBeautifyMainEnterBean(this, moment,
                    mVPAdapter.getCurrentFragment().isOrigShow()));
        }else{
            MiceBeautify4PhotoActivity.Companion.launchActivity(this, moment, mVPAdapter.getCurrentFragment().isOrigShow());
        }
    }

    @OnClick(R.id.album_big_photo_foot_bar_download_btn)
    void clickDownloadBtn(View v){
        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        mPresenter.downloadMoment(moment, isOriginalShowing());
    }

    @Override
    public void setPresenter(NAlbumBigPhotoPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case NMomentFactory.BABY_INFO_CHANGE_COVER_CROP_PHOTO:
                if(resultCode == RESULT_OK){
                    NMomentFactory.getInstance().processMomentToBabyBackground(requestCode, resultCode, data, getEnterBean().getMomentByIndex(getCurrentVPIndex()).baby_id);
                }
                break;
            case NMomentFactory.BABY_INFO_CHANGE_AVATAR_CROP_PHOTO:
                if(resultCode == RESULT_OK) {
                    NMomentFactory.getInstance().processMomentToAvatar(requestCode, resultCode, data, getEnterBean().getMomentByIndex(getCurrentVPIndex()).baby_id);
                }
                break;
            case CommentListActivity.REQUEST_CODE_SOCIAL_FOR_MOMENT_CLOSE://EDIT CMT
                if(resultCode == RESULT_OK && data != null){
                    int cmt_count = data.getIntExtra("cmt_count", -1);
                    if(cmt_count > -1){
                        NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
                        moment.comments_count = cmt_count;
                        refreshCmtState(moment);
                    }
                }
                break;
            case 776://PHOTO EDIT
                // A successful result replaces the beauty picture with the returned local file,
                // clears the other beauty and edit fields, stores the returned action string, then
                // reloads the page and the original button.
                if(resultCode == RESULT_OK){
                    if(data != null) {
                        String filePath = data.getStringExtra("PHOTO_PRINT");
                        data.getStringExtra("id");
                        NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
                        moment.l_beauty_picture = filePath;
                        moment.beauty_picture = null;
                        moment.beauty_video_path = null;
                        moment.l_beauty_video = null;
                        moment.edits = null;
                        moment.edits_str = data.getStringExtra("action");
                        findViewById(R.id.album_big_photo_orig_btn).setVisibility(View.VISIBLE);
                    }
                    mVPAdapter.getCurrentFragment().reallyLoadPhoto();
                    refreshOriginalState();
                }
                break;
        }
    }

    @Override
    public void finishAfterTransition() {
        mIsFinishing = true;
        View v = mVPAdapter.getCurrentImageView();
        Intent it = new Intent();
        it.putExtra("start_position", mEnterBean.index);
        it.putExtra("current_position", mVP.getCurrentItem());
        if(v != null) it.putExtra("current_transition_name", ViewCompat.getTransitionName(v));
        setResult(RESULT_OK, it);
        super.finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        if(mVideoController.onBackPressed()){
            return;
        }
        try{
            ActivityCompat.finishAfterTransition(this);
            super.onBackPressed();
        } catch (Throwable t){

        }
    }

    @Override
    protected void onPause() {
        // The shared player pauses with the activity and resumes in onResume.
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();

        // The sticker WebView is published while resumed and cleared only in onDestroy, not in
        // onPause.
        GlobalData.beauty4VideoStickerRender = wv4Sticker;
    }

    @Override
    protected void onDestroy() {
        // The player is released and listeners are detached before the presenter is destroyed.
        GlobalData.beauty4VideoStickerRender = null;
        mVideoView.release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mVP.clearOnPageChangeListeners();
        mVP.setTHScrollListener(null);
        if(mPresenter != null) {
            mPresenter.destory();
            mPresenter = null;
        }
        // removeStickyEvent removes the stored bean only when it equals this one, so a newer bean
        // posted by another launch stays.
        if(mEnterBean != null) EventBus.getDefault().removeStickyEvent(mEnterBean);
    }

    // ---------------------------------------------------------------------------- //

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_big_photo_activity;
    }

    /**
     * Hiding slides both overlays off screen; showing slides them back.
     */
    public void fullScreenAnim(boolean isShow){
        bottomBarAnim(isShow);
        topBarAnim(isShow);
    }

    private void bottomBarAnim(boolean isShow){
        // Show makes the caption visible before sliding it to 0. Hide slides it down by its own
        // height and then marks it GONE.
        if(isShow){
            mDescRoot.setVisibility(View.VISIBLE);
            mDescRoot.animate().translationY(0).setDuration(200).start();
        }else{
            mDescRoot.animate().translationY(mDescRoot.getHeight()).setListener(new THAnimatorListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The listener is cleared on end or cancel because the view's animator keeps
                    // it, and a later show animation would otherwise hide the caption again.
                    mDescRoot.animate().setListener(null);
                    mDescRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mDescRoot.animate().setListener(null);
                    mDescRoot.setVisibility(View.GONE);
                }
            }).setDuration(200).start();
        }
    }

    private void topBarAnim(boolean isShow){
        // Slides the top bar up by its own height; it stays VISIBLE.
        mTopLayout.animate().translationY(isShow ? 0 : -mTopLayout.getHeight()).setDuration(200).start();
    }

    // =========================================== EventBus Subscribe =========================================== //
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MomentDownloadEvent e){
        if(mPresenter.need2ShareMomentId != null && mPresenter.need2ShareMomentId.equals(e.getId())) {
            NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
            if(moment != null && moment.id.equals(e.getId())) {
                mPresenter.shareMoment(moment);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent e){
        if(e.postType == 1){
            return;
        }
        NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
        if(moment == null || moment.isLocal() || StringHelper.isUUID(moment.id)) {
            return;
        }
        moment.addTagForMoment(e.bean, new NMoment.onTagResultListener() {
            @Override
            public void onSuccessed() {
                refreshTagState(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }

            @Override
            public void onFailed() {
                THToast.show(R.string.prompt_add_fail);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(UpdateMomentContentEvent event){
        NMoment oldMoment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
        if(event.moment != null && event.moment.id.equals(oldMoment.id)){
            oldMoment.change(event.moment);
        }
        ThreadHelper.runOnUIThread(() -> {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));

            if(oldMoment.isPicture()){
                mVPAdapter.getCurrentFragment().reallyLoadPhoto();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigPhotoClickEvent event){
        boolean isShow;
        if(event.isForceShow != null){
            isShow = event.isForceShow;
        }else{
            isShow = !isTopBarShowing ? true : false;
        }

        if(isTopBarShowing == isShow) return;

        isTopBarShowing = isShow;

        fullScreenAnim(isShow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigPhotoLongClickEvent event){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFinishActivityEvent event){
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncMomentEvent event){
        if(event.move){
            for(NMoment m : mEnterBean.moments){
                if(event.momentIds.contains(m.id)){
                    mPresenter.processAfterDelete(m);
                    break;
                }
            }
        }
    }

    public static void launchActivity(Context context, NAlbumBigPhotoEnterBean enterBean) {
        // Starts without a shared-element transition.
        launchActivity(context, null, enterBean);
    }

    public static void launchActivity(Context context, ImageView imageView, NAlbumBigPhotoEnterBean enterBean) {
        // The bean is posted as sticky before the start, so the new activity can read it during
        // creation. Transition options exist only when an image view is given, and a non-Activity
        // context starts without a result and without those options.
        Intent it = new Intent(context, NAlbumBigPhotoActivity.class);
        EventBus.getDefault().postSticky(enterBean);
        Bundle options = null;
        if(imageView != null){
            options = coverViewToAnimBundle(imageView.getTransitionName(),
                    imageView);
        }
        if(context instanceof Activity){
            ActivityCompat.startActivityForResult((Activity)context, it, REQUEST_CODE, options);
        }else{
            ActivityCompat.startActivity(context, it, null);
        }
    }

    /**
     * Gives the source view the requested transition name when it differs. A bundle is built only
     * when the view's context is an Activity; otherwise this returns null.
     */
    public static Bundle coverViewToAnimBundle(String transitionName, View srcView) {
        Bundle bundle = null;
        if(srcView != null && !TextUtils.isEmpty(transitionName)) {
            String oldTransitionName = ViewCompat.getTransitionName(srcView);
            if (TextUtils.isEmpty(oldTransitionName) || !transitionName.equals(oldTransitionName)) {
                ViewCompat.setTransitionName(srcView, transitionName);
            }

            if(srcView.getContext() instanceof Activity){
                bundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) srcView.getContext(), srcView, transitionName).toBundle();
            }
        }
        return bundle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The drag-close helper sees each touch first, and when it consumes one the pager and
        // children never receive it.
        if(mDragCloseHelper != null && mDragCloseHelper.handleEvent(ev)) {
            return true;
        }
        // A RuntimeException from normal dispatch is printed and the touch is reported as handled.
        boolean result = true;
        try{
            result = super.dispatchTouchEvent(ev);
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        return result;
    }

    private void showOriginPhotoAnim(boolean show){
        // Only beauty moments switch, and a video also needs a video path.
        NMoment moment = mEnterBean.getMomentByIndex(mVP.getCurrentItem());
        if(moment == null || !moment.isBeautyNMoment()) return ;
        if(moment.isVideo() && moment.getVideoPath() == null) return ;

        // Videos switch at once, while photos first play the overlay animation between the
        // original and beauty pictures.
        if(moment.isVideo()){
            getCurrentFragment().switchOrigVisiable();
            refreshOriginalState();
            showOriginalStateTips();
        }else {
            // The overlay is inflated from its stub on first use and reused after that.
            if(showOriginAnimView == null){
                ViewStub vs = findViewById(R.id.show_origin_photo_anim_vs);
                vs.inflate();
                showOriginAnimView = findViewById(R.id.show_origin_photo_anim_root);
            }
            showOriginAnimView.showLoading();

            String originalUrl = moment.getOriginalPhoto();
            // The page switches only after the animation's callback; if the original fails to load
            // the overlay is hidden and the page keeps its current version.
            ImageLoaderHelper.getInstance().asyncGetBmp(originalUrl, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
                    showOriginAnimView.show(show, url, moment.getBeautyPhoto(), Color.BLACK, v -> {
                        getCurrentFragment().switchOrigVisiable();
                        refreshOriginalState();
                        showOriginalStateTips();
                    });
                }

                @Override
                public void OnImageLoaderFail(String url, int state) {
                    hideOriginPhotoAnim();
                }
            });
        }
    }

    public void hideOriginPhotoAnim(){
        // Nothing to hide before the overlay has been inflated.
        if(showOriginAnimView == null) return ;
        showOriginAnimView.setVisibility(View.GONE);
    }
}
