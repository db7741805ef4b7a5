/*
 * Static helpers for photo calendars, cards and albums. They turn photo paths into loadable URIs
 * and read image bounds. They pick a format code from the photo count and whether each photo is
 * wider or taller than square, and compute default crop anchors for a frame. They also convert
 * matrices and anchors between SparseArray and fixed 13-slot arrays, and build text helpers. The
 * format pickers can reorder the caller's list in place, so the photo the chosen code expects
 * first ends up at index 0. Every aspect ratio comes from getPhotoProportion, which treats a null
 * photo as square.
 */
package com.seltanex.soltefen.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.SparseArray;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.CalendarInfo;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.repository.server.model.PlaceHolder;
import com.seltanex.soltefen.views.shop.calendar.model.PosHolder;
import com.seltanex.soltefen.views.shop.photoalbum.PhotoAlbumFormatInfo;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarHelper {
    public static final String FILTER_PREFIX = "soltefen.filter.";

    public static final float PAGE_PROPORTION = 0.6618134f;
    /**
     * Reference page size; getDefaultPosHolder(CalendarInfo) multiplies a placeholder's w and h by
     * these before comparing aspects.
     */
    private static final int PAGE_WIDTH = 1000;
    private static final int PAGE_HEIGHT = 1511;

    /**
     * Evaluated once when the class loads, so it keeps the screen width DeviceUtils reported at
     * that moment.
     */
    public static final int ONLINE_GALLERY_IMAGE_WIDTH = DeviceUtils.screenWPixels / 3;

    /**
     * The saved "shop_host" preference wins. Its default is "shop" when the shop server URL is
     * empty, otherwise that URL joined with the url_add string.
     */
    public static String getShopHost() {
        String homeDefaultHost = TextUtils.isEmpty(THNetworkHelper.getShopServerUrl(false)) ?
                "shop" : StringHelper.joinUrl(THNetworkHelper.getShopServerUrl(false), Global.getString(R.string.url_add));
        String shopHost = SharedPreferenceProvider.getInstance().getAppSP().getString("shop_host", homeDefaultHost);
        // A value containing a dot is returned as a full host. A bare prefix such as "shop" is
        // expanded into an http URL under the fixed primary domain, with url_add appended.
        if (shopHost.contains(".")) {
            //域名
            return shopHost;
        } else {
            //前缀
            return "http://" + shopHost + ".primary-host.example/" + Global.getString(R.string.url_add);
        }
    }

    public static final String HOST_WHITE_LIST_1 = "primary-host.example";
    public static final String HOST_WHITE_LIST_2 = "secondary-host.example";
    public static final String HOST_WHITE_LIST_3 = "tertiary-host.example";

    public static final int CARD_PHOTO_WIDTH = 128;
    public static final int CARD_PHOTO_HEIGHT = 139;

    /**
     * Compared against the longer side of a picture in isPhotoTooSmall.
     */
    public static final int PHOTO_MIN_SIZE = 960;

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. The result is
     * {width, height} as stored in the file, with no EXIF rotation applied.
     */
    public static int[] getImageSize(String imagePath) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        wh[0] = options.outWidth;
        wh[1] = options.outHeight;
        return wh;
    }

    /**
     * Same header read, but width and height are swapped when the rotation is not a multiple of
     * 180. For example, a 4000x3000 file rotated 90 returns {3000, 4000}.
     */
    public static int[] getImageSizeOnOritation(String imagePath) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int r = ImageHelper.getImageRotateDegrees(imagePath);
        if(r % 180 != 0) {
            wh[0] = options.outHeight;
            wh[1] = options.outWidth;
        } else {
            wh[0] = options.outWidth;
            wh[1] = options.outHeight;
        }
        return wh;
    }

    public static String getPhotoUri(Photo photo) {
        if (photo == null) {
            return null;
        }
        return getPhotoUri(photo.picture);
    }

    public static String getPhotoUri(Photo photo, int width) {
        if (photo == null) {
            return null;
        }
        return getPhotoUri(photo.picture, width);
    }

    public static String getPhotoUri(String path) {
        if (path == null) {
            return null;
        }
        boolean isHttp = path.startsWith("http://") || path.startsWith("https://");
        return isHttp ? path : "file://" + path;
    }

    /**
     * Only remote URIs go through getFullUrlFromWith with the requested width; file URIs and null
     * come back unchanged.
     */
    public static String getPhotoUri(String path, int width) {
        String uri = getPhotoUri(path);
        if (uri != null && uri.startsWith("http://")) {
            return ImageLoaderHelper.getFullUrlFromWith(uri, width);
        } else if (uri != null && uri.startsWith("https://")) {
            return ImageLoaderHelper.getFullUrlFromWith(uri, width);
        }
        return uri;
    }

    /**
     * A new map is built on each call, so the auth token is read fresh every time.
     */
    public static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "token " + THNetworkHelper.getAuthToken());
        headers.put("cache-control", "max-age=100");//多久内不请求网络
        return headers;
    }

    /**
     * Ratios above 1 count as landscape, below 1 as portrait, and exactly 1 as square. Any count
     * other than 1 to 3, including an empty list, falls back to "301". The list may be reordered
     * in place.
     */
    public static String getDefaultStandardFormat(List<Photo> photos) {
        int size = photos.size();
        float[] proportions = new float[3];
        if (size == 1) {
            proportions[0] = getPhotoProportion(photos.get(0));
            if (proportions[0] > 1) {
                return "101";
            } else if (proportions[0] < 1) {
                return "102";
            } else {
                return "103";
            }
        } else if (size == 2) {
            proportions[0] = getPhotoProportion(photos.get(0));
            proportions[1] = getPhotoProportion(photos.get(1));
            if (proportions[0] < 1 && proportions[1] < 1) {
                return "201";
            } else if (proportions[0] > 1 && proportions[1] > 1) {
                return "202";
            } else {
                // In a mixed pair a portrait first photo is swapped to index 1 so the other one
                // leads. Two squares also land here, with no swap.
                if (proportions[0] < 1) {
                    swapPhoto(photos, 0, 1);
                }
                return "203";
            }
        } else if (size == 3) {
            proportions[0] = getPhotoProportion(photos.get(0));
            proportions[1] = getPhotoProportion(photos.get(1));
            proportions[2] = getPhotoProportion(photos.get(2));
            // h counts only landscapes, so squares are grouped with portraits.
            int h = 0;
            for (int i = 0; i < 3; i++) {
                if (proportions[i] > 1) {
                    h++;
                }
            }
            if (h == 0) {
                return "301";
            } else if (h == 3) {
                return "302";
            } else if (h == 2) {
                // Two landscapes: if index 0 is landscape, it is swapped with index 1 when that
                // ratio is below 1, otherwise with index 2. For example, [1.5, 0.7, 1.3] becomes
                // [0.7, 1.5, 1.3].
                if (proportions[0] > 1) {
                    if (proportions[1] < 1) {
                        swapPhoto(photos, 0, 1);
                    } else {
                        swapPhoto(photos, 0, 2);
                    }
                }
                return "303";
            } else {
                // One landscape, the mirror case: [0.7, 0.8, 1.4] has index 1 not above 1, so
                // indexes 0 and 2 swap, giving [1.4, 0.8, 0.7].
                if (proportions[0] < 1) {
                    if (proportions[1] > 1) {
                        swapPhoto(photos, 0, 1);
                    } else {
                        swapPhoto(photos, 0, 2);
                    }
                }
                return "304";
            }
        } else {
            //错误
            return "301";
        }
    }

    /**
     * Uses the same classification and reordering as the standard picker. The five-digit codes
     * also depend on whether story is empty and, for some shapes, on swap. For example, one
     * portrait with a story and swap false gives "10203".
     */
    public static String getDefaultSmallFormat(List<Photo> photos, String story, boolean swap) {
        int size = photos.size();
        float[] proportions = new float[3];
        if (size == 1) {
            proportions[0] = getPhotoProportion(photos.get(0));
            if (proportions[0] > 1) {
                return "10101";
            } else if (proportions[0] < 1) {
                if (TextUtils.isEmpty(story)) {
                    return "10201";
                } else if (swap) {
                    return "10202";
                } else {
                    return "10203";
                }
            } else {
                return "10301";
            }
        } else if (size == 2) {
            proportions[0] = getPhotoProportion(photos.get(0));
            proportions[1] = getPhotoProportion(photos.get(1));
            if (proportions[0] < 1 && proportions[1] < 1) {
                return "20101";
            } else if (proportions[0] > 1 && proportions[1] > 1) {
                if (TextUtils.isEmpty(story)) {
                    return "20201";
                } else if (swap) {
                    return "20202";
                } else {
                    return "20203";
                }
            } else {
                // The same mixed-pair swap as the standard picker, followed by a choice on story
                // only.
                if (proportions[0] < 1) {
                    swapPhoto(photos, 0, 1);
                }
                if (TextUtils.isEmpty(story)) {
                    return "20301";
                } else {
                    return "20302";
                }
            }
        } else if (size == 3) {
            proportions[0] = getPhotoProportion(photos.get(0));
            proportions[1] = getPhotoProportion(photos.get(1));
            proportions[2] = getPhotoProportion(photos.get(2));
            int h = 0;
            for (int i = 0; i < 3; i++) {
                if (proportions[i] > 1) {
                    h++;
                }
            }
            if (h == 0) {
                if (TextUtils.isEmpty(story)) {
                    return "30101";
                } else {
                    return "30102";
                }
            } else if (h == 3) {
                return "30201";
            } else if (h == 2) {
                if (proportions[0] > 1) {
                    if (proportions[1] < 1) {
                        swapPhoto(photos, 0, 1);
                    } else {
                        swapPhoto(photos, 0, 2);
                    }
                }
                return "30301";
            } else {
                if (proportions[0] < 1) {
                    if (proportions[1] > 1) {
                        swapPhoto(photos, 0, 1);
                    } else {
                        swapPhoto(photos, 0, 2);
                    }
                }
                if (TextUtils.isEmpty(story)) {
                    return "30401";
                } else if (swap) {
                    return "30402";
                } else {
                    return "30403";
                }
            }
        } else {
            //错误
            return "30101";
        }
    }

    private static void swapPhoto(List<Photo> photos, int i, int j) {
        Collections.swap(photos, i, j);
    }

    /**
     * Builds the format info for template_id at page width pageW, then applies the slot-based rule
     * below.
     */
    public static PosHolder getDefaultPosHolder(Photo photo, String template_id, int pageW, int index) {
        PhotoAlbumFormatInfo formatInfo = PhotoAlbumFormatInfo.newInstance(template_id, pageW);
        return getDefaultPosHolder(photo, formatInfo, index);
    }

    /**
     * index wraps with modulo, so index 5 in a 3-slot format uses slot 2; an empty images array
     * makes the modulo throw. The slot's aspect r is compared with the photo's aspect x, and zoom
     * always starts at 1.
     */
    public static PosHolder getDefaultPosHolder(Photo photo, PhotoAlbumFormatInfo formatInfo, int index) {
        int i = index % formatInfo.images.length;
        float r = formatInfo.images[i].w / formatInfo.images[i].h;
        float x = getPhotoProportion(photo);
        PosHolder holder = new PosHolder();
        // Example: a 2:1 slot (r=2) against a 4:3 photo (x≈1.33) gives x=0, y=0.5; a 1:2 slot
        // gives x=0.5, y=0.
        if (r > x) {
            holder.x = 0;
            holder.y = 0.5f;
        } else {
            holder.x = 0.5f;
            holder.y = 0;
        }
        holder.zoom = 1;
        return holder;
    }

    public static PosHolder getDefaultPosHolder(CalendarInfo ci) {
        PlaceHolder placeHolder = ci.placeholder;
        Photo photo = ci.photo;
        // Scaling by the page size means equal w and h give r = 1000/1511 ≈ 0.66, not 1.
        float r = (placeHolder.w * (float) PAGE_WIDTH) / (placeHolder.h * (float) PAGE_HEIGHT);
        float x = getPhotoProportion(photo);
        PosHolder holder = new PosHolder();
        if (r > x) {
            holder.x = 0;
            holder.y = 0.5f;
        } else {
            holder.x = 0.5f;
            holder.y = 0;
        }
        holder.zoom = 1;
        return holder;
    }

    public static PosHolder getDefaultCardPosHolder(Photo photo) {
        // The float cast prevents integer division, which would give 0; the ratio is 128/139 ≈
        // 0.92.
        float r_w_h = CalendarHelper.CARD_PHOTO_WIDTH / (float) CalendarHelper.CARD_PHOTO_HEIGHT;
        float x = getPhotoProportion(photo);
        PosHolder holder = new PosHolder();
        if (r_w_h > x) {
            holder.x = 0;
            holder.y = 0.5f;
        } else {
            holder.x = 0.5f;
            holder.y = 0;
        }
        holder.zoom = 1;
        return holder;
    }

    /**
     * A null photo counts as square. Float division means a zero height gives Infinity or NaN
     * instead of throwing.
     */
    private static float getPhotoProportion(Photo photo) {
        if (photo == null) {
            return 1f;
        }
        return photo.picture_width / (float) photo.picture_height;
    }

    /**
     * A null array or a null element throws here; null photos inside elements are skipped by the
     * single-photo overload.
     */
    public static void setRealUri(CalendarInfo[] cis) {
        for (CalendarInfo ci : cis) {
            setRealUri(ci.photo);
        }
    }

    /**
     * Rewrites photo.picture in place through getPictureWithService, but only when it is not
     * already an http URL and a service is set.
     */
    public static void setRealUri(Photo photo) {
        if (photo == null || StringHelper.isStartsWithHttp(photo.picture)) {
            return;
        }
        if (TextUtils.isEmpty(photo.service)) {
            return;
        }
        photo.picture = ImageLoaderHelper.getPictureWithService(photo.service, photo.picture);
    }

    /**
     * Returns the nine values in the order Matrix.getValues writes them, which floatArrayToMatrix
     * reads back.
     */
    public static float[] matrixToFloatArray(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return values;
    }

    public static Matrix floatArrayToMatrix(float[] values) {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /**
     * Only keys 0 to 12 are copied. Missing keys leave null slots, and keys outside that range are
     * dropped.
     */
    public static float[][] matrixSparseArrayToArray(SparseArray<Matrix> matrixs) {
        float[][] array = new float[13][];
        for (int i = 0; i < 13; i++) {
            Matrix matrix = matrixs.get(i);
            if (matrix == null) {
                continue;
            }
            array[i] = matrixToFloatArray(matrix);
        }
        return array;
    }

    /**
     * Reverse conversion: null or empty rows are skipped, so only filled indexes become keys. A
     * null array gives an empty SparseArray.
     */
    public static SparseArray<Matrix> matrixArrayToSparseArray(float[][] array) {

        SparseArray<Matrix> matrixs = new SparseArray<>();
        if(array != null) {
            for (int i = 0; i < array.length; i++) {
                float[] values = array[i];
                if (values == null || values.length <= 0) {
                    continue;
                }
                matrixs.put(i, floatArrayToMatrix(values));
            }
        }
        return matrixs;
    }

    /**
     * Always returns 13 slots; absent keys come back from get as null and stay null.
     */
    public static PosHolder[] posHolderSparseArrayToArray(SparseArray<PosHolder> posHolders) {
        PosHolder[] array = new PosHolder[13];
        for (int i = 0; i < 13; i++) {
            PosHolder posHolder = posHolders.get(i);
            array[i] = posHolder;
        }
        return array;
    }

    /**
     * Unlike the matrix version, null entries are stored too, and a null array throws.
     */
    public static SparseArray<PosHolder> posHolderArrayToSparseArray(PosHolder[] array) {
        SparseArray<PosHolder> posHolders = new SparseArray<>();
        for (int i = 0; i < array.length; i++) {
            PosHolder posHolder = array[i];
            posHolders.put(i, posHolder);
        }
        return posHolders;
    }

    /**
     * Non-pictures never count as too small. For example, 1280x720 passes because 1280 reaches
     * 960, while 800x600 fails.
     */
    public static boolean isPhotoTooSmall(NMoment moment) {
        //照片太小了（长边小于960）
        if (moment.isPicture()) {
            return Math.max(moment.picture_width, moment.picture_height) < CalendarHelper.PHOTO_MIN_SIZE;
        }
        return false;
    }

    /**
     * Reads one byte at a time until -1 and decodes with ByteArrayOutputStream.toString(), which
     * uses the platform default charset. The stream is not closed here, and an IOException returns
     * "".
     */
    public static String readStream(InputStream in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String value = "";
        try {
            while (true) {
                int i = in.read();
                if (i != -1)
                    bos.write(i);
                else
                    break;
            }
            value = bos.toString();
        } catch (IOException e) {
        }
        return value;
    }

    /**
     * The resource stream is owned here and closed in finally, even when reading fails; close
     * errors are ignored.
     */
    public static String readRaw(int resourceId) {
        InputStream goodScript = ResourceUtils.getResource().openRawResource(resourceId);
        try {
            return CalendarHelper.readStream(goodScript);
        } finally {
            try {
                goodScript.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Puts a no-break space between characters and scales each inserted space by spX. For example,
     * "abc" becomes a, space, b, space, c with spans at indexes 1 and 3. An empty or one-character
     * string gets no spans.
     */
    public static SpannableString splitCharacters(String str, float spX) {
        if(str == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < str.length();i ++) {
            sb.append(str.charAt(i));
            if(i != str.length() - 1)
                sb.append("\u00A0");
        }
        String strx = sb.toString();
        SpannableString ss = new SpannableString(strx);
        if(strx.length() > 1) {
            for (int i = 1; i < strx.length(); i += 2) {
                ScaleXSpan span = new ScaleXSpan(spX);
                ss.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * 根据photos 这些图拿到他们包含的Story和Event
     * @param photos
     * @return
     */
    public static String[] getStoriesFromPhotos(List<Photo> photos) {
        // Results follow photo order. An event's caption is added only the first time its event id
        // is seen, before that moment's content, and each non-empty moment content is added even
        // if repeated. Photos with no known moment add nothing.
        List<String> list = new ArrayList<>();
        Set<String> events = new HashSet<>();

        for (Photo photo : photos) {
            if (photo == null) {
                continue;
            }
            NMoment moment = NMomentFactory.getInstance().getMomentById(String.valueOf(photo.id));
            if(moment != null) {
                NEvents events1 = NEventsFactory.getInstance().getEventById(moment.event_id);
                if(events1 != null && !events.contains(events1.id)) {
                    events.add(events1.id);
                    if (!TextUtils.isEmpty(events1.caption)) {
                        list.add(events1.caption);
                    }
                }
                if (!TextUtils.isEmpty(moment.content)) {
                    list.add(moment.content);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Tries widths 1, 2, 3 and upward. The != is an identity check, so the loop stops at the first
     * width where ellipsize hands back the same text object.
     */
    public static int getTextWidth(CharSequence text, Paint paint){
        TextPaint textPaint = new TextPaint(paint);
        int i = 1;
        while(text != TextUtils.ellipsize(text, textPaint, i, TextUtils.TruncateAt.END))
            i ++;
        return i;
    }

    /**
     * Scales the bitmap to cover the view. A relatively wider view fixes the width and derives the
     * height, otherwise the height is fixed. For example, a 400x200 view and a 100x100 bitmap give
     * a Rect of 400x400 at the origin.
     */
    public static Rect getCenterCropSize(View view, Bitmap bitmap){
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float viewProportion = (float)view.getWidth() / (float)view.getHeight();

        float actualProportion = (float)bitmapWidth / (float)bitmapHeight;
        int outWidth = 0;
        int outHeight = 0;
        if (Float.compare(viewProportion, actualProportion) > 0) {
            outHeight = (int)(viewWidth / (float)bitmapWidth * (float)bitmapHeight);
            outWidth = viewWidth;
        }
        else {
            outWidth = (int)(viewHeight / (float)bitmapHeight * (float)bitmapWidth);
            outHeight = viewHeight;
        }
        return new Rect(0, 0, outWidth, outHeight);
    }
}
