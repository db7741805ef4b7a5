/*
 * Static helpers that send shop, calendar, photo album, photo card, book shelf, product and order
 * requests to the server. Most methods take a Retrofit Call from ServerServiceFactory's shop
 * service and enqueue it with a THRetrofitCallback that wraps the caller's THDataCallback, so
 * results arrive asynchronously through that callback. create instead runs its request on the
 * calling thread and returns the body or null, and getAlbumTemplates hands back an rx Observable
 * for the caller to subscribe to. getSmallProductList also keeps a JSON file cache and a static
 * flag that is shared by every call in the process.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.AlbumTemplates;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.BookShelfItems;
import com.seltanex.soltefen.repository.server.model.CalendarCreateInfo;
import com.seltanex.soltefen.repository.server.model.CalendarLayoutInfo;
import com.seltanex.soltefen.repository.server.model.CalendarMagic;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;
import com.seltanex.soltefen.repository.server.model.OrderShipment;
import com.seltanex.soltefen.repository.server.model.PhotoAlbumCreateInfo;
import com.seltanex.soltefen.repository.server.model.Product;
import com.seltanex.soltefen.repository.server.model.ProductDetail;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopBanner;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.repository.server.model.TabShop;
import com.seltanex.soltefen.views.shop.manga.model.CartoonAvatarCreateInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.io.IOHelper;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class CalendarServerFactory {

    /**
     * The three strings are passed to the service exactly as given, and the resulting layout array
     * is delivered through the callback.
     */
    public static void getLayout(String babyId, String layoutInfo, String selectedPhotos, THDataCallback<CalendarLayoutInfo[]> callback) {
        Call<CalendarLayoutInfo[]> calendarCall = ServerServiceFactory.getShopService().getLayout(babyId, layoutInfo, selectedPhotos);
        calendarCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getCalendar(String babyId, String fromDate, String type, THDataCallback<CalendarMagic> callback) {
        // The last two arguments are fixed at 3 and "false", so callers of this method cannot
        // change them.
        Call<CalendarMagic> calendarCall = ServerServiceFactory.getShopService().getCalendar(babyId, fromDate, type, 3, "false");
        calendarCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void orderCalendar(CalendarCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        Call<ShopOrderInfo> calendarCall = ServerServiceFactory.getShopService().orderCalendar(info);
        calendarCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Same payload type as orderCalendar, plus the id of the existing order to update.
     */
    public static void updateCalendar(long orderId, CalendarCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        Call<ShopOrderInfo> calendarCall = ServerServiceFactory.getShopService().updateCalendar(orderId, info);
        calendarCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void savePhotoAlbum(PhotoAlbumCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        Call<ShopOrderInfo> calendarCall = ServerServiceFactory.getShopService().savePhotoAlbum(info);
        calendarCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updatePhotoAlbum(long orderId, PhotoAlbumCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        Call<ShopOrderInfo> calendarCall = ServerServiceFactory.getShopService().updatePhotoAlbum(orderId, info);
        calendarCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void orderPhotoCard(PhotoAlbumCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        Call<ShopOrderInfo> cardCall = ServerServiceFactory.getShopService().orderPhotoCard(info);
        cardCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void updatePhotoCard(long orderId, PhotoAlbumCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        Call<ShopOrderInfo> cardCall = ServerServiceFactory.getShopService().updatePhotoCard(orderId, info);
        cardCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Runs the request synchronously with execute(), so it blocks the calling thread; Android
     * rejects network work on the main thread, so callers must run this from a background thread.
     * It returns null on an IOException, and Retrofit's body() is also null for a non-2xx
     * response.
     */
    public static BabyCalendar create(BabyCalendar cal) {
        try {
            // taken_at_gmt is divided by 1000, so a value in milliseconds such as
            // 1,500,000,000,000 is sent as 1,500,000,000 seconds. baby_id is narrowed to int
            // before it is sent.
            Call<BabyCalendar> cmdComment = ServerServiceFactory.getCalendarAPIService().create((int) cal.baby_id, cal.id, cal.type, cal.taken_at_gmt / 1000L, cal.content, cal.getPicture(), cal.picture_width, cal.picture_height);
            Response<BabyCalendar> response = cmdComment.execute();
            return response.body();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
    }

    /**
     * No callback is involved here; the caller subscribes to the returned Observable to receive
     * the templates.
     */
    public static Observable<AlbumTemplates> getAlbumTemplates(long productId) {
        return ServerServiceFactory.getShopService().getAlbumTemplates(productId);
    }

    public static void getShopBanner(THDataCallback<List<ShopBanner>> callback) {
        Call<List<ShopBanner>> shopBanners = ServerServiceFactory.getShopService().getShopBanners();
        shopBanners.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getBookShelfInfo(String babyId, int page, THDataCallback<BookShelfItems> callback) {
        // The page number is passed through unchanged, while the third argument is always false.
        Call<BookShelfItems> bookShelfInfo = ServerServiceFactory.getShopService().getBookShelfInfo(babyId, page, false);
        bookShelfInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getBookShelfItemDetail(long itemId, THDataCallback<BookShelfItemDetail> callback) {
        Call<BookShelfItemDetail> bookShelfInfo = ServerServiceFactory.getShopService().getBookShelfItemDetail(itemId);
        bookShelfInfo.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * The result is the raw ResponseBody, which is not parsed into a model.
     */
    public static void deleteShelfItem(long itemId, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> responseCall = ServerServiceFactory.getShopService().deleteBookShelfItem(itemId);
        responseCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Static for the whole process: it is set to true by the first HTTP response to the
     * product-list request, whatever the status, and is never reset in this class.
     */
    private static boolean isSmallProductLoaded = false;
    public static void getSmallProductList(final THDataCallback<Product[]> callback) {
        if (callback == null) {
            return;
        }
        // The cache lives at a fixed name in the app cache folder and is read and written only by
        // this method.
        String cachePath = IOHelper.getCacheFolder() + "/smallProductsCache";

        boolean hasCache = false;
        if(IOHelper.isFileExists(cachePath)) {
            String json = IOHelper.getStringFromFile(new File(cachePath));
            if(!TextUtils.isEmpty(json)) {
                Product[] productArray = null;
                try {
                    // If parsing throws, hasCache stays false, so the network request below is
                    // still made.
                    productArray = new Gson().fromJson(json, Product[].class);
                    try {
                        // Cached data is delivered with totalNum 0. The inner try swallows
                        // exceptions thrown by the callback, so hasCache is still set even if the
                        // callback fails.
                        callback.dataLoadSuccess(0, productArray);
                    }catch (Exception e) {}
                    hasCache = true;

                }catch (Exception e) {}

            }
        }
        // The network is skipped only when an earlier response has already set the flag and the
        // cache was delivered on this call. For example, the first call after launch with a cache
        // present delivers the cached list and then the fresh one, so the callback fires twice;
        // later calls with a cache fire it once.
        if(!isSmallProductLoaded || !hasCache) {
            ServerServiceFactory.getShopService().getProductList().enqueue(new THRetrofitCallback<Product[]>(callback) {
                @Override
                public void onResponse(Call<Product[]> call, Response<Product[]> response) {
                    // The flag is set before delivery, so an error status also counts as loaded. A
                    // transport failure goes to onFailure and leaves the flag false.
                    isSmallProductLoaded = true;

                    // The base class passes the result or the error on to the caller's callback.
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        Product[] products = response.body();
                        // The cache file is written on BackTaskEngine, so file I/O does not run on
                        // the thread that delivers the response; the next call then reads this
                        // file.
                        BackTaskEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                IOHelper.stringToFile(new Gson().toJson(products), cachePath);
                            }
                        });
                    }
                }
            });
        }
    }

    public static void getProductList(THDataCallback<TabShop> callback) {
        // A null callback sends no request at all.
        if (callback == null) {
            return;
        }

        ServerServiceFactory.getShopService().getTabProductList().enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getProductDetail(long productId, THDataCallback<ProductDetail> callback) {
        // An id of 0 selects the default-detail endpoint instead of a lookup by id.
        if (productId == 0) {
            // The inner callback forwards both outcomes and checks callback for null, so this
            // method tolerates a null callback. Most other methods in this class hand the callback
            // straight to THRetrofitCallback instead.
            ServerServiceFactory.getShopService().getProductDefaultDetail().enqueue(new THRetrofitCallback<>(new THDataCallback<ProductDetail>() {
                @Override
                public void dataLoadSuccess(int totalNum, ProductDetail data) {
                    if (callback != null) {
                        callback.dataLoadSuccess(totalNum, data);
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError error) {
                    if (callback != null) {
                        callback.dataLoadFail(errorCode, error);
                    }
                }
            }));
        } else {
            ServerServiceFactory.getShopService().getProductDetail(productId).enqueue(new THRetrofitCallback<>(new THDataCallback<ProductDetail>() {
                @Override
                public void dataLoadSuccess(int totalNum, ProductDetail data) {
                    if (callback != null) {
                        callback.dataLoadSuccess(totalNum, data);
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError error) {
                    if (callback != null) {
                        callback.dataLoadFail(errorCode, error);
                    }
                }
            }));
        }
    }

    public static void getCalendarTemplates(long productId, THDataCallback<CalendarTemplate[]> callback) {
        ServerServiceFactory.getShopService().getCalendarTemplates(productId).enqueue(new THRetrofitCallback<>(callback));
    }

    //cartoon avatar
    public static void orderAvatar(CartoonAvatarCreateInfo info, THDataCallback<ShopOrderInfo> callback) {
        ServerServiceFactory.getShopService().orderAvatar(info).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Unlike the other order methods, this one returns a ShopOrder rather than a ShopOrderInfo.
     */
    public static void orderPdf(OrderShipment pdf, THDataCallback<ShopOrder> callback) {
        Call<ShopOrder> cmd = ServerServiceFactory.getShopService().orderPdf(pdf);
        cmd.enqueue(new THRetrofitCallback<>(callback));
    }
}
