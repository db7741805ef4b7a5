/*
 * Wraps the media-process Retrofit service in static helpers that fetch music, MV templates,
 * stickers, filters, transitions, effects, sticker categories, colors and recommendations. Most
 * helpers enqueue a call through THRetrofitCallback, forward the result to the caller's
 * THDataCallback, and then store the payload in APICache, the bean's cacheIt, or SharedPreferences
 * under a key built from the request. Request parameters come from shared state: the isBeta flag,
 * THLocation.curLocation, the member kind from getUsed4, height and weight saved per member, and
 * the current user's fall-in-love date. Sticker history is a JSON list in app preferences, written
 * by syncStickerHistory on an io scheduler and read back by getStickerHistoryByCategory. The two
 * recommendationStickers overloads are the only helpers that run their network call synchronously,
 * blocking on execute.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.APICache;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.StickerCategoryServerBean;
import com.seltanex.soltefen.repository.server.model.StickerStatisticsBean;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBRecommendServerSticker;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.widgets.BBColorSelector;
import com.soltefen.th_camera.callback.BBC1PCallback;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import rx.Single;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no instance state; every member is static, and isBeta is the only mutable field.
 */
public class MediaProcessFactory {

    /**
     * Sent as the first argument of the getBBSticker, getBBSticker4Location,
     * getBBSticker4LocationUpdate and getCustomSign requests. Nothing in this class assigns it, so
     * it starts as false.
     */
    public static boolean isBeta;

    // music
    public static void getMusicFavorites(final THDataCallback<BBMusicServerAPI> callback) {
        // Favorites and trending share the BBMusicServerAPI type but use different cache keys.
        // Favorites use "api_music_f" and getMusicTrending uses "api_music", so one list never
        // overwrites the other.
        ServerServiceFactory.getMediaProcessService().getMusicFavorites().enqueue(new THRetrofitCallback<>(new THDataCallback<BBMusicServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBMusicServerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                // The cache is written only after the caller's callback returns, so an exception
                // thrown from that callback skips the save. A null data is still passed to
                // save2Cache.
                APICache.save2Cache("api_music_f", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    public static void getMusicTrending(final THDataCallback<BBMusicServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService().getMusicTrending().enqueue(new THRetrofitCallback<>(new THDataCallback<BBMusicServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBMusicServerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                APICache.save2Cache("api_music", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // MV
    public static void getMV(final int camera_rate, final THDataCallback<BBMVAPIBean> callback) {
        // maps the camera aspect ratio to the server's rate code
        Integer rate = null;
        // Worked values: 1 becomes 1, 34 becomes 2, 43 becomes 4, 169 becomes 5 and 916 becomes 3.
        // Any other input, such as 0 or 32, matches no case, so rate stays null and getMV is
        // called with null.
        switch (camera_rate) {
            case 1:
                rate = 1;
                break;
            case 34:
                rate = 2;
                break;
            case 43:
                rate = 4;
                break;
            case 169:
                rate = 5;
                break;
            case 916:
                rate = 3;
                break;
        }
        ServerServiceFactory.getMediaProcessService().getMV(rate).enqueue(new THRetrofitCallback<>(new THDataCallback<BBMVAPIBean>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBMVAPIBean data) {
                // Each returned template is stamped with the caller's camera_rate, not the server
                // code. For example, a request for 916 gives beans carrying 916 rather than 3,
                // both in the callback and in the cache. A null body or a null list skips the
                // loop.
                if (data != null && data.getList() != null) {
                    for (BBMVServerBean bean : data.getList()) {
                        bean.setCameraRate(camera_rate);
                    }
                }

                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                // The cache key also uses the raw camera_rate, so each ratio gets its own entry,
                // e.g. "api_mv_916". An unmapped ratio still gets its own key even though rate was
                // sent as null.
                APICache.save2Cache("api_mv_" + camera_rate, data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // Face Sticker
    public static void getFaceSticker(final THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService().getFaceSticker().enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBResServerAPI data) {
                // Every bean is tagged with the local category "props" before forwarding, so the
                // callback and the "api_props" entry both see the tagged list. getGeneralSticker,
                // getFilters, getTransition and getEffect repeat this pattern with "sticker",
                // "filters", "trans" and "effect".
                if (data != null && data.getList() != null) {
                    for (BBResServerBean bean : data.getList()) {
                        bean.setL_category("props");
                    }
                }
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                APICache.save2Cache("api_props", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // stickers
    public static void getGeneralSticker(final THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService().getGeneralSticker().enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBResServerAPI data) {
                if (data != null && data.getList() != null) {
                    for (BBResServerBean bean : data.getList()) {
                        bean.setL_category("sticker");
                    }
                }
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                APICache.save2Cache("api_sticker", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Fetches one category of personalized stickers for a baby member. When member is null or its
     * baby id is -1, the method returns before any request and callback is never called, so
     * callers waiting on it must handle that case themselves.
     */
    public static void getBBSticker(final String category, Long dateInMills, final IMember member, boolean edit, final THDataCallback<BBStickerAPI> callback) {
        if (member == null || member.getBabyId() == -1)
            return;
        String location = null;
        // The location is sent as "lng,lat" only when THLocation.curLocation reports itself valid;
        // otherwise null goes out. The two nulls after used4 are the height and weight slots,
        // which getHeightSticker and getWeightSticker fill instead.
        if (THLocation.curLocation.isLocationValid())
            location = THLocation.curLocation.lng + "," + THLocation.curLocation.lat;
        // The date sent is the value from DateHelper.getOneDayZeroTime divided by 1000. It is sent
        // together with the baby id, the fixed client string "bebecam", the edit flag and the
        // fall-in-love date.
        ServerServiceFactory.getMediaProcessService()
                .getBBSticker(isBeta, category
                        , getUsed4(member.getMId())
                        , null
                        , null
                        , DateHelper.getOneDayZeroTime(dateInMills)/1000
                        , member.getBabyId()
                        , location
                        , "bebecam"
                        , edit
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                // The callback has already run with the possibly null data; only a non-null body
                // is cached.
                if (data == null)
                    return;
                // "sign" stickers are cached per relationship: "bb_sticker_sign_" followed by
                // member.getMRelationship(). Every other category gets one key per category, so
                // category "height" writes "bb_sticker_height", the same key that getHeightSticker
                // writes.
                if ("sign".equals(category))
                    data.cacheIt("bb_sticker_" + category + "_" + member.getMRelationship());
                else
                    data.cacheIt("bb_sticker_" + category);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Searches stickers by tag and hands the results to the callback without caching them. There
     * is no member guard here: member must be non-null, because it is dereferenced while the
     * request is built and before anything is enqueued. Height and weight come from preferences,
     * and no location is sent.
     */
    public static void searchSticker(String tag, Long dateInMills, final IMember member, boolean edit, final THDataCallback<BBStickerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .searchSticker(tag
                        , DateHelper.getOneDayZeroTime(dateInMills)/1000
                        , member.getBabyId()
                        , getUsed4(member.getMId())
                        , getHeightValue4PostServer(member.getMId())
                        , getWeightValue4PostServer(member.getMId())
                        , edit
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Fetches stickers for a designer type. A designType below 1 returns at once and the callback
     * is never called. member must be non-null, because its id is read for the used4, height and
     * weight parameters. Unlike searchSticker, no baby id is sent.
     */
    public static void stickerDesigner(int designType, Long dateInMills, final IMember member, boolean edit, final THDataCallback<BBStickerAPI> callback) {
        if(designType < 1)
            return;
        ServerServiceFactory.getMediaProcessService()
                .stickerDesigner(designType
                        , DateHelper.getOneDayZeroTime(dateInMills)/1000
                        , getUsed4(member.getMId())
                        , getHeightValue4PostServer(member.getMId())
                        , getWeightValue4PostServer(member.getMId())
                        , edit
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // filters
    public static void getFilters(final THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService().getFilters().enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBResServerAPI data) {
                if (data != null && data.getList() != null) {
                    for (BBResServerBean bean : data.getList()) {
                        bean.setL_category("filters");
                    }
                }
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                APICache.save2Cache("api_filters", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // Transition
    public static void getTransition(final THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService().getTransition().enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBResServerAPI data) {
                if (data != null && data.getList() != null) {
                    for (BBResServerBean bean : data.getList()) {
                        bean.setL_category("trans");
                    }
                }
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                APICache.save2Cache("api_trans", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // effect
    public static void getEffect(final THDataCallback<BBResServerAPI> callback) {
        ServerServiceFactory.getMediaProcessService().getEffect().enqueue(new THRetrofitCallback<>(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBResServerAPI data) {
                if (data != null && data.getList() != null) {
                    for (BBResServerBean bean : data.getList()) {
                        bean.setL_category("effect");
                    }
                }
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                APICache.save2Cache("api_effect", data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // height and weight
    public static void getHeightSticker(final String heightValue, Long dateInMills, final IMember member, boolean edit, final THDataCallback<BBStickerAPI> callback) {
        // Uses the same guard as getBBSticker: no request and no callback when member is null or
        // has baby id -1.
        if (member == null || member.getBabyId() == -1)
            return;
        // The value is stored first under "height_value_<id>", the same user-scoped key that
        // getHeightValue4PostServer below reads before appending the unit. For example, a stored
        // "75" with no saved unit goes out as "75,cm". If the value read back is empty, the height
        // slot is sent as null.
        saveHeightValue(member.getMId(), heightValue);
        ServerServiceFactory.getMediaProcessService()
                .getBBSticker(isBeta, "height"
                        , getUsed4(member.getMId())
                        , getHeightValue4PostServer(member.getMId())
                        , null
                        , DateHelper.getOneDayZeroTime(dateInMills)/1000
                        , member.getBabyId()
                        , null
                        , "bebecam"
                        , edit
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                // Results are cached under the fixed key "bb_sticker_height" whatever height was
                // sent, so a newer response replaces the older one.
                if (data != null)
                    data.cacheIt("bb_sticker_height");
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    public static void getWeightSticker(final String weightValue, Long dateInMills, final IMember member, boolean edit, final THDataCallback<BBStickerAPI> callback) {
        if (member == null || member.getBabyId() == -1)
            return;
        // Mirrors the height flow with the "weight_value_<id>" key. A stored "3.5" with no saved
        // unit goes out as "3.5,kg", while the height slot and location stay null.
        saveWeightValue(member.getMId(), weightValue);
        ServerServiceFactory.getMediaProcessService()
                .getBBSticker(isBeta, "weight"
                        , getUsed4(member.getMId())
                        , null
                        , getWeightValue4PostServer(member.getMId())
                        , DateHelper.getOneDayZeroTime(dateInMills)/1000
                        , member.getBabyId()
                        , null
                        , "bebecam"
                        , edit
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                if (data != null)
                    data.cacheIt("bb_sticker_weight");
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    // location
    public static void getLocationSticker(final String category, final THPoi poi, final IMember member, final THDataCallback<BBStickerAPI> callback) {
        // Requests stickers for a chosen place rather than the device position. poi supplies the
        // city, name, business id and "lng,lat" from its latLng, so both poi and poi.latLng must
        // be non-null. The fixed type "location" is sent before the caller's category, no date or
        // edit flag goes out, and results are cached under "bb_sticker_location".
        if (member == null || member.getBabyId() == -1)
            return;
        ServerServiceFactory.getMediaProcessService()
                .getBBSticker4Location(isBeta, "location", category
                        , getUsed4(member.getMId())
                        , poi.city
                        , poi.name
                        , poi.businessId
                        , member.getBabyId()
                        , poi.latLng.lng + "," + poi.latLng.lat
                        , "bebecam"
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                if (data != null)
                    data.cacheIt("bb_sticker_location");
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Sends the same parameters as getLocationSticker plus the sticker id and receives a single
     * BBStickerV2CoreBean; nothing is cached. It uses the same member guard, and poi has the same
     * non-null requirement.
     */
    public static void updateLocationSticker(int id, final String category, final THPoi poi, final IMember member, final THDataCallback<BBStickerV2CoreBean> callback) {
        if (member == null || member.getBabyId() == -1)
            return;
        ServerServiceFactory.getMediaProcessService()
                .getBBSticker4LocationUpdate(id, isBeta, "location", category
                        , getUsed4(member.getMId())
                        , poi.city
                        , poi.name
                        , poi.businessId
                        , member.getBabyId()
                        , poi.latLng.lng + "," + poi.latLng.lat
                        , "bebecam"
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerV2CoreBean>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerV2CoreBean data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Requests "creation" sign stickers built from the caller's name text, with category "sign".
     * The device location is sent only when it is valid. The member guard matches getBBSticker, so
     * no callback fires for a null member or baby id -1.
     */
    public static void getCustomSign(Long dateInMills, IMember member, final String name, boolean edit, final THDataCallback<BBStickerAPI> callback) {
        if (member == null || member.getBabyId() == -1)
            return;
        String location = null;
        if (THLocation.curLocation.isLocationValid())
            location = THLocation.curLocation.lng + "," + THLocation.curLocation.lat;
        ServerServiceFactory.getMediaProcessService()
                .getCustomSign(isBeta, "sign"
                        , getUsed4(member.getMId())
                        , DateHelper.getOneDayZeroTime(dateInMills)/1000
                        , member.getBabyId()
                        , location
                        , "bebecam"
                        , edit
                        , "creation"
                        , name
                        , getFallInLoveDate()).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                // The key includes the name, e.g. "bb_sticker_sign_name_abc" for "abc".
                // getExampleSign writes the same key, so for one name, whichever of the two
                // responses arrives last owns the entry.
                if (data != null)
                    data.cacheIt("bb_sticker_sign_name_" + name);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Needs no member, date or location and has no guard, so it always enqueues a request for the
     * given name.
     */
    public static void getExampleSign(final String name, final THDataCallback<BBStickerAPI> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getExampleSign("sign", "creation", name).enqueue(new THRetrofitCallback<>(new THDataCallback<BBStickerAPI>() {
            @Override
            public void dataLoadSuccess(int statusCode, BBStickerAPI data) {
                if (callback != null)
                    callback.dataLoadSuccess(statusCode, data);
                if (data != null)
                    data.cacheIt("bb_sticker_sign_name_" + name);
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                if (callback != null)
                    callback.dataLoadFail(statusCode, error);
            }
        }));
    }

    /**
     * Wraps the single sticker in a one-element list so it goes through the batch path below.
     */
    public static void callServerUsedMarkSticker(long babyId, BBStickerV2CoreBean stickerBean, String category) {
        ArrayList<BBStickerV2CoreBean>stickerList = new ArrayList<>();
        stickerList.add(stickerBean);
        callServerUsedMarkStickers(babyId, stickerList, category);
    }

    public static void callServerUsedMarkStickers(long babyId, List<BBStickerV2CoreBean> stickerList, String category) {
        // A null or empty list sends nothing. THRetrofitCallback is given null, so the caller
        // receives no success or failure report.
        if(stickerList == null || stickerList.isEmpty()) return;
        ServerServiceFactory.getMediaProcessService().callServerUsedSticker(new StickerStatisticsBean(babyId, category, stickerList)).enqueue(new THRetrofitCallback<>(null));
    }

    /**
     * Serves the last saved category list synchronously on the calling thread. callback fires only
     * when the stored JSON parses into a non-empty categories array; otherwise nothing is called.
     * Any exception, including a parse failure or a null callback, is swallowed.
     */
    public static void getStickerCategoryFromCache(String used4, THDataCallback<StickerCategoryServerBean> callback) {
        try {
            // The key "STICKER_CATEGORY_" + used4 matches what getStickerCategory writes. There is
            // one entry per used4 value, such as "pet" or "child" from getUsed4; babyId and edit
            // are not part of the key.
            String json = SharedPreferenceProvider.getInstance().getAppSPString("STICKER_CATEGORY_" + used4, null);
            if (!TextUtils.isEmpty(json)) {
                StickerCategoryServerBean categories = Global.getGson().fromJson(json, StickerCategoryServerBean.class);
                if (categories != null && categories.getCategories() != null && categories.getCategories().length > 0) {
                    callback.dataLoadSuccess(200, categories);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always asks for the "trending" list. callback is called without a null check, so it must be
     * non-null.
     */
    public static void getStickerCategory(String used4, long babyId, boolean edit, final THDataCallback<StickerCategoryServerBean> callback) {
        ServerServiceFactory.getMediaProcessService()
                .getStickerCategory(used4, babyId, "trending", edit)
                .enqueue(new THRetrofitCallback<>(new THDataCallback<StickerCategoryServerBean>() {
                    @Override
                    public void dataLoadSuccess(int statusCode, StickerCategoryServerBean data) {
                        callback.dataLoadSuccess(statusCode, data);
                        // Saving runs on a minor thread after the caller already has the data. A
                        // null body deletes the entry, so getStickerCategoryFromCache stops
                        // serving the old list.
                        ThreadHelper.runOnMinorThread(() -> {
                            if (data != null) {
                                SharedPreferenceProvider.getInstance().putAppSPString("STICKER_CATEGORY_" + used4, Global.getGson().toJson(data));
                            } else {
                                SharedPreferenceProvider.getInstance().removeAppSP("STICKER_CATEGORY_" + used4);
                            }
                        });
                    }

                    @Override
                    public void dataLoadFail(int statusCode, ServerError error) {
                        callback.dataLoadFail(statusCode, error);
                    }
                }));
    }

    /**
     * Records bean as the most recent sticker for its category and relationId. The work runs on
     * the RxJava io scheduler, so this method returns before the preference is written; a null
     * bean is ignored.
     */
    public static void syncStickerHistory(BBStickerV2CoreBean bean, final String relationId) {
        if (bean == null) {
            return;
        }
        Single.just(bean)
                .map(new Func1<BBStickerV2CoreBean, Object>() {
                    @Override
                    public Object call(BBStickerV2CoreBean srcBean) {
                        // The history stores what copy() returns rather than the caller's bean
                        // itself.
                        srcBean = srcBean.copy();
                        final String category = srcBean.getCategory();
                        // A null category becomes empty, giving keys such as "sticker_history__"
                        // followed by relationId; getStickerHistoryByCategory builds the same key.
                        final String cacheKey = "sticker_history_" + (category == null ? "" : category) + "_" + relationId;
                        List<BBStickerV2CoreBean> list = null;
                        String json = SharedPreferenceProvider.getInstance().getAppSPString(cacheKey, null);
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                list = Global.getGson().fromJson(json, new TypeToken<List<BBStickerV2CoreBean>>() {
                                }.getType());
                                for (Iterator<BBStickerV2CoreBean> itr = list.iterator(); itr.hasNext(); ) {
                                    BBStickerV2CoreBean obj = itr.next();
                                    // Only the first entry with the same FId is removed, so
                                    // reusing a sticker moves it to the front instead of adding a
                                    // duplicate.
                                    if (obj.getFId() == srcBean.getFId()) {
                                        itr.remove();
                                        break;
                                    }
                                }
                                // Keeps the first 11 older entries, so up to 12 are saved once the
                                // new one is added. For example, 15 stored entries with one match
                                // become 14, are cut to 11, and then the new entry makes 12. With
                                // fewer than 11 left, subList throws, the catch swallows it and
                                // list keeps every remaining entry, so 5 become 6.
                                list = list.subList(0, 11);
                            } catch (Exception e) {
                            }
                        }
                        // list is still null when nothing was stored or when parsing failed before
                        // the assignment, so a fresh list starts the history.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(0, srcBean);
                        // Each call overwrites the key with the full list; the null returned from
                        // map is not used.
                        SharedPreferenceProvider.getInstance().putAppSPString(cacheKey, Global.getGson().toJson(list));
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Reads the same history key off the main thread and delivers the list on the UI thread.
     * Nothing is delivered when the key is missing or empty, when the JSON fails to parse, or when
     * it holds an empty list, so callback may never fire.
     */
    public static void getStickerHistoryByCategory(final String category, final String relationId, BBC1PCallback<List<BBStickerV2CoreBean>> callback) {
        ThreadHelper.runOnMinorThread(() -> {
            final String cacheKey = "sticker_history_" + (category == null ? "" : category) + "_" + relationId;
            String json = SharedPreferenceProvider.getInstance().getAppSPString(cacheKey, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<BBStickerV2CoreBean> list = Global.getGson().fromJson(json, new TypeToken<List<BBStickerV2CoreBean>>() {
                    }.getType());
                    if (list != null && !list.isEmpty()) {
                        ThreadHelper.runOnUIThread(() -> {
                            callback.onBBC1PCallback(list);
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Blocks on call.execute(), so it has to run off the main thread. Returns null on any failure,
     * including a missing body or an unknown babyId, because a null member throws inside the try.
     */
    public static BBRecommendServerSticker recommendationStickers(long babyId, boolean firstTime) {
        BBRecommendServerSticker result = null;
        try {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(babyId);
            String poi = null;
            String city = null;
            String location = null;
            if (THLocation.curLocation != null) {
                poi = THLocation.curLocation.poi;
                city = THLocation.curLocation.city;
                // The location is sent only when it is valid. Otherwise it stays null, while poi
                // and city are still sent.
                if (THLocation.curLocation.isLocationValid())
                    location = THLocation.curLocation.lng + "," + THLocation.curLocation.lat;
            }
            // firstTime selects the "first_time" list; otherwise "trending" is requested. The edit
            // flag is false, and the timestamp is the current time in seconds. The user's sign
            // from UserProvider is sent along with the member's kind, height, weight and peer
            // relation.
            Call<BBRecommendServerSticker> call = ServerServiceFactory.getMediaProcessService().recommendationStickers(babyId, firstTime ? "first_time" : "trending", false, poi, city, location, getUsed4(member.getMId()), System.currentTimeMillis() / 1000, "bebecam", getHeightValue4PostServer(member.getMId()), getWeightValue4PostServer(member.getMId()), member.getPeerRelation(), UserProvider.getUser().sign, getFallInLoveDate());
            Response<BBRecommendServerSticker> response = call.execute();
            result = response.body();
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Follows the same blocking flow and null-on-failure rule as the babyId overload, but for a
     * designer type. The list kind is always "trending", designType is passed first, and the
     * user's sign is not sent. An id with no member throws inside the try and yields null.
     */
    public static BBRecommendServerSticker recommendationStickers(long id, int designType) {
        BBRecommendServerSticker result = null;
        try {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(id);
            String poi = null;
            String city = null;
            String location = null;
            if (THLocation.curLocation != null) {
                poi = THLocation.curLocation.poi;
                city = THLocation.curLocation.city;
                if (THLocation.curLocation.isLocationValid())
                    location = THLocation.curLocation.lng + "," + THLocation.curLocation.lat;
            }
            Call<BBRecommendServerSticker> call = ServerServiceFactory.getMediaProcessService().recommendationStickers(designType, id, "trending", false, poi, city, location, getUsed4(member.getMId()), System.currentTimeMillis() / 1000, "bebecam", getHeightValue4PostServer(member.getMId()), getWeightValue4PostServer(member.getMId()), member.getPeerRelation(), getFallInLoveDate());
            Response<BBRecommendServerSticker> response = call.execute();
            result = response.body();
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    // Colors
    public static void getStickerColors(final THDataCallback<ArrayList<BBColorSelector.BBStickerColor>> callback) {
        // Works like getStickerCategory. callback must be non-null, and after it runs the list is
        // saved under "bb_colors_cache" on a minor thread, or the entry is removed when the body
        // is null.
        ServerServiceFactory.
                getMediaProcessService()
                .getStickerColors()
                .enqueue(new THRetrofitCallback<>(new THDataCallback<ArrayList<BBColorSelector.BBStickerColor>>() {
                    @Override
                    public void dataLoadSuccess(int statusCode, ArrayList<BBColorSelector.BBStickerColor> data) {
                        callback.dataLoadSuccess(statusCode, data);
                        ThreadHelper.runOnMinorThread(() -> {
                            if(data != null) {
                                SharedPreferenceProvider.getInstance().putAppSPString("bb_colors_cache",
                                        Global.getGson().toJson(data));
                            } else {
                                SharedPreferenceProvider.getInstance().removeAppSP("bb_colors_cache");
                            }
                        });
                    }

                    @Override
                    public void dataLoadFail(int statusCode, ServerError error) {
                        callback.dataLoadFail(statusCode, error);
                    }
                }));
    }

    /**
     * Returns "value,unit" for the server, or null when no value is stored. The value is read per
     * member from user-scoped preferences, while the unit is app-wide and defaults to "cm". For
     * example, "75" with a saved unit "in" gives "75,in".
     */
    public static String getHeightValue4PostServer(String memberId) {
        String heightValue = SharedPreferenceProvider.getInstance().getUserSPString("height_value_" + memberId, null);
        if (!TextUtils.isEmpty(heightValue)) {
            heightValue += "," + SharedPreferenceProvider.getInstance().getAppSPString("height_unit", "cm");
            return heightValue;
        }
        return null;
    }

    /**
     * Same scheme for weight, with the unit defaulting to "kg", so "3.5" with no saved unit gives
     * "3.5,kg".
     */
    public static String getWeightValue4PostServer(String memberId) {
        String weightValue = SharedPreferenceProvider.getInstance().getUserSPString("weight_value_" + memberId, null);
        if (!TextUtils.isEmpty(weightValue)) {
            weightValue += "," + SharedPreferenceProvider.getInstance().getAppSPString("weight_unit", "kg");
            return weightValue;
        }
        return null;
    }


    /**
     * Writes the user-scoped key that getHeightValue4PostServer reads; only getHeightSticker calls
     * it, just before its request.
     */
    private static void saveHeightValue(String memberId, String heightValue) {
        SharedPreferenceProvider.getInstance().putUserSPString("height_value_" + memberId, heightValue);
    }

    private static void saveWeightValue(String memberId, String weightValue) {
        SharedPreferenceProvider.getInstance().putUserSPString("weight_value_" + memberId, weightValue);
    }

    /**
     * Looks up the logged-in user's own member record by turning the user id into a string.
     * Returns its fallInLoveOn text, or null when the member, its entity or the field is missing;
     * most sticker requests send this value.
     */
    public static String getFallInLoveDate() {
        IMember user = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        if (user != null && user.getUserEntity() != null && user.getUserEntity().fallInLoveOn != null) {
            return user.getUserEntity().fallInLoveOn;
        }
        return null;
    }

    /**
     * Classifies a member for the server's used4 parameter. The checks run in the order pet,
     * group, child, so a member flagged as both pet and child yields "pet". An unknown id or a
     * member matching none of the checks yields "adult".
     */
    public static String getUsed4(String memberId) {
        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        if (member != null && member.isPet()) {
            return "pet";
        } else if (member != null && member.isGroupAlbum()) {
            return "group";
        } else if (member != null && member.isChild()) {
            return "child";
        } else {
            return "adult";
        }
    }

}
