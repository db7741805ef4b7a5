/*
 * Declares Retrofit endpoints for the camera's sticker themes and the editing materials: effects,
 * transitions, filters, stickers, music, MV templates and colours. Four methods read the same
 * camera_themes.json list, each with a different set of query parameters. The two
 * recommendationStickers overloads differ by an id in the path and by the sign parameter. Every
 * method returns a Call, so nothing is sent until execute or enqueue. Boxed arguments such as Long
 * taken_at_gmt or Integer aspect make Retrofit omit that parameter when null. Primitive long and
 * boolean arguments are always sent.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.repository.server.model.StickerCategoryServerBean;
import com.seltanex.soltefen.repository.server.model.StickerStatisticsBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBRecommendServerSticker;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.widgets.BBColorSelector;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShortVideoAPIService {

    /**
     * Fetches one theme by the int id in the path, using the same location query set as
     * getBBSticker4Location. entity_id 12 gives camera_themes/12?beta=...
     */
    @GET("camera_themes/{id}")
    Call<BBStickerV2CoreBean> getBBSticker4LocationUpdate(@Path("id") int entity_id,
                                                          @Query("beta") boolean beta,
                                                          @Query("category") String category,
                                                          @Query("type") String type,
                                                          @Query("used_for") String used_for,
                                                          @Query("city") String city,
                                                          @Query("location") String location,
                                                          @Query("business_id") String business_id,
                                                          @Query("baby_id") long baby_id,
                                                          @Query("lnglat") String lnglat,
                                                          @Query("from_app") String from_app,
                                                          @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * start_sticker_id is sent under the query key type, and name under category. A null
     * taken_at_gmt drops the timestamp, but beta and edit always go out as true or false.
     */
    @GET("camera_themes.json")
    Call<BBStickerAPI> getCustomSign(@Query("beta") boolean beta, @Query("category") String name, @Query("used_for") String used_for, @Query("taken_at_gmt") Long taken_at_gmt, @Query("baby_id") long baby_id, @Query("lnglat") String lnglat, @Query("from_app") String from_app, @Query("edit") boolean edit, @Query("type") String start_sticker_id,@Query("sign") String sign, @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * Only three String parameters are sent, and any of them that is null is dropped. sticker_id
     * travels under the key type.
     */
    @GET("camera_themes.json")
    Call<BBStickerAPI> getExampleSign(@Query("category") String category, @Query("type") String sticker_id, @Query("sign") String sign);

    /**
     * height and weight are Strings here, so a null value omits them. baby_id and the two booleans
     * are always present.
     */
    @GET("camera_themes.json")
    Call<BBStickerAPI> getBBSticker(@Query("beta") boolean beta,
                                    @Query("category") String category,
                                    @Query("used_for") String used_for,
                                    @Query("height") String height,
                                    @Query("weight") String weight,
                                    @Query("taken_at_gmt") Long taken_at_gmt,
                                    @Query("baby_id") long baby_id,
                                    @Query("lnglat") String lnglat,
                                    @Query("from_app") String from_app,
                                    @Query("edit") boolean edit,
                                    @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * Same list endpoint as getBBSticker, but with location data (city, location, business_id,
     * lnglat) instead of height, weight and taken_at_gmt.
     */
    @GET("camera_themes.json")
    Call<BBStickerAPI> getBBSticker4Location(@Query("beta") boolean beta,
                                             @Query("category") String category,
                                             @Query("type") String type,
                                             @Query("used_for") String used_for,
                                             @Query("city") String city,
                                             @Query("location") String location,
                                             @Query("business_id") String business_id,
                                             @Query("baby_id") long baby_id,
                                             @Query("lnglat") String lnglat,
                                             @Query("from_app") String from_app,
                                             @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * The five materials reads share the response type BBResServerAPI and differ only in the last
     * path segment.
     */
    @GET("materials/animation")
    Call<BBResServerAPI> getEffect();

    @GET("materials/transition")
    Call<BBResServerAPI> getTransition();

    @GET("materials/filter")
    Call<BBResServerAPI> getFilters();

    @GET("materials/general_sticker")
    Call<BBResServerAPI> getGeneralSticker();

    @GET("materials/face_sticker")
    Call<BBResServerAPI> getFaceSticker();

    /**
     * recommend_type is dropped when null, while baby_id and edit are always sent.
     */
    @GET("camera_themes/categories")
    Call<StickerCategoryServerBean> getStickerCategory(@Query("used_for") String used_for,
                                                       @Query("baby_id") long baby_id,
                                                       @Query("recommend_type") String recommend_type,
                                                       @Query("edit") boolean edit);

    /**
     * The category filter is fixed in the path's query string, so this method takes no arguments.
     */
    @GET("materials/audio?category=Trending")
    Call<BBMusicServerAPI> getMusicTrending();

    /**
     * Same audio path as getMusicTrending, with the fixed favorites=true filter instead of a
     * category.
     */
    @GET("materials/audio?favorites=true")
    Call<BBMusicServerAPI> getMusicFavorites();

    /**
     * The overload without a path id is the only one of the two that sends sign.
     */
    @GET("camera_themes/recommendations")
    Call<BBRecommendServerSticker> recommendationStickers(@Query("baby_id") long baby_id,
                                                          @Query("recommend_type") String recommend_type,
                                                          @Query("edit") boolean edit,
                                                          @Query("location") String location,
                                                          @Query("city") String city,
                                                          @Query("lnglat") String lnglat,
                                                          @Query("used_for") String used_for,
                                                          @Query("taken_at_gmt") Long taken_at_gmt,
                                                          @Query("from_app") String from_app,
                                                          @Query("height") String height,
                                                          @Query("weight") String weight,
                                                          @Query("relation") String relation,
                                                          @Query("sign") String sign,
                                                          @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * Puts the id into the path (id 8 gives camera_themes/recommendations/8). It sends the same
     * queries as the other overload except sign.
     */
    @GET("camera_themes/recommendations/{id}")
    Call<BBRecommendServerSticker> recommendationStickers(@Path("id") int id,
                                                          @Query("baby_id") long baby_id,
                                                          @Query("recommend_type") String recommend_type,
                                                          @Query("edit") boolean edit,
                                                          @Query("location") String location,
                                                          @Query("city") String city,
                                                          @Query("lnglat") String lnglat,
                                                          @Query("used_for") String used_for,
                                                          @Query("taken_at_gmt") Long taken_at_gmt,
                                                          @Query("from_app") String from_app,
                                                          @Query("height") String height,
                                                          @Query("weight") String weight,
                                                          @Query("relation") String relation,
                                                          @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * The search text goes out as q, and a null query omits it.
     */
    @GET("camera_themes/search")
    Call<BBStickerAPI> searchSticker(@Query("q") String query,
                                     @Query("taken_at_gmt") Long taken_at_gmt,
                                     @Query("baby_id") long baby_id,
                                     @Query("used_for") String used_for,
                                     @Query("height") String height,
                                     @Query("weight") String weight,
                                     @Query("edit") boolean edit,
                                     @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * author_id is a primitive long, so it is always part of the request.
     */
    @GET("camera_themes/author_themes")
    Call<BBStickerAPI> stickerDesigner(@Query("author_id") long author_id,
                                       @Query("taken_at_gmt") Long taken_at_gmt,
                                       @Query("used_for") String used_for,
                                       @Query("height") String height,
                                       @Query("weight") String weight,
                                       @Query("edit") boolean edit,
                                       @Query("fall_in_love_date") String fall_in_love_date);

    /**
     * A null aspect requests materials/mv with no query at all.
     */
    @GET("materials/mv")
    Call<BBMVAPIBean> getMV(@Query("aspect") Integer aspect);

    /**
     * The response is converted directly into an ArrayList of color entries, with no wrapper
     * object.
     */
    @GET("camera_themes/colors")
    Call<ArrayList<BBColorSelector.BBStickerColor>> getStickerColors();

    /**
     * The statistics object is serialized as the request body, and the raw ResponseBody must be
     * closed by the caller.
     */
    @POST("camera_themes/records")
    Call<ResponseBody> callServerUsedSticker(@Body StickerStatisticsBean stickerStatistics);


}
