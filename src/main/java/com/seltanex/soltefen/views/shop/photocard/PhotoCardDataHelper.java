/*
 * Holds the in-progress state of a 29-card photo set for one baby id: each card's photo, position
 * holder, matrix, filter and text, all keyed by card index in SparseArrays, plus the order info.
 * getInstance hands out one shared instance and wipes its state when a different baby id is asked
 * for. Setters mark the state as edited. saveData serializes it through Gson into a LastCardInfo
 * and stores it via Global, and the two loadData overloads rebuild it from that JSON or from a
 * server BookShelfItemDetail. generatePhotoAlbumCreateInfo turns the state into an album creation
 * request.
 */
package com.seltanex.soltefen.views.shop.photocard;

import android.graphics.Matrix;
import android.os.Parcelable;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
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
import com.seltanex.soltefen.views.shop.photocard.model.LastCardInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import velvenor.freedom.imagefilter.ImageFilterModel;

public class PhotoCardDataHelper {
    private static PhotoCardDataHelper sInstance;
    /**
     * Every per-card loop runs over indices 0 to 28, and isValid requires exactly this many
     * photos.
     */
    public static final int CARD_COUNT = 29;

    private String mBabyId;

    private final SparseArray<Photo> mPhotos = new SparseArray<>();
    private final SparseArray<PosHolder> mPosHolders = new SparseArray<>();
    private final SparseArray<Matrix> mMatrixes = new SparseArray<>();
    private final SparseArray<ImageFilterModel.FILTER> mFilters = new SparseArray<>();
    private final SparseArray<String> mTexts = new SparseArray<>();
    private ShopOrderInfo mOrderInfo;
    private boolean mEdited;

    /**
     * Only a change of baby id clears the state, so a repeat call with the same id returns the
     * existing edits untouched.
     */
    public static PhotoCardDataHelper getInstance(String babyId) {
        if (sInstance == null)
            sInstance = new PhotoCardDataHelper();
        else if (!sInstance.mBabyId.equals(babyId))
            sInstance.clearAll();
        sInstance.mBabyId = babyId;
        return sInstance;
    }

    /**
     * Only the photo array is cleared, and the loop resets pos holders only for the indices it
     * fills. Matrices, filters, texts and any pos holders beyond the new length keep their old
     * values. A non-Photo element makes the cast throw ClassCastException.
     */
    public void setPhotos(Parcelable[] parcelables) {
        mPhotos.clear();
        for (int i = 0; i < parcelables.length; i++) {
            mPhotos.put(i, (Photo) parcelables[i]);
            mPosHolders.put(i, CalendarHelper.getDefaultCardPosHolder((Photo) parcelables[i]));
        }
        mEdited = true;
    }

    /**
     * Returns the live array, so changes made by a caller alter the state without setting the
     * edited flag.
     */
    public SparseArray<Photo> getPhotos() {
        return mPhotos;
    }

    /**
     * Swapping a card's photo resets its pos holder to the default for the new photo, while its
     * matrix, filter and text stay.
     */
    public void setPhoto(int page, Photo photo) {
        mPhotos.put(page, photo);
        mPosHolders.put(page, CalendarHelper.getDefaultCardPosHolder(photo));
        mEdited = true;
    }

    public Photo getPhoto(int page) {
        return mPhotos.get(page);
    }

    public String getBabyId() {
        return mBabyId;
    }

    public void setMatrix(int page, Matrix matrix) {
        mMatrixes.put(page, matrix);
        mEdited = true;
    }

    public Matrix getMatrix(int page) {
        return mMatrixes.get(page);
    }

    public void setPosHolder(int page, PosHolder posHolder) {
        mPosHolders.put(page, posHolder);
        mEdited = true;
    }

    public PosHolder getPosHolder(int page) {
        return mPosHolders.get(page);
    }

    public void setFilter(int page, ImageFilterModel.FILTER filter) {
        mFilters.put(page, filter);
        mEdited = true;
    }

    public String getText(int page) {
        return mTexts.get(page);
    }

    public void setText(int page, String text) {
        mTexts.put(page, text);
        mEdited = true;
    }

    public ImageFilterModel.FILTER getFilter(int page) {
        return mFilters.get(page);
    }

    public ShopOrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(ShopOrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        mEdited = true;
    }

    /**
     * Nothing is stored unless all 29 photos are present, and in that case the edited flag stays
     * set.
     */
    public void saveData() {
        if (isValid()) {
            String data = new Gson().toJson(generateLastCardInfo());
            Global.saveLastCardInfos(mBabyId, data);
            mEdited = false;
        }
    }

    /**
     * Photos, pos holders and texts are copied even when null, but filters and matrices only when
     * present. The stored arrays must hold at least CARD_COUNT entries, and an unknown filter name
     * makes valueOf throw. If validation fails, the state is cleared again and false is returned.
     * mBabyId is left as it was.
     */
    public boolean loadData(String jsonStr) {
        clearAll();
        LastCardInfo loadedInfo = new Gson().fromJson(jsonStr, LastCardInfo.class);

        for (int i = 0; i < CARD_COUNT; i++) {
            mPhotos.put(i, loadedInfo.photos[i]);
            if (loadedInfo.filters[i] != null)
                mFilters.put(i, ImageFilterModel.FILTER.valueOf(loadedInfo.filters[i]));
            mPosHolders.put(i, loadedInfo.posHolders[i]);

            if (loadedInfo.matrixes[i] != null)
                mMatrixes.put(i, CalendarHelper.floatArrayToMatrix(loadedInfo.matrixes[i]));

            mTexts.put(i, loadedInfo.texts[i]);
        }

        mOrderInfo = loadedInfo.orderInfo;
        if (!isValid()) {
            clearAll();
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Only the first photo of each page is used, and every page's filter must name a FILTER
     * constant. The baby id comes from the detail. The order info is rebuilt from the detail's
     * order url, share flag and id. The edited flag is left false by clearAll.
     */
    public void loadData(BookShelfItemDetail detail) {
        clearAll();

        mBabyId = String.valueOf(detail.baby_id);
        BookShelfItemDetailPage page;
        BookShelfItemDetailPhoto tempPhoto;
        for (int i = 0; i < CARD_COUNT; i++) {
            page = detail.pages[i];
            tempPhoto = page.photos[0];

            Photo photo = new Photo();
            photo.id = tempPhoto.photo_id;
            photo.picture = tempPhoto.url;
            photo.picture_width = tempPhoto.width;
            photo.picture_height = tempPhoto.height;
            photo.taken_at_gmt = tempPhoto.taken_at_in_ms;

            mPhotos.put(i, photo);

            mPosHolders.put(i, tempPhoto.pos);

            mFilters.put(i, ImageFilterModel.FILTER.valueOf(tempPhoto.filter));

            mTexts.put(i, page.text);
        }
        mOrderInfo = new ShopOrderInfo();
        mOrderInfo.url = detail.order_url;
        mOrderInfo.share = detail.share;
        mOrderInfo.customize_info = new CustomizeInfo();
        mOrderInfo.customize_info.id = detail.id;
    }

    /**
     * The size check alone is not enough. For example, keys 0 to 27 plus 30 give size 29, but the
     * loop finds index 28 null and returns false.
     */
    private boolean isValid() {
        if (mPhotos.size() != CARD_COUNT)
            return false;

        for (int i = 0; i < CARD_COUNT; i++) {
            if (mPhotos.get(i) == null) { // ignore null for pos_holder, filter, text
                return false;
            }
        }
        return true;
    }

    /**
     * mBabyId is kept, so the instance stays tied to the same baby.
     */
    public void clearAll() {
        mPhotos.clear();
        mPosHolders.clear();
        mMatrixes.clear();
        mFilters.clear();
        mTexts.clear();
        mOrderInfo = null;
        mEdited = false;
    }

    /**
     * Matrices are converted to float arrays through CalendarHelper so they can go into the JSON
     * and come back through floatArrayToMatrix in loadData. %tF formats today's date as
     * year-month-day.
     */
    private LastCardInfo generateLastCardInfo() {
        LastCardInfo info = new LastCardInfo();
        info.init(CARD_COUNT);
        for (int i = 0; i < CARD_COUNT; i++) {
            info.photos[i] = mPhotos.get(i);
            if (mFilters.get(i) != null)
                info.filters[i] = mFilters.get(i).name();
            if (mPosHolders.get(i) != null)
                info.posHolders[i] = mPosHolders.get(i);

            if (mMatrixes.get(i) != null) {
                info.matrixes[i] = CalendarHelper.matrixToFloatArray(mMatrixes.get(i));
            }
            info.texts[i] = mTexts.get(i);
        }

        info.orderInfo = mOrderInfo;
        info.makingDate = String.format("%tF", Calendar.getInstance());
        return info;
    }

    /**
     * variantId must be numeric, or Long.valueOf throws NumberFormatException. Every index 0 to 28
     * needs a photo, because its id is read without a null check. Missing filters default to
     * NORMAL and missing pos holders to the photo's default. Pages are numbered from 0, and
     * matrices are not sent.
     */
    public PhotoAlbumCreateInfo generatePhotoAlbumCreateInfo(String variantId) {
        PhotoAlbumCreateInfo info = new PhotoAlbumCreateInfo();
        info.variant_id = Long.valueOf(variantId);
        info.baby_id = mBabyId;
        info.pages_count = CARD_COUNT;

        List<PhotoAlbumPage> pages = new ArrayList<>();
        PhotoAlbumPage page;
        Photo _photo;
        PhotoAlbumPhoto photo;
        for (int i = 0; i < CARD_COUNT; i++) {
            page = new PhotoAlbumPage();
            page.page = i;
            page.text = mTexts.get(i);
            page.template = "normal";

            photo = new PhotoAlbumPhoto();
            _photo = mPhotos.get(i);
            photo.photo_id = String.valueOf(_photo.id);
            photo.taken_at_gmt = _photo.taken_at_gmt;
            if (mFilters.get(i) != null)
                photo.filter = mFilters.get(i).name();
            else
                photo.filter = ImageFilterModel.FILTER.NORMAL.name();
            if (mPosHolders.get(i) != null)
                photo.pos = mPosHolders.get(i);
            else
                photo.pos = CalendarHelper.getDefaultCardPosHolder(_photo);
            page.photos = new PhotoAlbumPhoto[]{photo};

            pages.add(page);
        }

        info.pages = pages.toArray(new PhotoAlbumPage[pages.size()]);
        return info;
    }

    /**
     * valueAt walks the photos in ascending card index order.
     */
    public ArrayList<String> getSelectedPhotoIDs() {
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < mPhotos.size(); i++) {
            photos.add(String.valueOf(mPhotos.valueAt(i).id));
        }
        return photos;
    }

    public boolean isEdited() {
        return mEdited;
    }
    /**
     * Clears the flag without saving anything.
     */
    public void resetEditState() {
        mEdited = false;
    }
}
