/*
 * Keeps the editing state of a 37-page photo album (EDITABLE_PAGE_COUNT) for one baby in a
 * process-wide singleton tied to an album type. Each page is an AlbumInfo holding its photos, a
 * layout format code, a filter, per-photo position holders and matrices, and a text. State comes
 * from three sources: the JSON saved through Global (initFromLocal), a server bookshelf detail
 * (initFromBookShelfDetail), or a flat photo list spread over the pages (loadPhotos). Editing
 * methods set mEdited. saveData writes the state back as JSON, and generatePhotoAlbumCreateInfo
 * builds the upload request. getInstance(type) must run before the no-argument getInstance().
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.graphics.Matrix;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.repository.server.model.AlbumTemplate;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetailPage;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetailPhoto;
import com.seltanex.soltefen.repository.server.model.CustomizeInfo;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.repository.server.model.PhotoAlbumCreateInfo;
import com.seltanex.soltefen.repository.server.model.PhotoAlbumPage;
import com.seltanex.soltefen.repository.server.model.PhotoAlbumPhoto;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.shop.photoalbum.model.LastEditingInfos;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import velvenor.freedom.imagefilter.ImageFilterModel;

public class PhotoAlbumDataHelper {
    /**
     * Page keys run from 0 to EDITABLE_PAGE_COUNT - 1. Saved records, thumbnails and the create
     * request are all sized by this count.
     */
    public static final int EDITABLE_PAGE_COUNT = 37;
    public static final String ALBUM_TYPE_STANDARD_STRING = "standard";
    public static final String ALBUM_TYPE_SMALL_STRING = "small";
    public static final int ALBUM_TYPE_STANDARD = 4;
    public static final int ALBUM_TYPE_SMALL = 9;
    public static final int MAX_PHOTO_COUNT_PER_PAGE = 3;    // 每页最多可以放置的照片数量
    public static final int CURL_PAGE_COUNT = 20;
    /**
     * Sentinel values. computeDateScope only moves the start down and the end up, so the start
     * begins at Long.MAX_VALUE and the end at 0. While they hold these values, the date and age
     * getters return "".
     */
    private static final long DEFAULT_FROM_DATE = Long.MAX_VALUE;
    private static final long DEFAULT_TO_DATE = 0;
    /**
     * Replaced by a new instance whenever getInstance(type) is asked for a different type, so the
     * previous type's pages are dropped.
     */
    private static PhotoAlbumDataHelper sInstance;

    private long mFromDate;
    private long mToDate;
    private String mMakingDate;
    private boolean mEdited = false;

    /**
     * Either ALBUM_TYPE_STANDARD or ALBUM_TYPE_SMALL. It selects between the 3-digit standard
     * format codes and the 5-digit small codes, and it sets the default format of every AlbumInfo
     * built afterwards.
     */
    private int mType;
    private String mBabyId;
    private ShopOrderInfo mOrderInfo;
    private AlbumTemplate mTemplate;
    private long mProductId;
    private long mVariantId;
    private boolean mVirtual;
    private boolean mShared;

    private final DateFormat mDateFormat;
    /**
     * Maps page index to page state. setFormat(int, String), initPhotosInfo and initPhotoInfo
     * address it with valueAt, so they depend on the keys being contiguous from 0. Each fill path
     * here writes keys 0..36 in order.
     */
    private final SparseArray<AlbumInfo> mAlbumInfos;

    /**
     * Fills all 37 pages with empty AlbumInfo objects up front, so per-page getters find a page
     * before any init method runs.
     */
    private PhotoAlbumDataHelper(int type) {
        mType = type;
        mFromDate = DEFAULT_FROM_DATE;
        mToDate = DEFAULT_TO_DATE;

        mDateFormat = new SimpleDateFormat("yyyy/M/d");
        mAlbumInfos = new SparseArray<>();
        for (int i = 0; i < EDITABLE_PAGE_COUNT; i++) {
            mAlbumInfos.put(i, new AlbumInfo());
        }
    }

    /**
     * Returns the existing instance while the type matches. If the type differs, a fresh, empty
     * helper replaces it and callers must load data again.
     */
    public static PhotoAlbumDataHelper getInstance(int type) {
        if (null == sInstance || sInstance.mType != type)
            sInstance = new PhotoAlbumDataHelper(type);

        return sInstance;
    }

    /**
     * Fails instead of creating an instance, because no type is known here.
     */
    public static PhotoAlbumDataHelper getInstance() {
        if (null == sInstance)
            throw new RuntimeException("DataHelper haven't initialed!");

        return sInstance;
    }

    /**
     * Restores the last saved edit for this baby and the current type and returns true. With no
     * record, it leaves 37 empty pages and returns false. clear() empties the page map first, so
     * both branches must put all pages back.
     */
    public boolean initFromLocal(String babyId) {
        clear();
        mBabyId = babyId;
        boolean convert = false;

        // check local record first
        String recordInfo = Global.getLastPhotoAlbumData(mBabyId, mType);
        // When no record exists for this type, falls back to the older per-baby record, which has
        // no type. For a small album, its 3-digit standard codes then have to be converted.
        if (null == recordInfo) {
            recordInfo = Global.getLastPhotoAlbumInfo(mBabyId);
            if (isSmall())
                convert = true;
        }

        if (null != recordInfo) {
            Gson g = new Gson();
            LastEditingInfos lastPhotoAlbumInfos = g.fromJson(recordInfo, LastEditingInfos.class);

            mTemplate = lastPhotoAlbumInfos.template;
            // A template's variant id replaces mVariantId only when it is non-zero, and virtual is
            // only ever switched on. clear() has already reset both.
            if (null != mTemplate) {
                if (0 != mTemplate.variant_id)
                    mVariantId = mTemplate.variant_id;

                if (mTemplate.virtual)
                    mVirtual = true;
            }

            mMakingDate = lastPhotoAlbumInfos.makingDate;
            mShared = lastPhotoAlbumInfos.shared;
            mOrderInfo = lastPhotoAlbumInfos.orderInfo;

            for (int i = 0; i < EDITABLE_PAGE_COUNT; i++) {
                int k = i;
                AlbumInfo albumInfo = new AlbumInfo();
                // A record with more than 37 entries is read from an offset of 4: page 0 takes
                // entry 4, page 36 takes entry 40. Because the offset is even, isLeft(k) gives the
                // same side as isLeft(i).
                if (lastPhotoAlbumInfos.allPhotos.length > EDITABLE_PAGE_COUNT)
                    k += 4;

                Photo[] photos = lastPhotoAlbumInfos.allPhotos[k];
                if (null != photos && photos.length > 0) {
                    Collections.addAll(albumInfo.photos, photos);
                }
                albumInfo.text = lastPhotoAlbumInfos.texts[k];

                String format = lastPhotoAlbumInfos.formats[k];
                if (null != format) {
                    // A leading 'F' is stripped, so "F301" is stored as "301".
                    if ('F' == format.charAt(0))
                        format = format.substring(1);

                    // For example, "102" on an odd (left) page with text becomes "10202"; with
                    // empty text it becomes "10201".
                    if (convert) {
                        format = convertFormat(format, albumInfo.text, isLeft(k));
                    }
                    albumInfo.format = format;
                } else {
                    // With no stored format, a default is derived from the restored photos. For
                    // small albums, the text and page side are also used.
                    if (isStandard()) {
                        albumInfo.format = CalendarHelper.getDefaultStandardFormat(albumInfo.photos);
                    } else {
                        albumInfo.format = CalendarHelper.getDefaultSmallFormat(albumInfo.photos, albumInfo.text, isLeft(k));
                    }
                }

                String filterName = lastPhotoAlbumInfos.filters[k];
                // A null name keeps the AlbumInfo default NORMAL. An unknown name also falls back
                // to NORMAL instead of failing the whole restore.
                if (null != filterName) {
                    try {
                        albumInfo.filter = ImageFilterModel.FILTER.valueOf(filterName);
                    } catch (IllegalArgumentException e) {
                        albumInfo.filter = ImageFilterModel.FILTER.NORMAL;
                    }
                }

                PosHolder[] posHolders = lastPhotoAlbumInfos.allPosHolders[k];
                // Stored holders are reused only when there is one per photo. Otherwise every
                // photo gets a default holder computed from the chosen format.
                if (null != posHolders && posHolders.length == albumInfo.photos.size()) {
                    Collections.addAll(albumInfo.posHolders, posHolders);
                } else {
                    for (int j = 0; j < albumInfo.photos.size(); j++) {
                        albumInfo.posHolders.add(CalendarHelper.getDefaultPosHolder(albumInfo.photos.get(j), albumInfo.format, mType, j));
                    }
                }

                float[][] matrixes = lastPhotoAlbumInfos.allMatrixes[k];
                // Matrices are stored as float arrays, one slot per photo. A null slot means that
                // photo has no custom transform, so no entry is put at that index.
                if (null != matrixes) {
                    for (int j = 0; j < matrixes.length; j++) {
                        float[] value = matrixes[j];
                        if (null != value) {
                            albumInfo.matrixes.put(j, CalendarHelper.floatArrayToMatrix(value));
                        }
                    }
                }

                mAlbumInfos.put(i, albumInfo);
            }
            // Dates were reset by clear(), so the range reflects only the restored photos.
            computeDateScope();

            return true;
        } else {
            // init [EDITABLE_PAGE_COUNT] albums
            for (int i = 0; i < EDITABLE_PAGE_COUNT; i++)
                mAlbumInfos.put(i, new AlbumInfo());
        }

        return false;
    }

    /**
     * Rebuilds all 37 pages from a server detail. Pages past the end of detail.pages stay empty.
     */
    public void initFromBookShelfDetail(BookShelfItemDetail detail) {
        clear();
        mBabyId = String.valueOf(detail.baby_id);
        mProductId = detail.product_id;
        mVariantId = detail.variant_id;
        mVirtual = detail.virtual;
        mTemplate = detail.work_template;
        // The type is set before the loop because isStandard() and the AlbumInfo constructor both
        // read it.
        if ("small".equals(detail.layout_type))
            mType = ALBUM_TYPE_SMALL;
        else
            mType = ALBUM_TYPE_STANDARD;

        for (int pageIndex = 0; pageIndex < EDITABLE_PAGE_COUNT; pageIndex++) {
            AlbumInfo album = new AlbumInfo();
            if (detail.pages.length > pageIndex) {
                BookShelfItemDetailPage page = detail.pages[pageIndex];
                for (BookShelfItemDetailPhoto dPhoto : page.photos) {
                    // Photos with id 0 are skipped along with their position, which keeps photos
                    // and posHolders aligned index by index.
                    if (0 != dPhoto.photo_id) {
                        Photo photo =  new Photo();
                        photo.id = dPhoto.photo_id;
                        photo.picture = dPhoto.url;
                        photo.picture_width = dPhoto.width;
                        photo.picture_height = dPhoto.height;
                        photo.taken_at_gmt = dPhoto.taken_at_in_ms;
                        album.photos.add(photo);
                        album.posHolders.add(dPhoto.pos);
                    }
                }
                album.text = page.text;
                album.format = page.template;
                // An empty template gets the same per-type default that AlbumInfo uses.
                if (TextUtils.isEmpty(album.format)) {
                    if (isStandard()) {
                        album.format = "301";
                    } else {
                        album.format = "30101";
                    }
                }

                // The page filter comes from the first server photo, even when that photo was
                // skipped for id 0. A null or unknown name throws inside valueOf, and the catch
                // leaves the filter at NORMAL.
                if (page.photos.length > 0) {
                    try {
                        album.filter = ImageFilterModel.FILTER.valueOf(page.photos[0].filter);
                    } catch (Exception e) {
                    }
                }
            }

            mAlbumInfos.put(pageIndex, album);
        }

        // Creates order info from the detail, so ordered() is true afterwards and
        // orderCustomizeId() returns detail.id.
        mOrderInfo = new ShopOrderInfo();
        mOrderInfo.url = detail.order_url;
        mOrderInfo.share = detail.share;
        mOrderInfo.customize_info = new CustomizeInfo();
        mOrderInfo.customize_info.id = detail.id;

        computeDateScope();
    }

    /**
     * Odd page indices count as left pages and even ones as right pages. Page 0 is right.
     */
    private boolean isLeft(int pageIndex) {
        return (pageIndex % 2 != 0);
    }

    /**
     * Maps a 3-digit standard code to its 5-digit small equivalent. Some codes split by whether
     * text exists and, for "102", "202" and "304", by page side. Any unlisted code, such as "999",
     * becomes "30101".
     */
    private String convertFormat(String format, String text, boolean isLeft) {
        switch (format) {
            case "101":
                return "10101";
            case "102":
                if (TextUtils.isEmpty(text))
                    return "10201";
                else if (isLeft)
                    return "10202";
                else
                    return "10203";
            case "103":
                return "10301";
            case "201":
                return "20101";
            case "202":
                if (TextUtils.isEmpty(text))
                    return "20201";
                else if (isLeft)
                    return "20202";
                else
                    return "20203";
            case "203":
                if (TextUtils.isEmpty(text))
                    return "20301";
                else
                    return "20302";
            case "301":
                if (TextUtils.isEmpty(text))
                    return "30101";
                else
                    return "30102";
            case "302":
                return "30201";
            case "303":
                return "30301";
            case "304":
                if (TextUtils.isEmpty(text))
                    return "30401";
                else if (isLeft)
                    return "30402";
                else
                    return "30403";
        }

        return "30101";
    }

    /**
     * mBabyId, mType and mProductId are kept. The page map is left empty, so callers must fill it
     * again.
     */
    public void clear() {
        mAlbumInfos.clear();
        mOrderInfo = null;
        mTemplate = null;
        mFromDate = DEFAULT_FROM_DATE;
        mToDate = DEFAULT_TO_DATE;
        mMakingDate = null;
        mVariantId = 0;
        mVirtual = false;
        mShared = false;
        mEdited = false;
    }

    /**
     * Walks pages in ascending key order and returns the key of the first page without photos, or
     * -1 when every page has at least one.
     */
    public int unfinishPage() {
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo albumInfo = mAlbumInfos.valueAt(i);
            if (null == albumInfo.photos || albumInfo.photos.size() == 0) {
                return mAlbumInfos.keyAt(i);
            }
        }

        return -1;
    }

    public boolean ordered() {
        return null != mOrderInfo;
    }

    public void removeOrderInfo() {
        mOrderInfo = null;
    }

    public boolean shared() {
        return mShared;
    }

    /**
     * Needs order info with customize_info set, as initFromBookShelfDetail provides.
     */
    public long orderCustomizeId() {
        return mOrderInfo.customize_info.id;
    }

    public void setOrderInfo(ShopOrderInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    public ShopOrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * Stores under the same baby and type key that initFromLocal reads first, then clears the
     * edited flag.
     */
    public void saveData() {
        Gson g = new Gson();
        String recordInfo = g.toJson(generateLastEditingInfos());

        Global.saveLastPhotoAlbumData(mBabyId, mType, recordInfo);

        mEdited = false;
    }

    public String orderUrl() {
        return mOrderInfo.url;
    }

    public String fromDate() {
        if (mFromDate == DEFAULT_FROM_DATE)
            return "";
        return mDateFormat.format(new Date(mFromDate));
    }

    public String toDate() {
        if (mToDate == DEFAULT_TO_DATE)
            return "";
        return mDateFormat.format(new Date(mToDate));
    }

    /**
     * The age at the first photo date is computed from the baby id. babyId() yields -1 when no
     * baby is set.
     */
    public String fromAge() {
        if (mFromDate == DEFAULT_FROM_DATE)
            return "";
        return DateHelper.ymddayFromBirthdayForAlbum(babyId(), new Date(mFromDate));
    }

    public String toAge() {
        if (mToDate == DEFAULT_TO_DATE)
            return "";
        return DateHelper.ymddayFromBirthdayForAlbum(babyId(), new Date(mToDate));
    }

    /**
     * Returns the page's own list, so changing it bypasses mEdited and leaves posHolders stale
     * until posHoldersOfPage rebuilds them.
     */
    public List<Photo> photosOfPage(int page) {
        if (mAlbumInfos.get(page) != null)
            return mAlbumInfos.get(page).photos;
        return null;
    }

    public int photoCount() {
        int result = 0;
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo info = mAlbumInfos.valueAt(i);
            result += info.photos.size();
        }

        return result;
    }

    public PhotoAlbumFormatInfo formatInfoOfPage(int page) {
        return PhotoAlbumFormatInfo.newInstance(formatOfPage(page), mType);
    }

    public String formatOfPage(int page) {
        if (mAlbumInfos.get(page) != null)
            return mAlbumInfos.get(page).format;
        return null;
    }

    /**
     * photoCount (1 to 3) selects the table row and index selects the layout. For small albums,
     * the third subscript selects the text variant: 0 for none, 1 for left or text-bearing, 2 for
     * right. Example: small album, photoCount 2, index 1, text "hi" on page 3 (odd) gives
     * FORMAT_SMALL[1][1][1]. With index 2 and text present, it gives FORMAT_SMALL[1][2][1].
     */
    public void setFormat(int page, int photoCount, int index) {
        String format;
        if (isStandard())
            format = PhotoAlbumFormatInfo.FORMAT_STANDARD[photoCount - 1][index];
        else {
            String text = textOfPage(page);
            int second = 0;
            // For layouts 0 and 2, the variant is 1 only for two photos in layout 2 with text, or
            // three photos in layout 0 with text. Otherwise it stays 0.
            if (0 == index || 2 == index) {
                if ((2 == photoCount && 2 == index && !TextUtils.isEmpty(text))
                        || (3 == photoCount && 0 == index && !TextUtils.isEmpty(text)))
                    second = 1;
            } else if (1 == index && 3 == photoCount) {
                second = 0;
            } else if (TextUtils.isEmpty(text)) {
                second = 0;
            } else if (isLeft(page)) {
                second = 1;
            } else {
                second = 2;
            }

            format = PhotoAlbumFormatInfo.FORMAT_SMALL[photoCount - 1][index][second];
        }
        setFormat(page, format);
    }

    /**
     * Every position holder is reset to the default for the new format, and all matrices are
     * dropped, so no placement from the previous layout carries over.
     */
    public void setFormat(int page, String format) {
        AlbumInfo info = mAlbumInfos.valueAt(page);
        info.format = format;
        info.posHolders.clear();
        for (int i = 0; i < info.photos.size(); i++) {
            info.posHolders.add(CalendarHelper.getDefaultPosHolder(info.photos.get(i), info.format, mType, i));
        }
        info.matrixes.clear();
        mEdited = true;
    }

    public ImageFilterModel.FILTER filterOfPage(int page) {
        return mAlbumInfos.get(page).filter;
    }

    public void setFilter(int page, ImageFilterModel.FILTER filter) {
        AlbumInfo info = mAlbumInfos.get(page);
        info.filter = filter;
        mEdited = true;
    }

    /**
     * In small albums the format code encodes text presence, so it is updated with the text.
     * Position holders and matrices are kept.
     */
    public void setText(int page, String text) {
        AlbumInfo info = mAlbumInfos.get(page);
        info.text = text;
        if (isSmall()) {
            info.format = PhotoAlbumFormatInfo.updateFormat(info.format, text, isLeft(page));
        }
        mEdited = true;
    }

    public List<PosHolder> posHoldersOfPage(int page) {
        AlbumInfo info = mAlbumInfos.get(page);
        // Rebuilds defaults whenever the counts differ, for example after photos were changed
        // through photosOfPage. Custom holders on that page are lost.
        if (info.posHolders.size() != info.photos.size()) {
            info.posHolders.clear();
            for (int i = 0; i < info.photos.size(); i++) {
                info.posHolders.add(CalendarHelper.getDefaultPosHolder(info.photos.get(i), info.format, mType, i));
            }
        }
        return info.posHolders;
    }

    public String textOfPage(int page) {
        return mAlbumInfos.get(page).text;
    }

    public SparseArray<Matrix> matrixesOfPage(int page) {
        return mAlbumInfos.get(page).matrixes;
    }

    /**
     * The swap happens first, so each default holder is computed for the photo that now sits in
     * that slot. Both matrices are removed because they belonged to the other photo.
     */
    public void swapPhotos(int pageIndex, int fromPosition, int toPosition) {
        AlbumInfo info = mAlbumInfos.get(pageIndex);
        Collections.swap(info.photos, fromPosition, toPosition);
        setDefaultPosHolder(pageIndex, fromPosition);
        setDefaultPosHolder(pageIndex, toPosition);

        info.matrixes.remove(fromPosition);
        info.matrixes.remove(toPosition);
        mEdited = true;
    }

    public void changePhoto(int pageIndex, int position, Photo photo) {
        AlbumInfo info = mAlbumInfos.get(pageIndex);
        // Removing and then inserting at the same index keeps every other photo's position, so
        // only this slot's holder and matrix need resetting.
        info.photos.remove(position);
        info.photos.add(position, photo);
        setDefaultPosHolder(pageIndex, position);
        info.matrixes.remove(position);
        mEdited = true;
    }

    /**
     * Expects a holder already present at position, meaning posHolders is aligned with photos; the
     * remove would fail otherwise.
     */
    private void setDefaultPosHolder(int pageIndex, int position) {
        AlbumInfo info = mAlbumInfos.get(pageIndex);
        List<PosHolder> posHolders = info.posHolders;
        posHolders.remove(position);
        posHolders.add(position, CalendarHelper.getDefaultPosHolder(info.photos.get(position), info.format, mType, position));
    }

    public void deletePhoto(int pageIndex, int position) {
        // Removing a photo shifts later photos down. The whole page is therefore recomputed:
        // format, holders and matrices, plus text if the page becomes empty.
        mAlbumInfos.get(pageIndex).photos.remove(position);
        initPhotoInfo(pageIndex);
        mEdited = true;
    }

    public PhotoAlbumCreateInfo generatePhotoAlbumCreateInfo() {
        // Dates are only widened here, never reset, so the range also includes any earlier, wider
        // values.
        computeDateScope();

        PhotoAlbumCreateInfo result = new PhotoAlbumCreateInfo();
        result.baby_id = mBabyId;
        result.from_date = fromDate();
        result.to_date = toDate();

        if (isStandard()) {
            result.type = ALBUM_TYPE_STANDARD_STRING;
        } else {
            result.type = ALBUM_TYPE_SMALL_STRING;
        }

        if (null != mTemplate)
            result.work_template_id = mTemplate.id;

        result.pages_count = EDITABLE_PAGE_COUNT;

        List<PhotoAlbumPage> pages = new ArrayList<>();
        for (int i = 0; i < EDITABLE_PAGE_COUNT; i++) {
            AlbumInfo info = mAlbumInfos.get(i);
            PhotoAlbumPage albumPage = new PhotoAlbumPage();
            albumPage.page = i;

            List<Photo> photos = info.photos;
            PhotoAlbumPhoto[] photoAlbumPhotos = new PhotoAlbumPhoto[photos.size()];
            // Empty pages are sent with null text and template and an empty photo array. On filled
            // pages, the page filter is copied to every photo, and holder j must exist for photo
            // j.
            if (photos.size() > 0) {
                albumPage.text = info.text;
                albumPage.template = info.format;
                ImageFilterModel.FILTER filter = info.filter;
                List<PosHolder> posHolders = info.posHolders;

                for (int j = 0; j < photos.size(); j++) {
                    Photo photo = photos.get(j);

                    PhotoAlbumPhoto pp = new PhotoAlbumPhoto();
                    pp.photo_id = String.valueOf(photo.id);
                    pp.uri = photo.picture;
                    pp.taken_at_gmt = photo.taken_at_gmt;
                    pp.filter = filter.name();
                    pp.pos = posHolders.get(j);
                    photoAlbumPhotos[j] = pp;
                }
            }
            albumPage.photos = photoAlbumPhotos;

            pages.add(albumPage);
        }

        result.pages = pages.toArray(new PhotoAlbumPage[pages.size()]);

        return result;
    }

    // index: 0, 3, 7, 11, 15, 19, 23, 27, 31, 36
    private Photo[] thumbs() {
        // Index i becomes 4i - 1, so i = 1..8 gives 3, 7, ..., 31. Entry 0 would be -1 and entry 9
        // would be 35, so both are overwritten to the first and last page.
        int index[] = new int[10];
        if (mAlbumInfos.size() == EDITABLE_PAGE_COUNT) {
            for (int i = 0; i < index.length; i++) {
                index[i] = i * MAX_PHOTO_COUNT_PER_PAGE + i - 1;
            }
            index[0] = 0;
            index[9] = EDITABLE_PAGE_COUNT - 1;

            Photo[] photos = new Photo[index.length];
            for (int i = 0; i < index.length; i++) {
                List<Photo> photoList = mAlbumInfos.get(index[i]).photos;
                // A thumbnail slot stays null when its page has no photos. If the map does not
                // hold exactly 37 pages, an empty array is returned.
                if ((null != photoList) && photoList.size() > 0)
                    photos[i] = photoList.get(0);
            }

            return photos;
        }

        return new Photo[0];
    }

    public String[] thumbUris() {
        Photo[] photos = thumbs();
        String[] uris = new String[photos.length];

        for (int i = 0; i < photos.length; i++) {
            uris[i] = CalendarHelper.getPhotoUri(photos[i]);
        }

        return uris;
    }

    /**
     * Every slot gets an object. photo_id is filled only where that page has a photo.
     */
    public PhotoAlbumPhoto[] thumbsForAlbumPhoto() {
        Photo[] photos = thumbs();
        PhotoAlbumPhoto[] result = new PhotoAlbumPhoto[photos.length];

        for (int i = 0; i < photos.length; i++) {
            result[i] = new PhotoAlbumPhoto();
            if (null != photos[i])
                result[i].photo_id = String.valueOf(photos[i].id);
        }

        return result;
    }

    public boolean pageExists(int index) {
        if (mAlbumInfos.get(index) != null)
            return true;
        return false;
    }

    public String getBabyId() {
        return mBabyId;
    }

    /**
     * Parses the stored string id; -1 stands for no baby set.
     */
    public long babyId() {
        if (null == mBabyId)
            return -1;
        return Long.valueOf(mBabyId);
    }

    public void setPosHolder(int page, int position, PosHolder posHolder) {
        AlbumInfo info = mAlbumInfos.get(page);
        // Replaces an existing slot, so position must be below the page's holder count.
        info.posHolders.set(position, posHolder);
        mEdited = true;
    }

    public void setMatrix(int page, int position, Matrix matrix) {
        AlbumInfo info = mAlbumInfos.get(page);
        info.matrixes.put(position, matrix);
        mEdited = true;
    }

    public boolean isEdited() {
        return mEdited;
    }

    public void resetEditState() {
        mEdited = false;
    }

    public int getType() {
        return mType;
    }

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long id) {
        mProductId = id;
    }

    public boolean isVirtual() {
        return mVirtual;
    }

    public void setVirtual(boolean virtual) {
        mVirtual = virtual;
    }

    public long getVariantId() {
        return mVariantId;
    }

    public void setVariantId(long variantId) {
        mVariantId = variantId;
    }

    /**
     * Only replacing an existing template counts as an edit. Setting the first one does not.
     */
    public void setTemplate(AlbumTemplate t) {
        if (null != mTemplate)
            mEdited = true;

        mTemplate = t;
    }

    public AlbumTemplate getTemplate() {
        return mTemplate;
    }

    public boolean isStandard() {
        return mType == ALBUM_TYPE_STANDARD;
    }

    public boolean isSmall() {
        return mType == ALBUM_TYPE_SMALL;
    }

    /**
     * Ids are listed in page order and then photo order. The same photo placed twice appears
     * twice.
     */
    public ArrayList<String> getSelectedPhotoIDs() {
        ArrayList<String> allPhotos = new ArrayList<>();

        for (int i = 0; i < mAlbumInfos.size(); i++) {
            AlbumInfo info = mAlbumInfos.valueAt(i);
            for (Photo photo : info.photos) {
                allPhotos.add(String.valueOf(photo.id));
            }
        }

        return allPhotos;
    }

    /**
     * Replaces every page. Day grouping is tried first and fills pages only if it produces exactly
     * 37. Otherwise the photos are spread by count.
     */
    public void loadPhotos(Parcelable[] allPhotos) {
        mAlbumInfos.clear();

        if (!sortPhotosByDay(allPhotos)) {
            sortPhotosByCount(allPhotos);
        }

        initPhotosInfo();

        // The range must be reset before computeDateScope, because that method only widens it and
        // the old photos are gone.
        mFromDate = DEFAULT_FROM_DATE;
        mToDate = DEFAULT_TO_DATE;
        computeDateScope();
        mEdited = true;
    }

    public void addPhotos(int page, Parcelable[] selectedPhotos) {
        // New photos are appended, and then the whole page's format, text and holders are
        // recomputed for the new count.
        AlbumInfo info = mAlbumInfos.get(page);
        if (info.photos == null) return;

        for (Parcelable p : selectedPhotos) {
            info.photos.add((Photo) p);
        }

        initPhotoInfo(page);
        mEdited = true;
    }

    /**
     * Photos are grouped by calendar day in input order. A new group starts whenever a photo's
     * date differs from the previous photo's, and null entries are skipped. Returns true and
     * writes pages only when the groups can be brought to exactly 37.
     */
    private boolean sortPhotosByDay(Parcelable[] allPhotos) {
        List<List<Photo>> photos = new ArrayList<>();
        List<Photo> day = new ArrayList<>();
        Date d1 = new Date();
        for (Parcelable parcelable : allPhotos) {
            if (parcelable == null)
                continue;
            Photo p = (Photo) parcelable;
            Date d2 = new Date(p.taken_at_gmt);
            if (day.isEmpty() || !DateHelper.compareByYMD(d1, d2)) {
                day = new ArrayList<>();
                photos.add(day);
            }
            day.add(p);
            d1 = d2;
        }

        // 超过3张的单独日期平分
        for (int i = photos.size() - 1; i >= 0; i--) {
            List<Photo> p = photos.get(i);
            if (p.size() > MAX_PHOTO_COUNT_PER_PAGE) {
                day = new ArrayList<>();
                for (Photo photo : p) {
                    day.add(photo);
                    if (day.size() == MAX_PHOTO_COUNT_PER_PAGE) {
                        photos.add(i + 1, day);
                        day = new ArrayList<>();
                    }
                }
                if (day.size() > 0)
                    photos.add(i + 1, day);
                photos.remove(i);
            }
        }

        int size = photos.size();
        if (size < EDITABLE_PAGE_COUNT) { // 页数不够，拆分三张的页
            // Each three-photo group from the end is split into 1 + 2 until there are 37 groups.
            // With too few such groups, the count stays below 37 and the method returns false.
            for (int i = size - 1; i >= 0; i--) {
                List<Photo> p = photos.get(i);
                if (p.size() == 3) {
                    List<Photo> t = new ArrayList<>();
                    t.add(p.get(1));
                    t.add(p.get(2));
                    p.remove(2);
                    p.remove(1);
                    photos.add(i + 1, t);
                    if (photos.size() == EDITABLE_PAGE_COUNT)
                        break;
                }
            }
        } else if (size > EDITABLE_PAGE_COUNT) { // 页数过多，升序相邻日期合并
            // Starting at 3 means group 0 can never merge, since any non-empty group plus 3
            // exceeds 3, so i - 1 is always valid. Example: sizes [1, 2, 3] merge at i = 1 into
            // [3, 3].
            int lastPageCount = MAX_PHOTO_COUNT_PER_PAGE;
            for (int i = 0; i < photos.size(); i++) {
                List<Photo> p = photos.get(i);
                if (p.size() + lastPageCount <= MAX_PHOTO_COUNT_PER_PAGE) {
                    p.addAll(0, photos.get(i - 1));
                    photos.remove(i - 1);
                    --i;
                }

                if (photos.size() == EDITABLE_PAGE_COUNT)
                    break;

                lastPageCount = p.size();
            }
        }

        if (photos.size() == EDITABLE_PAGE_COUNT) {
            for (int i = 0; i < EDITABLE_PAGE_COUNT; i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.photos = photos.get(i);
                mAlbumInfos.put(i, albumInfo);
            }

            return true;
        }

        return false;
    }

    /**
     * Pages take 2 photos each when there are fewer than 74 photos, and 3 otherwise. maxCount
     * drops once the photos left after the current one, minus the pages still to fill, fall below
     * maxCount - 1. Example with 40 photos: pages 0 to 2 get 2 photos each, then pages 3 to 36 get
     * 1 each.
     */
    private void sortPhotosByCount(Parcelable[] allPhotos) {
        int maxCount = (allPhotos.length < (EDITABLE_PAGE_COUNT * 2)) ? 2 : 3;
        int photoIndex = 0;
        for (int i = 0; i < EDITABLE_PAGE_COUNT; i++) {
            List<Photo> p = new ArrayList<>(maxCount);
            for (int j = 0; j < maxCount; j++) {
                p.add((Photo) allPhotos[photoIndex]);
                if (i < (EDITABLE_PAGE_COUNT - 1)
                        && (allPhotos.length - photoIndex - 1 - (EDITABLE_PAGE_COUNT - i - 1)) < (maxCount - 1))
                    --maxCount;
                ++photoIndex;
            }
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.photos = p;
            mAlbumInfos.put(i, albumInfo);
        }
    }

    private void initPhotosInfo() {
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            initPhotoInfo(i);
        }
    }

    /**
     * Matrices are always cleared. An empty page loses its text. A page without text takes a story
     * only when the photos yield exactly one. Format and holders are then rebuilt from the page's
     * photos, type and side.
     */
    private void initPhotoInfo(int page) {
        AlbumInfo info = mAlbumInfos.valueAt(page);
        info.matrixes.clear();

        if (info.photos.size() == 0) {
            info.text = null;
        } else if (info.text == null) {
            String[] info2s = CalendarHelper.getStoriesFromPhotos(info.photos);
            if (info2s.length == 1)
                info.text = info2s[0];
        }

        if (isStandard())
            info.format = CalendarHelper.getDefaultStandardFormat(info.photos);
        else
            info.format = CalendarHelper.getDefaultSmallFormat(info.photos, info.text, (page % 2 != 0));

        info.posHolders.clear();
        for (int j = 0; j < info.photos.size(); j++) {
            info.posHolders.add(CalendarHelper.getDefaultPosHolder(info.photos.get(j), info.format, mType, j));
        }
    }

    private void computeDateScope() {
        for (int i = 0; i < mAlbumInfos.size(); i++) {
            List<Photo> photos = mAlbumInfos.valueAt(i).photos;
            if (photos == null)
                continue;

            for (Photo photo : photos) {
                if (photo == null)
                    continue;
                // Timestamps of 0 or below never set the start. The end takes any larger value.
                // Example: photos at 100 and 0 give a start of 100 and an end of 100.
                if (photo.taken_at_gmt < mFromDate && photo.taken_at_gmt > 0)
                    mFromDate = photo.taken_at_gmt;
                if (photo.taken_at_gmt > mToDate)
                    mToDate = photo.taken_at_gmt;
            }
        }
    }

    /**
     * Every array is indexed by page. A missing page leaves null entries. Matrices get one slot
     * per photo and stay null where none is set, which is the layout initFromLocal reads back.
     */
    private LastEditingInfos generateLastEditingInfos() {
        LastEditingInfos obj = new LastEditingInfos();
        obj.template = mTemplate;
        obj.makingDate = mMakingDate;
        obj.shared = mShared;
        obj.orderInfo = mOrderInfo;
        obj.allPhotos = new Photo[EDITABLE_PAGE_COUNT][];
        obj.formats = new String[EDITABLE_PAGE_COUNT];
        obj.filters = new String[EDITABLE_PAGE_COUNT];
        obj.texts = new String[EDITABLE_PAGE_COUNT];
        obj.allPosHolders = new PosHolder[EDITABLE_PAGE_COUNT][];
        obj.allMatrixes = new float[EDITABLE_PAGE_COUNT][][];
        for (int i = 0; i < EDITABLE_PAGE_COUNT; i++) {
            AlbumInfo info = mAlbumInfos.get(i);
            if (info == null)
                continue;

            obj.allPhotos[i] = info.photos.toArray(new Photo[info.photos.size()]);
            obj.formats[i] = info.format;
            obj.filters[i] = info.filter.name();
            obj.texts[i] = info.text;
            obj.allPosHolders[i] = info.posHolders.toArray(new PosHolder[info.posHolders.size()]);
            obj.allMatrixes[i] = new float[info.photos.size()][];
            for (int j = 0; j < obj.allMatrixes[i].length; j++) {
                Matrix matrix = info.matrixes.get(j);
                if (null != matrix) {
                    obj.allMatrixes[i][j] = CalendarHelper.matrixToFloatArray(matrix);
                }
            }
        }

        return obj;
    }

    /**
     * A non-static inner class, because its constructor reads the enclosing helper's type to
     * choose the default format. posHolders is meant to align with photos by index, and matrixes
     * is keyed by photo position.
     */
    private class AlbumInfo {
        public List<Photo> photos;
        public String format;
        public ImageFilterModel.FILTER filter;
        public List<PosHolder> posHolders;
        public SparseArray<Matrix> matrixes;
        public String text;

        public AlbumInfo() {
            photos = new ArrayList<>();
            if (isStandard())
                format = "301";
            else
                format = "30101";
            filter = ImageFilterModel.FILTER.NORMAL;
            posHolders = new ArrayList<>();
            matrixes = new SparseArray<>();
        }
    }

}
