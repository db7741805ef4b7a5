/*
 * Loads local device media and album folders through two collections and feeds the results into
 * the view's adapters. The constructor takes the default selection from a sticky EventBus event,
 * registers callbacks on both collections, and then attaches itself to the view. loadData refuses
 * to start while a load is still running, shows progress and starts both loads; the media
 * callbacks fill the adapter and clear the loading flag. getAllFolders groups the last full media
 * list by folder path once and caches the result, and destory releases the collections.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.presenter;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalSingleSelectGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaFolder;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class SimplePhotoLocalGridPresenter extends BaseUIHelper<SimplePhotoLocalGridPresenter.View> {

    /**
     * Set by loadData and cleared only in the full-list and cursor load callbacks; while it is
     * true, further loadData calls return without loading.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);
    private final AlbumMediaCollection mAlbumMediaCollection;
    private final AlbumCollection mAlbumCollection;//相册集合
    private int mContentType = MimeType.ofAll();
    /**
     * Last full list from onAlbumMediaLoad, which getAllFolders and getMediaFilesByPath read and
     * destory sets to null.
     */
    private List<MediaEntity> mData;
    /**
     * Built once by getAllFolders and returned unchanged afterwards; nothing shown resets it, so
     * later loads do not refresh it.
     */
    private List<MediaFolder> mAllFilesCache; //所有图片缓存
    private final List<String> mDefaultSelectList = new ArrayList<>();//默认选中的图片
    private boolean mEnableCapture;

    public interface View extends BaseMVPView<SimplePhotoLocalGridPresenter> {
        LoaderManager getMediaLoaderManager();//获取系统媒体集合
        void loadFail(Throwable e);
        void showEmpty(boolean show);
        void hideLoadingProgress();
        void showDataLoadProgressDialog();
        void checkUploadBtnEnable();
        //Adapter
        RecyclerView.Adapter getAdapter();
        AlbumFolderCursorAdapter getFolderAdapter();
        void setAlbumFolderAdapter(AlbumFolderCursorAdapter albumFolderAdapter);
    }

    public SimplePhotoLocalGridPresenter(View ui, AlbumMediaCollection mediaCollection, AlbumCollection albumCollection) {
        super(ui);
        // Removing the sticky event consumes it, so a presenter built later does not receive the
        // same default selection.
        SimplePhotoLocalGridActivity.SimplePhotoLocalGridEnterBean bean = EventBus.getDefault().removeStickyEvent(SimplePhotoLocalGridActivity.SimplePhotoLocalGridEnterBean.class);
        if(bean != null && bean.defaultSelectedList != null) {
            mDefaultSelectList.addAll(bean.defaultSelectedList);
        }

        mAlbumMediaCollection = mediaCollection;
        if(mAlbumMediaCollection != null) {
            mAlbumMediaCollection.setCallbacks(new AlbumMediaCollection.AlbumMediaCallbacks() {
                @Override
                public void onAlbumMediaLoad(List<MediaEntity> mediaEntities) {
                    mData = mediaEntities;
                    // Only the multi-select adapter takes a full list; with any other adapter the
                    // empty state, upload button and progress still update.
                    if(getUI().getAdapter() instanceof SimplePhotoLocalGridAdapter2) {
                        //更新数据
                        SimplePhotoLocalGridAdapter2 adapter = (SimplePhotoLocalGridAdapter2) getUI().getAdapter();
                        adapter.setData(mediaEntities, null, getDefaultSelectList());
                        //更新所有图片数据
                        if(getUI().getFolderAdapter() != null) {
                            // The folder list's all-media entry takes its cover from the adapter's
                            // first media.
                            getUI().getFolderAdapter().setAllFolderMedia(adapter.getFirstMedia());
                        }
                    }
                    getUI().showEmpty(mediaEntities == null || mediaEntities.size() < 1);
                    getUI().checkUploadBtnEnable();
                    getUI().hideLoadingProgress();
                    // Clearing the flag here lets the next loadData call run.
                    isLoading.set(false);
                }

                @Override
                public void onAlbumMediaLoadNextPage(List<MediaEntity> nextPageMediaList) {
                    // Paged results go only to the multi-select adapter, and the loading flag is
                    // left unchanged.
                    if(getUI().getAdapter() instanceof SimplePhotoLocalGridAdapter2) {
                        SimplePhotoLocalGridAdapter2 adapter = (SimplePhotoLocalGridAdapter2) getUI().getAdapter();
                        adapter.setNextPageData(nextPageMediaList);
                    }
                }

                @Override
                public void onAlbumMediaLoadCursor(Cursor cursor) {
                    // Cursor results feed the single-select adapter instead of a list, and mData
                    // is not updated on this path.
                    if(getUI().getAdapter() instanceof SimplePhotoLocalSingleSelectGridAdapter2) {
                        SimplePhotoLocalSingleSelectGridAdapter2 adapter = (SimplePhotoLocalSingleSelectGridAdapter2) getUI().getAdapter();
                        adapter.swapCursor(cursor);

                        //获取所有图片文件夹的第一张图片
                        if(getUI().getFolderAdapter() != null) {
                            getUI().getFolderAdapter().setAllFolderMedia(adapter.getFirstMedia());
                        }
                    }
                    getUI().hideLoadingProgress();
                    isLoading.set(false);
                }

                @Override
                public void onAlbumMediaReset() {

                }
            });
        }

        mAlbumCollection = albumCollection;
        if(mAlbumCollection != null) {
            mAlbumCollection.setCallbacks(new AlbumCollection.AlbumCallbacks() {
                @Override
                public void onAlbumLoad(Cursor cursor) {
                    // Each album load builds a new folder adapter around the cursor and hands it
                    // to the view.
                    AlbumFolderCursorAdapter mFolderAdapter = new AlbumFolderCursorAdapter(cursor);
                    getUI().setAlbumFolderAdapter(mFolderAdapter);
                }

                @Override
                public void onAlbumReset() {

                }
            });
        }

        ui.setPresenter(this);
    }

    public void reloadAlbumFolder(Album album) {
        if(mAlbumMediaCollection != null) {
            // Reuses the content type and capture flag from the last loadData call; before any
            // loadData call they are MimeType.ofAll() and false.
            mAlbumMediaCollection.reload(mContentType, album, mEnableCapture);
        }
    }

    public void loadData(int type, boolean enableCapture) {
        // Checking and setting the flag under one lock means two callers cannot both start a load.
        synchronized (isLoading) {
            if(isLoading.get()) {
                return;
            }
            isLoading.set(true);
        }

        mContentType = type;

        getUI().showDataLoadProgressDialog();
        // Requires both collections to be non-null, unlike the constructor and reloadAlbumFolder,
        // which check for null.
        mAlbumCollection.loadAlbums(mContentType);
        // Stored before the media load below, which reads it, and kept for reloadAlbumFolder.
        mEnableCapture = enableCapture;
        // An empty saved bucket id loads every album; otherwise only the media in that bucket is
        // loaded.
        if(TextUtils.isEmpty(Global.getAlbumFolderBucketId())) {
            mAlbumMediaCollection.load(mContentType, Album.allOf(), mEnableCapture);
        }
        else {
            mAlbumMediaCollection.load(mContentType, Album.onlyOf(Global.getAlbumFolderBucketId()), mEnableCapture);
        }
    }

    public List<MediaEntity> getMediaFilesByPath(String path) {
        // An empty path returns the full list; otherwise the result is the images of the folder
        // whose path matches, or null when no folder matches or nothing is loaded.
        if(TextUtils.isEmpty(path)) {
            return mData;
        }
        List<MediaFolder> allFilesCache = getAllFolders();
        if(allFilesCache != null) {
            for (MediaFolder aFolder : allFilesCache) {
                if (aFolder.getPath().equals(path)) {
                    return aFolder.getImages();
                }
            }
        }
        return null;
    }

    public List<String> getDefaultSelectList() {
        return mDefaultSelectList;
    }

    public List<MediaFolder> getAllFolders() {//组装分组好的图片,通过文件夹分类存储
        // Once built, the cache is returned even if mData has been replaced since.
        if(mAllFilesCache != null) {
            return mAllFilesCache;
        }

        if((mData == null || mData.size() < 1))
            return null;

        List<MediaEntity> images = mData;
        Map<String, MediaFolder> folderMap = new HashMap<>();
        for(MediaEntity image : images) {
            // Items with no folder path are left out of every per-folder entry but still appear in
            // the all-media entry, which uses the whole list.
            if(image == null || TextUtils.isEmpty(image.getFolderPath())) {
                continue;
            }

            String pathKey = image.getFolderPath();
            if (folderMap.containsKey(pathKey)) {
                MediaFolder folder = folderMap.get(pathKey);
                folder.getImages().add(image);
            }
            else {
                List<MediaEntity> imageList = new ArrayList<>();
                imageList.add(image);
                File aFile = new File(pathKey);
                // The folder's cover is the first image found with that path, and its name is the
                // last path segment, so /sdcard/DCIM/Camera gives Camera.
                MediaFolder folder = new MediaFolder(aFile.getName(), pathKey, image.getLocalPath(), 1, 0, false, imageList);
                folderMap.put(pathKey, folder);
            }
        }
        List<MediaFolder> folderList = new ArrayList<>(folderMap.values());
        folderMap.clear();
        sortFolder(folderList);
        // The all-media cover is the first item's path, or the second item's path when the first
        // is empty and there is more than one item.
        String firstPath = images.get(0).getLocalPath();
        if (TextUtils.isEmpty(firstPath) && images.size() > 1) {
            firstPath = images.get(1).getLocalPath();
        }
        if(firstPath != null && images != null) {
            MediaFolder firstFolder = new MediaFolder(Global.getString(R.string.all_folders), "", firstPath, 0, 0, true, images);
            // Index 0 places the all-media entry ahead of the sorted folders.
            folderList.add(0, firstFolder);//将所有图片文件添加到文件夹列表
        }
        mAllFilesCache = folderList;
        return mAllFilesCache;
    }

    private void sortFolder(List<MediaFolder> imageFolders) {//排序文件夹
        // Larger folders come first: sizes 5 and 3 compare as -1, so the folder of 5 goes first.
        // Equal sizes, or a null image list on either side, compare as 0, and Collections.sort is
        // stable, so those folders keep their map order.
        Collections.sort(imageFolders, (lhs, rhs) -> {
            if(lhs.getImages() == null || rhs.getImages() == null) {
                return 0;
            }

            int lsize = lhs.getImages().size();
            int rsize = rhs.getImages().size();
            if (lsize == rsize) {
                return 0;
            }
            return lsize < rsize ? 1 : -1;
        });
    }

    @Override
    public void destory() {
        // Only mData is cleared; mAllFilesCache and the default selection stay as they are.
        mData = null;
        if(mAlbumMediaCollection != null) {
            mAlbumMediaCollection.onDestroy();
        }
        if(mAlbumCollection != null) {
            mAlbumCollection.onDestroy();
        }
    }
}
