/*
 * Shows a multi-select grid of the device's photos and videos, sectioned by date, with a folder
 * switcher in the toolbar, a draggable fast-scroll bar and floating date labels. The static
 * launchers configure it through intent extras and sticky EventBus posts, which
 * getIntentDataInActivityBase reads. loadDataOnCreate builds the media and album collections and a
 * presenter, then loads data once storage permission is granted. Selection changes arrive as
 * EventBus events and refresh the upload button. toUpload then sends the selected set, chosen by
 * the "from" extra, to video merging, chat, tag records, direct AI upload or the tag-adding
 * screens.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.SharedElementCallback;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.upload.AddTagActivity;
import com.seltanex.soltefen.views.ImageTag.upload.FastUploadActivity;
import com.seltanex.soltefen.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.soltefen.views.ImageTag.upload.ScrollPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.SelectNewlyPhotoEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.diary.VideoRecordAcitivity;
import com.seltanex.soltefen.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.soltefen.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.soltefen.views.mice2020.beautify.MiceVideoMergeActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.LocalSVSelectedAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.LocalGallery.presenter.SimplePhotoLocalGridPresenter;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.LocalPhotoFolderSelectPopupWindow;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.photo.SectionedSpanSizeLookup;
import com.seltanex.soltefen.widgets.ActionBarTitleView;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.AnimVisibilityController;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimplePhotoLocalGridActivity extends BaseActivityV2 implements SimplePhotoLocalGridPresenter.View{

    /**
     * Bundle params
     * 最多选多少个
     * */
    private int maxSelectedCount = 0;
    /**
     * Bundle params
     * 入口类型：全部，图片，视频
     * {@link MimeType}
     * */
    private int loadType;
    /**
     * Bundle params
     * 是否添加相机入口：只有全部模式需要该入口
     * */
    private boolean enableCapture;
    /**
     * The "from" extra. It picks the branch taken in toUpload and in the FinishPhotoGridEvent
     * handler. After routing, toUpload overwrites it with a statistics label for a few known
     * callers.
     */
    private String mFrom;

    @BindView(R.id.simple_photo_stsrvr)
    FrameLayout mSTSRVR;
    /**
     * 新图库RV - UI
     * */
    @BindView(R.id.simple_photo_local_grid_rv) RecyclerView mRV;
    /**
     * Created inline while the span lookup is installed in initActivityBaseView, so it is null
     * before that method runs. It owns the selected set, a LinkedHashSet that keeps the order in
     * which items were picked.
     */
    private SimplePhotoLocalGridAdapter2 mAdapter;
    /**
     * Typed as LinearLayoutManager but always holds a three-column GridLayoutManager. Code that
     * needs grid features casts it back.
     */
    private LinearLayoutManager mLLM;

    /**
     * 新图库快速滑动 - UI
     * */
    private Subscription mFastScrollBarSub;
    /**
     * 红点滚动条
     * */
    @BindView(R.id.new_photo_local_grid_scrollBar) ImageView mScrollBar;
    /**
     * 记录当前第一个可见item对应的数据时间
     * */
    private Long mCurrentDataDate;
    /**
     * Created lazily on the first showFastScrollBar call and reused afterwards.
     */
    private AnimVisibilityController mFastScrollBarAnim;
    /**
     * True while a finger is on the scroll bar. onScrolled then leaves the bar alone, so it is not
     * repositioned under the finger.
     */
    private boolean isScrollBarPressing = false;
    /**
     * Makes only the very first auto-hide of the bar use the shorter delay.
     */
    private boolean firstScrollBarView = true;
    /**
     * 滑动时，在菜单下方显示的日期条，一般是两秒后消失
     * */
    @BindView(R.id.new_photo_local_grid_dateTV) TextView mTopDateTV;
    /**
     * Created lazily; mTopDateBarSub holds the pending two-second hide so each new scroll can
     * cancel it.
     */
    private AnimVisibilityController mTopDateBarAnim;
    private Subscription mTopDateBarSub;
    /**
     * 滑动时，在屏幕中央显示的日期条，按住滚动条时出现，松开后消失
     * */
    @BindView(R.id.popupDate) ViewGroup mDatePopView;
    @BindView(R.id.date1) TextView mDatePopTV;
    /**
     * Created lazily the first time the bar is pressed while a date is known.
     */
    private AnimVisibilityController mMiddleDateBarAnim;

    /**
     * 通知栏提示
     * */
    @BindView(R.id.local_select_photo_notification_VS) ViewStub mNotifyBarVS;

    /**
     * 新图库 - 浮层 - 相册列表 （依赖新图库相册管理者 Presenter）
     * */
    private AlbumCollection mAlbumCollection;
    /**
     * Null until the presenter calls setAlbumFolderAdapter. The folder popup reads it when opened.
     */
    private AlbumFolderCursorAdapter mAlbumFolderAdapter;

    /**
     * 新图库 内容管理者
     * */
    private AlbumMediaCollection mAlbumMediaCollection;
    /**
     * Assigned only in setPresenter and cleared in onDestroy.
     */
    private SimplePhotoLocalGridPresenter mPresenter;

    /**
     * 空界面
     * */
    @BindView(R.id.new_photo_local_grid_empty_view) View mEmptyView;

    /**
     * 底部区域
     * */
    @BindView(R.id.simple_photo_local_grid_bottom_view) ViewGroup mBottomView;

    @BindView(R.id.btn_upload) TextView mUploadBtn;

    /**
     * 标题栏 - 切换相册弹窗的标题栏
     */
    private ActionBarTitleView mActionBarTitleView;

    /**
     * 上次选择的文件夹名称
     */
    private String folder;

    /**
     * 是否需要在添加成功后返回启动页
     */
    private boolean isNeedJumpToHome;

    /**
     * Bucket id of the folder now shown. A popup pick with the same id is ignored.
     */
    private String folderBucketId;

    /**
     * Taken from a sticky EventBus post and removed at once, so a later launch of this screen does
     * not see a stale tag.
     */
    private TagEntity tagEntity;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.iv_tag_icon)
    ImageView tagIconIv;
    @BindView(R.id.tv_tag_name)
    TextView tagNameTv;

    /**
     * The "tag" extra. When it is non-empty, the tag bar is hidden and toUpload builds tag records
     * instead of opening the tag screens.
     */
    String sourceKey;

    /**
     * Album owner for uploads. It defaults to the current baby when no "baby_id" extra is given.
     */
    private long babyId;

    /**
     * Opens the folder popup from the toolbar title. The title stays disabled while the popup is
     * up so a second tap cannot stack another popup, and onDismiss enables it again.
     */
    private final View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //没有文件夹时不弹出相册列表
            if(folder == null){
                return;
            }

            final LocalPhotoFolderSelectPopupWindow popupWindow = new LocalPhotoFolderSelectPopupWindow(SimplePhotoLocalGridActivity.this);
            popupWindow.show(mAlbumFolderAdapter, mActionBarTitleView, new LocalPhotoFolderSelectPopupWindow.OnFolderClickListener() {
                @Override
                public void onClick(Album album) {
                    if (TextUtils.equals(folderBucketId, album.getBucketId()))//切换相同目录不重复刷新界面
                        return;

                    // The choice is also written to Global, which initToolBar reads on the next
                    // launch, so the screen reopens in the same folder.
                    folderBucketId = album.getBucketId();
                    Global.setAlbumFolderPath(album.getDisplayName());
                    Global.setAlbumFolderBucketId(album.getBucketId());
                    folder = album.getDisplayName();
                    mActionBarTitleView.setTitleString(folder);
                    // The progress dialog stays up until the presenter reports back through
                    // hideLoadingProgress or loadFail.
                    showDataLoadProgressDialog();
                    mPresenter.reloadAlbumFolder(album);
                    popupWindow.dismiss();
                }

                @Override
                public void onDismiss() {
                    mActionBarTitleView.setTitleEnabled(true);
                }
            });
            mActionBarTitleView.setTitleEnabled(false);
        }
    };

    @BindView(R.id.add_tag_uploader_rv) RecyclerView mUploaderRV;
    @BindView(R.id.add_tag_uploader_view) ViewGroup mUploaderRoot;

    @Override
    public AlbumFolderCursorAdapter getFolderAdapter() {
        return mAlbumFolderAdapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Defaults when an extra is missing: 1 item, no camera cell, all media types, no return to
        // home.
        maxSelectedCount = getIntent().getIntExtra("max_image_number", 1);
        enableCapture = getIntent().getBooleanExtra("show_camera_button", false);
        loadType = getIntent().getIntExtra("type", MimeType.ofAll());
        isNeedJumpToHome = getIntent().getBooleanExtra("to_home", false);
        // EventBus.removeStickyEvent returns the removed event, or null when none was posted. A
        // null result leaves the tag bar hidden.
        tagEntity = EventBus.getDefault().removeStickyEvent(TagEntity.class);
        sourceKey = getIntent().getStringExtra("tag");
        mFrom = getIntent().getStringExtra("from");

        // Falls back to the current baby's id when the launcher did not put "baby_id".
        babyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
    }

    @Override
    protected void initActivityBaseView() {
        // Installs the return-transition callback before any view work, so it is in place before
        // the first preview opens.
        initTransition();
        setNavBarTransparent();
        // Three columns. SectionedSpanSizeLookup receives both the adapter and the manager to size
        // each position.
        mLLM = new GridLayoutManager(this, 3);
        ((GridLayoutManager) mLLM).setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter = new SimplePhotoLocalGridAdapter2(maxSelectedCount, mRV), (GridLayoutManager) mLLM));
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
                // Returns -1 when nothing is laid out yet, for example on an empty grid.
                int firstItem = mLLM.findFirstVisibleItemPosition();
                if(firstItem == -1)
                    return;

                // A null or non-positive date means the first visible item has no time to show, so
                // neither the date label nor the bar is updated.
                mCurrentDataDate = mAdapter.getDataByPositionDate(firstItem);

                if(mCurrentDataDate == null || mCurrentDataDate <= 0)
                    return;

                showCurrentScrollDateOnTheTop();

                if(!isScrollBarPressing) {
                    int RVHeight = mRV.getHeight();
                    int sbHeight = mScrollBar.getHeight();
                    // The bar's offset tracks how far through the list the first visible item is.
                    // With a grid 1000 px high, 300 items and item 150 first, topDis is 500. With
                    // a 60 px bar, a value of 980 is clamped to 940 so the bar stays inside the
                    // grid.
                    int topDis = (int) (RVHeight * ((float) firstItem / mAdapter.getItemCount()));
                    topDis = (topDis > (RVHeight - sbHeight)) ? (RVHeight - sbHeight) : topDis;

                    showFastScrollBar(topDis);
                }
            }
        });
        // Dragging the bar scrolls the grid. Down and move show the centred date label; up and
        // cancel hide it.
        mScrollBar.setOnTouchListener((View v, MotionEvent event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(isScrollBarPressing);
                    break;
                case MotionEvent.ACTION_DOWN:
                    isScrollBarPressing = true;
                    showCurrentScrollDateInTheMiddle(isScrollBarPressing);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(isScrollBarPressing);
                    break;
                case MotionEvent.ACTION_UP:
                    isScrollBarPressing = false;
                    showCurrentScrollDateInTheMiddle(isScrollBarPressing);
                    break;
            }

            boolean isOutside = false;
            int RVHeight = mRV.getHeight();
            int sbHeight = mScrollBar.getHeight();
            int firstItem;
            // Subtracting the action bar, the status bar and half the bar height keeps the bar's
            // centre under the finger. For example, rawY 700, action bar 150, status bar 80 and
            // bar 60 give 440.
            int topDis = (int) event.getRawY()
                    - DeviceUtils.getActionBarHeight()
                    - DeviceUtils.statusBarHeight
                    - sbHeight / 2;
            if(topDis < 0){
                topDis = 0;
            }else if(topDis > (RVHeight - sbHeight)){
                isOutside = true;
                topDis = RVHeight - sbHeight;
            }
            showFastScrollBar(topDis);
            // Maps the bar offset back to an item. With 440 px of a 1000 px grid and 300 items,
            // the grid scrolls to item 132. Past the bottom limit it jumps to the last item.
            firstItem = (int)(mAdapter.getItemCount() * ((float) topDis / RVHeight));
            if(isOutside){
                firstItem = mAdapter.getItemCount() - 1;
            }
            mRV.scrollToPosition(firstItem);
            // Returning true consumes the down event, so the move and up events of the same
            // gesture also reach this listener.
            return true;
        });

        initToolBar();
        initTagLayout();
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        THStatisticsUtils.recordEventOnlyToOurServer("local_photo_select_enter", mFrom, Global.isFamilyTree()?"family":"normal");

        // In short-video mode a horizontal strip shows the picked videos. Removing one there
        // unticks it in the grid. The posted event reaches onEvent, which recounts the button and
        // rebuilds or hides the strip.
        if(isFromSVideo()) {
            mRV4SV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRV4SV.setAdapter(new LocalSVSelectedAdapter(new LocalSVSelectedAdapter.ItemRemoveListener() {
                @Override
                public void onRemove(MediaEntity item) {
                    if (item != null) {
                        mAdapter.getSelectedList().remove(item);
                        item.setChecked(false);
                        mAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
                    }
                }
            }));
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Both collections receive the activity through onCreate, and onPause and onDestroy
        // forward their lifecycle calls to them.
        mAlbumMediaCollection = new AlbumMediaCollection(enableCapture, maxSelectedCount);
        mAlbumMediaCollection.onCreate(this);
        mAlbumCollection = new AlbumCollection(maxSelectedCount);
        mAlbumCollection.onCreate(this);
        // The constructor's result is discarded. mPresenter is set only when setPresenter is
        // called, and the permission callback below relies on that having happened.
        new SimplePhotoLocalGridPresenter(this, mAlbumMediaCollection, mAlbumCollection);

        checkNotificationState();

        // Media is loaded only after storage permission is granted. A refusal shows a toast and
        // closes the screen.
        requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean o, Object... args) {
                mPresenter.loadData(loadType, enableCapture);
            }

            @Override
            public void dataLoadFail(Object... args) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ((TextView)findViewById(R.id.upload_target_desc_tv)).setText(Global.getString(R.string.upload_to_whos_ablum, "："+MemberProvider.getInstance().getMemberByBabyId(babyId).getMDisplayName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The collection may still be null if the activity pauses before loadDataOnCreate has run.
        if(mAlbumMediaCollection != null)
            mAlbumMediaCollection.onPause();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int onCreateBase() {
        return R.layout.simple_photo_local_grid_activity;
    }

    /**
     * Short-video mode gets a plain coloured title on white bars. Otherwise the title is the last
     * folder, or "all folders" when none is stored. It stays disabled until setAlbumFolderAdapter
     * supplies the folder list.
     */
    private void initToolBar(){
        if(isFromSVideo()){
            setTitle(Html.fromHtml("<font color='#575757'>" + Global.getString(R.string.videos) + "</font>"));
            setActionbarColor(Color.WHITE);
            setStatucBarColor(R.color.white);
            setStatusBarDarkTheme();
        }else {
            folder = Global.getAlbumFolderPath();
            folderBucketId = Global.getAlbumFolderBucketId();

            if (TextUtils.isEmpty(folder))
                folder = getString(R.string.all_folders);

            mActionBarTitleView = new ActionBarTitleView(this, folder).setTitleBackground(R.drawable.btn_change_album).setTitleOnClickListener(onFilterClickListener);
            mActionBarTitleView.setTitleEnabled(false);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(mActionBarTitleView);
            // Clearing the toolbar's padding and content insets lets the custom title view use the
            // full toolbar width.
            Toolbar parent = (Toolbar) mActionBarTitleView.getParent();
            parent.setPadding(0, 0, 0, 0);
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    private void initTagLayout() {
        // The tag bar appears only for a tag launch that has no sourceKey.
        if (tagEntity != null && TextUtils.isEmpty(sourceKey)) {
            tagLayout.setVisibility(View.VISIBLE);
            freshColor(tagEntity);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * tag_color must be a string Color.parseColor accepts. An empty colour keeps the default text
     * colour, and an empty icon falls back to the default tag drawable.
     */
    public void freshColor(TagEntity tagEntity) {
        if(!TextUtils.isEmpty(tagEntity.tag_color)) {
            tagNameTv.setTextColor(Color.parseColor(tagEntity.tag_color));
        }

        if(!TextUtils.isEmpty(tagEntity.tag_icon)) {
            ImageLoaderHelper.getInstance().show(tagEntity.tag_icon, tagIconIv, R.drawable.icon_tag_default_yellow, null);
        } else {
            tagIconIv.setImageResource(R.drawable.icon_tag_default_yellow);
        }

        tagNameTv.setText(tagEntity.tag_name);
    }

    //region 数据加载

    @Override
    public void loadFail(Throwable e) {
        //数据加载失败，关闭界面
        hideProgressDialog();
        // Any load error ends the screen after a toast, and the message is logged to the server.
        THToast.show(R.string.data_load_failed);
        LogForServer.e("新图库加载失败", "E:" + e.getMessage());
        finish();
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    @Override
    public RecyclerView.Adapter getAdapter(){
        return mAdapter;
    }
    //endregion 数据加载

    //region 底部upload按钮逻辑

    @OnClick(R.id.btn_upload)
    void toUpload(View v){
        // Ignores repeated taps that AntiShakeUtils classes as invalid.
        if(AntiShakeUtils.isInvalidClick(v))
            return;
        // The live selected set from the adapter. The ArrayList copies made below keep its
        // selection order.
        LinkedHashSet<MediaEntity> list = mAdapter.getSelectedList();
        if(list.isEmpty()){
            THToast.show(R.string.no_selected);
            return;
        }

        // On the isUpAsQ path, each entity's local path is swapped on an io thread for the file
        // returned by getBBMediaFileByOriginalFilePath, but only when that file exists. The same
        // entity objects are edited in place, so the merge screen started in onCompleted sees the
        // new paths.
        if(isFromSVideo()) {
            if(DeviceUtils.isUpAsQ()){
                showDataLoadProgressDialog();
                Observable.from(list).map(new Func1<MediaEntity, MediaEntity>() {
                    @Override
                    public MediaEntity call(MediaEntity entity) {
                        String path = entity.getLocalPath();
                        File file = FileUtils.getBBMediaFileByOriginalFilePath(path);
                        LogHelper.e("H5c", path + "===" + (file == null ? null : file.getAbsolutePath()));
                        if(FileUtils.isFileExists(file)){
                            entity.setLocalPath(file.getPath());
                        }
                        return entity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber(){
                    @Override
                    public void onCompleted() {
                        hideLoadingProgress();
                        MiceVideoMergeActivity.Companion.launchActivity(SimplePhotoLocalGridActivity.this, new ArrayList<>(list));
                    }
                });
            }else{
                MiceVideoMergeActivity.Companion.launchActivity(this, new ArrayList<>(list));
            }
        }else {
            // AI entry: if a default member with a baby is set, the selection is queued for upload
            // at once. The main activity is then opened and this screen finishes with RESULT_OK.
            // The return skips the statistics below.
            if ("ai".equals(mFrom)) {
                if(GlobalData.gDefaultToUploaderMemberId != null) {
                    IMember member = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);
                    if (member != null && member.getBaby() != null) {
                        upload4AI(member.getBaby());
                    }
                }

                Global.fastLaunchPigMainActivity(SimplePhotoLocalGridActivity.this);

                setResult(RESULT_OK);
                finish();
                return;

            } else if("chat_activity".equals(mFrom)) {//聊天界面通过EventBus传输
                EventBus.getDefault().post(new ChatSelectPhotoEvent(new ArrayList<>(list)));
                finish();

            } else if(!TextUtils.isEmpty(sourceKey)){
                initDataForCallback(new ArrayList<>(list));

            } else {
                // The same check picks the button label in checkUploadBtnEnable, so "upload" leads
                // to FastUploadActivity and "next" to AddTagActivity.
                if (FeatureConfig.enableFastUpload()) {
                    FastUploadActivity.launchActivity(this, new AddTagActivityEnterEvent(new ArrayList<>(list), tagEntity), babyId);
                } else {
                    AddTagActivity.launchActivity(this, new AddTagActivityEnterEvent(new ArrayList<>(list), tagEntity), babyId);
                }
            }
        }

        if(GlobalData.isFromMyselfTimeAIGuide){
            THStatisticsUtils.recordEventOnlyToOurServer("upload_self_preview_select_click_next", null);
        }

        if(tagEntity != null){
            THStatisticsUtils.recordEvent(null, "tag_new_add_photo_next", "family", Global.isFamilyTree()?"family":"normal");
        }

        // Known caller names are replaced by shorter statistics labels. For example,
        // Mice2020MainActivity becomes timeline_card. The replacement persists in mFrom for the
        // rest of this activity.
        if(GlobalData.isFromMyselfTimeAIGuide){
            mFrom = "myself_timeline_ai";
        }else if("Mice2020MainActivity".equals(mFrom)){
            mFrom = "timeline_card";
        }else if("MemberTimelineActivity".equals(mFrom)){
            mFrom = "upload_timeline";
        }

        if(list != null) {
            THStatisticsUtils.recordEventOnlyToOurServer("upload_album_select_click_upload_family", "" + list.size(), mFrom);
            THStatisticsUtils.recordEvent(-2L, "upload_album_select_click_upload", "count", "" + list.size(), "from", mFrom);
        }
    }

    //endregion

    private void initDataForCallback(List<MediaEntity> mediaList) {
        // Builds one private NMoment per media item, in the "tag_record" domain, on an io thread.
        // Back on the main thread it hides the dialog and finishes.
        showDataLoadProgressDialog();
        addRxTask(Single.just(mediaList).map(mediaEntities -> {
            List<NMoment> resultList = new ArrayList<>();

            for (MediaEntity bean : mediaList) {
                NMoment record = NMoment.createByMediaEntity(bean);
                record.setPrivacy("private");
                record.domain = "tag_record";
                // Coordinates are copied only when both are positive. A latitude of 31.2 with a
                // longitude of 121.5 is kept, but any negative or zero value leaves the record
                // without a location.
                if (bean.getLongitude() > 0 && bean.getLatitude() > 0) {
                    record.latitude = bean.getLatitude();
                    record.longitude = bean.getLongitude();
                }

                resultList.add(record);
            }

            return resultList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<List<NMoment>>() {
            @Override
            public void onNext(List<NMoment> list) {
                hideProgressDialog();
                finish();
            }
        }));
    }

    //region EventBus
    /**
     * 设置选中项
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SimplePhotoLocalGridSelectEvent event) {
        // fullScreenNewlySelectList is null when only the count changed. Otherwise those items are
        // redrawn before the button and strip are refreshed.
        if(mAdapter != null){
            if(event.fullScreenNewlySelectList != null) {
                mAdapter.notifyAnyItemChange(event.fullScreenNewlySelectList);
            }
            checkUploadBtnEnable();
        }
    }

    /**
     * 关闭图库界面
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event){
        // From the home-screen shortcut, a sticky event asks for tab 0 and home starts without
        // finishing here. Other callers finish, going home first only when "to_home" was set.
        if(getIntent() != null && "pig_icon_shortcut".equals(mFrom)){
            EventBus.getDefault().postSticky(new TabDefaultSwitchEvent(0));
            Global.startHome(SolteFenApplication.getInstance());
        }else {
            if(isNeedJumpToHome)
                Global.startHome(SolteFenApplication.getInstance());
            finish();
        }
    }

    /**
     * 滚动到指定位置
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollPhotoGridEvent event){
        // -1 means no target. The previously entered cell is redrawn with payload false and the
        // new one with payload true, so only one cell carries the true payload at a time.
        if(mRV != null && event.scrollPosition != -1){
            mRV.scrollToPosition(event.scrollPosition);
            if(mEnterPosition != event.scrollPosition){
                mAdapter.notifyItemChanged(mEnterPosition, false);
                mAdapter.notifyItemChanged(event.scrollPosition, true);
                mEnterPosition = event.scrollPosition;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectNewlyPhotoEvent event){
        // Forwards the newly selected list through the selection handler, or a plain recount when
        // there is no list.
        if(event.newlyList == null) {
            onEvent(new SimplePhotoLocalGridSelectEvent());
        }else {
            onEvent(new SimplePhotoLocalGridSelectEvent(event.newlyList));
        }
    }

    /**
     * The grid position last opened for preview, set by MediaPerviewEvent and updated by
     * ScrollPhotoGridEvent.
     */
    private int mEnterPosition = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaPerviewEvent event){
        mEnterPosition = event.clickPosition;
    }

    //endregion

    //region 各种控件显示逻辑封装

    /**
     * Upload按钮更新逻辑
     * */
    @Override
    public void checkUploadBtnEnable(){
        // Three selected items show the label followed by "(3)" at full opacity. Zero selected
        // shows "(0)", dims the button to 0.6 and disables it.
        int count = mAdapter.getSelectedItemCount();
        if (FeatureConfig.enableFastUpload()) {
            mUploadBtn.setText(Global.getString(R.string.upload) + "(" + count + ")");
        } else {
            mUploadBtn.setText(Global.getString(R.string.next) + "(" + count + ")");
        }
        mUploadBtn.setAlpha(count > 0 ? 1f : 0.6f);
        mUploadBtn.setEnabled(count > 0);

        // The strip is refilled from a copy of the selected set only in short-video mode with
        // something selected. In every other case it is hidden, which also keeps it hidden in
        // normal mode.
        if(isFromSVideo() && count > 0) {
            ((LocalSVSelectedAdapter) mRV4SV.getAdapter()).setData(new ArrayList<>(mAdapter.getSelectedList()));
            mRV4SV.getAdapter().notifyDataSetChanged();
            mRV4SV.setVisibility(View.VISIBLE);
        }else{
            mRV4SV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文件夹至下拉列表
     */
    @Override
    public void setAlbumFolderAdapter(AlbumFolderCursorAdapter adapter) {
        // The grid's first media item is passed to the folder adapter when the grid exists. The
        // title is enabled because the popup now has folders to show.
        mAlbumFolderAdapter = adapter;
        if(mAdapter != null)
            mAlbumFolderAdapter.setAllFolderMedia(mAdapter.getFirstMedia());
        if(mActionBarTitleView != null)
            mActionBarTitleView.setTitleEnabled(true);
    }

    //endregion

    @Override
    protected void onDestroy() {
        // Collections are released and the EventBus subscription dropped before the presenter is
        // destroyed and cleared.
        super.onDestroy();
        if(mAlbumMediaCollection != null)
            mAlbumMediaCollection.onDestroy();
        if(mAlbumCollection != null)
            mAlbumCollection.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.destory();
        mPresenter = null;
    }

    //region 滚动事件

    private void showCurrentScrollDateOnTheTop(){
        // Each call shows the label and restarts a two-second timer. The date therefore stays
        // visible during continuous scrolling and fades two seconds after the last scroll.
        if(mCurrentDataDate != null) {
            if(mTopDateBarAnim == null)
                mTopDateBarAnim = new AnimVisibilityController(mTopDateTV, R.anim.fade_in, R.anim.fade_out);
            mTopDateTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            mTopDateBarAnim.show();
            if(mTopDateBarSub != null)
                mTopDateBarSub.unsubscribe();
            mTopDateBarSub = Observable.just(0).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Integer>(){
                @Override
                public void onCompleted() {
                    mTopDateBarAnim.hide();
                }
            });
        }else{
            if(mTopDateBarAnim != null)
                mTopDateBarAnim.hide();
        }
    }

    private void showCurrentScrollDateInTheMiddle(boolean isShow){
        // Shown only while pressing with a known date. Any other call hides it if it was ever
        // created.
        if(isShow && mCurrentDataDate != null){
            if(mMiddleDateBarAnim == null){
                mMiddleDateBarAnim = new AnimVisibilityController(mDatePopView, R.anim.fade_in, R.anim.fade_out);
            }
            mDatePopTV.setText(DateHelper.prettifyDate(new Date(mCurrentDataDate)));
            mMiddleDateBarAnim.show();
        }else if(mMiddleDateBarAnim != null){
            mMiddleDateBarAnim.hide();
        }
    }

    private void showFastScrollBar(int topDis){
        // The bar moves by changing its top margin, so its layout parameters must be
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mScrollBar.getLayoutParams();
        params.topMargin = topDis;
        mScrollBar.setLayoutParams(params);

        if(mFastScrollBarAnim == null){
            mFastScrollBarAnim = new AnimVisibilityController(mScrollBar, R.anim.scroll_bar_slide_in, R.anim.scroll_bar_slide_out);
        }

        mFastScrollBarAnim.show();

        // Cancelling the pending hide means the bar hides two seconds after the last call to this
        // method, or half a second after the very first one.
        if(mFastScrollBarSub != null)
            mFastScrollBarSub.unsubscribe();
        Observable<Integer> sub = Observable.just(0);
        if(firstScrollBarView){
            sub = sub.delay(500, TimeUnit.MILLISECONDS);
            firstScrollBarView = false;
        } else {
            sub = sub.delay(2, TimeUnit.SECONDS);
        }
        mFastScrollBarSub = sub.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Integer>(){
            @Override
            public void onCompleted() {
                mFastScrollBarAnim.hide();
            }
        });
    }

    //endregion 滚动事件

    //region 通知提醒相关

    @BindView(R.id.rv4sv)
    RecyclerView mRV4SV;

    /**
     * The banner last accepted by checkNotificationState. The click handler reads its open_url.
     */
    UploadTokenFile.TokenBanner mBanner;
    private void checkNotificationState(){
        // Reads the banner JSON stored under the user key "TokenBanner" on an io thread. It is
        // shown only when it parses, its expiration in epoch milliseconds is still ahead, and its
        // content is not blank; content of only spaces is rejected.
        Single.just(SharedPreferenceProvider.getInstance().getUserSPString("TokenBanner", null))
        .map(status -> {
            if(!TextUtils.isEmpty(status)){
                UploadTokenFile.TokenBanner banner = new Gson().fromJson(status, UploadTokenFile.TokenBanner.class);
                if(banner != null && System.currentTimeMillis() < banner.expiration && !TextUtils.isEmpty(banner.content.replace(" ", ""))){
                    mBanner = banner;
                    return banner.content;
                }
            }
            return null;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onNext(String content) {
                if(!TextUtils.isEmpty(content)){
                    // This method runs once per creation, and a ViewStub can be inflated only
                    // once. tvDue and the notification root exist only after this inflate.
                    mNotifyBarVS.inflate();
                    TextView tv = findViewById(R.id.tvDue);
                    tv.setText(content);
                    findViewById(R.id.local_select_photo_notification_root).setOnClickListener(view -> {
                        // Tapping the banner does nothing unless it carries an open_url.
                        if(mBanner == null || TextUtils.isEmpty(mBanner.open_url)){
                            return;
                        }
                        SwitchToUriHelper.openSafeWebView(view.getContext(), Uri.parse(mBanner.open_url));
                    });
                }
            }
        });
    }

    //endregion

    @Override
    public void setPresenter(SimplePhotoLocalGridPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Accepts the path only when the file exists and is non-empty. It then returns it as a
            // picture stamped with the current time and closes the grid.
            case 8000:
                if(data != null){
                    String filePath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                    if(filePath != null) {
                        File file = new File(filePath);
                        if(file.exists() && file.length() > 0) {
                            Intent result = new Intent();
                            result.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
                            result.putExtra("taken_at", System.currentTimeMillis());
                            result.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, filePath);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                }
                break;
            case 309:
                // On success, optionally goes home, then closes the grid.
                if(resultCode == RESULT_OK){
                    if(isNeedJumpToHome)
                        Global.startHome(this);
                    finish();
                }
                break;
            case 278:
            case 776://从大图回来后关闭界面
                if(resultCode == RESULT_OK){
                    finish();
                }
                break;
            // Result of the recorder opened by selectSinglePhoto. The recorded path is turned into
            // a content Uri. A missing Uri shows a failure toast and keeps the grid open.
            case 8009:
                if (data != null) {
                    String path = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                    if(!TextUtils.isEmpty(path)) {
                        Uri uri = GetContentHelper.getVideoContentUri(this, path);
                        if(uri != null) {
                            Intent result = new Intent();
                            result.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                            result.putExtra("taken_at", System.currentTimeMillis());
                            result.putExtra("uri", uri.toString());
                            setResult(RESULT_OK, result);
                            finish();
                        }else{
                            THToast.show(R.string.record_failed);
                        }
                    }
                }
                break;
            case PhotoLocalFullscreenActivity.REQUEST_CODE:
                // The full refresh is skipped once onActivityReenter has run, because that method
                // already redrew the returning cell.
                if(resultCode == RESULT_OK && data != null && !reentered) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    //region 内部类

    /**
     * 每项底部留1dp间距
     * */
    public class GridDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = DeviceUtils.dpToPx(1);
        }
    }

    //endregion

    @Override
    public LoaderManager getMediaLoaderManager() {
        // The loader manager the media collections load through.
        return getSupportLoaderManager();
    }

    /**
     * 处理相机拍摄或者从Image中选择的对象
     */
    public void selectSinglePhoto(MediaEntity entity){
        // An entity without a local path is the camera cell. It opens the video recorder for
        // video-only grids and GetMediaActivity otherwise. A real item is returned to the caller
        // with its type, size, creation time and path, plus a duration for videos.
        if(TextUtils.isEmpty(entity.getLocalPath())){
            if(loadType == MimeType.ofVideo()){
                startActivityForResult(new Intent(this, VideoRecordAcitivity.class), 8009);
            }else {
                GetMediaActivity.launchActivity(this, 1);
            }
        } else {
            Intent result = new Intent();
            if(entity.isVideo()){
                result.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "video");
                result.putExtra("duration", entity.getDuration());
            }else{
                result.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture");
            }

            result.putExtra("width", entity.getWidth());
            result.putExtra("height", entity.getHeight());
            result.putExtra("taken_at", entity.getCreateTime());
            result.putExtra(NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, entity.getLocalPath());

            setResult(RESULT_OK, result);
            finish();
        }
    }

    //region 常规入口

    public static void launchActivity(Context context, String defaultMemberId, String from) {
        launchActivity(context, defaultMemberId, null, from);
    }

    /**
     * Four specific user ids may select up to 500 items, everyone else 100. The default member id
     * stored globally is what the "ai" branch of toUpload uploads to. The camera cell is always
     * off and every media type is shown.
     */
    public static void launchActivity(Context context, String defaultMemberId, List<String> defaultSelected, String from) {
        int selectedCount;
        if (UserProvider.getUserId() == 292986
                || UserProvider.getUserId() == 293978
                || UserProvider.getUserId() == 293962
                || UserProvider.getUserId() == 301371
        ) {
            selectedCount = 500;
        } else {
            selectedCount = 100;
        }
        GlobalData.gDefaultToUploaderMemberId = defaultMemberId;
        launchActivity(context, false, MimeType.ofAll(), selectedCount, defaultSelected, from);
    }

    //endregion 常规入口

    //region SVideo

    final public static int NEW_PHOTO_LOCAL_GRID_SELECTED_ACTION = 9100;
    /**
     * Result extra keys read by the caller after a single pick or a capture.
     */
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE = "NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE";
    public static final String NEW_PHOTO_LOCAL_GRID_SELECTED_PATH = "NEW_PHOTO_LOCAL_GRID_SELECTED_PATH";

    /**
     * Starts without a result. The "svideo" origin switches the toolbar, the selection strip and
     * the upload route to video merging, with at most 9 videos.
     */
    public static void launch4SVideo(Context context) {
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("from", "svideo");
        intent.putExtra("max_image_number", 9);
        intent.putExtra("type", MimeType.ofVideo());
        context.startActivity(intent);
    }

    /**
     * Reads the intent directly rather than mFrom, because toUpload may overwrite mFrom.
     */
    private boolean isFromSVideo(){
        return "svideo".equals(getIntent().getStringExtra("from"));
    }

    /**
     * Request code used when a launcher starts this screen from an Activity for a result.
     */
    public static final int SIMPLE_PHOTO_LOCAL_GRID_REQUEST = 9101;


    //endregion SVideo

    //region 标签

    public static void launchActivityForTag(Context context, TagEntity tagEntity, long babyId) {
        launchActivityForTag(context, tagEntity, babyId, null);
    }

    /**
     * The tag travels as a sticky EventBus post, which this screen removes on entry. A non-null
     * tag argument becomes sourceKey, which sends the selection to tag records. No "type" extra is
     * put, so every media type is shown.
     */
    public static void launchActivityForTag(Context context, TagEntity tagEntity, long babyId, String tag) {
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", 100);
        intent.putExtra("show_camera_button", false);
        intent.putExtra("baby_id", babyId);
        intent.putExtra("from", "tag");
        intent.putExtra("tag", tag);

        EventBus.getDefault().postSticky(tagEntity);
        context.startActivity(intent);
    }

    //endregion

    //region 宝宝身高/宝宝体重

    public static void launchActivityForHeightOrWeight(AppCompatActivity activity, List<String> mDefaultSelectImages) {
        Intent intent = new Intent(activity, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", 100);
        // The caller's simple class name becomes the "from" value. Default selections are posted
        // as a sticky bean only when there are any.
        intent.putExtra("from", activity.getClass().getSimpleName());
        if (mDefaultSelectImages != null && !mDefaultSelectImages.isEmpty()) {
            EventBus.getDefault().postSticky(new SimplePhotoLocalGridEnterBean(mDefaultSelectImages));
        }

        activity.startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
    }

    //endregion

    //region 常规启动

    private static void launchActivity(Context context, boolean enableCapture, int type, int selectedCount, List<String> defaultSelected, String from) {
        // A result is requested only when the context is an Activity. Other contexts start the
        // screen without one.
        Intent intent = getLaunchActivityIntent(context, enableCapture, type, selectedCount, defaultSelected, from);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
        } else {
            context.startActivity(intent);
        }
    }

    public static Intent getLaunchActivityIntent(Context context, boolean enableCapture, int type, int selectedCount, List<String> defaultSelected, String from) {
        // Clears the AI-guide flag on every launch made through this method. An empty "from" falls
        // back to the launching context's class name.
        GlobalData.isFromMyselfTimeAIGuide = false;
        Intent intent = new Intent(context, SimplePhotoLocalGridActivity.class);
        intent.putExtra("max_image_number", selectedCount);
        intent.putExtra("show_camera_button", enableCapture);
        intent.putExtra("type", type);
        intent.putExtra("from", TextUtils.isEmpty(from) ? context.getClass().getSimpleName() : from);
        if (defaultSelected != null && !defaultSelected.isEmpty()) {
            EventBus.getDefault().postSticky(new SimplePhotoLocalGridEnterBean(defaultSelected));
        }
        return intent;
    }

    /**
     * Sticky EventBus payload carrying the items to preselect.
     */
    public static class SimplePhotoLocalGridEnterBean {
        public List<String> defaultSelectedList;

        public SimplePhotoLocalGridEnterBean(List<String> defaultSelectedList) {
            this.defaultSelectedList = defaultSelectedList;
        }
    }
    //endregion

    //region 转场

    private int mExitPosition = -1;
    private void initTransition() {
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // On return, the shared element is remapped to the image of the cell at
                // mExitPosition. If that cell or its image view is not on screen, the map is
                // emptied so nothing animates toward a wrong view.
                if(mExitPosition != -1 && mRV != null){
                    RecyclerView.ViewHolder vh = mRV.findViewHolderForAdapterPosition(mExitPosition);
                    if(vh != null){
                        PhotoLocalGridImageView plv = vh.itemView.findViewById(R.id.photo_local_grid_item);
                        if(plv != null){
                            sharedElements.clear();
                            ImageView target = plv.getImageView();
                            sharedElements.put(target.getTransitionName(), target);
                        }else{
                            sharedElements.clear();
                        }
                    }else{
                        sharedElements.clear();
                    }
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                // After the transition, the cell is redrawn with payload false and the position is
                // reset.
                if(mExitPosition != -1){
                    mAdapter.notifyItemChanged(mExitPosition, false);
                    mExitPosition = -1;
                }
            }
        });
    }

    private boolean reentered = false;
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Reads the exit position only from a successful return with data. reentered is set in
        // every case, which stops onActivityResult from also refreshing the whole grid.
        if(resultCode == RESULT_OK && data != null) {
            mExitPosition = data.getIntExtra("exitPosition", -1);
            mAdapter.notifyItemChanged(mExitPosition, true);
        }
        reentered = true;
    }

    /**
     * Lets outside code clear the flag, so a later preview result can refresh the grid again.
     */
    public void setReentered(boolean reentered) {
        this.reentered = reentered;
    }

    //endregion

    //region AI升级工具

    private void upload4AI(Baby baby){
        // Writes one moment per selected item into both stores. Both helpers are closed in
        // finally, and the upload service starts when the selection had at least one item.
        OfflineDataCacheHelperOrm offlineDao = OfflineDataCacheHelperOrm.getHelper();
        NMomentUploadedHelperOrm uploadDao = NMomentUploadedHelperOrm.getHelper();
        boolean uploadIt = false;

        long maxCreateTime = 0l;
        try {
            for(MediaEntity me : mAdapter.getSelectedList()){
                uploadIt = true;
                String path = me.getLocalPath();
                // The taken date comes from the file path, with the media creation time as
                // fallback.
                Date takenAt = new Date(ViewHelper.getDateTakenFromPath(path, me.getCreateTime()));
                // Video duration goes from milliseconds to whole seconds by integer division, so
                // 15300 becomes 15. Photos pass null.
                NMoment record = NMomentFactory.getInstance().createMoment(baby.id, path, me.getOrientation(), takenAt, baby.getRelation(), me.getWidth(), me.getHeight(), me.isVideo()? Long.valueOf(me.getDuration() / 1000L) : null);
                if(takenAt.getTime() > maxCreateTime){
                    maxCreateTime = takenAt.getTime();
                }
                MomentPostOffice.insertSimpleMoment(offlineDao, uploadDao, record);
            }
        } catch (Exception e) {
        } finally {
            if (offlineDao != null) {
                offlineDao.close();
            }
            if (uploadDao != null) {
                uploadDao.close();
            }
            // uploadIt turns true before the first insert. The service therefore starts whenever
            // the selection was non-empty, even if that insert threw.
            if(uploadIt) {
                THUploadService.start();
            }
        }
    }

    //endregion
}
