/*
 * Lets the user pick photos from a baby's media events and hands them back to the caller, or tags
 * them on the server. Events come first from the local database and are then refreshed through
 * NEventsFactory's server request; each load waits in 1000 ms steps while
 * GlobalData.isUpdateingData is set. The adapter receives the same selection list that the done,
 * milestone and tag paths later read, and a retained fragment keeps that list across activity
 * recreation. Extras decide single, milestone or tag mode and the limits, and the tag itself
 * arrives as a sticky EventBus event. Results go back either through setResult or by starting a
 * named activity with the same extras.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.listener.OnlyRequestBabyDataListener;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.soltefen.views.upload.OnlineGallery.adapter.OnlineGalleryRecyclerViewAdapter;
import com.seltanex.soltefen.views.upload.OnlineGallery.widget.RecyclerViewFastScroll;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import velvenor.freedom.controller.PopupMenuIconItem;
import velvenor.freedom.controller.PopupMenuWithIcon;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener for the done, cancel, milestone and change-baby buttons, and as the
 * adapter's long-press listener. Most mode flags are read from the intent in initViews, so
 * everything called after it depends on that call having run.
 */
public class OnlineGalleryActivity extends ExtraToolbarBoundActivity implements View.OnClickListener, OnlineGalleryRecyclerViewAdapter.OnPhotoLongPressListener {

    /**
     * Used twice: onActivityResult reacts to this code, and launchActivityForTag starts this
     * activity with it, so a caller going through that helper gets 1 as its request code.
     */
    private static final int REQUEST_CODE_FULL_SCREEN = 1;

    /**
     * Pixel offsets computed once at class load. They are passed to the change-baby popup's
     * setPosition in setupDialog, top first and then right.
     */
    private static final int DIALOG_TOP_MARGIN = DeviceUtils.dpToPx(48);
    private static final int DIALOG_RIGHT_MARGIN = DeviceUtils.dpToPx(6);
    /**
     * Set from the "extra_boolean" extra. It hides the bottom bar, inflates the milestone menu,
     * and makes returnPhotos hand back only moment ids.
     */
    private boolean isMilestoneMode;

    /**
     * Posts the 1000 ms retries used by the local, remote and baby-switch loads while a global
     * data update is running.
     */
    private final Handler mHandler = new Handler();

    /**
     * Read from the intent with defaults 0 and 1. The done and milestone buttons refuse to finish
     * below mMinCount, and both limits feed the count label.
     */
    private int mMinCount, mMaxCount;
    /**
     * The same object is stored in RetainedFragment and given to the adapter, so after a rotation
     * the restored list is still the one the adapter and returnPhotos see.
     */
    private List<NMoment> mSelectedMoments;

    private RecyclerView mListView;
    private OnlineGalleryRecyclerViewAdapter mListAdapter;
    private TextView mViewSelected, mDone;

    private TextView tagNameTv;
    private ImageView tagIconIv;
    private LinearLayout tagLayout;
    private LinearLayout tipsLayout;
    private ViewStub mMilestoneMenu;

    /**
     * Resource id for the count label, chosen in initViews by tag mode. A value of 0 means unset,
     * and refreshSelectedCount then falls back to the plain selected string.
     */
    private int selectStrId;

    /**
     * Only consulted in onCreateOptionsMenu: the change-baby button is offered only when this is
     * false.
     */
    private boolean mShowLocalGallery;
    /**
     * In single mode there is no counter, and the first selection returns at once through
     * refreshSelectedImages and returnPhoto.
     */
    private boolean mSingleMode;
    private boolean mShowChangeBabyBtn;
    /**
     * Optional format string, filled with selected count, min and max in that order.
     */
    private String mSelectedCountString;
    private String mFromWhere;
    private long mBabyId;
    /**
     * Copy of Global.isAlbumLongPressed taken when the hint toast is considered; longPress uses it
     * to decide whether to record the first long press.
     */
    private boolean mLongPressed;
    /**
     * Taken from the sticky EventBus event in onCreate. When it is not null, done tags the
     * selection on the server instead of returning photos.
     */
    private TagEntity tagEntity;

    /**
     * The event list currently shown. resetAllEvents adopts a list while this is null and
     * otherwise appends into it, so setting it to null forces the next result to replace rather
     * than merge.
     */
    private List<NEvents> mAllEvents = null;

    /**
     * Built once on the first change-baby click and then only shown again; its baby list is
     * therefore the one read at that first click.
     */
    private PopupMenuWithIcon mChangeBabyDialog;

    /**
     * Cache filled by getBaby and read directly by setTitleByBabyId and freshColor, right after
     * getBaby confirmed it is not null.
     */
    Baby mBaby;
    DragToOffHelper mDragToOffHelper;

    /**
     * Order matters here. The sticky tag must be removed before initViews reads tagEntity,
     * restoreStatement must run before initViews builds the adapter from mSelectedMoments, and
     * refreshSelectedCount needs the views and selectStrId that initViews sets. removeStickyEvent
     * returns the event and clears it, so a later launch without a tag does not inherit this one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDragToOffHelper = new DragToOffHelper(this);
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        mFromWhere = this.getIntent().getStringExtra("from");

        // Landscape runs full screen, and the flag is set before setContentView.
        if (!isPortrait()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.online_gallery);

        restoreStatement();
        initViews();
        refreshSelectedCount();
        setupListener();
        getOutlineFromLocal();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The button appears only outside milestone mode, with the local gallery off and
        // "show_change_baby" set; its action view's clicks are routed to onClick.
        if (!isMilestoneMode && !mShowLocalGallery && mShowChangeBabyBtn) {
            getMenuInflater().inflate(R.menu.online_gallery_change_baby, menu);
            View changeBabyBtn = menu.findItem(R.id.online_gallery_changeBaby).getActionView();
            changeBabyBtn.setOnClickListener(this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * On first creation this adds a retained fragment tagged "data" and stores a new empty list in
     * it. After a configuration change the fragment is found again and its list is reused, so
     * earlier selections survive. The list is set on the fragment object directly, so it is usable
     * even before the transaction commits.
     */
    private void restoreStatement() {
        FragmentManager fm = getFragmentManager();
        RetainedFragment dataFragment = (RetainedFragment) fm.findFragmentByTag("data");
        if (dataFragment == null) {
            dataFragment = new RetainedFragment();
            fm.beginTransaction().add(dataFragment, "data").commit();
            mSelectedMoments = new ArrayList<>();
            dataFragment.setData(mSelectedMoments);
        } else {
            mSelectedMoments = dataFragment.getData();
        }
    }

    /**
     * Headless fragment that only carries the selection list. setRetainInstance keeps the same
     * instance, and so the same list, across activity recreation.
     */
    public static class RetainedFragment extends Fragment {
        // data object we want to retain
        private List<NMoment> data;

        // this method is only called once for this fragment
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // retain this fragment
            setRetainInstance(true);
        }

        public List<NMoment> getData() {
            return data;
        }

        public void setData(List<NMoment> data) {
            this.data = data;
        }
    }

    /**
     * Reads every mode flag and limit from the intent. The baby id defaults to the provider's
     * current baby, and "online_gallery_selected_photo_ids" lets the adapter start with photos
     * already chosen.
     */
    private void initViews() {
        mMinCount = getIntent().getIntExtra("min_image_number", 0);
        mMaxCount = getIntent().getIntExtra("max_image_number", 1);
        mSingleMode = getIntent().getBooleanExtra("calendar_single", false);
        isMilestoneMode = getIntent().getBooleanExtra("extra_boolean", false);

        mBabyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
        mShowLocalGallery = getIntent().getBooleanExtra("show_local_gallery", true);
        mShowChangeBabyBtn = getIntent().getBooleanExtra("show_change_baby", false);
        mSelectedCountString = getIntent().getStringExtra("selected_count_string");
        boolean checkPhotoSize = getIntent().getBooleanExtra("check_photo_size", false);
        String maxCountHintString = getIntent().getStringExtra("max_count_hint_string");
        ArrayList<String> selectedPhotoIds = getIntent().getStringArrayListExtra("online_gallery_selected_photo_ids");

        mListView = (RecyclerView) findViewById(R.id.online_gallery_listview);
        ViewHelper.removeRecyclerViewAnim(mListView);

        // Portrait scrolls the event list vertically and landscape horizontally; getCurrentDay
        // probes the matching edge for each case.
        if (isPortrait())
            mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        else
            mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mListAdapter = new OnlineGalleryRecyclerViewAdapter(this, mSelectedMoments, selectedPhotoIds, mMaxCount, mMinCount, mSingleMode, checkPhotoSize, maxCountHintString, mBabyId);
        mListAdapter.setOnPhotoLongPressListener(this);
        mListAdapter.setmIsMilestone(isMilestoneMode);
        mListAdapter.setTagEntity(tagEntity);
        mListView.setAdapter(mListAdapter);

        mViewSelected = (TextView) findViewById(R.id.online_gallery_view_selected);
        mDone = (TextView) findViewById(R.id.online_gallery_done);

        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        tagIconIv = (ImageView) findViewById(R.id.iv_tag_icon);
        tagNameTv = (TextView) findViewById(R.id.tv_tag_name);

        // In portrait single mode the bottom bar is hidden, since a single tap already returns. In
        // landscape the bar stays and is reused: the label shows a select-from-app text, done
        // becomes INVISIBLE and keeps its space, and a cancel button that acts as back appears.
        if (mSingleMode) {
            if (isPortrait())
                findViewById(R.id.online_gallery_bottom_bar).setVisibility(View.GONE);
            else {
                mViewSelected.setText(R.string.btn_select_from_soltefen);
                mDone.setVisibility(View.INVISIBLE);

                View cancelBtn = findViewById(R.id.online_gallery_cancel);
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setOnClickListener(this);
            }
        }

        // Milestone mode swaps the bottom bar for the inflated stub menu. The 130 dp bottom
        // padding lets the last rows scroll clear of it, and tipsLayout exists only here, which is
        // why the other methods check it for null.
        if (isMilestoneMode) {
            findViewById(R.id.online_gallery_bottom_bar).setVisibility(View.GONE);
            mMilestoneMenu = (ViewStub) findViewById(R.id.photo_local_milestone_menuVS);
            mMilestoneMenu.inflate();
            findViewById(R.id.photo_local_milestone_addBtn).setOnClickListener(this);
            findViewById(R.id.tv_go_timeline).setOnClickListener(this);
            tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);

            mListView.setPadding(0, 0, 0, DeviceUtils.dpToPx(130));
        }

        // Tag mode shows the tag strip, uses the tag-specific count text and labels done "add";
        // otherwise the strip is hidden and done reads "done".
        if (null != tagLayout) {
            if (null != tagEntity) {
                tagLayout.setVisibility(View.VISIBLE);
                freshColor(tagEntity);
                selectStrId = R.string.online_gallery_selected_for_tag;
                mDone.setText(R.string.add);
            } else {
                tagLayout.setVisibility(View.GONE);
                selectStrId = R.string.online_gallery_selected;
                mDone.setText(R.string.done);
            }
        }

        // Portrait fills the action bar title; landscape hides the toolbar completely.
        if (isPortrait())
            setupActionBar();
        else
            hideToolbar();

    }

    /**
     * Title priority: the baby's name when baby switching is on, the choose-picture text in
     * milestone mode, the timeline text in tag mode, and the baby's name in every other case.
     * Elevation 0 removes the bar's shadow.
     */
    private void setupActionBar() {
        if (mShowChangeBabyBtn)
            setTitleByBabyId(mBabyId);
        else if (isMilestoneMode)
            setActivityHeaderLabel(getString(R.string.choose_pic));
        else {
            if (null != tagEntity) {
                setActivityHeaderLabel(getString(R.string.timeline));
            } else
                setTitleByBabyId(mBabyId);

        }

        getActionbarBase().setElevation(0);
    }

    /**
     * If no baby is found for the id, the title is left as it was.
     */
    private void setTitleByBabyId(long babyId) {
        if (getBaby(babyId) != null) {
            setActivityHeaderLabel(mBaby.getDisplayName());
        }
    }

    /**
     * The last successful lookup is kept and reused while babyId matches it, and ids of 0 or less
     * never trigger a lookup.
     */
    private Baby getBaby(long babyId) {
        if (babyId > 0 && (mBaby == null || mBaby.id != babyId))
            mBaby = BabyProvider.getInstance().getBabyById(babyId);

        return mBaby;
    }


    /**
     * Colours the tag name from tag_color; Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse. The icon falls back to the default yellow drawable when tag_icon is
     * empty. The label reads "<baby name> & <relation_name>" when both are known, else just
     * tag_name.
     */
    public void freshColor(TagEntity entity) {
        if (!TextUtils.isEmpty(entity.tag_color)) {
            tagNameTv.setTextColor(Color.parseColor(entity.tag_color));
        }

        if (!TextUtils.isEmpty(entity.tag_icon)) {
            ImageLoaderHelper.getInstance().show(entity.tag_icon, tagIconIv, R.drawable.icon_tag_default_yellow, null);
        } else {
            tagIconIv.setImageResource(R.drawable.icon_tag_default_yellow);
        }

        if (null != getBaby(mBabyId) && !TextUtils.isEmpty(entity.relation_name)) {
            String name = mBaby.getDisplayName() + " & " + entity.relation_name;
            tagNameTv.setText(name);
        } else {
            tagNameTv.setText(entity.tag_name);
        }
    }

    /**
     * A second click only shows the existing popup again. On the first click the items are built
     * inside ThreadHelper.runOnPrimeThread, and the popup is created and shown through
     * runOnUiThread. Picking the baby already shown does nothing; picking another one changes
     * mBabyId and reloads through switchOnlineBaby.
     */
    private void setupDialog() {
        if (mChangeBabyDialog != null)
            mChangeBabyDialog.show();
        else {
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    int index = 0;
                    final List<PopupMenuIconItem> items = new ArrayList<>();

                    // Iterates a copy of the provider's list, so item positions follow the
                    // provider's order at this moment; index gives each item its position.
                    List<Baby> babys = new ArrayList<>(BabyProvider.getInstance().getBabies());

                    for (Baby baby : babys) {
                        int avatar = R.drawable.family_tree_baby_avatar;
                        // Boy and girl babies get their own rounded head images; any other baby
                        // gets the family-tree avatar.
                        if (baby.isBoy()) {
                            avatar = R.drawable.image_head_babyboy_rounded;
                        } else if (baby.isGirl()) {
                            avatar = R.drawable.image_head_babygirl_rounded;
                        }
                        items.add(new PopupMenuIconItem(avatar, baby.getAvatar(), baby.name, index++, baby));
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChangeBabyDialog = new PopupMenuWithIcon(OnlineGalleryActivity.this, items, new PopupMenuWithIcon.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, Object data) {
                                    Baby aim = (Baby) data;
                                    if (aim != null) {
                                        long id = aim.id;
                                        if (mBabyId != id) {
                                            mBabyId = id;
                                            switchOnlineBaby();
                                        }
                                    }
                                }
                            });
                            mChangeBabyDialog.setPosition(DIALOG_TOP_MARGIN, DIALOG_RIGHT_MARGIN);
                            mChangeBabyDialog.setIconSize(DeviceUtils.dpToPx(32));
                            hideProgressDialog();
                            mChangeBabyDialog.show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs once, at the first layout pass, because the listener removes itself straight away. Only
     * then does the list have a size for the fast scroller and for scrolling. Done's click
     * listener is set here; the other buttons are wired in initViews and onCreateOptionsMenu.
     */
    private void setupListener() {
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((RecyclerViewFastScroll) findViewById(R.id.fast_scroll)).setRecyclerView(mListView);

                String photoId = getIntent().getStringExtra("online_gallery_target_photo_id");
                if (photoId != null) {
                    // Lands two positions past the target so it sits clear of the edge, clamped to
                    // the last item: a target at 5 in 20 items scrolls to 7, a target at 19
                    // scrolls to 19.
                    int targetPos = mListAdapter.getEventIndex(photoId);
                    if (targetPos + 2 < mListAdapter.getItemCount())
                        mListView.scrollToPosition(targetPos + 2);
                    else
                        mListView.scrollToPosition(mListAdapter.getItemCount() - 1);
                    // A target photo takes precedence, so "online_gallery_last_day" is ignored
                    // when both extras are given.
                    return;
                }
                int lastDay = getIntent().getIntExtra("online_gallery_last_day", 0);
                // -1 means jump to the last item; any other value, 0 by default, is used as an
                // adapter position, so a fresh open starts at the top.
                if (lastDay == -1) {
                    mListView.scrollToPosition(mListAdapter.getItemCount() - 1);
                } else {
                    mListView.scrollToPosition(lastDay);
                }
            }
        });
        mDone.setOnClickListener(this);
    }

    /**
     * Shows the long-press hint toast 45 dp above the bottom until a long press has been recorded
     * once in Global.
     */
    private void showToastHint() {
        mLongPressed = Global.isAlbumLongPressed();
        if (!mLongPressed) {
            @SuppressLint("InflateParams") View layout = getLayoutInflater().inflate(R.layout.photo_local_grid_toast, (ViewGroup) findViewById(R.id.album_toast_layout_root));
            Toast toast = new Toast(this);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(45));
            toast.show();
        }
    }

    /**
     * Shows the local database at once, then refreshes from the server. While a global data update
     * runs, it retries every 1000 ms and stops once the activity is finishing. If the local list
     * is empty the progress dialog stays up until the remote path loads something, fails, or
     * closes the screen.
     */
    private void getOutlineFromLocal() {
        showDataLoadProgressDialog();
        if (!GlobalData.isUpdateingData) {
            List<NEvents> list = NEventsFactory.getInstance().getAllMediaEventsInDB(mBabyId);
            if (list != null) {
                // Sorts in reverse of NEvents' natural order, matching the sort in resetAllEvents
                // and switchOnlineBaby.
                Collections.sort(list, Collections.reverseOrder());
                mAllEvents = list;
                mListAdapter.setEvents(list);
                mListAdapter.notifyDataSetChanged();
                if (null != tipsLayout) {
                    // The tips appear for fewer than three events: 2 events show them, 3 hide
                    // them.
                    tipsLayout.setVisibility(list.size() < 3 ? View.VISIBLE : View.GONE);
                }

                if (list.size() > 0) {
                    hideProgressDialog();
                    if (isPortrait())
                        showToastHint();
                }
            }

            // A remote refresh always follows a local load, even when the database returned null.
            getOutloneFromRemote();
        } else {
            // Only the waiting branch checks isFinishing, which ends the retry chain once the
            // screen closes.
            if (isFinishing()) {
                return;
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOutlineFromLocal();
                }
            }, 1000);
        }
    }

    /**
     * When the stored since-value for this baby is null or empty, the remote result is not merged;
     * the whole database list is re-read after the request instead.
     */
    private void getOutloneFromRemote() {
        getOutloneFromRemote(TextUtils.isEmpty(NEventsFactory.getInstance().getEventsLastSince(mBabyId)));
    }

    /**
     * The retry in the else branch goes through the no-argument overload, so isNeedReload is
     * recomputed from the stored since-value at retry time. The done callback does not look at
     * isSuccess.
     */
    private void getOutloneFromRemote(final boolean isNeedReload) {
        if (!GlobalData.isUpdateingData) {
            NEventsFactory.getInstance().getMyBabyAllOnlineEvents(mBabyId, new OnlyRequestBabyDataListener() {
                @Override
                public void onlyRequestBabyDataDone(boolean isSuccess, List<NEvents> events) {
                    if (isNeedReload) {
                        // The database read runs on the io scheduler and the result is handled on
                        // the main thread. An empty result shows the no-photo toast and closes the
                        // screen.
                        Single.just(mBabyId).map(new Func1<Long, List<NEvents>>() {
                            @Override
                            public List<NEvents> call(Long babyId) {
                                return NEventsFactory.getInstance().getAllMediaEventsInDB(babyId);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<List<NEvents>>() {
                                    @Override
                                    public void onNext(List<NEvents> nEvents) {
                                        if (nEvents == null || nEvents.isEmpty()) {
                                            THToast.show(R.string.soltefenNoPhotoCanSelect);
                                            finish();
                                        } else {
                                            // The whole database replaces the list shown, which
                                            // the local load may already have filled.
                                            mAllEvents = null;
                                            resetAllEvents(nEvents);
                                            hideProgressDialog();
                                        }
                                    }
                                });
                    } else {
                        // Incremental path: the returned events are appended to what is shown, and
                        // the screen closes only if the adapter still has nothing afterwards.
                        resetAllEvents(events);

                        if (mListAdapter.getEvents() == null || mListAdapter.getEvents().isEmpty()) {
                            THToast.show(R.string.soltefenNoPhotoCanSelect);
                            finish();
                        }
                    }
                }

                @Override
                public void onlyRequestBabyDataFail(String errorMsg) {
                    // On failure the progress dialog goes away; the network-error toast appears
                    // only when there is nothing on screen, so a filled local list stays usable.
                    hideProgressDialog();
                    if (mListAdapter.getEvents() == null || mListAdapter.getEvents().isEmpty())
                        THToast.show(R.string.prompt_network_error);
                }
            });
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOutloneFromRemote();
                }
            }, 1000);
        }
    }

    /**
     * A null list changes nothing. The first list passed is adopted as mAllEvents itself, so later
     * calls add into that same object and re-sort the whole list in descending order. The tips
     * rule is the same one used by the local load.
     */
    private void resetAllEvents(List<NEvents> events) {
        if (events != null) {
            if (null == mAllEvents)
                mAllEvents = events;
            else
                mAllEvents.addAll(events);
            Collections.sort(mAllEvents, Collections.<NEvents>reverseOrder());
            mListAdapter.setEvents(mAllEvents);
            mListAdapter.notifyDataSetChanged();


            if (null != tipsLayout) {
                tipsLayout.setVisibility(null != mAllEvents && mAllEvents.size() < 3 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The title always follows the new baby. If the database has events for it they are shown at
     * once, scrolled to the top, and refreshed incrementally. Otherwise the shown list is cleared
     * in place, so the adapter's reference stays valid, and a full reload is forced. While a
     * global update runs, the whole switch is retried every 1000 ms.
     */
    private void switchOnlineBaby() {
        showDataLoadProgressDialog();
        if (!GlobalData.isUpdateingData) {
            List<NEvents> list = NEventsFactory.getInstance().getAllMediaEventsInDB(mBabyId);

            setTitleByBabyId(mBabyId);

            if (list != null && list.size() > 0) {
                Collections.sort(list, Collections.reverseOrder());
                mAllEvents = list;
                mListAdapter.setEvents(list);
                mListAdapter.setBabyId(mBabyId);
                mListAdapter.notifyDataSetChanged();
                mListView.scrollToPosition(0);

                getOutloneFromRemote();
            } else {
                if (null != mAllEvents)
                    mAllEvents.clear();
                else
                    mAllEvents = new ArrayList<>();

                mListAdapter.setEvents(mAllEvents);
                mListAdapter.notifyDataSetChanged();
                getOutloneFromRemote(true);

                if (null != tipsLayout) {
                    tipsLayout.setVisibility(null != mAllEvents && mAllEvents.size() < 3 ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchOnlineBaby();
                }
            }, 1000);
        }
    }

    /**
     * Single mode shows no counter. A custom format receives selected, min and max; otherwise the
     * chosen resource receives selected and max.
     */
    private void refreshSelectedCount() {
        if (mSingleMode) {
            return;
        }
        int selectedCount = (mSelectedMoments != null ? mSelectedMoments.size() : 0);

        if (mSelectedCountString != null) {
            String viewSelectedCount = String.format(mSelectedCountString, selectedCount, mMinCount, mMaxCount);
            if (!isPortrait()) {
                // In landscape the count gets red 18 sp styling from index 2 up to the first "/".
                // For "ab12/30" the slash is at 4, so "12" is styled. With the slash at index 2 or
                // earlier, or no slash at all (-1), the plain text is shown.
                int firstSeparatePos = viewSelectedCount.indexOf("/");
                if (firstSeparatePos > 2) {
                    Spannable sp = new SpannableStringBuilder(viewSelectedCount);
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.th_red)), 2, firstSeparatePos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(18, true), 2, firstSeparatePos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mViewSelected.setText(sp);
                } else {
                    mViewSelected.setText(viewSelectedCount);
                }
            } else
                mViewSelected.setText(viewSelectedCount);
        } else {
            if (0 == selectStrId)
                selectStrId = R.string.online_gallery_selected;
            mViewSelected.setText(getString(selectStrId, selectedCount, mMaxCount));
        }
    }

    /**
     * In single mode any selection finishes at once with the first selected moment; in other modes
     * only the counter is updated.
     */
    public void refreshSelectedImages() {
        if (mSingleMode && mSelectedMoments != null && mSelectedMoments.size() > 0) {
            returnPhoto();
        } else {
            refreshSelectedCount();
        }
    }

    /**
     * For REQUEST_CODE_FULL_SCREEN, the result code and data are ignored. The selection is
     * re-evaluated, which may return right away in single mode, and every row is rebound.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FULL_SCREEN:
                refreshSelectedImages();
                mListAdapter.notifyDataSetChanged();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Change-baby clicks are ignored while a global data update runs. Done and the milestone add
     * button both require at least mMinCount selections; with the default 0, done passes even with
     * nothing chosen, and in tag mode addTagForServer then just returns. Going to the timeline
     * starts Mice2020MainActivity with CLEAR_TOP and does not finish this screen here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_gallery_changeBaby:
                if (!GlobalData.isUpdateingData) {
                    setupDialog();
                }
                break;
            case R.id.online_gallery_done:
                if (mSelectedMoments == null || mSelectedMoments.size() < mMinCount) {
                    THToast.show(Global.getString(R.string.prompt_upload_photo_not_enough_num, mMinCount));
                } else {
                    if (null == tagEntity)
                        returnPhotos();
                    else
                        addTagForServer();
                }
                break;
            case R.id.online_gallery_cancel:
                onBackPressed();
                break;
            case R.id.photo_local_milestone_addBtn:
                if (null == mSelectedMoments || mSelectedMoments.size() < mMinCount) {
                    THToast.show(Global.getString(R.string.prompt_upload_photo_not_enough_num, mMinCount));

                    return;
                }
                returnPhotos();
                break;
            case R.id.tv_go_timeline:
                Intent intent = new Intent();
                Global.log4Timeout("TI4OUT-10:");
                intent.setClass(this, Mice2020MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    /**
     * The drag helper gets the back press first and consumes it when handleBackPressed returns
     * true. Otherwise, when "online_gallery_start_new_activity" names a class in this package,
     * that activity is started with the position and album type (default 4); without it the caller
     * gets RESULT_CANCELED with the position. super.onBackPressed then closes the screen in both
     * cases.
     */
    @Override
    public void onBackPressed() {
        if (null == mDragToOffHelper || !mDragToOffHelper.handleBackPressed()) {
            Intent data = new Intent();
            // 记录离开的时候的位置
            data.putExtra("online_gallery_last_day", getCurrentDay());

            String startNewActivity = getIntent().getStringExtra("online_gallery_start_new_activity");
            if (startNewActivity != null) {
                data.setClassName(this, startNewActivity);
                data.putExtra("from_gallery_activity", true);
                data.putExtra("type", getIntent().getIntExtra("online_gallery_album_type", 4));
                startActivity(data);
            } else {
                setResult(RESULT_CANCELED, data);
            }
            super.onBackPressed();
        }
    }

    /**
     * Returns only the first selected moment as a Photo, with picture and pictureLite both set to
     * the real picture. If the id does not parse as a long, it returns with no result set and the
     * screen stays open.
     */
    private void returnPhoto() {
        NMoment m = mSelectedMoments.get(0);
        Photo p = new Photo();
        try {
            p.id = Long.valueOf(m.id);

        } catch (Exception e) {
            return;
        }
        p.service = m.service;
        p.picture = m.getRealPicture();
        p.pictureLite = m.getRealPicture();
        p.picture_width = m.picture_width;
        p.picture_height = m.picture_height;
        p.content = m.content;
        p.taken_at_gmt = m.taken_at_gmt;
        CalendarHelper.setRealUri(p);

        Intent data = new Intent();
        data.putExtra("photo", p);
        data.putExtra("online_gallery_last_day", getCurrentDay());
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Milestone mode returns the moment ids in selection order, without sorting.
     */
    private void returnPhotos() {
        NMoment[] moments = mSelectedMoments.
                toArray(new NMoment[mSelectedMoments != null ? mSelectedMoments.size() : 1]);

        if (isMilestoneMode) {
            String[] ids = new String[moments.length];

            for (int i = 0; i < moments.length; i++) {
                ids[i] = moments[i].getId();
            }

            Intent data = new Intent();
            data.putExtra("momentIds", ids);

            setResult(RESULT_OK, data);
            finish();
            return;
        }

        // Sorts oldest first by taken_at_gmt using explicit comparisons rather than subtraction:
        // taken-at values 300, 100, 200 come out as 100, 200, 300.
        Arrays.sort(moments, new Comparator<NMoment>() {
            @Override
            public int compare(NMoment lhs, NMoment rhs) {
                return lhs.taken_at_gmt < rhs.taken_at_gmt ? -1 : (lhs.taken_at_gmt > rhs.taken_at_gmt ? 1 : 0);
            }
        });
        Photo[] photos = new Photo[moments.length];
        for (int i = 0; i < moments.length; i++) {
            NMoment m = moments[i];
            Photo p = new Photo();
            try {
                // A moment whose id does not parse as a long is skipped, and that slot of photos
                // stays null.
                p.id = Long.valueOf(m.id);

            } catch (Exception e) {
                continue;
            }
            p.service = m.service;
            p.picture = m.getRealPicture();
            p.pictureLite = m.getRealPicture();
            p.picture_width = m.picture_width;
            p.picture_height = m.picture_height;
            p.content = m.content;
            p.taken_at_gmt = m.taken_at_gmt;
            CalendarHelper.setRealUri(p);

            photos[i] = p;
        }

        Intent data = new Intent();
        data.putExtra("photos", photos);
        data.putExtra("online_gallery_last_day", getCurrentDay());
        // Same routing as onBackPressed: either the named activity is started with the photos, or
        // the caller gets RESULT_OK; this screen finishes either way.
        String startNewActivity = getIntent().getStringExtra("online_gallery_start_new_activity");
        if (startNewActivity != null) {
            data.setClassName(this, startNewActivity);
            data.putExtra("from_gallery_activity", true);
            data.putExtra("type", getIntent().getIntExtra("online_gallery_album_type", 4));
            startActivity(data);
        } else {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Probes the child at the list's bottom-left point in portrait and top-right point in
     * landscape, then asks the adapter to split its position into event and image indexes. Only
     * the event index is returned, and 0 when no child lies at that point. The value travels back
     * as "online_gallery_last_day".
     */
    private int getCurrentDay() {
        View topView;
        if (isPortrait())
            topView = mListView.findChildViewUnder(0, mListView.getMeasuredHeight());
        else
            topView = mListView.findChildViewUnder(mListView.getMeasuredWidth(), 0);

        int currentDay = 0;
        if (topView != null) {
            int[] eventAndImageIndex = new int[2];
            int topPosition = mListView.getChildPosition(topView);
            mListAdapter.positionToMomentIndex(topPosition, eventAndImageIndex);
            currentDay = eventAndImageIndex[0];
        }
        return currentDay;
    }

    /**
     * Any orientation other than portrait, including undefined, takes the landscape paths.
     */
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Records the first long press in Global so the hint toast is not shown on later visits, then
     * asks the drag helper to show the moment's picture enlarged from the pressed thumbnail.
     */
    @Override
    public void longPress(NMoment moment, ImageView srcImgView) {
        if (!mLongPressed)
            Global.setAlbumLongPressed();
        if (null != mDragToOffHelper)
            mDragToOffHelper.showSinglePhoto(srcImgView, moment.getPicture());
    }

    /**
     * Builds one request entry per selected moment that does not already carry the tag. The tag is
     * matched by tag_id, or by tag_name when the id is empty, and traverseList returning a
     * negative value means it is absent. All entries share the same one-element tag list.
     */
    private void addTagForServer() {
        if (null == mSelectedMoments || 0 == mSelectedMoments.size())
            return;

        List<AddTagForServerBean> momentTags = new ArrayList<>();
        List<TagEntity> tagEntityList = Arrays.asList(tagEntity);

        for (NMoment record : mSelectedMoments) {
            if (record.traverseList(TextUtils.isEmpty(tagEntity.tag_id) ? tagEntity.tag_name : tagEntity.tag_id) < 0) {
                // Divides taken_at_gmt by 1000 with integer division, so 1500999 becomes 1500.
                long temptime = record.taken_at_gmt / 1000;
                AddTagForServerBean momentBean = new AddTagForServerBean(record.getId(), temptime, tagEntityList, record.type);
                momentTags.add(momentBean);
                // Long.valueOf throws on a non-numeric id; the catch keeps that check from
                // stopping the request being built.
                try {
                    if (null != record.getId() && Long.valueOf(record.getId()) < 10000) {
                        LogForServer.e("TAG_MOMENT_ERROR", "ID-4:" + record.getId());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // When every selected moment already has the tag, the screen closes without calling
        // setResult, so the caller sees the default RESULT_CANCELED.
        if (0 == momentTags.size()) {
            finish();
            return;
        }

        AddTagForServer addTagForServer = new AddTagForServer(mBabyId, momentTags);
        showDataLoadProgressDialog();
        // The request runs on the io scheduler and its result is handled on the main thread. On
        // error the screen stays open for another try; on success the local moments are updated
        // before RESULT_OK is set and the screen finishes.
        ImageTagServiceFactory.addTagToMoments(addTagForServer).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<AddTagRspForServer>() {
            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                THToast.show(R.string.prompt_add_fail);
            }

            @Override
            public void onNext(AddTagRspForServer tagRspForServer) {
                freshMoments(tagRspForServer);
                hideProgressDialog();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * For each selected moment, finds the first response record whose moment_id matches
     * case-insensitively and carries a tag. It copies the record's tag_record_id into that tag,
     * adds the tag to the moment and saves the moment through NMomentFactory. Only the matched
     * moments go into the posted event, and the event is posted even when that list is empty.
     */
    private void freshMoments(AddTagRspForServer tagRspForServer) {
        List<NMoment> remoteMoments = new ArrayList<>();
        for (NMoment localMoment : mSelectedMoments) {
            for (AddTagRspForServer.AddTagRspForServerBean record : tagRspForServer.tagging_records) {
                if (localMoment.getId().equalsIgnoreCase(record.moment_id) && null != record.tag) {
                    record.tag.tag_record_id = record.tag_record_id;
                    localMoment.addTag(record.tag);
                    NMomentFactory.getInstance().updateMomentFromServer(localMoment);
                    remoteMoments.add(localMoment);
                    break;
                }
            }
        }

        //推送tag增加事件，通知刷新
        EventBus.getDefault().post(new AddRemoteMomentsToTagEvent(remoteMoments));
    }


    /**
     * A null tag starts nothing. The tag goes out as a sticky event before startActivityForResult,
     * so onCreate can take it before initViews reads it. "from" carries the caller's simple class
     * name, and the result returns under request code 1.
     */
    public static void launchActivityForTag(final Activity activity, final TagEntity entity, final long babyId) {
        if (null == entity)
            return;
        Intent intent = new Intent(activity, OnlineGalleryActivity.class);
        intent.putExtra("max_image_number", -1);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("from", activity.getClass().getSimpleName());
        EventBus.getDefault().postSticky(entity);
        activity.startActivityForResult(intent, REQUEST_CODE_FULL_SCREEN);
    }

}
