/*
 * Declares Retrofit endpoints for events that hold moments. It reads events page by page, edits an
 * event's caption, covers and moments in batch, lists newest and updated events for a baby, and
 * requests share links. A few methods target the tag attribute batch_update path instead, and
 * their leading slash makes Retrofit resolve them from the host root rather than below the base
 * URL's path. Most methods return Call for explicit execution; the Observable ones send when
 * subscribed.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.repository.server.model.NEventsCaptionModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NEventsUpdatePage;
import com.seltanex.soltefen.repository.server.model.NewestNEvents;
import com.seltanex.soltefen.views.baby.circle.beans.BabyCircleListServerBean;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface NEventsService {
    /**
     * page and size are boxed Integers, so passing null drops that parameter from the query.
     */
    @GET("events/{id}")
    Call<NEvents> getWithPage(@Path("id") String id,
                              @Query("page") Integer page,
                              @Query("page_size") Integer size);

    /**
     * 添加共同成长的评论
     */
    @PUT("events/{id}")
    @FormUrlEncoded
    Call<NEventsCaptionModel> updateCaption(@Path("id") String eventId,
                                            @Field("event[caption]") String content);

    @POST("events/{id}/covers")
    @FormUrlEncoded
    Call<NEvents> updateEventCover(@Path("id") String eventId,
                                   @Field("moment_ids") String momentId);

    /**
     * Observable form of updateEventCover; moment_ids is one string, so several cover moments are
     * joined by the caller.
     */
    @POST("events/{id}/covers")
    @FormUrlEncoded
    Observable<NEvents> updateEventCoverObv(@Path("id") String eventId,
                                            @Field("moment_ids") String momentId);

    /**
     * This overload sends ignore_permission as a primitive boolean, so false is sent explicitly,
     * whereas the one-argument overload sends no such parameter.
     */
    @GET("events/{id}")
    Call<NEvents> get(@Path("id") String id,
                             @Query("ignore_permission") boolean ignorePermission);

    @GET("events/{id}")
    Call<NEvents> get(@Path("id") String id);

    /**
     * version is primitive and always sent; a null days leaves out before.
     */
    @GET("events")
    Call<NewestNEvents> getEventsIndexByDay(@Query("baby_id") String id,
                                            @Query("v") int version,
                                            @Query("before") Integer days);

    @GET("events")
    Call<NewestNEvents> getNewestNEventsPage(@Query("baby_id") String id);
    /**
     * threeDays is a string, so passing null omits three_days.
     */
    @GET("events/latest")
    Call<NewestNEvents> getNewestEventsWithoutPermissionLimit(@Query("baby_id") String babyId,
                                                              @Query("three_days") String threeDays);
    /**
     * Sent as a POST with the verb carried in the _method field from the delete argument, while
     * moment_ids goes in the query string rather than the form body.
     */
    @FormUrlEncoded
    @POST("events/{id}/batches")
    Call<NEvents> deleteMomentInEvent(@Path("id") String id,
                                      @Field("_method") String delete,
                                      @Query("moment_ids") String moment_ids);
    /**
     * star and reset_others are strings, so either may be null to leave it out of the batch
     * update.
     */
    @PUT("events/{id}/batches")
    @FormUrlEncoded
    Call<NEvents> updateNEventStar(@Path("id") String id,
                                   @Field("moment_ids") String moment_ids,
                                   @Field("moment[star]") String star,
                                   @Field("moment[reset_others]") String reset_others);
    @PUT("events/{id}/batches")
    @FormUrlEncoded
    Call<NEvents> updateNEventTakeAtGMT(@Path("id") String id,
                                        @Field("moment_ids") String moment_ids,
                                        @Field("moment[taken_at_gmt]") String taken_at_gmt);
    /**
     * Same batch URL as the form updates, but the bean is serialized as the request body instead
     * of form fields.
     */
    @PUT("events/{id}/batches")
    Call<NEvents> updateNEventPrivacy(@Path("id") String id, @Body UpdateMomentsPrivacyInTagBean bean);
    /**
     * The leading slash resolves this path from the host root, discarding any path in the base
     * URL, unlike the relative events paths.
     */
    @PUT("/baby_moment_tag_attrs/batch_update")
    Call<NEvents> updateMomentsPrivacyInTag(@Body UpdateMomentsPrivacyInTagBean bean);
    /**
     * Rx variant returning the raw ResponseBody, which subscribers must close after reading.
     */
    @PUT("/baby_moment_tag_attrs/batch_update")
    @FormUrlEncoded
    Observable<ResponseBody> updateMomentsTakeAtGMTInTagRx(@Field("baby_id") long baby_id,
                                                           @Field("moment_ids") String moment_ids,
                                                           @Field("moment[taken_at_gmt]") String taken_at_gmt);
    /**
     * Same request as the Rx variant, but the reply is parsed into an NEvents.
     */
    @PUT("/baby_moment_tag_attrs/batch_update")
    @FormUrlEncoded
    Call<NEvents> updateMomentsTakeAtGMTInTag(@Field("baby_id") long baby_id,
                                              @Field("moment_ids") String moment_ids,
                                              @Field("moment[taken_at_gmt]") String taken_at_gmt);
    /**
     * The three include flags are primitives and always sent as true or false; since, etag and
     * skip_invisible are each omitted when null.
     */
    @GET("events/updates")
    Call<NEventsUpdatePage> getNEventsUpdatePage(@Query("baby_id") String baby_id,
                                                 @Query("include_ts") boolean include_ts,
                                                 @Query("include_rt") boolean include_rt,
                                                 @Query("include_ge") boolean include_ge,
                                                 @Query("since") String since,
                                                 @Query("etag") String etag,
                                                 @Query("skip_invisible") String skip_invisible);

    /**
     * The result type is an array, so the converter must parse a JSON array here.
     */
    @GET("events/cuisine")
    Observable<BabyBookHomeTipsBean[]> getBabybookHomeTipsBean(@Query("baby_id") long baby_id);

    /**
     * pageId is boxed and sent as page, so null omits it.
     */
    @GET("events/friends")
    Observable<BabyCircleListServerBean> getBabyCircleEventsFromServer(@Query("baby_id") String baby_id,
                                                                       @Query("page") Integer pageId);

    /**
     * Mixes locations: moment_ids travels in the URL query while platform goes in the form body.
     */
    @FormUrlEncoded
    @POST("events/{id}/share")
    Call<NEventsShareUrl> getNEventsShareUrl(@Path("id") String eventId,
                                             @Query("moment_ids") String moment_ids,
                                             @Field("platform") String share_platform);
    /**
     * Fetches a user feed entry rather than an event; ignore_permission is always sent.
     */
    @GET("user_feeds/{user_feed_id}")
    Call<FamilyFeedsServerBean.FamilyFeedsBean> getInFeed(@Path("user_feed_id") String user_feed_id,
                                                         @Query("ignore_permission") boolean ignore_permission);
}
