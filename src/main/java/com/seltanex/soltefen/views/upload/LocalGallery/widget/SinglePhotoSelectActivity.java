/*
 * Shows the device's local photos and videos in a three-column grid and hands exactly one chosen
 * item back to the caller through setResult, or opens a camera or video recorder when the capture
 * entry is tapped. The static launchActivity overloads build the extras that
 * getIntentDataInActivityBase reads. loadDataOnCreate wires two media collections into a
 * presenter, which talks back through the View methods (setPresenter, getAdapter,
 * setAlbumFolderAdapter, showEmpty, loadFail). Scrolling stores the first visible item's date in
 * mCurrentDataDate, which feeds both the top date bar and the middle date popup, while a draggable
 * thumb maps its vertical position to an adapter position. An EventBus FinishPhotoGridEvent lets
 * other screens close this one.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.diary.VideoRecordAcitivity;
import com.seltanex.soltefen.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalSingleSelectGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.LocalGallery.presenter.SimplePhotoLocalGridPresenter;
import com.seltanex.soltefen.widgets.ActionBarTitleView;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.tools.AnimVisibilityController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SinglePhotoSelectActivity extends BaseActivityV2 implements SimplePhotoLocalGridPresenter.View {

    /**
     * Result extra keys: the path key holds the chosen file path, and the type key holds "picture"
     * or "video".
     */
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_PATH = "NEW_PHOTO_LOCAL_GRID_SELECTED_PATH";
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE = "NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE";

    /**
     * Request code used by launchActivity when the caller is an Activity, so the caller gets the
     * result in its onActivityResult.
     */
    public static final int  SIMPLE_PHOTO_LOCAL_GRID_REQUEST = 9101;

    private SimplePhotoLocalSingleSelectGridAdapter2 mAdapter;
    @BindView(R.id.simple_photo_local_grid_rv)
    RecyclerView mRV;
    private LinearLayoutManager mLLM;

    @BindView(R.id.local_select_photo_notification_VS)      ViewStub mNotifyBarVS;
    @BindView(R.id.popupDate)                               ViewGroup mDatePopView;
    @BindView(R.id.date1)                                   TextView mDatePopTV;
    @BindView(R.id.date2)                                   TextView mDatePopTV2;
    @BindView(R.id.new_photo_local_grid_scrollBar)          ImageView mScrollBar;
    @BindView(R.id.new_photo_local_grid_dateTV)             TextView mTopDateTV;
    @BindView(R.id.new_photo_local_grid_empty_view)         View mEmptyView;
    /**
     * Creation time in epoch milliseconds of the first visible grid item, updated on every scroll;
     * the top bar is shown only when it is positive, while the middle popup checks only for null.
     */
    private Long                        mCurrentDataDate;
    private AnimVisibilityController    mTopDateBarAnim;
    private Subscription                mTopDateBarSub;
    private AnimVisibilityController    mFastScrollBarAnim;
    private Subscription                mFastScrollBarSub;
    private AnimVisibilityController    mMiddleDateBarAnim;
    /**
     * True while a finger is on the thumb, so onScrolled stops moving the thumb to match the list
     * and leaves it under the finger.
     */
    private boolean                     isScrollBarPressing;

    private Baby mBaby;

    private ActionBarTitleView mActionBarTitleView;
    private String folder;
    private String folderBucketId;

    /**
     * Read from the intent with a default of 1; getLaunchActivityIntent also always writes 1, so
     * the collections are built for single selection.
     */
    private int maxSelectedCount = 0;
    private AlbumFolderCursorAdapter mAlbumFolderAdapter;

    private AlbumMediaCollection mAlbumMediaCollection;
    private AlbumCollection mAlbumCollection;

    private SimplePhotoLocalGridPresenter mPresenter;
    private boolean isNeedJumpToHome;
    String sourceKey;
    private String mFrom;
    private boolean firstScrollBarView = true;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // -1 is the "no baby" sentinel that the shorter launch overloads pass; mBaby then stays
        // null and both date labels drop the age text.
        long babyId = getIntent().getLongExtra("baby_id", -1);
        if (babyId != -1) {
            mBaby = BabyProvider.getInstance().getBabyById(babyId);
        }

        maxSelectedCount = getIntent().getIntExtra("max_image_number", 1);
        isNeedJumpToHome = getIntent().getBooleanExtra("to_home", false);
        sourceKey = getIntent().getStringExtra("tag");
        mFrom = getIntent().getStringExtra("from");
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarTransparent();

        // Top padding moves the first row below the transparent action bar and status bar plus a 1
        // dp gap; the thumb touch math subtracts the same two heights.
        mRV.setPadding(0, DeviceUtils.getActionBarHeight()+ DeviceUtils.statusBarHeight +DeviceUtils.dpToPx(1.0), 0, 0);
        // GridLayoutManager extends LinearLayoutManager, so the field's declared type still offers
        // findFirstVisibleItemPosition.
        mLLM = new GridLayoutManager(this, 3);
        // Every cell tap goes to selectSinglePhoto, which either finishes with a result or starts
        // a capture screen.
        mAdapter = new SimplePhotoLocalSingleSelectGridAdapter2(this::selectSinglePhoto);
        mRV.addItemDecoration(new GridDecoration());
        mRV.setLayoutManager(mLLM);
        mRV.setAdapter(mAdapter);
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = mLLM.findFirstVisibleItemPosition();
                // -1 means no item is laid out, for example an empty album, so there is no date to
                // show and no thumb to place.
                if(firstVisibleItemPosition == -1)
                    return;

                // Assigned before the check below, so a null or zero date replaces the previous
                // value instead of keeping it.
                mCurrentDataDate = mAdapter.getDataByPositionDate(firstVisibleItemPosition);
                if(mCurrentDataDate != null && mCurrentDataDate > 0) {
                    showCurrentScrollDateOnTheTop();

                    if(!isScrollBarPressing) {
                        int listViewSize = mRV.getHeight();
                        int scrollBarSize = mScrollBar.getHeight();

                        int onePercentSize = listViewSize;
                        int onePercentValue = mAdapter.getItemCount();

                        // Fraction of the list above the first visible item. The item count is
                        // positive here because a visible position exists. Example: position 150
                        // of 600 items gives 0.25; with a 2000 px list, travel is 500 px.
                        float rows = ((float)firstVisibleItemPosition) / onePercentValue;

                        float scrollBarMaxWidth = (listViewSize - scrollBarSize);
                        int travelDistance = (int)(onePercentSize * rows);

                        // Clamps the thumb inside the list. With a 100 px thumb, the largest top
                        // offset is 1900 px, even when the fraction gives more.
                        if(travelDistance > scrollBarMaxWidth)
                            travelDistance = (int)scrollBarMaxWidth;

                        showFastScrollBar(travelDistance);
                    }
                }
            }
        });

        //fast scroll bar
        mScrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and MOVE keep the pressing flag set and refresh the middle date popup; UP
                // and CANCEL clear the flag and hide the popup.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isScrollBarPressing = true;
                        showCurrentScrollDateInTheMiddle(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isScrollBarPressing = true;
                        showCurrentScrollDateInTheMiddle(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isScrollBarPressing = false;
                        showCurrentScrollDateInTheMiddle(false);
                        break;
                }

                int listViewSize = mRV.getHeight();
                int scrollBarSize = mScrollBar.getHeight();

                boolean isFullUpAndDown = false;
                // Turns the raw screen Y into a top offset inside the list: it subtracts the
                // action bar and status bar, then half the thumb, so the finger sits at the
                // thumb's center. Example: rawY 900, bars 150 and 60, thumb 100 gives 900-210-50 =
                // 640.
                int realViewPressY = ((int)event.getRawY() - DeviceUtils.getActionBarHeight() - DeviceUtils.statusBarHeight) - (scrollBarSize / 2);
                if (realViewPressY < 0) {
                    realViewPressY = 0;
                } else if (realViewPressY > (listViewSize - scrollBarSize)) {
                    // Past the lowest thumb offset, the jump goes to the last item. The division
                    // below uses the full list height, so on its own it would never reach the end.
                    isFullUpAndDown = true;
                    realViewPressY = (listViewSize - scrollBarSize);
                }

                showFastScrollBar(realViewPressY);
                int dataSize = mAdapter.getItemCount();
                // Example: offset 640 in a 2000 px list gives 0.32, and with 600 items that is
                // position 192.
                float i = (float) (realViewPressY) / listViewSize;
                int position = isFullUpAndDown ? (dataSize - 1) : (int) (i * dataSize);
                mRV.scrollToPosition(position);
                // Consuming every event keeps the following MOVE and UP events coming to this
                // listener.
                return true;
            }
        });

        initToolBar();

        // Matched by unregister in onDestroy; FinishPhotoGridEvent is only received while
        // registered.
        EventBus.getDefault().register(this);

        THStatisticsUtils.recordEventOnlyToOurServer("local_photo_select_enter", mFrom,
                Global.isFamilyTree() ? "family" : "normal");
    }

    /**
     * Writes the date, and the baby's age when known, into the top bar and shows it. Each call
     * cancels the pending hide and starts a new 2 second one, so the bar fades 2 seconds after the
     * last scroll. A null date only hides it.
     */
    private void showCurrentScrollDateOnTheTop() {
        if(mCurrentDataDate != null) {
            if(mTopDateBarAnim == null) {
                mTopDateBarAnim = new AnimVisibilityController(mTopDateTV, R.anim.fade_in, R.anim.fade_out);
            }

            if(mBaby != null) {
                // The age text is worked out from the baby's birthday to the item date and joined
                // to the date with a middle dot.
                String ymd = DateHelper.ymddayFromBirthday(mBaby.getBirthday(), new Date(mCurrentDataDate));
                mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate))
                        + " \u00B7 " + ymd);
            }
            else {
                mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            }
            mTopDateBarAnim.show();

            if(mTopDateBarSub != null)
                mTopDateBarSub.unsubscribe();

            mTopDateBarSub = Observable.just(0)
                    .delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {

                        @Override
                        public void onCompleted() {
                            mTopDateBarAnim.hide();
                        }
                    });
        }
        else {
            if (mTopDateBarAnim != null)
                mTopDateBarAnim.hide();
        }
    }
    /**
     * Large date popup shown while the thumb is held. It has no timer: it stays until a call with
     * false, from UP or CANCEL, hides it. The second line appears only when a baby is known.
     */
    private void showCurrentScrollDateInTheMiddle(boolean on) {
        if(on && mCurrentDataDate != null) {
            if(mMiddleDateBarAnim == null) {
                mMiddleDateBarAnim = new AnimVisibilityController(mDatePopView, R.anim.fade_in, R.anim.fade_out);
            }
            mDatePopTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            if(mBaby != null) {
                mDatePopTV2.setVisibility(View.VISIBLE);
                String ymd = DateHelper.ymddayFromBirthday(mBaby.getBirthday(), new Date(mCurrentDataDate));
                mDatePopTV2.setText(ymd);
            }
            else {
                mDatePopTV2.setVisibility(View.GONE);
            }
            mMiddleDateBarAnim.show();
        }
        else {
            if (mMiddleDateBarAnim != null)
                mMiddleDateBarAnim.hide();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // The same show_camera_button extra goes to the media collection here and to loadData
        // below.
        mAlbumMediaCollection = new AlbumMediaCollection(getIntent().getBooleanExtra("show_camera_button", false), maxSelectedCount);
        mAlbumMediaCollection.onCreate(this);

        mAlbumCollection = new AlbumCollection(maxSelectedCount);
        mAlbumCollection.onCreate(this);

        // The instance is not kept here. mPresenter is set only through setPresenter, and the
        // permission callback's loadData depends on that having happened.
        new SimplePhotoLocalGridPresenter(this, mAlbumMediaCollection, mAlbumCollection);
        // The cached banner check runs whether or not storage permission is granted.
        checkNotificationState();
        // Media is loaded only after write-storage permission is granted; on denial the screen
        // shows a toast and closes.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean runningMode, Object... objects) {
                // The type extra defaults to all media; launchers that give no type pass images.
                mPresenter.loadData(getIntent().getIntExtra("type", MimeType.ofAll()), getIntent().getBooleanExtra("show_camera_button", false));
            }

            @Override
            public void dataLoadFail(Object... objects) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void initToolBar() {
        // Brings back the last folder chosen in the popup, which Global stores; with none, the
        // title falls back to the all-folders label.
        folder = Global.getAlbumFolderPath();
        folderBucketId = Global.getAlbumFolderBucketId();
        if (TextUtils.isEmpty(folder)) {
            folder = getString(R.string.all_folders);
        }

        mActionBarTitleView = new ActionBarTitleView(this, folder)
                .setTitleBackground(R.drawable.btn_change_album)
                .setActionBackVisible(View.GONE)
                .setTitleOnClickListener(onFilterClickListener);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(mActionBarTitleView);

        // The title stays disabled until setAlbumFolderAdapter supplies the folder list, so the
        // popup cannot open without an adapter.
        mActionBarTitleView.setTitleEnabled(false);
    }

    @Override
    public void loadFail(Throwable e) {
        hideProgressDialog();
        THToast.show(R.string.data_load_failed);
        LogForServer.e("新图库加载失败", "E:" + e.getMessage());
        finish();
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void checkUploadBtnEnable() {
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        if (getIntent() != null
                && "pig_icon_shortcut".equals(mFrom)) {
            EventBus.getDefault().postSticky(new TabDefaultSwitchEvent(0));
            Global.startHome(SolteFenApplication.getInstance());
        } else {
            if (isNeedJumpToHome) {
                Global.startHome(SolteFenApplication.getInstance());
            }
            finish();
        }
    }

    @Override
    public void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter) {
        mAlbumFolderAdapter = adapter;
        if (mAdapter != null) {
            mAlbumFolderAdapter.setAllFolderMedia(mAdapter.getFirstMedia());
        }
        mActionBarTitleView.setTitleEnabled(true);
    }

    @Override
    public AlbumFolderCursorAdapter getFolderAdapter() {
        return mAlbumFolderAdapter;
    }

    @Override
    public LoaderManager getMediaLoaderManager() {
        return getSupportLoaderManager();
    }

    @Override
    public void setPresenter(SimplePhotoLocalGridPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from capture screens: 309 only closes the screen, 8000 returns a new photo path
        // and 8009 returns a recorded video as a content Uri.
        switch (requestCode) {
            case 309:
                // On success it finishes without setResult, so the caller sees RESULT_CANCELED.
                if (resultCode == RESULT_OK) {
                    if (isNeedJumpToHome) {
                        Global.startHome(this);
                    }
                    finish();
                }
                break;
            case 8000:
                // The screen finishes only when the "output" extra names an existing, non-empty
                // file; otherwise it stays open. taken_at is the current time because the photo
                // was just made.
                if (data != null) {
                    String path = data.getStringExtra("output");
                    if (path != null) {
                        File imgFile = new File(path);
                        if (imgFile.exists() && imgFile.length() > 0) {
                            Intent intentResult = new Intent();
                            intentResult.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
                            intentResult.putExtra("taken_at", System.currentTimeMillis());
                            intentResult.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, path);

                            setResult(RESULT_OK, intentResult);
                            finish();
                        }
                    }
                }
                break;
            // videoPath stays null when there is no data intent, and TextUtils.isEmpty then skips
            // everything.
            case 8009:
                String videoPath = null;
                if (data != null) {
                    videoPath = data.getStringExtra("output");
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    // The recorded file path becomes a content Uri, and the result carries it
                    // under "uri" instead of the path key. If no Uri is found, a toast is shown
                    // and the screen stays open.
                    Uri uriVideo = GetContentHelper.getVideoContentUri(this, videoPath);
                    if (uriVideo != null) {
                        Intent intentResult = new Intent();
                        intentResult.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                        intentResult.putExtra("taken_at", System.currentTimeMillis());
                        intentResult.putExtra("uri", uriVideo.toString());

                        setResult(RESULT_OK, intentResult);
                        finish();
                        return;
                    } else {
                        THToast.show(R.string.record_failed);
                    }
                }
                break;
        }
    }

    /**
     * An entity with an empty local path is the capture entry. With a video-only type it starts
     * the recorder with request code 8009; otherwise it opens GetMediaActivity. A real item
     * finishes with its type, size, creation time and path, plus a duration for videos only.
     */
    public void selectSinglePhoto(MediaEntity entity) {
        if(TextUtils.isEmpty(entity.getLocalPath())) {
            if(getIntent().getIntExtra("type", MimeType.ofAll()) == MimeType.ofVideo()) {
                startActivityForResult(new Intent(this, VideoRecordAcitivity.class), 8009);
            } else {
                GetMediaActivity.launchActivity(this, 1);
            }

            return;
        }

        Intent intent = new Intent();
        if(entity.isVideo()) {
            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
            intent.putExtra("duration", entity.getDuration());
        } else {
            intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
        }
        intent.putExtra("width", entity.getWidth());
        intent.putExtra("height", entity.getHeight());
        intent.putExtra("taken_at", entity.getCreateTime());
        intent.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, entity.getLocalPath());

        setResult(RESULT_OK, intent);
        finish();
    }

    private final View.OnClickListener onFilterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // folder is set in initToolBar before any click, so this check only guards a screen
            // that was never set up.
            if (folder == null) return;

            // A new popup is built on each click. The title is disabled while it is open, and
            // onDismiss enables it again.
            LocalPhotoFolderSelectPopupWindow popupWindow = new LocalPhotoFolderSelectPopupWindow(SinglePhotoSelectActivity.this);
            popupWindow.show(mAlbumFolderAdapter, mActionBarTitleView, new LocalPhotoFolderSelectPopupWindow.OnFolderClickListener() {
                @Override
                public void onDismiss() {
                    mActionBarTitleView.setTitleEnabled(true);
                }

                @Override
                public void onClick(final Album album) {
                    //相同相册不重新加载
                    if (TextUtils.equals(folderBucketId, album.getBucketId())) {
                        return;
                    }
                    // Saved to Global as well as to the fields, so the next visit's initToolBar
                    // opens this folder.
                    folderBucketId = album.getBucketId();
                    Global.setAlbumFolderPath(album.getDisplayName());
                    Global.setAlbumFolderBucketId(album.getBucketId());

                    folder = album.getDisplayName();
                    mActionBarTitleView.setTitleString(folder);

                    // The dialog is closed later by hideLoadingProgress or loadFail once the
                    // presenter finishes reloading.
                    showDataLoadProgressDialog();
                    mPresenter.reloadAlbumFolder(album);
                    popupWindow.dismiss();
                }
            });

            mActionBarTitleView.setTitleEnabled(false);
        }
    };

    @Override
    public SimplePhotoLocalSingleSelectGridAdapter2 getAdapter() {
        return mAdapter;
    }

    @Override
    public int onCreateBase() {
        return R.layout.single_select_local_photo_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what loadDataOnCreate created, each behind a null check, and drops the EventBus
        // registration made in initActivityBaseView.
        if (mAlbumMediaCollection != null) {
            mAlbumMediaCollection.onDestroy();
        }
        if (mAlbumCollection != null) {
            mAlbumCollection.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        mPresenter.destory();
        mPresenter = null;
    }

    private void showFastScrollBar(int realViewPressY) {
        // Places the thumb by its top margin in pixels from the list top; the cast needs
        // mScrollBar's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mScrollBar.getLayoutParams();
        lp.topMargin = realViewPressY;
        mScrollBar.setLayoutParams(lp);

        if(mFastScrollBarAnim == null) {
            mFastScrollBarAnim = new AnimVisibilityController(mScrollBar, R.anim.scroll_bar_slide_in, R.anim.scroll_bar_slide_out);
        }
        mFastScrollBarAnim.show();

        // Cancelling the pending hide restarts the countdown, so the thumb disappears only after
        // the last show call plus the delay: 500 ms after the very first show, 2 seconds after later ones.
        if(mFastScrollBarSub != null)
            mFastScrollBarSub.unsubscribe();

        Observable<Integer> observable = Observable.just(0);
        if (firstScrollBarView) {
            observable = observable.delay(500, TimeUnit.MILLISECONDS);
            firstScrollBarView = false;
        } else {
            observable = observable.delay(2, TimeUnit.SECONDS);
        }
        mFastScrollBarSub = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        mFastScrollBarAnim.hide();
                    }
                });
    }

    /**
     * Filled on the io thread inside the map below and read later by the banner's click listener
     * on the main thread.
     */
    UploadTokenFile.TokenBanner mBanner;
    /**
     * Reads the cached banner JSON from user preferences and parses it off the main thread. It
     * keeps content only when the banner has not expired and is not blank, then inflates the
     * notification stub and makes it open the banner's URL.
     */
    private void checkNotificationState() {
        String json = SharedPreferenceProvider.getInstance().getUserSPString("TokenBanner", null);

        Single.just(json)
                .map(st -> {
                    String content = null;
                    if (!TextUtils.isEmpty(st)) {
                        UploadTokenFile.TokenBanner temp = new Gson().fromJson(st, UploadTokenFile.TokenBanner.class);
                        if (temp != null) {
                            //过时跳过
                            if (System.currentTimeMillis() < temp.expiration) {
                                // Only spaces are removed before the emptiness check, so "   " is
                                // dropped, while text made only of tabs or newlines still passes.
                                if (!TextUtils.isEmpty(temp.content.replace(" ", ""))) {
                                    //空白也进行过滤
                                    content = temp.content;
                                    mBanner = temp;
                                }
                            }
                        }
                    }
                    return content;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String _content) {
                        if (!TextUtils.isEmpty(_content)) {
                            // A ViewStub can be inflated only once; this Single emits a single
                            // time per loadDataOnCreate call.
                            mNotifyBarVS.inflate();
                            TextView notificationTV = findViewById(R.id.tvDue);
                            notificationTV.setText(_content);
                            findViewById(R.id.local_select_photo_notification_root).setOnClickListener(v -> {
                                if (mBanner != null
                                        && !TextUtils.isEmpty(mBanner.open_url)) {
                                    SwitchToUriHelper.openSafeWebView(v.getContext(), Uri.parse(mBanner.open_url));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Defaults: images only and no baby.
     */
    public static void launchActivity(Context context, boolean isShowTakePhoto) {
        launchActivity(context, isShowTakePhoto, MimeType.ofImage(), -1L, null);
    }

    /**
     * Images only, with the given baby so the date labels show an age.
     */
    public static void launchActivity(Context context, long babyId, boolean isShowTakePhoto) {
        launchActivity(context, isShowTakePhoto, MimeType.ofImage(), babyId, null);
    }

    /**
     * Caller picks the media type and source tag; no baby.
     */
    public static void launchActivity(Context context, boolean isShowTakePhoto, int localPhotoType, String from) {
        launchActivity(context, isShowTakePhoto, localPhotoType, -1L, from);
    }

    /**
     * Only an Activity context can receive the result under SIMPLE_PHOTO_LOCAL_GRID_REQUEST; any
     * other context just starts the screen and gets nothing back.
     */
    public static void launchActivity(Context context, boolean isShowTakePhoto, int localPhotoType, long babyId, String from) {
        Intent intent = getLaunchActivityIntent(context, isShowTakePhoto, localPhotoType, babyId, from);
        if(context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
        }
        else {
            context.startActivity(intent);
        }
    }

    private static Intent getLaunchActivityIntent(Context context, boolean isShowTakePhoto, int localPhotoType, long babyId, String from) {
        // Every launch resets this GlobalData flag.
        GlobalData.isFromMyselfTimeAIGuide = false;

        Intent intent = new Intent(context, SinglePhotoSelectActivity.class);
        intent.putExtra("max_image_number", 1);
        intent.putExtra("show_camera_button", isShowTakePhoto);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("type", localPhotoType);
        // An empty from falls back to the caller's class simple name; the value is used for the
        // entry statistics event and the shortcut check in onEvent.
        intent.putExtra("from", TextUtils.isEmpty(from) ? context.getClass().getSimpleName() : from);

        return intent;
    }

    /**
     * Adds a 1 dp gap below every cell; there are no side offsets.
     */
    public class GridDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = DeviceUtils.dpToPx(1.0);
        }
    }

}
