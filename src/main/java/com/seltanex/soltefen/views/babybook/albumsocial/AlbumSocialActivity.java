/*
 * Shows a baby's timeline events as a horizontal pager with one AlbumSocialFragment page per
 * event, and lays selection, tag and cover editing bars over it. launchActivity posts an
 * AlbumSocialEnterBean as a sticky event, and getIntentDataInActivityBase takes it back. If the
 * bean has no timeline list, loadDataOnCreate first loads the entered event, from the local
 * database when offline or when the id is a UUID, otherwise from the server, and only then builds
 * the pager in showContent. Each edit mode inflates its bars from view stubs on first use, locks
 * swiping while shown, and passes the switch on to the current fragment. Page changes write the
 * current index into the shared bean, and back navigation reads that index.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.upload.AutoImgTagHelper;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.dataHelper.DataProcessHelper;
import com.seltanex.soltefen.views.album.event.ScrollToLoadEvent;
import com.seltanex.soltefen.views.album.sync.event.SyncMomentEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumSocialRefreshSortTypeEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.EventCoverSettingView;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumSocialActivity extends BaseActivityV2{

    /**
     * Root bound by ButterKnife. The keyboard listener installed in loadDataOnCreate watches its
     * layout, so the pager can stop swiping while the soft keyboard is open.
     */
    @BindView(R.id.simple_fragment_framework_root)
    ViewGroup mRoot;
    /**
     * One page per timeline event. Swiping is turned off while the keyboard is open and while any
     * edit mode is showing, so the selection stays on one event.
     */
    @BindView(R.id.simple_fragment_framework_vp)
    ViewPager2 mVP;
    /**
     * Created only in showContent, after the event data exists. Until then it is null, and
     * getCurrentFragment returns null.
     */
    AlbumSocialVPAdapter mAdapter;
    /**
     * Kept so onDestroy can detach the same listener from the pager.
     */
    ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;
    /**
     * Shared state for every page: the timeline list, the current index and the current event. It
     * is filled from the sticky event, or from the "event_id" extra.
     */
    private AlbumSocialEnterBean mEnterBean;
    /**
     * Extras handed back by a child activity on reenter. The exit shared element callback reads
     * them once and then clears them.
     */
    private Bundle mReenterState;
    /**
     * Last count passed to setMultiBarText. A non-zero value makes leaving multi-select through
     * showMultiSelectMode(false, true) ask for confirmation first.
     */
    private int selectedCount;
    /**
     * Top bar inflated from a stub on first use. Multi-select and add-tag modes both use it, which
     * is why each mode rebinds its cancel button.
     */
    private View mMultiTopBar;
    /**
     * Bottom action bar of multi-select mode. Null until the first time that mode opens; its null
     * state is how showMultiSelectMode detects the first opening.
     */
    private ViewGroup mMultiBottomBar;
    private ViewGroup mAddTagMenu;
    /**
     * Title bar of set-cover mode. It is inflated together with mSetCoverMenu, so both are either
     * null or both exist.
     */
    private ViewGroup mMultiTitleTopBar;
    public EventCoverSettingView mSetCoverMenu;
    /**
     * Moment ids waiting to be printed. setPrintQueue takes one per call, and onResume calls it
     * again with what is left.
     */
    private HashSet<String> moment4Print;

    /**
     * Removing the sticky event consumes it, so a later start without a posted bean does not reuse
     * an old one. Without a posted bean, one is built from the "event_id" extra alone, which
     * leaves it without a timeline and sends loadDataOnCreate down the loading path.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mEnterBean = EventBus.getDefault().removeStickyEvent(AlbumSocialEnterBean.class);

        if(mEnterBean==null)
            mEnterBean = new AlbumSocialEnterBean(getIntent().getStringExtra("event_id"));
    }

    @Override
    protected void initActivityBaseView() {
        // The built-in action bar is hidden because this layout has its own back and select
        // buttons, which are wired just below.
        hideActionBar();
        findViewById(R.id.album_social_ab_back_btn).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.album_social_ab_select_btn).setOnClickListener(v -> showMultiSelectMode(true));

        // Registers for the ScrollToLoadEvent and SyncMomentEvent handlers near the end of the
        // class. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Records the screen view together with the caller's class name, which launchActivity
        // stored in the bean.
        THStatisticsUtils.recordEventOnlyToOurServer("timeline_events_show", mEnterBean.getFromWhere());
    }

    @Override
    protected void loadDataOnCreate() {
        // A bean that reports bad input cannot give any page, so the screen closes with a toast
        // instead of showing an empty pager.
        if(mEnterBean == null || mEnterBean.isInputDataError()) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }

        // Keeps one built page on each side of the current one.
        mVP.setOffscreenPageLimit(1);
        mVP.setUserInputEnabled(true);


        // An empty or missing timeline means only the entered event id is known. The event has to
        // be loaded before an adapter can be made, and a progress dialog covers the wait.
        if(mEnterBean.getTimelineAllEvents()==null || mEnterBean.getTimelineAllEvents().isEmpty()) {

            showDataLoadProgressDialog();

            // Ids in UUID form are the ones onOptionsItemSelected treats as still uploading, so
            // they and the offline case are read from the local database. Every other case asks
            // the server.
            if (!NetworkUtils.isNetAvailable() || StringHelper.isUUID(mEnterBean.getEnterEventId())) {
                Single.just(mEnterBean.getEnterEventId())
                        .map(new Func1<String, NEvents>() {
                            @Override
                            public NEvents call(String s) {
                                // Runs on a computation thread. The moments are loaded in the
                                // order the event stores: event_sort equal to "desc" passes true,
                                // and anything else, null included, passes false.
                                NEvents event = NEventsFactory.getInstance().getEventInDBById(null, s);
                                if(event!=null) {
                                    event.moments = NMomentFactory.getInstance().getSubMomentByEventId(event.id, false, "desc".equals(event.event_sort));
                                }
                                return event;
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NEvents>() {
                            @Override
                            public void onNext(NEvents event) {

                                // A missing or inactive event goes through the same path as a
                                // failure: a network-off toast, then finish.
                                if(event == null || !event.active) {
                                    onError(null);
                                    return;
                                }

                                // Puts the loaded event at index 0 and clears the bean's reload
                                // flag. showContent then builds the pager around that single
                                // event.
                                mEnterBean.refreshEvent(0, event);
                                mEnterBean.setNeedReloadFromServer(false);
                                hideProgressDialog();
                                showContent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                THToast.show(R.string.prompt_network_off);
                                finish();
                            }
                        });
            } else {
                // Server path. A failure closes the screen, because no page can be built without
                // the event.
                NEventsFactory.getInstance().getEventFromServer(mEnterBean.getEnterEventId(), new THDataCallback<NEvents>() {
                    @Override
                    public void dataLoadSuccess(int data, NEvents events) {
                        mEnterBean.refreshEvent(0, events);
                        mEnterBean.setNeedReloadFromServer(false);
                        hideProgressDialog();
                        showContent();
                    }

                    @Override
                    public void dataLoadFail(int data, ServerError error) {
                        THToast.show(R.string.prompt_network_error);
                        finish();
                    }
                });
            }

        } else {
            // The caller passed a timeline, so the pager is built at once, with no dialog and no
            // load.
            showContent();
        }

        // Installed right away, even while the event is still loading. Swiping is allowed only
        // while the keyboard is closed, so typing in a page cannot move the pager.
        mKeyboardListener = KeyboardUtil.setKeyboardListerToView(this, mRoot, (open, height) -> mVP.setUserInputEnabled(!open));

        // When returning from a child that reported a position, the current fragment is asked for
        // the view at that position. The shared element mapping is then replaced with that view
        // alone, so the return transition ends on the matching thumbnail.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (mReenterState != null) {
                    int currentPosition = mReenterState.getInt("current_position");
                    String transitionName = mReenterState.getString("current_transition_name");
                    // If there is no fragment yet, or it returns no view, the default mapping is
                    // kept. The saved state is cleared either way, so it is used only once.
                    if(getCurrentFragment()!=null) {
                        View sv = getCurrentFragment().onExitShareElementCallback(currentPosition, transitionName);
                        if (sv != null) {
                            names.clear();
                            sharedElements.clear();
                            names.add(transitionName);
                            sharedElements.put(transitionName, sv);
                        }
                    }

                    mReenterState = null;
                }
            }

            @Override
            public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
                // The element is made visible before the snapshot is taken, so the image is not
                // blank if the element was hidden during the transition.
                sharedElement.setVisibility(View.VISIBLE);
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }
        });

        // A bean that asks for the keyboard opens the comment list for the entered event straight
        // away, on top of this screen.
        if(mEnterBean.isShowKeyboard()) {
            CommentListActivity.launchActivity(this, mEnterBean.getEnterEventId(), true, true);
        }
    }

    /**
     * Called once, when the event data is ready. If the bean's start index is above zero, the
     * pager jumps there without animation; index 0 is already the first page.
     */
    private void showContent() {
        mVP.setAdapter( mAdapter = new AlbumSocialVPAdapter(this) );
        if(getEnterBean().timelineAllDataIndex>0) {
            mVP.setCurrentItem(getEnterBean().timelineAllDataIndex, false);
        }
        // Keeps the bean's current index in step with the pager and refreshes the new page's date
        // title.
        mVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if(mEnterBean==null)
                    return;
                mEnterBean.setCurrentDataIndex(position);
                getCurrentFragment().refreshDateTitle();
            }
        });
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the returning intent's extras. The exit callback reads "current_position" and
        // "current_transition_name" from them.
        mReenterState = new Bundle(data.getExtras());
    }

    /**
     * Only the page being shown may write the title. For example, index 2 is ignored while page 3
     * is current. Without age text, the date goes in the upper view and the lower one is cleared;
     * otherwise age goes on top and date below.
     */
    public void setTitle(int index, String dateTV, String ageTV)
    {
        if(index != mVP.getCurrentItem())
            return;

        if(TextUtils.isEmpty(ageTV)) {
            ((TextView)findViewById(R.id.custom_date_actionbar_ageTitleTV)).setText(dateTV);
            ((TextView)findViewById(R.id.custom_date_actionbar_dateTitleTV)).setText(null);
        } else {
            ((TextView)findViewById(R.id.custom_date_actionbar_ageTitleTV)).setText(ageTV);
            ((TextView)findViewById(R.id.custom_date_actionbar_dateTitleTV)).setText(dateTV);
        }

        // Both views end up hidden. showOrHideActionBarTitle decides when they appear.
        findViewById(R.id.custom_date_actionbar_ageTitleTV).setVisibility(View.GONE);
        findViewById(R.id.custom_date_actionbar_dateTitleTV).setVisibility(View.GONE);
    }

    public void showOrHideActionBarTitle(boolean show) {
        if(show) {
            findViewById(R.id.custom_date_actionbar_ageTitleTV).setVisibility(View.VISIBLE);
            // The date view is shown only when it has text, so the date-only case from setTitle
            // shows a single line.
            findViewById(R.id.custom_date_actionbar_dateTitleTV).setVisibility(((TextView)findViewById(R.id.custom_date_actionbar_dateTitleTV)).getText().length()>0?View.VISIBLE:View.GONE);
        } else {
            findViewById(R.id.custom_date_actionbar_ageTitleTV).setVisibility(View.GONE);
            findViewById(R.id.custom_date_actionbar_dateTitleTV).setVisibility(View.GONE);
        }
    }

    public AlbumSocialFragment getCurrentFragment(){
        // Null before showContent has run. The cast relies on every page of the adapter being an
        // AlbumSocialFragment.
        return mVP != null && mAdapter != null ? (AlbumSocialFragment)mAdapter.getCurrentFragment() : null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open mode first, one per press: cover, then tag, then
        // multi-select. Only when none is open does it leave the screen.
        if(isSetCoverMode()) {
            showSetCoverMode(false);
            return;
        }

        // This check must come before the multi-bar check, because add-tag mode also shows
        // mMultiTopBar. Otherwise it would be handled as multi-select.
        if(isAddTagMode()) {
            showAddTagMode(false);
            return;
        }

        // Passing exit as true makes leaving multi-select ask for confirmation when items are
        // selected.
        if(mMultiTopBar!=null && mMultiTopBar.getVisibility() == View.VISIBLE) {
            showMultiSelectMode(false, true);
            return;
        }

        // The ids are compared as strings. If the user paged away from the event they entered, for
        // example entering "12" and ending on 15, the screen behind is told to scroll to event 15
        // before this one closes.
        if(getEnterBean()!=null && getEnterBean().getCurrentEvent()!=null
                && !TextUtils.equals(String.valueOf(getEnterBean().getCurrentEvent().id), mEnterBean.getEnterEventId())) {
            EventBus.getDefault().post(new ToBabyScrollToEvent(getEnterBean().getCurrentEvent().id));
        }

        super.onBackPressed();
    }

    /**
     * Gets a system share URL for the current event and hands it to the share helper. Nothing
     * happens while the event's moments are still null.
     */
    public AlbumSocialShareClickListener albumSocialShareClickListener = new AlbumSocialShareClickListener() {
        @Override
        public void onSocialShareClick() {

            if (getEnterBean().getCurrentEvent().moments == null) {
                return;
            }

            // A dialog the user cannot cancel stays up until the URL request succeeds or fails;
            // both callbacks hide it.
            showWaitingUncancelDialog();

            NEventsFactory.getInstance().getNEventsShareUrl(getEnterBean().getCurrentEvent().id, null, "SHARE_SYSTEM", new THDataCallback<NEventsShareUrl>() {
                @Override
                public void dataLoadSuccess(int data, NEventsShareUrl shareUrl) {
                    THNewShareHelper.Companion.shareUrl(AlbumSocialActivity.this, "SHARE_SYSTEM", shareUrl.url).share();
                    hideProgressDialog();
                }

                @Override
                public void dataLoadFail(int data, ServerError error) {
                    THToast.show(R.string.prompt_share_failed);
                    hideProgressDialog();
                }
            });
        }
    };

    /**
     * True while either the multi-select top bar or the set-cover title bar is visible.
     */
    private boolean showMultiBarMode() {
        return (mMultiTopBar!=null && mMultiTopBar.getVisibility()== View.VISIBLE)
                || (mMultiTitleTopBar!=null && mMultiTitleTopBar.getVisibility()==View.VISIBLE);
    }

    public void showMultiSelectMode(boolean show, boolean exit) {

        // The confirmation depends on the count stored by setMultiBarText. With 3 selected, the
        // dialog asks before abandoning the selection; with 0 selected, the mode closes at once.
        boolean isDataChanged = selectedCount>0;

        if(!show && exit && isDataChanged) {
            // The dialog's confirm action calls the one-argument overload, so confirming closes
            // the mode without asking again.
            SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(this, v -> showMultiSelectMode(false));
            dialog.setTitle(Global.getString(R.string.abandon_title));
            dialog.setDefMsgContent(Global.getString(R.string.abandon_desc));
            dialog.show();
        } else {
            showMultiSelectMode(show);
        }
    }

    /**
     * Add-tag mode also shows this bar, so this returns true in that mode as well.
     */
    public boolean isMultiSelectedModeShowing() {
        return mMultiTopBar!=null && mMultiTopBar.getVisibility() == View.VISIBLE;
    }

    public void showMultiSelectMode(boolean show) {
        if(show) {
            // A null bottom bar means multi-select has never opened. The top bar may already exist
            // from add-tag mode, in which case it is only made visible. A ViewStub can be inflated
            // only once, so these inflations run only on this first pass.
            if(mMultiBottomBar==null) {
                if(mMultiTopBar==null){
                    ((ViewStub)findViewById(R.id.album_social_multi_bar_vs)).inflate();
                    mMultiTopBar = findViewById(R.id.album_social_multi_bar_root);
                } else {
                    mMultiTopBar.setVisibility(View.VISIBLE);
                }

                // The listeners look up the current fragment at click time, not when they are
                // bound.
                findViewById(R.id.album_social_multi_bar_select_all_btn).setOnClickListener(v -> getCurrentFragment().clickSelectAll());

                ((ViewStub)findViewById(R.id.album_social_multi_bottom_bar_vs)).inflate();
                mMultiBottomBar = findViewById(R.id.album_social_multi_bottom_bar_root);
                findViewById(R.id.album_social_multi_bottom_bar_sync_btn).setOnClickListener(v -> getCurrentFragment().clickSync());
                findViewById(R.id.album_social_multi_bottom_bar_download_btn).setOnClickListener(v -> getCurrentFragment().clickDownload());
                findViewById(R.id.album_social_multi_bottom_bar_privacy_ps).setOnClickListener(v -> getCurrentFragment().clickPrivacy());
                findViewById(R.id.album_social_multi_bottom_bar_download_lite_btn).setOnClickListener(v -> getCurrentFragment().clickDownload());
                findViewById(R.id.album_social_multi_bottom_bar_delete_btn).setOnClickListener(v -> getCurrentFragment().clickDelete());
                findViewById(R.id.album_social_multi_bottom_bar_date_btn).setOnClickListener(v -> getCurrentFragment().clickDate());
                findViewById(R.id.album_social_multi_bottom_bar_print_btn).setOnClickListener(v -> getCurrentFragment().clickPrint());
                findViewById(R.id.album_social_multi_bottom_bar_sync_lite_btn).setOnClickListener(v -> getCurrentFragment().clickSync());
            } else {
                mMultiTopBar.setVisibility(View.VISIBLE);
                mMultiBottomBar.setVisibility(View.VISIBLE);
            }
            // Rebound on every opening, because add-tag mode points the same cancel button at its
            // own exit.
            findViewById(R.id.album_social_multi_bar_cancel_btn).setOnClickListener(v -> showMultiSelectMode(false, true));

            // Old listeners are removed and any running animation cancelled before a new one
            // starts. Otherwise a hide animation still running could set the bar to GONE right
            // after it was shown.
            mMultiTopBar.animate().setListener(null);
            mMultiTopBar.animate().setUpdateListener(null);
            mMultiTopBar.animate().cancel();
            // The top bar starts one action bar height above its place and the bottom bar 44dp
            // below, then both slide to 0.
            mMultiTopBar.setTranslationY(-DeviceUtils.getActionBarHeight());
            mMultiTopBar.animate().translationY(0).start();

            mMultiBottomBar.animate().setListener(null);
            mMultiBottomBar.animate().setUpdateListener(null);
            mMultiBottomBar.animate().cancel();
            mMultiBottomBar.setTranslationY(DeviceUtils.dpToPx(44d));
            mMultiBottomBar.animate().translationY(0).start();

            // Opens with nothing preselected, and swiping is locked so the selection stays on one
            // event.
            getCurrentFragment().setDefaultSelectItem(null);
            isSelectedAll(false);
            mVP.setUserInputEnabled(false);

            IMember member = getEnterBean().getEventsMember();
            Baby baby = getEnterBean().getEventsBaby();

            // When the user has exactly one direct-line family member, the sync buttons are hidden
            // in every menu variant.
            boolean openedFamilyOnly = MemberProvider.getInstance().getMyDirectLineFamilyCount()==1;
            if(baby != null) {

                // The full edit menu is shown only to an admin of a baby whose isNeedMoney is
                // false. If isNeedMoney is true, the lite menu is shown even to an admin. A
                // non-admin gets the lite menu when isNeedMoney is true, when they are not the
                // uploader, or when they can only view; otherwise the choice depends on who
                // uploaded the selected moments.
                boolean isAdminUploader = member!=null && member.isAdmin();
                boolean isBuy = baby.isNeedMoney();

                if(!isAdminUploader || isBuy) {
                    if(isBuy || !getEnterBean().isUploader() || getEnterBean().isOnlyCanView()) {
                        liteMultiMenu();
                    } else {
                        //检查所选内容是否都是自己上传的
                        checkHasMeUploadInMultiSelected();
                    }
                } else {
                    // 显示编辑按钮
                    findViewById(R.id.album_social_multi_bottom_bar_sync_btn).setVisibility(View.GONE);
                    findViewById(R.id.album_social_multi_bottom_bar_download_btn).setVisibility(View.GONE);
                    if(FeatureConfig.enableUploadPrivacy()) {
                        findViewById(R.id.album_social_multi_bottom_bar_privacy_ps).setVisibility(View.VISIBLE);
                        findViewById(R.id.album_social_multi_bottom_bar_privacy_ps_arrow).setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.album_social_multi_bottom_bar_star_btn).setVisibility(View.GONE);

                    findViewById(R.id.album_social_multi_bottom_bar_delete_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.album_social_multi_bottom_bar_date_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.album_social_multi_bottom_bar_print_btn).setVisibility(View.GONE);

                    findViewById(R.id.album_social_multi_bottom_bar_download_lite_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.album_social_multi_bottom_bar_sync_lite_btn).setVisibility(!openedFamilyOnly?View.VISIBLE:View.GONE);
                }

            } else {
                liteMultiMenu();
            }

            // Resets the header to 0. This also resets selectedCount, so closing right away asks
            // no confirmation.
            setMultiBarText(0);
            isSelectedAll(false);

        } else {
            // The bars slide out and are set to GONE only when the animation finishes. The views
            // are kept for the next opening.
            if(mMultiTopBar != null) {
                mMultiTopBar.animate().setListener(null);
                mMultiTopBar.animate().setUpdateListener(null);
                mMultiTopBar.animate().cancel();
                mMultiTopBar.animate().translationY(-DeviceUtils.getActionBarHeight()).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationFinish(Animator animation) {
                        super.onAnimationFinish(animation);

                        mMultiTopBar.animate().setListener(null);
                        mMultiTopBar.animate().setUpdateListener(null);
                        mMultiTopBar.setVisibility(View.GONE);
                    }
                }).start();
            }

            if(mMultiBottomBar != null) {
                mMultiBottomBar.animate().setListener(null);
                mMultiBottomBar.animate().setUpdateListener(null);
                mMultiBottomBar.animate().cancel();
                mMultiBottomBar.animate().translationY(DeviceUtils.dpToPx(44d)).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationFinish(Animator animation) {
                        super.onAnimationFinish(animation);

                        mMultiBottomBar.animate().setListener(null);
                        mMultiBottomBar.animate().setUpdateListener(null);
                        mMultiBottomBar.setVisibility(View.GONE);
                    }
                }).start();
            }

            // Swiping comes back as soon as the hide starts, not when the animation ends.
            mVP.setUserInputEnabled(true);
            hideProgressDialog();
        }
        // The fragment is switched after the bars, for showing and hiding alike. It assumes a
        // current fragment exists.
        getCurrentFragment().showMultiSelectMode(show);
    }

    /**
     * The full edit menu is shown only when every selected moment was uploaded by the user. An
     * empty selection or an event without moments gets the lite menu.
     */
    public void checkHasMeUploadInMultiSelected() {
        boolean openedFamilyOnly = MemberProvider.getInstance().getMyDirectLineFamilyCount()==1;

        HashSet<String> selectedData = getCurrentFragment().getSelectedDataIds();
        List<NMoment> moments = getCurrentFragment().getEvent().moments;
        if(moments==null || moments.isEmpty() || selectedData==null || selectedData.isEmpty()) {
            liteMultiMenu();
        } else {
            boolean hasOtherUploader = false;
            // The scan walks the event's moments, not the selection, so a selected id missing from
            // the event counts as the user's own. For example, with {a, b} selected and b uploaded
            // by someone else, the lite menu is shown.
            for(NMoment m : moments) {
                if(selectedData.contains(m.getId()) && !m.isUploader()) {
                    hasOtherUploader = true;
                    break;
                }
            }

            if(hasOtherUploader) {
                liteMultiMenu();
            } else {
                // 显示编辑按钮
                findViewById(R.id.album_social_multi_bottom_bar_sync_btn).setVisibility(View.GONE);
                findViewById(R.id.album_social_multi_bottom_bar_download_btn).setVisibility(View.GONE);
                if(FeatureConfig.enableUploadPrivacy()) {
                    findViewById(R.id.album_social_multi_bottom_bar_privacy_ps).setVisibility(View.VISIBLE);
                    findViewById(R.id.album_social_multi_bottom_bar_privacy_ps_arrow).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.album_social_multi_bottom_bar_star_btn).setVisibility(View.GONE);

                findViewById(R.id.album_social_multi_bottom_bar_delete_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.album_social_multi_bottom_bar_date_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.album_social_multi_bottom_bar_print_btn).setVisibility(View.GONE);

                findViewById(R.id.album_social_multi_bottom_bar_download_lite_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.album_social_multi_bottom_bar_sync_lite_btn).setVisibility(!openedFamilyOnly?View.VISIBLE:View.GONE);

            }
        }
    }

    /**
     * Menu for users who cannot edit. Only download stays, plus sync when there is more than one
     * direct-line family member; delete, date, privacy and print are hidden.
     */
    public void liteMultiMenu() {
        boolean openedFamilyOnly = MemberProvider.getInstance().getMyDirectLineFamilyCount()==1;

        findViewById(R.id.album_social_multi_bottom_bar_sync_btn).setVisibility(openedFamilyOnly?View.GONE:View.VISIBLE);
        findViewById(R.id.album_social_multi_bottom_bar_download_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.album_social_multi_bottom_bar_privacy_ps).setVisibility(View.GONE);
        findViewById(R.id.album_social_multi_bottom_bar_privacy_ps_arrow).setVisibility(View.GONE);
        findViewById(R.id.album_social_multi_bottom_bar_star_btn).setVisibility(View.GONE);

        findViewById(R.id.album_social_multi_bottom_bar_delete_btn).setVisibility(View.GONE);
        findViewById(R.id.album_social_multi_bottom_bar_date_btn).setVisibility(View.GONE);
        findViewById(R.id.album_social_multi_bottom_bar_print_btn).setVisibility(View.GONE);

        findViewById(R.id.album_social_multi_bottom_bar_download_lite_btn).setVisibility(View.GONE);
        findViewById(R.id.album_social_multi_bottom_bar_sync_lite_btn).setVisibility(View.GONE);
    }

    /**
     * Add-tag mode has the same edit checks as set-cover mode. It shares the multi-select top bar,
     * inflating it here if multi-select has never opened, and has its own bottom tag menu.
     */
    public void showAddTagMode(boolean show) {
        if(show) {
            if(!checkDataCanEdit())
                return;

            mVP.setUserInputEnabled(false);

            if(mAddTagMenu==null) {
                if(mMultiTopBar==null){
                    ((ViewStub)findViewById(R.id.album_social_multi_bar_vs)).inflate();
                    mMultiTopBar = findViewById(R.id.album_social_multi_bar_root);
                } else {
                    mMultiTopBar.setVisibility(View.VISIBLE);
                }

                findViewById(R.id.album_social_multi_bar_select_all_btn).setOnClickListener(v -> getCurrentFragment().clickSelectAll());

                ((ViewStub)findViewById(R.id.album_social_add_tag_menu_vs)).inflate();
                mAddTagMenu = findViewById(R.id.album_social_add_tag_menu_root);
            } else {
                mMultiTopBar.setVisibility(View.VISIBLE);
                mAddTagMenu.setVisibility(View.VISIBLE);
            }
            // Rebinds the shared cancel button to close add-tag mode rather than multi-select.
            findViewById(R.id.album_social_multi_bar_cancel_btn).setOnClickListener(v -> showAddTagMode(false));

            mMultiTopBar.animate().setListener(null);
            mMultiTopBar.animate().setUpdateListener(null);
            mMultiTopBar.animate().cancel();
            mMultiTopBar.setTranslationY(-DeviceUtils.getActionBarHeight());
            mMultiTopBar.animate().translationY(0).start();

            getCurrentFragment().setDefaultSelectItem(null);
            setMultiBarText(0);
            isSelectedAll(false);

            MiceTagFlowView tagView = findViewById(R.id.album_social_add_tag_menu_tag_flow_view);
            //AI 标签推荐
            if(mEnterBean!=null && mEnterBean.getCurrentEvent()!=null) {
                NEvents e = mEnterBean.getCurrentEvent();
                tagView.setBabyId(mEnterBean.getCurrentEvent().getBabyId());

                // The first cover moment is used if the event has covers, otherwise the event's
                // first moment. An event with neither gets no image-based tags.
                NMoment thumb = null;
                if (e.getCoverMoments() != null && !e.getCoverMoments().isEmpty()) {
                    thumb = e.getCoverMoments().get(0);
                } else if (e.moments != null && !e.moments.isEmpty()) {
                    thumb = e.moments.get(0);
                }
                if(thumb != null) {
                    ImageLoaderHelper.getInstance().asyncGetBmp(thumb.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), new ImageLoaderListener() {
                        @Override
                        public void OnImageLoaderSuccess(String url, Bitmap bmp) {
                            try {
                                // The query works on an ARGB_8888 copy owned by this code and
                                // recycled in both callbacks, so the loader's bitmap is left
                                // alone. Any exception here is only logged, and the view then gets
                                // no image-based tags.
                                Bitmap orgBmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
                                AutoImgTagHelper.Companion.asyncQuery(orgBmp, new DataCallback<List<String>>() {
                                    @Override
                                    public void dataLoadSuccess(List<String> list, Object... objects) {
                                        orgBmp.recycle();
                                        // The tag view is updated on the UI thread, whatever
                                        // thread the query answers on.
                                        ThreadHelper.runOnUIThread(() -> tagView.setAITags(list));
                                    }

                                    @Override
                                    public void dataLoadFail(Object... objects) {
                                        orgBmp.recycle();
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void OnImageLoaderFail(String url, int code) {

                        }
                    });
                }
                //推荐标签
                ImageTagServiceFactory.getNAllTags(e.baby_id, "1").subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onNext(NAllTagServerBean NAllTagServerBean) {
                        tagView.setRecommendTags(NAllTagServerBean.recommend_tags);
                    }
                });
            }

            mAddTagMenu.animate().setListener(null);
            mAddTagMenu.animate().setUpdateListener(null);
            mAddTagMenu.animate().cancel();
            // The tag menu slides up from 245dp below its resting place.
            mAddTagMenu.setTranslationY(DeviceUtils.dpToPx(245));
            mAddTagMenu.animate().translationY(0).start();

        } else {
            // Closing unlocks swiping first, then slides both views out and sets them to GONE when
            // each animation ends.
            mVP.setUserInputEnabled(true);

            if(mMultiTopBar != null) {
                mMultiTopBar.animate().setListener(null);
                mMultiTopBar.animate().setUpdateListener(null);
                mMultiTopBar.animate().cancel();
                mMultiTopBar.animate().translationY(-DeviceUtils.getActionBarHeight()).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationFinish(Animator animation) {
                        super.onAnimationFinish(animation);

                        mMultiTopBar.animate().setListener(null);
                        mMultiTopBar.animate().setUpdateListener(null);
                        mMultiTopBar.setVisibility(View.GONE);
                    }
                }).start();
            }
            if(mAddTagMenu != null) {
                mAddTagMenu.animate().setListener(null);
                mAddTagMenu.animate().setUpdateListener(null);
                mAddTagMenu.animate().cancel();
                mAddTagMenu.animate().translationY(DeviceUtils.dpToPx(245)).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationFinish(Animator animation) {
                        super.onAnimationFinish(animation);

                        mAddTagMenu.animate().setListener(null);
                        mAddTagMenu.animate().setUpdateListener(null);
                        mAddTagMenu.setVisibility(View.GONE);
                    }
                }).start();
            }

            hideProgressDialog();
        }
        getCurrentFragment().showAddTagMode(show);
    }

    /**
     * Both set-cover views are inflated together on the first opening, and the listener is
     * installed only then. Later openings just make them visible again.
     */
    public void showSetCoverMode(boolean show) {
        if(show) {
            if(!checkDataCanEdit())
                return;

            if(mMultiTitleTopBar==null) {
                ((ViewStub)findViewById(R.id.album_social_multi_action_title_bar_vs)).inflate();
                mMultiTitleTopBar = findViewById(R.id.album_social_multi_action_title_bar);

                ((ViewStub)findViewById(R.id.event_cover_settingView_vs)).inflate();
                mSetCoverMenu = findViewById(R.id.event_cover_settingView);
                mSetCoverMenu.setListener(new EventCoverSettingView.EventCoverSettingListener() {
                    @Override
                    public void onEventCoverSettingConfirm(List<NMoment> data) {

                        showWaitingUncancelDialog();

                        // Joins the chosen ids with commas and drops the last comma. For example,
                        // ids 7 and 9 give "7,9", and a null or empty list gives an empty string.
                        StringBuilder sb = new StringBuilder();
                        List<NMoment> selected = new ArrayList<>();
                        if(data!=null) {
                            for (NMoment item : data) {
                                sb.append(item.id);
                                sb.append(",");
                            }
                            selected.addAll(data);
                        }
                        if(sb.length()>0)
                            sb.deleteCharAt(sb.length()-1);
                        String newCovers = sb.toString();

                        // The new cover list is sent off the main thread. A reply for an event
                        // that is no longer current is ignored. Otherwise the ids are stored in
                        // layoutDetailIds, the change is announced to other screens, and the mode
                        // closes.
                        NEventsFactory.getInstance().changeEventCover(mEnterBean.getCurrentEvent().id, newCovers)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<NEvents>() {
                                    @Override
                                    public void onNext(NEvents event) {
                                        NEvents _old = getEnterBean().getCurrentEvent();
                                        if(!_old.id.equals(event.id))
                                            return;

                                        _old.layoutDetailIds = newCovers;

                                        EventBus.getDefault().post(new AlbumEventsChangeEvent(mEnterBean.getCurrentEvent().id));
                                        showSetCoverMode(false);
                                        THToast.show(R.string.update_success);
                                        hideProgressDialog();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        THToast.show(R.string.prompt_modify_fail);
                                        hideProgressDialog();
                                    }
                                });
                    }

                    @Override
                    public void onEventCoverSettingDismiss() {
                        showSetCoverMode(false);
                    }

                    @Override
                    public void onCoverRemove(NMoment nMoment) {
                        // Removing a cover in the menu also deselects that moment on the page, so
                        // both views show the same selection.
                        getCurrentFragment().changeMultiMomentState(nMoment.id, false);
                    }
                });
            } else {
                mMultiTitleTopBar.setVisibility(View.VISIBLE);
                mSetCoverMenu.setVisibility(View.VISIBLE);
            }

            // Swiping stays locked while covers are being chosen.
            mVP.setUserInputEnabled(false);

            // At most three existing covers are preloaded into the menu and preselected on the
            // page. For example, with covers at moments 2, 5, 8 and 11, only 2, 5 and 8 are
            // loaded, because the loop stops once the set holds three.
            if(mEnterBean.getCurrentEvent()!=null && mEnterBean.getCurrentEvent().moments!=null) {
                HashSet<String> coversCache = new HashSet<>();
                for (NMoment moment : mEnterBean.getCurrentEvent().moments) {
                    if(moment.cover) {
                        coversCache.add(moment.getId());
                        mSetCoverMenu.setData(moment, true);
                    }
                    if(coversCache.size()>=3) {
                        break;
                    }
                }
                getCurrentFragment().setDefaultSelectItem(coversCache);
            }

        } else {
            // Closing has no animation. clearData empties the menu, so the next opening loads the
            // current covers again.
            mVP.setUserInputEnabled(true);
            if(mMultiTitleTopBar!=null)
                mMultiTitleTopBar.setVisibility(View.GONE);
            if(mSetCoverMenu!=null) {
                mSetCoverMenu.setVisibility(View.GONE);
                mSetCoverMenu.clearData();
            }
            hideProgressDialog();
        }
        getCurrentFragment().showSetCoverMode(show);
    }

    public boolean isSetCoverMode() {
        return mSetCoverMenu!=null && mSetCoverMenu.getVisibility()==View.VISIBLE;
    }

    public boolean isAddTagMode() {
        return mAddTagMenu!=null && mAddTagMenu.getVisibility()==View.VISIBLE;
    }

    /**
     * Switches the select-all button between "select all" and "deselect all". Before the top bar
     * is inflated the button does not exist, so the call does nothing.
     */
    public void isSelectedAll(boolean selectAll)
    {
        View v = findViewById(R.id.album_social_multi_bar_select_all_btn);

        if(v == null)
            return;

        if(selectAll)
            ((TextView)findViewById(R.id.album_social_multi_bar_select_all_btn)).setText(R.string.deselectAll);
        else
            ((TextView)findViewById(R.id.album_social_multi_bar_select_all_btn)).setText(R.string.selectAll);
    }

    /**
     * The checks run in order and stop at the first failure. Offline gives a toast. If uploads are
     * pending and this event has a local moment, that gives a toast; the moments are scanned only
     * when uploads are pending. Moments still loading gives a toast. The last check returns false
     * without any toast from this method.
     */
    public boolean checkDataCanEdit() {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.offline_edit_tip);
            return false;
        } else if (THUploadTaskManager.getInstance().hasUnuploadTask()) {
            boolean currMomentUploading = false;
            // Assumes the bean has a current event, as do the other checks below.
            if(mEnterBean.getCurrentEvent().moments!=null){
                for(NMoment m : mEnterBean.getCurrentEvent().moments) {
                    if(m.isLocal) {
                        currMomentUploading = true;
                        break;
                    }
                }
            }
            if(currMomentUploading) {
                THToast.show(R.string.image_edit_uploading);
                return false;
            }
        }
        if(mEnterBean.getCurrentEvent().moments==null) {
            THToast.show(R.string.status_loading);
            return false;
        }
        if (!DataProcessHelper.isUploaded(mEnterBean.getCurrentEvent().id, true)) {
            return false;
        }
        return true;
    }

    /**
     * Stores the count used by the exit confirmation. The header text is set only if the top bar
     * has been inflated. For example, 3 formats selected_count with 3.
     */
    public void setMultiBarText(int selectCount) {
        selectedCount = selectCount;
        if(findViewById(R.id.album_social_multi_bar_title_tv)!=null) {
            ((TextView)findViewById(R.id.album_social_multi_bar_title_tv)).setText(Global.getString(R.string.selected_count, selectCount));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu exists only when the bean asks for it. Otherwise the screen has no options
        // menu.
        if(getEnterBean().isShowOptionMenu()) {
            getMenuInflater().inflate(R.menu.album_social_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getEnterBean().isShowOptionMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item works like back, so it also closes an open edit mode first.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        // All the checks below consume the click even when they block it, so the base class never
        // sees a blocked item.
        if(mEnterBean.getCurrentEvent()==null)
            return true;
        // An event whose id is in UUID form is treated as still uploading.
        if (StringHelper.isUUID(mEnterBean.getCurrentEvent().id)) {
            THToast.show(R.string.image_edit_uploading);
            return true;
        }
        // Same pending-upload check as checkDataCanEdit: any local moment in the current event
        // blocks the menu while uploads are queued.
        if (THUploadTaskManager.getInstance().hasUnuploadTask()) {
            boolean currMomentUploading = false;
            if(getEnterBean().getCurrentEvent().moments!=null) {
                for (NMoment moment : getEnterBean().getCurrentEvent().moments) {
                    if(moment.isLocal) {
                        currMomentUploading = true;
                        break;
                    }
                }
            }
            if(currMomentUploading) {
                THToast.show(R.string.image_edit_uploading);
                return true;
            }
        }

        switch (item.getItemId()) {
            case R.id.menu_multi_select:
                showMultiSelectMode(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends "asc" when the item title equals the album_order string, otherwise "desc". On success
     * the title flips and the choice is saved under "<babyId>_event_sort". For example, a title
     * equal to album_order sends "asc", becomes album_order_desc, and saves "asc".
     */
    private void revertSortType(final MenuItem item) {
        if (this.mEnterBean == null || this.mEnterBean.getEventsBaby() == null) {
            THToast.show(R.string.prompt_modify_fail);
            return;
        }
        showDataLoadProgressDialog();
        final String asc = Global.getString(R.string.album_order);
        NormalServerFactory.revertSortType(TextUtils.equals(asc,item.getTitle())?"asc":"desc", this.mEnterBean.getEventsBaby().id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        if(TextUtils.equals(item.getTitle(), asc)) {
                            item.setTitle(R.string.album_order_desc);
                            SharedPreferenceProvider.getInstance().putUserSPString(mEnterBean.getEventsBaby().id+"_event_sort","asc");
                        } else {
                            item.setTitle(asc);
                            SharedPreferenceProvider.getInstance().putUserSPString(mEnterBean.getEventsBaby().id+"_event_sort","desc");
                        }

                        hideProgressDialog();
                        // Other screens are told the sort changed only after the server accepted
                        // it and the preference was saved.
                        EventBus.getDefault().post(new AlbumSocialRefreshSortTypeEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        THToast.show(R.string.prompt_modify_fail);
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // On success the privacy screen leaves its choice as a sticky event. It is removed
            // here so it is used once, and passed to the current page.
            case PigUploadPermissionActivity.REQUEST_COED:
                if(resultCode == Activity.RESULT_OK){
                    getCurrentFragment().changePrivacyTo(EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class));
                }
                break;
            case NAlbumBigPhotoActivity.REQUEST_CODE:
                // Result code 99 from the big-photo screen closes this screen as well.
                if(resultCode == 99) {
                    finish();
                }
                break;
        }
    }

    /**
     * Moves the pager to the event named in the event. It finds the event's index in the timeline,
     * stores it in the bean, and pages there with animation. An id that is already current, or
     * that is not in the timeline, changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToLoadEvent e) {
        if(!mEnterBean.getCurrentEvent().id.equals(e.eventId)) {
            List<NEvents> timelineALLData = mEnterBean.getTimelineAllEvents();
            if(timelineALLData!=null) {
                for(int i=0; i<timelineALLData.size(); i++) {
                    if(timelineALLData.get(i).id.equals(e.eventId)) {
                        mEnterBean.timelineAllDataIndex = i;
                        mVP.setCurrentItem(i);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (SyncMomentEvent e) {
        // Only moves, not copies, remove the moments from the current page.
        if(e.move) {
            getCurrentFragment().processAfterDelete(e.momentIds);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases views, the adapter and the bean, then detaches the keyboard listener and
        // unregisters from EventBus. All of this runs before super.onDestroy.
        moment4Print = null;

        mMultiTopBar = null;
        mMultiBottomBar = null;
        mAddTagMenu = null;
        mMultiTitleTopBar = null;
        mSetCoverMenu = null;

        if(mAdapter!=null) {
            mAdapter.recycle();
            mAdapter = null;
        }
        if(mEnterBean!=null)
            mEnterBean.recycle();

        KeyboardUtil.recycleKeyboardListener(mVP, mKeyboardListener);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public int onCreateBase() {
        // Layout holding the pager, the custom action bar and the view stubs for the edit bars.
        return R.layout.album_social_activity;
    }

    public AlbumSocialEnterBean getEnterBean() {
        return mEnterBean;
    }

    /**
     * Prints one moment per call. The first id is taken and removed from the queue right away, and
     * the moment is loaded on an io thread; its bitmap is printed with a caption of the member's
     * display name and the age date, or the age date alone. A null or empty queue does nothing,
     * which is how onResume usually ends.
     */
    public void setPrintQueue(HashSet<String> moment4Print) {
        this.moment4Print = moment4Print;
        if(moment4Print==null ||moment4Print.isEmpty())
            return;

        String momentId = moment4Print.iterator().next();
        showDataLoadProgressDialog();
        Single.just(momentId)
                .map(new Func1<String, NMoment>() {
                    @Override
                    public NMoment call(String s) {
                        return NMomentFactory.getInstance().getMomentById(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMoment>() {
                    @Override
                    public void onNext(NMoment nMoment) {
                        if(nMoment!=null) {
                            nMoment.getBitmap(new DataCallback<Bitmap>() {
                                @Override
                                public void dataLoadSuccess(Bitmap data, Object... p) {
                                    IMember member = MemberProvider.getInstance().getMemberByBabyId(nMoment.baby_id);
                                    FileUtils.print(data, (member!=null?member.getMDisplayName()+" ":"")+nMoment.getAgeDateStr(), AlbumSocialActivity.this);
                                    hideProgressDialog();
                                }

                                @Override
                                public void dataLoadFail(Object... p) {
                                    hideProgressDialog();
                                }
                            });
                        } else {
                            hideProgressDialog();
                        }
                    }
                });

        // The id is removed before the print finishes. With {a, b}, the first call prints a and
        // keeps {b}; returning to the screen prints b, which empties the queue and closes
        // multi-select.
        moment4Print .remove(momentId);

        if(moment4Print.isEmpty()) {
            showMultiSelectMode(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the print screen sends the next queued moment, so the queue is printed
        // one moment per resume.
        setPrintQueue(moment4Print);
    }

    /**
     * The bean is posted sticky with the caller's class name as its source, and
     * getIntentDataInActivityBase takes it back. Activity callers start this screen for a result
     * with request code 326; other contexts start it without one. Both pass the bean's bundle as
     * start options.
     */
    public static void launchActivity(Context c, AlbumSocialEnterBean bean) {
        // Low-performance devices get a timeline of just the current event, so the pager has one
        // page and no neighbours to build. A bean of an id alone has no event yet: it loads it.
        if(bean!=null && bean.getCurrentEvent()!=null && DeviceUtils.isLowPerformanceDevice()) {
            List<NEvents> singleEvents = new ArrayList<>();
            singleEvents.add(bean.getCurrentEvent());
            bean.setTimelineAllData(0, singleEvents);
        }

        Intent i = new Intent(c, AlbumSocialActivity.class);

        EventBus.getDefault().postSticky(bean.setFromWhere(c.getClass().getSimpleName()));

        if(c instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)c, i, 326, bean.getBundle());
        } else {
            ActivityCompat.startActivity(c,i,bean.getBundle());
        }
    }
}
