/*
 * Shows a list of photos and videos full screen in a swipeable pager, with bars that can slide in
 * and out, drag-to-close, and download, delete, share and beautify actions for the current page. A
 * caller builds an EnterBean and passes it to launchActivity, which posts it as a sticky EventBus
 * event and starts this activity with a shared-element bundle. getIntentDataInActivityBase takes
 * the bean back out, initActivityBaseView sets up the bars and drag helper from its flags, and
 * loadDataOnCreate builds the adapter and moves to the start page. Almost every handler then reads
 * mEnterBean, mAdapter and mVP.getCurrentItem(), using the current page as the index into the
 * bean's data list. The bars' logical visibility is kept in their view tags, so the tap and click
 * handlers can flip it.
 */
package com.seltanex.soltefen.views.common.BigPhoto;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.SystemShareBroadcastReceiver;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.dialog.THTwoDialog;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;
import com.seltanex.soltefen.views.common.BigPhoto.adapter.BigPhotoShowerAdapter;
import com.seltanex.soltefen.views.common.BigPhoto.fragment.BigPhotoShowerFragment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4PhotoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean;
import com.seltanex.soltefen.views.mice2020.beautify.ShowOriginPhotoAnimView;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.drag_close.DragCloseHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import velvenor.freedom.indicator.CirclePageIndicator;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also acts as the click, photo-tap and long-click listener. The tap handlers here cast the bar
 * view tags to Integer, so they rely on refreshBarMode having stored a tag first.
 */
public class BigPhotoShowerActivity extends BaseActivityV2 implements View.OnClickListener, OnPhotoTapListener, View.OnLongClickListener {
    /**
     * Called from onLongClick with the item on the current page.
     */
    public interface BigPhotoShowerLongClickListener {
        void onPhotoShowerLongClick(Context context, IBigPhotoShower iPhotoShowModel);
    }

    /**
     * Launch settings and items. The fields are package-private and read directly by the activity
     * after the bean is taken back from EventBus.
     */
    public static class EnterBean {
        /**
         * Any other value turns the bottom bar on; refreshBarMode and showOrHideBottomBarAnim
         * compare against the literal 0, which is the same value.
         */
        public static final int BOTTOM_STYLE_OFF = 0;

        //第一批
        boolean show_page_indicator;
        boolean show_top_bar;
        /**
         * The back button in the top bar is shown unless this is switched off.
         */
        boolean show_top_bar_back = true;
        boolean show_download_single_btn;

        int show_bottom_bar_style = BOTTOM_STYLE_OFF;

        //第二批
        boolean show_delete_btn;
        boolean show_share_btn;

        /**
         * When set, a photo tap or a full-screen video click closes the viewer instead of toggling
         * the bars.
         */
        boolean click_to_back;
        /**
         * Start page. It is also the key source for getBundleKey and is compared with the current
         * page on exit to decide whether to remap the shared element.
         */
        int index;
        /**
         * Can be null, for example in EnterBeanFreeStyle before launchActivity4Moments fills it
         * in.
         */
        List<IBigPhotoShower> data;

        BigPhotoShowerLongClickListener longClickListener;

        public EnterBean(int index, List<IBigPhotoShower> data) {
            this.index = index;
            this.data = data;
        }

        /**
         * Shallow copy: the data list and listener references are shared with the source bean.
         * Fields of a subclass such as the moments list are not carried over, so the copy is a
         * plain EnterBean.
         */
        public EnterBean(EnterBean enterBean) {
            this.show_page_indicator = enterBean.show_page_indicator;
            this.show_top_bar = enterBean.show_top_bar;
            this.show_top_bar_back = enterBean.show_top_bar_back;
            this.show_bottom_bar_style = enterBean.show_bottom_bar_style;
            this.show_download_single_btn = enterBean.show_download_single_btn;
            this.show_delete_btn = enterBean.show_delete_btn;
            this.show_share_btn = enterBean.show_share_btn;
            this.click_to_back = enterBean.click_to_back;
            this.longClickListener = enterBean.longClickListener;
            this.index = enterBean.index;
            this.data = enterBean.data;
        }

        public EnterBean setClickToBack(boolean click_to_back) {
            this.click_to_back = click_to_back;
            return this;
        }

        public EnterBean setShowPageIndicator(boolean show_page_indicator) {
            this.show_page_indicator = show_page_indicator;
            return this;
        }

        public EnterBean setShowTopBar(boolean show_top_bar) {
            this.show_top_bar = show_top_bar;
            return this;
        }

        public EnterBean setShowTopBarBack(boolean show_top_bar_back) {
            this.show_top_bar_back = show_top_bar_back;
            return this;
        }

        /**
         * 和底部style栏互斥
         */
        public EnterBean setShowDownloadSingleBtn(boolean show_download_single_btn) {
            this.show_download_single_btn = show_download_single_btn;
            return this;
        }

        public EnterBean setShowDeleteBtn(boolean show_delete_btn) {
            this.show_delete_btn = show_delete_btn;
            return this;
        }

        public EnterBean setShowShareBtn(boolean show_share_btn) {
            this.show_share_btn = show_share_btn;
            return this;
        }

        /**
         * A non-zero style also clears the single download button flag, because the two are
         * exclusive. Calling setShowDownloadSingleBtn(true) afterwards would turn it back on, so
         * call order matters.
         */
        public EnterBean setShowBottomBarStyle(int show_bottom_bar_style) {
            this.show_bottom_bar_style = show_bottom_bar_style;
            if (show_bottom_bar_style != BOTTOM_STYLE_OFF) {
                setShowDownloadSingleBtn(false);
            }
            return this;
        }

        public EnterBean setLongClickListener(BigPhotoShowerLongClickListener listener) {
            this.longClickListener = listener;
            return this;
        }

        public BigPhotoShowerLongClickListener getLongClickListener() {
            return longClickListener;
        }

        /**
         * Returns the key of the start item, which launchActivity uses as the shared-element
         * transition name. Returns null when data is null or the index is at or past the end.
         */
        public String getBundleKey() {
            if (data != null && index < data.size()) {
                return data.get(index).getBundleKey();
            }
            return null;
        }
    }

    /**
     * Carries raw moments. data stays null until launchActivity4Moments converts the moments into
     * IBigPhotoShower items.
     */
    public static class EnterBeanFreeStyle extends EnterBean {
        List<NMoment> moments;

        public EnterBeanFreeStyle(int index, List<NMoment> moment) {
            super(index, null);
            this.moments = moment;
        }
    }

    /**
     * Created in loadDataOnCreate and left null when no bean arrived. Handlers that reach it then
     * throw, which onBackPressed swallows.
     */
    BigPhotoShowerAdapter mAdapter;
    public @BindView(R.id.big_photo_shower_VP)
    ViewPager mVP;
    @BindView(R.id.big_photo_shower_CPI)
    CirclePageIndicator mPageIndicator;
    @BindView(R.id.tv_index)
    TextView mIndexTv;
    @BindView(R.id.big_photos_shower_top_bar)
    ViewGroup mTopBar;
    @BindView(R.id.big_photos_shower_bottom_white_bar)
    ViewGroup mBottomWhiteBar;
    @BindView(R.id.big_photos_shower_bottom_bar)
    ViewGroup mBottomBar;
    @BindView(R.id.big_photos_shower_title_tv)
    TextView mTitleTV;
    @BindView(R.id.big_photos_shower_desc_tv)
    TextView mDescTV;
    @BindView(R.id.big_photos_shower_download_iv_btn)
    View mDownloadIVBtn;
    @BindView(R.id.big_photo_shower_delete_btn)
    View mDeleteBtn;
    @BindView(R.id.big_photo_shower_share_btn)
    View mShareBtn;
    public @BindView(R.id.fl_root_view)
    FrameLayout flRootView;
    @BindView(R.id.fl_video_play_controller)
    FrameLayout mVideoPlayControlBar;
    private ShowOriginPhotoAnimView showOriginAnimView;

    private DragCloseHelper mDragCloseHelper;
    /**
     * Set by the pager's scroll-state listener to true while dragging or settling. The drag-close
     * intercept check reads it.
     */
    private boolean viewPagerScrolling;

    /**
     * Set once by the first refreshBarMode call. Before that, photo taps and full-screen video
     * clicks do not toggle the bars.
     */
    private boolean isShowBarModeState = false;
    public EnterBean mEnterBean;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimSlidingUp;
    }

    /**
     * Replaces the exit animation so the screen slides out to the bottom, matching the slide-up
     * entry style above.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    public FrameLayout getVideoPlayControlBar() {
        return mVideoPlayControlBar;
    }

    /**
     * Removing the sticky event, not just reading it, keeps a later launch from picking up this
     * same bean. The field is null when the activity was started without launchActivity.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle b) {
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        supportPostponeEnterTransition();

        hideActionBar();

        // Without a bean there is nothing to show, so the activity closes before any view is set
        // up from the flags.
        if (mEnterBean == null) {
            finish();
            return;
        }

        if (mEnterBean.show_delete_btn) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        }
        if (mEnterBean.show_share_btn) {
            mShareBtn.setVisibility(View.VISIBLE);
        }

        postponeEnterTransition();
        // When the viewer closes on a different page than it opened on, the shared-element mapping
        // is replaced with the current page's image view. For example, opened on page 2 and closed
        // on page 5: the names are cleared and page 5's view is mapped under its own transition
        // name. Nothing is mapped if the adapter has no current view.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                //finishAfterTransition前，滚动到指定位置，否则回到首页的位置是不对的，动画无法体现
                if (mIsFinishing && mEnterBean.index != mVP.getCurrentItem()) {
                    names.clear();
                    sharedElements.clear();

                    View iv = mAdapter.getCurrentImageView();
                    if (iv != null) {
                        names.add(ViewCompat.getTransitionName(iv));
                        sharedElements.put(ViewCompat.getTransitionName(iv), iv);
                    }
                }
            }
        });

        if (!mEnterBean.show_top_bar_back) {
            findViewById(R.id.big_photos_shower_back_btn).setVisibility(View.GONE);
        }
        mTopBar.setVisibility(mEnterBean.show_top_bar ? View.VISIBLE : View.GONE);
        mDownloadIVBtn.setVisibility(mEnterBean.show_download_single_btn ? View.VISIBLE : View.GONE);

        initDragHelper();

        ((View) findViewById(R.id.big_photo_shower_effect_btn)).setOnClickListener(v -> {
            showEffectState();
        });
    }

    /**
     * Lets the root layout and pager be dragged to close the viewer. While dragging, the overlay
     * views fade with the drag ratio.
     */
    private void initDragHelper() {
        mDragCloseHelper = new DragCloseHelper(this);
        mDragCloseHelper.setShareElementMode(false);
        mDragCloseHelper.setDragCloseViews(flRootView, mVP);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {
            // Reports true while the pager is moving or the current photo is zoomed (scale not 1).
            // Without a current fragment, only the scroll flag counts.
            @Override
            public boolean intercept() {
                BigPhotoShowerFragment fragment = mAdapter.getCurrentFragment();
                if (null != fragment) {
                    PhotoView photoView = fragment.mPhotoView;
                    return viewPagerScrolling || (photoView != null && photoView.getScale() != 1f);
                } else {
                    return viewPagerScrolling;
                }
            }

            @Override
            public void dragStart() {
                mBottomWhiteBar.setAlpha(1.0f);
                mTopBar.setAlpha(1.0f);
                mBottomBar.setAlpha(1.0f);
                mDownloadIVBtn.setAlpha(1.0f);
                mVideoPlayControlBar.setAlpha(1.0f);
            }

            @Override
            public void dragging(float ratio) {
                mBottomWhiteBar.setAlpha(ratio);
                mTopBar.setAlpha(ratio);
                mBottomBar.setAlpha(ratio);
                mDownloadIVBtn.setAlpha(ratio);
                mVideoPlayControlBar.setAlpha(ratio);
            }

            @Override
            public void dragCancel() {
                mBottomWhiteBar.setAlpha(1.0f);
                mTopBar.setAlpha(1.0f);
                mBottomBar.setAlpha(1.0f);
                mDownloadIVBtn.setAlpha(1.0f);
                mVideoPlayControlBar.setAlpha(1.0f);
            }

            // Goes through onBackPressed so the video is released and the return transition runs,
            // as with the back button.
            @Override
            public void dragClose(boolean clickClose) {
                onBackPressed();
            }
        });
    }

    /**
     * The drag helper sees each event first, and an event it handles is reported as consumed. A
     * RuntimeException from normal dispatch is printed and the event is also reported as consumed
     * instead of crashing the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != mDragCloseHelper && mDragCloseHelper.handleEvent(ev)) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Matches the early finish in initActivityBaseView, so no adapter is built for a missing
        // bean.
        if (mEnterBean == null) return;

        mAdapter = new BigPhotoShowerAdapter(BigPhotoShowerActivity.this, mVP,
                mEnterBean.index, mEnterBean.data);
        // Each page change in the adapter refreshes the index text, the title or description, and
        // the bottom bar.
        mAdapter.setVpChangeListener(o -> refreshPageIndicator());
        mVP.setAdapter(mAdapter);
        // The indicator is bound to the pager only when the flag is set and there is data, but it
        // ends up hidden in both branches. The bottom white bar is hidden only in the else branch.
        if (mEnterBean.show_page_indicator && mEnterBean.data != null) {
            mPageIndicator.setViewPager(mVP);
            mPageIndicator.setVisibility(View.GONE);
        } else {
            mPageIndicator.setVisibility(View.GONE);
            mBottomWhiteBar.setVisibility(View.GONE);
        }

        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                viewPagerScrolling = i != ViewPager.SCROLL_STATE_IDLE;
            }
        });

        // Moves to the start page after the adapter and listeners are in place.
        mVP.setCurrentItem(mEnterBean.index);
    }

    /**
     * With the page indicator flag set, the index text shows one-based progress. For example,
     * current item 0 of 5 shows "1/5". Otherwise, with a top bar, the item's title and description
     * are shown through refreshBarMode. The bottom bar is refreshed in both cases. A null data
     * list stops everything.
     */
    private void refreshPageIndicator() {
        if (mEnterBean.data == null) return;

        int index = mVP.getCurrentItem();
        IBigPhotoShower iPhotoShowModel = mEnterBean.data.get(index);
        if (mEnterBean.show_page_indicator) {
            mIndexTv.setText((index + 1) + "/" + mEnterBean.data.size());
        } else {
            if (mEnterBean.show_top_bar) {
                refreshBarMode(iPhotoShowModel.getTitle(), iPhotoShowModel.getDesc());
            }
        }
        refreshBottomBar();
    }

    /**
     * Updates the bottom bar, download button and effect toggle for the current page and rebinds
     * the edit button.
     */
    private void refreshBottomBar() {
        int style = mEnterBean.show_bottom_bar_style;
        if (style == EnterBean.BOTTOM_STYLE_OFF) {
            mBottomBar.setVisibility(View.GONE);
        }

        // The download button is shown again only on a non-video page, when the flag is set and
        // the top bar's tag says the bars are visible. checkVideoPageDownloadBtnState also hides
        // the button on video pages as a side effect.
        if(!checkVideoPageDownloadBtnState() && mEnterBean.show_download_single_btn && mTopBar.getTag() != null && ((Integer) mTopBar.getTag()) == View.VISIBLE){
            mDownloadIVBtn.setVisibility(View.VISIBLE);
        }

        int index = mVP.getCurrentItem();
        IBigPhotoShower iPhotoShowModel = mEnterBean.data.get(index);
        // The original/edited toggle and its divider appear only when the unedited file exists
        // locally and the current fragment's moment has a beauty photo. When they appear, the
        // title group is hidden.
        if (iPhotoShowModel == null
                || !FileUtils.isFileExists(iPhotoShowModel.getNoEffectFilePath())
                || mAdapter == null
                || mAdapter.getCurrentFragment() == null
                || mAdapter.getCurrentFragment().getMoment() == null
                || TextUtils.isEmpty(mAdapter.getCurrentFragment().getMoment().getBeautyPhoto())) {
            findViewById(R.id.big_photo_shower_effect_divider).setVisibility(View.GONE);
            findViewById(R.id.big_photo_shower_effect_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.big_photo_shower_title_gp).setVisibility(View.GONE);
            findViewById(R.id.big_photo_shower_effect_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.big_photo_shower_effect_btn).setVisibility(View.VISIBLE);
        }

        // The lookup of the moment runs off the main thread. The video or photo beautify screen is
        // then opened with whether the original is currently shown. The anti-shake check drops
        // repeated fast clicks.
        findViewById(R.id.big_photo_shower_edit_rootr).setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) {
                return;
            }
            try2GetCurrentMoment(moment -> {
                if (moment.isVideo()) {
                    MiceBeautify4VideoActivity.Companion.launchActivity(this, new MiceBeautifyMainEnterBean(this, moment, mAdapter.getCurrentFragment().isOrigShow()));
                } else {
                    MiceBeautify4PhotoActivity.Companion.launchActivity(this, moment, mAdapter.getCurrentFragment().isOrigShow());
                }
            });
        });
    }

    /**
     * isOrig is the state after the toggle. The button label names the other state: "after edited"
     * while the original will show, otherwise the original photo or video label depending on the
     * media type.
     */
    private void showEffectState() {
        NMoment currentMoment = mAdapter.getCurrentFragment().getMoment();
        if (currentMoment == null) return;

        boolean isOrig = !mAdapter.getCurrentFragment().isOrigShow();
        if (isOrig) {
            ((TextView) findViewById(R.id.big_photo_shower_effect_btn)).setText(R.string.after_edited);
        } else if (currentMoment.isVideo()) {
            ((TextView) findViewById(R.id.big_photo_shower_effect_btn)).setText(R.string.orig_video);
        } else {
            ((TextView) findViewById(R.id.big_photo_shower_effect_btn)).setText(R.string.orig_photo);
        }
        showOriginPhotoAnim(isOrig);
    }

    /**
     * Set only in finishAfterTransition and read by the shared-element callback to detect the
     * closing pass.
     */
    private boolean mIsFinishing;

    /**
     * Returns the start page, the current page and, when there is a view, the current transition
     * name. The caller can use these to line up its own shared element with the page the user
     * ended on.
     */
    @Override
    public void finishAfterTransition() {
        mIsFinishing = true;

        View iv = mAdapter.getCurrentImageView();
        Intent data = new Intent();
        data.putExtra("start_position", mEnterBean.index);
        data.putExtra("current_position", mVP.getCurrentItem());
        if (iv != null) {
            data.putExtra("current_transition_name", ViewCompat.getTransitionName(iv));
        }
        setResult(RESULT_OK, data);

        super.finishAfterTransition();
    }

    /**
     * Texts are updated on every call. Only the first call stores GONE as the baseline tag on both
     * bars and then animates each enabled bar in, so the show animations see a change.
     */
    public void refreshBarMode(String title, String desc) {
        mTitleTV.setText(title);
        mDescTV.setText(desc);

        if (!isShowBarModeState) {
            mTopBar.setTag(View.GONE);
            mBottomBar.setTag(View.GONE);
            isShowBarModeState = true;
            if (mEnterBean.show_top_bar) {
                showOrHideTopBarAnim(true);
            }
            if (mEnterBean.show_bottom_bar_style != 0) {
                showOrHideBottomBarAnim(true);
            }
            if (mEnterBean.show_download_single_btn) {
                showOrHideDownloadBtnAnim(true);
            }
        }
    }

    /**
     * The tag holds the logical state. The bar itself stays VISIBLE and is slid up by its own
     * height to hide it. With no tag yet, the bar does not move. The white bottom bar animates
     * every time: it slides down 52dp when hiding, and its start callback switches the status bar,
     * navigation bar and background to white when showing or black when hiding.
     */
    private void showOrHideTopBarAnim(boolean show) {
        if (!mEnterBean.show_top_bar) return;

        int visible = show ? View.VISIBLE : View.GONE;

        if (mTopBar.getTag() != null && visible != ((Integer) mTopBar.getTag())) {
            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.setTag(visible);
            mTopBar.animate().translationY(show ? 0 : -mTopBar.getHeight()).setDuration(200).start();
        }

        // Clears the previous listener so an earlier animation's color callback is replaced by
        // this one's.
        mBottomWhiteBar.animate().setListener(null);
        mBottomWhiteBar.animate().translationY(show ? 0 : DeviceUtils.dpToPx(52)).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (show) {
                    setStatucBarColor(R.color.white);
                    flRootView.setBackgroundColor(Color.WHITE);
                    setNavBarColorRes(R.color.white);
                } else {
                    setStatucBarColor(R.color.black);
                    setNavBarColorRes(R.color.black);
                    flRootView.setBackgroundColor(Color.BLACK);
                }
            }
        }).setDuration(200).start();
    }

    /**
     * Hides by sliding the bar below its height plus 20dp. It expects the tag set in
     * refreshBarMode, because a null tag fails the Integer unboxing.
     */
    private void showOrHideBottomBarAnim(boolean show) {
        if (mEnterBean.show_bottom_bar_style == 0) return;

        int visible = show ? View.VISIBLE : View.GONE;

        if (visible != ((Integer) mBottomBar.getTag())) {
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.setTag(visible);
            mBottomBar.animate().translationY(show ? 0 : mBottomBar.getHeight() + DeviceUtils.dpToPx(20)).setDuration(200).start();
        }
    }

    /**
     * Video pages force the button hidden through checkVideoPageDownloadBtnState. It slides the
     * button below its height plus 20dp to hide it and returns early when it is already at the
     * target offset, so repeated calls do not restart the animation.
     */
    private void showOrHideDownloadBtnAnim(boolean show) {
        if (!mEnterBean.show_download_single_btn) {
            return;
        }

        // 非视频页才显示下载按钮
        if (!checkVideoPageDownloadBtnState() && mEnterBean.show_download_single_btn) {
            mDownloadIVBtn.setVisibility(View.VISIBLE);
        }

        float translationY = show ? 0 : mDownloadIVBtn.getHeight() + DeviceUtils.dpToPx(20);
        if (translationY == mDownloadIVBtn.getTranslationY()) return;

        mDownloadIVBtn.animate().translationY(translationY).setDuration(200).start();
    }

    /**
     * A page counts as video when its video path is non-empty. On such pages the download button
     * is hidden here and true is returned.
     */
    private boolean checkVideoPageDownloadBtnState() {
        if (!TextUtils.isEmpty(mEnterBean.data.get(mVP.getCurrentItem()).getVideoPath())) {
            mDownloadIVBtn.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Resolves the current page's key to a moment on an IO thread and delivers it to the callback
     * on the main thread. The key is read on the calling thread before the switch.
     */
    private void try2GetCurrentMoment(BBSimpleCallback<NMoment> callback) {
        Single.just(mAdapter.getData().get(mVP.getCurrentItem()).getBundleKey())
                .map(new Func1<String, NMoment>() {
                    @Override
                    public NMoment call(String s) {
                        return NMomentFactory.getInstance().getMomentById(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMoment>() {
                    public void onNext(NMoment moment) {
                        hideProgressDialog();
                        if (callback != null) {
                            callback.onCallback(moment);
                        }
                    }
                });
    }

    /**
     * One handler for back, both download buttons, both share buttons and delete. Each action
     * works on the item at the pager's current page.
     */
    @OnClick({R.id.big_photos_shower_back_btn, R.id.big_photos_shower_download_btn, R.id.big_photos_shower_download_iv_btn, R.id.big_photo_shower_delete_btn, R.id.big_photo_shower_share_btn, R.id.big_photos_shower_share_btn})
    void clickBtns(View v) {
        switch (v.getId()) {
            case R.id.big_photos_shower_back_btn: {
                onBackPressed();
            }
            break;
            case R.id.big_photos_shower_download_btn:
            case R.id.big_photos_shower_download_iv_btn: {
                // With no network the download is skipped and a hint is shown.
                if (!NetworkUtils.isNetAvailable()) {
                    THToast.show(R.string.net_network_no_hint);
                    return;
                }
                THToast.show(R.string.status_downloading);
                // URL parsing and download run off the main thread. A failure while setting up the
                // download shows a toast with the error message.
                ThreadHelper.runOnPrimeThread(() -> {
                    try {
                        IBigPhotoShower photoShower = mAdapter.getData().get(mVP.getCurrentItem());

                        boolean isVideo = !TextUtils.isEmpty(photoShower.getVideoPath());
                        String url = isVideo ? photoShower.getVideoPath() : photoShower.getPicture();

                        String path = url;
                        if (path.contains("?")) {
                            path = path.substring(0, path.indexOf("?"));
                        }

                        String[] formats = path.split("\\.");
                        String suffix = "jpg";

                        if (formats != null && formats.length > 1) {
                            suffix = formats[formats.length - 1];
                        } else if (isVideo) {
                            suffix = "mp4";
                        }
                        if (suffix.contains("!")) {
                            suffix = suffix.split("!")[0];
                        } else if (suffix.contains("%21")) {
                            suffix = suffix.split("%21")[0];
                        }

                        String filePath = "";
                        // On Android Q and above the file goes to the app media folder and is
                        // copied into the media store after download. Below Q it goes straight to
                        // the public DCIM folder. The name is "TH-" plus the current millis plus
                        // the suffix.
                        if (DeviceUtils.isUpAsQ()) {
                            filePath = IOHelper.getBBMediaFolder() + "/TH-" + System.currentTimeMillis() + "." + suffix;
                        } else {
                            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/TH-" + System.currentTimeMillis() + "." + suffix;
                        }

                        String finalFilePath = filePath;
                        FileUtils.downloadFile(url, filePath, new FileUtils.FileDownloadListener() {
                            @Override
                            public void onFileDownload(int i, long l, long l1) {
                                // A progress value of 100 or more is treated as finished. Only
                                // then is the file processed and published.
                                if (i >= 100) {
                                    if (!isVideo) {
                                        FileDownloadHelper.photoAutoAddFattening(new File(finalFilePath));
                                    }

                                    if (DeviceUtils.isUpAsQ()) {
                                        // The copy is flagged as video when the saved name ends in
                                        // ".mp4".
                                        Uri destFile = FileUtils.copyMediaFileInQ(new File(finalFilePath), finalFilePath.endsWith(".mp4"));
                                        LogHelper.e("H5c", "w转存." + FileUtils.getDirectFilePathWithQ(destFile.toString()) + "=" + finalFilePath);
                                    } else {
                                        // Below Q the media database refresh and the toast with
                                        // the saved path run on the UI thread.
                                        ThreadHelper.runOnUIThread(() -> {
                                            ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(finalFilePath);
                                            THToast.show(Global.getString(R.string.save_msg, finalFilePath));
                                        });
                                    }
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                        THToast.show(Global.getString(R.string.download_failed) + " : " + e.getMessage());
                    }
                });
            }
            break;
            // Asks for confirmation with photo or video wording, depending on whether the item has
            // a video path.
            case R.id.big_photo_shower_delete_btn: {
                try {
                    IBigPhotoShower currentItem = mAdapter.getData().get(mVP.getCurrentItem());
                    new THTwoDialog.Builder().setTitle(Global.getString(R.string.delete))
                            .setContent(Global.getString(TextUtils.isEmpty(currentItem.getVideoPath()) ? R.string.dlg_confirm_delete_photo : R.string.dlg_confirm_delete_video))
                            .setRightBtnTxt(Global.getString(R.string.ok))
                            .setCancelable(false)
                            .setConfirmClickListener(new BaseDialog.DialogBtnClickListener() {
                                @Override
                                public void onBtnClicked(View v) {
                                    THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(currentItem.getBundleKey());
                                    // An upload still in progress (neither done state) is paused
                                    // and deleted, and its moment is not touched here. Otherwise
                                    // the stored moment is deleted locally on a background thread.
                                    // The server delete is skipped for ids in UUID form.
                                    if (task != null && task.getState() != THUploadTask.UPLOAD_TASK_STATE_DONE && task.getState() != THUploadTask.UPLOAD_TASK_STATE_TH_DONE) {
                                        task.pauseTask();
                                        task.deleteTask();
                                    } else {
                                        ThreadHelper.runOnPrimeThread(() -> {
                                            NMoment tmp = NMomentFactory.getInstance().getMomentById(currentItem.getBundleKey());
                                            if (tmp != null) {
                                                if (!StringHelper.isUUID(tmp.getId())) {
                                                    NMomentFactory.getInstance().deleteMomentOnServer(tmp.getId(), null);
                                                }
                                                NMomentFactory.getInstance().deleteMoment(tmp.getId());
                                            }
                                        });
                                    }
                                    // Drops the first moment with the same id from
                                    // GlobalData.take2Preview, then closes the viewer whichever
                                    // delete path ran.
                                    Iterator<NMoment> it = GlobalData.take2Preview.iterator();
                                    while (it.hasNext()) {
                                        NMoment moment = it.next();
                                        if (moment.id.equals(currentItem.getBundleKey())) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                    BigPhotoShowerActivity.this.onBackPressed();
                                }
                            })
                            .show(getSupportFragmentManager());
                } catch (Throwable e) {
                }
            }
            break;
            case R.id.big_photo_shower_share_btn:
            case R.id.big_photos_shower_share_btn:
                // Sets the share edit flag to true when the edited version is showing and false
                // when the original is.
                SystemShareBroadcastReceiver.Companion.setShareEditFlag(!mAdapter.getCurrentFragment().isOrigShow());

                IBigPhotoShower showModel = mAdapter.getData().get(mVP.getCurrentItem());
                // Photos share the URL the fragment is currently showing, so an edited image is
                // shared when that is on screen. Videos share the item's video path.
                if (TextUtils.isEmpty(showModel.getVideoPath())) {
                    THNewShareHelper.Companion.shareSinglePhoto(this, "SHARE_SYSTEM", mAdapter.getCurrentFragment().getShowingPictureUrl()).share();
                } else {
                    THNewShareHelper.Companion.shareAVideo(this, "SHARE_SYSTEM", showModel.getVideoPath()).share();
                }
                break;
        }
    }

    /**
     * Releases the current video before leaving and starts the shared-element return. Any error,
     * for example when mAdapter was never built, is swallowed, and in that case the activity may
     * stay open.
     */
    @Override
    public void onBackPressed() {
        try {
            CacheVideoView videoView = mAdapter.getCurrentFragment().getVideoView();
            if (videoView != null) videoView.release();
            ActivityCompat.finishAfterTransition(this);
            super.onBackPressed();
        } catch (Throwable e) {
        }
    }

    /**
     * Only clicks from CacheVideoView are handled. In full screen they act like a photo tap.
     * Otherwise they always toggle the bars, which requires both tags to be set.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof CacheVideoView) {
            boolean isFullScreen = ((CacheVideoView) v).isFullScreen();
            if (isFullScreen) {
                if (mEnterBean.click_to_back) {
                    onBackPressed();
                } else if (isShowBarModeState && mTopBar.getTag() != null) {
                    // The top bar's tag decides show or hide for the top bar and the download
                    // button. The bottom bar flips from its own tag.
                    boolean show = ((Integer) mTopBar.getTag()) == View.GONE;
                    showOrHideTopBarAnim(show);
                    showOrHideBottomBarAnim(((Integer) mBottomBar.getTag()) == View.GONE);
                    showOrHideDownloadBtnAnim(show);
                }
            } else {
                boolean show = ((Integer) mTopBar.getTag()) == View.GONE;
                showOrHideTopBarAnim(show);
                showOrHideBottomBarAnim(((Integer) mBottomBar.getTag()) == View.GONE);
                showOrHideDownloadBtnAnim(show);
            }
        }
    }

    /**
     * Either closes the viewer or flips the bars, as in onClick. Toggling waits until
     * refreshBarMode has run.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        if (mEnterBean.click_to_back) {
            onBackPressed();
        } else if (isShowBarModeState && mTopBar.getTag() != null) {
            boolean show = ((Integer) mTopBar.getTag()) == View.GONE;
            showOrHideTopBarAnim(show);
            showOrHideBottomBarAnim(((Integer) mBottomBar.getTag()) == View.GONE);
            showOrHideDownloadBtnAnim(show);
        }
    }

    /**
     * Returns false, so the long click is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mEnterBean.getLongClickListener() != null) {
            mEnterBean.getLongClickListener().onPhotoShowerLongClick(this, mEnterBean.data.get(mVP.getCurrentItem()));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 776, a successful result updates the current item's key and
            // picture. The fragment's moment gets the beauty picture and edit string with its edit
            // list cleared. The effect toggle is shown and the fragment switches to the beauty
            // image.
            case 776: {
                if (resultCode == RESULT_OK && data != null) {
                    String beautyPhoto = data.getStringExtra("PHOTO_PRINT");
                    String id = data.getStringExtra("id");
                    mAdapter.getData().get(mVP.getCurrentItem()).setBundleKey(id);
                    mAdapter.getData().get(mVP.getCurrentItem()).setPicture(beautyPhoto);

                    NMoment moment = mAdapter.getCurrentFragment().getMoment();
                    moment.l_beauty_picture = beautyPhoto;
                    moment.edits = null;
                    moment.edits_str = data.getStringExtra("action");
                    findViewById(R.id.big_photo_shower_effect_divider).setVisibility(View.VISIBLE);
                    findViewById(R.id.big_photo_shower_effect_btn).setVisibility(View.VISIBLE);

                    mAdapter.getCurrentFragment().set2BeautyShowing();
                }
            }
            break;
        }
    }

    /**
     * The ViewStub is inflated on first use only, and the view is kept for later calls. The
     * animation runs between the moment's original and beauty photos. When it ends, the fragment
     * switches its displayed state and a tip shows the new state.
     */
    private void showOriginPhotoAnim(boolean isOrigin) {
        if (showOriginAnimView == null) {
            ((ViewStub) findViewById(R.id.show_origin_photo_anim_vs)).inflate();
            showOriginAnimView = findViewById(R.id.show_origin_photo_anim_root);
        }

        NMoment currentMoment = mAdapter.getCurrentFragment().getMoment();
        if (currentMoment == null) {
            return;
        }

        showOriginAnimView.showLoading();
        showOriginAnimView.show(isOrigin, currentMoment.getOriginalPhoto(), currentMoment.getBeautyPhoto(), -1, o -> {
            mAdapter.getCurrentFragment().showEffectState();
            showOriginalStateTips();
        });
    }

    /**
     * Shows which version is on screen, white for original and yellow for beauty, and hides the
     * tip again after 800 ms.
     */
    private void showOriginalStateTips() {
        boolean isOrig = mAdapter.getCurrentFragment().isOrigShow();
        TextView tips = findViewById(R.id.photo_album_original_tips_tv);
        tips.setText(isOrig ? R.string.original_photo : R.string.beauty_photo);
        tips.setBackgroundResource(isOrig ? R.drawable.white_r6 : R.drawable.yellow_r6);
        tips.setVisibility(View.VISIBLE);
        tips.postDelayed(() -> {
            tips.setVisibility(View.GONE);
        }, 800);
    }

    /**
     * Gives the view the bundle key as its transition name when the name differs. A scene
     * transition bundle is built only when the view's context is an Activity. A null view, empty
     * key or non-activity context yields null, and the activity then starts without the shared
     * element.
     */
    public static Bundle coverViewToAnimBundle(String bundleKey, View view) {
        Bundle bundle = null;
        if (view != null && !TextUtils.isEmpty(bundleKey)) {
            String historyName = ViewCompat.getTransitionName(view);
            if (TextUtils.isEmpty(historyName) || !bundleKey.equals(historyName)) {
                ViewCompat.setTransitionName(view, bundleKey);
            }
            Activity viewContextActivity = view.getContext() instanceof Activity ? (Activity) view.getContext() : null;
            ActivityOptionsCompat options = null == viewContextActivity ? null :
                    ActivityOptionsCompat.makeSceneTransitionAnimation(viewContextActivity, view, bundleKey);
            bundle = null == options ? null : options.toBundle();
        }
        return bundle;
    }

    /**
     * Wraps each moment in an ImageSource. If iteration throws, for example on a null list, the
     * items converted so far are returned, possibly none.
     */
    public static List<IBigPhotoShower> coverMomentsToIBigPhotoShower(List<NMoment> momentsList) {
        List<IBigPhotoShower> result = new ArrayList<>();
        try {
            for (NMoment tmp : momentsList) {
                result.add(new ImageSource(tmp));
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Accepts only EnterBeanFreeStyle and throws otherwise. The moments are converted on a
     * computation thread. On the main thread the result is stored in the bean's data, and a plain
     * EnterBean copy is launched so the activity's sticky lookup by EnterBean.class finds it.
     */
    public static void launchActivity4Moments(Context ctx, EnterBean data, View v) {
        if (!(data instanceof EnterBeanFreeStyle)) {
            throw new IllegalStateException("Must be use EnterBeanFreeStyle data type");
        }
        Single.just(data).map(enterBean -> coverMomentsToIBigPhotoShower(((EnterBeanFreeStyle) data).moments)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<List<IBigPhotoShower>>() {
            @Override
            public void onNext(List<IBigPhotoShower> showers) {
                data.data = showers;
                BigPhotoShowerActivity.launchActivity(ctx, new BigPhotoShowerActivity.EnterBean(data), v);
            }
        });
    }


    /**
     * The sticky post must come before the start, because the new activity reads the bean during
     * creation. A null context or bean makes this a no-op.
     */
    public static void launchActivity(Context ctx, EnterBean data, View v) {
        if (null == ctx || null == data) return;

        Intent i = new Intent(ctx, BigPhotoShowerActivity.class);
        EventBus.getDefault().postSticky(data);
        ActivityCompat.startActivity(ctx, i, coverViewToAnimBundle(data.getBundleKey(), v));

    }

    /**
     * Does nothing until the animation view has been inflated by showOriginPhotoAnim.
     */
    public void hideOriginPhotoAnim() {
        if (showOriginAnimView == null) {
            return;
        }
        showOriginAnimView.setVisibility(View.GONE);
    }

    @Override
    public int onCreateBase() {
        return R.layout.big_photos_shower_activity;
    }
}
