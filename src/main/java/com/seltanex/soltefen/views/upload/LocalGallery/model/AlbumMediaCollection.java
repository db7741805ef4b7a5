/*
 * Loads the media of one album through a single LoaderManager loader and turns each page of cursor
 * rows into a flat list grouped by date. load and reload pack the load type, album, page index and
 * capture flag into a Bundle. onCreateLoader reads them back into mLoadType, lastAlbum and
 * mIndexPage, which onLoadFinished then uses. In single-select mode the raw cursor goes to the
 * callbacks. Otherwise processCursorData builds header, media, padding and footer entries, and a
 * page of exactly ALBUM_PAGE_SIZE rows triggers the next page. fix2MediaList joins a later page
 * onto earlier results, and onCreate must run before any load.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.upload.LocalGallery.loader.AlbumMediaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * One loader id serves every album and page, so starting a new album or page replaces the
     * previous query instead of running beside it.
     */
    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String LOAD_TYPE = "args_load_type";
    private static final String ARGS_PAGE_INDEX = "args_page_index";
    private static final String ARGS_ENABLE_CAPTURE = "args_enable_capture";

    /**
     * A page returning exactly this many rows is taken as full and followed by a request for the
     * next one; if the total is an exact multiple, one extra page with zero rows is requested.
     */
    public static final int ALBUM_PAGE_SIZE = 5000;
    private static final int DEFAULT_INDEX_PAGE = 0;

    /**
     * Used only when loadNextPage builds its Bundle; load and reload take their own flag.
     */
    private final boolean enableCapture;
    /**
     * True when the mode equals 1; then onLoadFinished hands over the raw cursor and never pages.
     */
    private final boolean isSingleSelect;

    /**
     * Held weakly; every loader callback returns early once the context is gone.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;
    /**
     * Page 0 makes onLoadFinished call onAlbumMediaLoad; any later page goes to
     * onAlbumMediaLoadNextPage.
     */
    private int mIndexPage = DEFAULT_INDEX_PAGE;
    /**
     * Album of the most recently created loader; load and reload compare its bucket id to decide
     * whether to skip.
     */
    private Album lastAlbum;
    private int mLoadType;

    public AlbumMediaCollection(boolean enableCapture, int mSelectedCollectionMode) {
        this.enableCapture = enableCapture;
        this.isSingleSelect = mSelectedCollectionMode == 1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }

        // A missing load type defaults to all media, and in single-select mode "all" is narrowed
        // to images.
        mLoadType = args.getInt(LOAD_TYPE, MimeType.ofAll());
        if (isSingleSelect && mLoadType == MimeType.ofAll()) {
            mLoadType = MimeType.ofImage();
        }
        lastAlbum = args.getParcelable(ARGS_ALBUM);
        // Without an album in the Bundle, no loader is created.
        if (null == lastAlbum) {
            return null;
        }
        mIndexPage = args.getInt(ARGS_PAGE_INDEX, DEFAULT_INDEX_PAGE);
        // This local flag from the Bundle shadows the field of the same name.
        boolean enableCapture = args.getBoolean(ARGS_ENABLE_CAPTURE, false);
        return AlbumMediaLoader.newInstance(context, mLoadType, lastAlbum, mIndexPage, isSingleSelect, enableCapture);
    }

    /**
     * Set at the start of load, reload and loadNextPage, and read only for the elapsed times in
     * log lines.
     */
    long startTime;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        if (isSingleSelect) {
            if (mCallbacks != null) {
                mCallbacks.onAlbumMediaLoadCursor(data);
            }
            LogHelper.e("fingdo", "扫描完成：第" + mIndexPage + "页，共" + data.getCount() + "条记录,耗时：" + (System.currentTimeMillis() - startTime) + "ms");
            return;
        }
        if (mCallbacks != null) {
            // Both branches take the same steps; they differ only in the flag passed to
            // processCursorData, which picks valueOf or valueOfQ.
            if (!DeviceUtils.isUpAsQ()) {
                if (mIndexPage == DEFAULT_INDEX_PAGE) {
                    mCallbacks.onAlbumMediaLoad(processCursorData(data, false));
                } else {
                    mCallbacks.onAlbumMediaLoadNextPage(processCursorData(data, false));
                }
                // Paging continues only while pages are full: 12000 rows arrive as pages 0, 1 and
                // 2 with 5000, 5000 and 2000 rows, and the short last page ends the chain.
                if (data.getCount() == ALBUM_PAGE_SIZE) {
                    loadNextPage(mLoadType, lastAlbum, mIndexPage + 1);
                }
            } else {
                if (mIndexPage == DEFAULT_INDEX_PAGE) {
                    mCallbacks.onAlbumMediaLoad(processCursorData(data, true));
                } else {
                    mCallbacks.onAlbumMediaLoadNextPage(processCursorData(data, true));
                }
                if (data.getCount() == ALBUM_PAGE_SIZE) {
                    loadNextPage(mLoadType, lastAlbum, mIndexPage + 1);
                }
            }
        }
    }

    /**
     * Header entries (id -2) open each run of consecutive rows sharing a format date, the run's
     * media follow, empty entries (id -4) pad the run to a multiple of three, and a footer (id -3)
     * closes it. Equal dates must be adjacent in the cursor, because a row is only compared with
     * the previous date.
     */
    private List<MediaEntity> processCursorData(Cursor data, boolean isQ) {
        List<MediaEntity> list = new ArrayList<>();
        MediaEntity headerEntity = null;
        int itemCount = 0;
        // Index of the current group's header, handed to each entity as its head position.
        int firstPosition = 0;
        String lastFormatDate = "";
        MediaEntity entity;
        Calendar calendar = null;
        while (data.moveToNext()) {
            if (!isQ) {
                entity = MediaEntity.valueOf(data, firstPosition);
            } else {
                entity = MediaEntity.valueOfQ(data, firstPosition);
                // Created once on first use and reused for every later row.
                if (calendar == null)
                    calendar = Calendar.getInstance();
                calendar.setTimeInMillis(entity.getCreateTime());
                // Calendar.MONTH is zero-based and nothing is padded, so the string holds months 0
                // to 11 without leading zeros.
                entity.setFormatDate(calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            }

            if (!TextUtils.equals(lastFormatDate, entity.getFormatDate())) {
                if (headerEntity != null) {
                    // The closed group's media are the last itemCount entries, so its range is
                    // size - itemCount to size - 1; a header at 0 with media at 1 to 4 gives 1 to
                    // 4.
                    headerEntity.setGroupMediaList(list.size() - itemCount, list.size() - 1);
                }
                if (list.size() != 0) {
                    // Pad the previous group with empty items, then close it with a footer item
                    int emptyCount = (3 - itemCount % 3) % 3;
                    // Four items give (3 - 1) % 3 = 2 empties, while three items give (3 - 0) % 3
                    // = 0.
                    for (int i = 0; i < emptyCount; i++) {
                        // Padding and footer copy the time and date of the row opening the new
                        // group, not of the group being closed.
                        list.add(MediaEntity.newBuilder()
                                .id(-4L)
                                .createTime(entity.getCreateTime())
                                .formatDate(entity.getFormatDate())
                                .build());
                    }
                    list.add(MediaEntity.newBuilder()
                            .id(-3L)
                            .createTime(entity.getCreateTime())
                            .formatDate(entity.getFormatDate())
                            .build());

                    itemCount = 0;
                }
                lastFormatDate = entity.getFormatDate();
                // Header item of the new date group
                headerEntity = MediaEntity.newBuilder()
                        .id(-2L)
                        .createTime(entity.getCreateTime())
                        .formatDate(entity.getFormatDate())
                        .build();
                // Taken before the header is added, so it is the header's own index.
                firstPosition = list.size();
                // The entity was built with the previous group's header index, so the first row of
                // a new group is reset to point at the header just added.
                entity.setHeadPosition(firstPosition);
                list.add(headerEntity);
            }

            list.add(entity);
            itemCount++;
        }
        // After the loop, the last group is closed the same way, with padding and footer copying
        // the last media entry's time and date.
        if (headerEntity != null) {
            headerEntity.setGroupMediaList(list.size() - itemCount, list.size() - 1);
        }

        // An empty cursor leaves the list empty, with no header and no footer.
        if (list.size() > 0) {
            MediaEntity lastEntity = list.get(list.size() - 1);
            int emptyCount = (3 - itemCount % 3) % 3;
            for (int i = 0; i < emptyCount; i++) {
                list.add(MediaEntity.newBuilder()
                        .id(-4L)
                        .createTime(lastEntity.getCreateTime())
                        .formatDate(lastEntity.getFormatDate())
                        .build());
            }
            list.add(MediaEntity.newBuilder()
                    .id(-3L)
                    .createTime(lastEntity.getCreateTime())
                    .formatDate(lastEntity.getFormatDate())
                    .build());
        }

        LogHelper.e("fingdo", "归纳数据完成：共" + list.size() + "条记录,耗时：" + (System.currentTimeMillis() - startTime) + "ms");

        return list;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        if (mCallbacks != null) {
            // Forwards the reset only while the context is still alive.
            mCallbacks.onAlbumMediaReset();
        }
    }

    /**
     * Must run before load or reload, because they call the LoaderManager set here.
     */
    public void onCreate(FragmentActivity context) {
        this.mContext = new WeakReference<Context>(context);
        mLoaderManager = context.getSupportLoaderManager();
    }

    public void setCallbacks(AlbumMediaCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void onPause() {
        if (mLoaderManager != null) {
            // lastAlbum is kept, so a later load of the same bucket id returns early without
            // creating a loader.
            mLoaderManager.destroyLoader(LOADER_ID);
        }
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        // Cleared so later results are no longer delivered.
        mCallbacks = null;
    }

    /**
     * 首次加载相册数据
     *
     * @param loadType 加载类型（ALL IMG VIDEO）
     * @param album    相册信息
     */
    public void load(int loadType, Album album, boolean enableCapture) {
        startTime = System.currentTimeMillis();

        // Skips whenever the bucket id matches the latest loader's, whatever the load type.
        if (lastAlbum != null && album != null) {
            String last = lastAlbum.getBucketId();
            String ele = album.getBucketId();
            if (TextUtils.equals(last, ele)) {
                return;
            }
        }

        if (mLoaderManager != null) {
            // initLoader reuses an existing loader with the same id and ignores new arguments, so
            // the old one is destroyed first to force a fresh query.
            mLoaderManager.destroyLoader(LOADER_ID);
        }

        Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, loadType);
        args.putParcelable(ARGS_ALBUM, album);
        args.putInt(ARGS_PAGE_INDEX, DEFAULT_INDEX_PAGE);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        mLoaderManager.initLoader(LOADER_ID, args, this);
    }

    /**
     * 重新加载相册数据
     *
     * @param loadType 加载类型（ALL IMG VIDEO）
     * @param album    相册信息
     */
    public void reload(int loadType, Album album, boolean enableCapture) {
        startTime = System.currentTimeMillis();

        if (lastAlbum != null && album != null) {
            String last = lastAlbum.getBucketId();
            String ele = album.getBucketId();
            // Unlike load, this skips only when both the bucket id and the load type are
            // unchanged.
            if (TextUtils.equals(last, ele) && loadType == mLoadType) {
                return;
            }
        }

        Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, loadType);
        args.putParcelable(ARGS_ALBUM, album);
        args.putInt(ARGS_PAGE_INDEX, DEFAULT_INDEX_PAGE);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        Loader<Cursor> cursorLoader = mLoaderManager.getLoader(LOADER_ID);
        if (cursorLoader != null) {
            // restartLoader replaces a running loader with the new arguments; initLoader covers
            // the case where none exists yet.
            mLoaderManager.restartLoader(LOADER_ID, args, this);
        } else {
            mLoaderManager.initLoader(LOADER_ID, args, this);
        }
    }

    /**
     * 分页加载数据
     *
     * @param loadType  加载类型（ALL IMG VIDEO）
     * @param album     相册信息
     * @param indexPage 分页索引
     */
    private void loadNextPage(int loadType, Album album, int indexPage) {
        // Keeps the previous type and album but moves to the given page, and takes the capture
        // flag from the field.
        startTime = System.currentTimeMillis();

        Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, loadType);
        args.putParcelable(ARGS_ALBUM, album);
        args.putInt(ARGS_PAGE_INDEX, indexPage);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        // The loader that just finished still exists under this id, so it must be restarted to
        // apply the new page.
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    /**
     * Joins page list2 onto the earlier list, both in processCursorData's layout. It trims list's
     * tail and rewrites list2 in place, shifting positions as if list2 will directly follow list.
     * Nothing happens if either list is null or empty.
     */
    public static void fix2MediaList(List<MediaEntity> list, List<MediaEntity> list2) {
        if (null == list || list.isEmpty() || null == list2 || list2.isEmpty()) {
            return;
        }

        MediaEntity firstEntity = list2.get(0);
        MediaEntity lastEntity = list.get(list.size() - 1);

        // Decides whether list2's first entry continues list's last group; one branch compares the
        // stored format dates, the other compares createTime reformatted through DateHelper.
        boolean needSameDate = (!DeviceUtils.isUpAsQ() && TextUtils.equals(firstEntity.getFormatDate(), lastEntity.getFormatDate()))
                || (DeviceUtils.isUpAsQ() && TextUtils.equals(DateHelper.getYYYYMMDDFormat(firstEntity.getCreateTime()), DateHelper.getYYYYMMDDFormat(lastEntity.getCreateTime())));
        if (needSameDate) {
            // Drops list2's opening header, then counts the media that lead list2 up to its first
            // padding, footer or header.
            list2.remove(0);
            int itemCount = 0;
            for (MediaEntity entity : list2) {
                if (entity.isMediaItem()) {
                    itemCount++;
                } else {
                    break;
                }
            }

            // Drop trailing empty/footer items and extend the last group's header
            int firstPosition = 0;
            // Walks back from the end, removing padding and footer, skipping media, and stopping
            // at the last group's header, whose range grows by itemCount.
            for (int i = list.size() - 1; i >= 0; i--) {
                MediaEntity entity = list.get(i);
                if (entity.isEmptyItem() || entity.isFooterItem()) {
                    list.remove(entity);
                } else if (entity.isHeaderItem()) {
                    firstPosition = i;
                    entity.addGroupMediaEnd(itemCount);
                    break;
                }
            }

            // Re-pad the merged group so that its size stays a multiple of three
            int padCount = (3 - (list.size() - 1 - firstPosition + itemCount) % 3) % 3;
            // With a header at 10 and four media left in list, plus five joined media, (3 - 9 % 3)
            // % 3 = 0 pads; four joined media would need one.
            int shift = padCount;
            // Removes list2's own padding after the joined run; shift ends as padCount minus the
            // removed count, the net change in list2 before its next group.
            while (itemCount < list2.size() && list2.get(itemCount).isEmptyItem()) {
                list2.remove(itemCount);
                shift--;
            }
            MediaEntity header = list.get(firstPosition);
            // New padding goes right after the joined media and copies the merged header's time
            // and date.
            for (int i = 0; i < padCount; i++) {
                list2.add(itemCount, MediaEntity.newBuilder()
                        .id(-4L)
                        .createTime(header.getCreateTime())
                        .formatDate(header.getFormatDate())
                        .build());
            }

            // Media before list2's next header belong to the merged group and point at its header;
            // later media and headers move by the offset.
            boolean needMoved = true;
            for (MediaEntity entity : list2) {
                if (entity.isMediaItem()) {
                    if (needMoved) {
                        entity.setHeadPosition(firstPosition);
                    } else {
                        // The offset is one less than list.size() because list2's header was
                        // removed, plus shift for the changed padding. The element at index k of
                        // the original list2 ends up at list.size() + k - 1 + shift.
                        entity.addHeadPosition(list.size() - 1 + shift);
                    }
                } else if (entity.isHeaderItem()) {
                    needMoved = false;
                    entity.addGroupMediaList(list.size() - 1 + shift);
                }
            }
        } else {
            // Different dates mean list2 is appended unchanged, so every header range and head
            // position moves by list.size(); with 20 entries in list, a header at 0 becomes 20.
            for (MediaEntity entity : list2) {
                if (entity.isHeaderItem()) {
                    entity.addGroupMediaList(list.size());
                } else if (entity.isMediaItem()) {
                    entity.addHeadPosition(list.size());
                }
            }
        }
    }

    /**
     * onAlbumMediaLoad gets page 0, onAlbumMediaLoadNextPage later pages, onAlbumMediaLoadCursor
     * only single-select cursors, and onAlbumMediaReset loader resets.
     */
    public interface AlbumMediaCallbacks {

        void onAlbumMediaLoad(List<MediaEntity> list);

        void onAlbumMediaLoadCursor(Cursor cursor);

        void onAlbumMediaLoadNextPage(List<MediaEntity> list);

        void onAlbumMediaReset();
    }
}
