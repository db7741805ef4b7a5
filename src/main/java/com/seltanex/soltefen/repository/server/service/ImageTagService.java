/*
 * Declares the Retrofit HTTP endpoints for moment tags. It covers creating, listing, describing
 * and deleting tags, attaching tags to moments through tagging records, and commenting on or
 * liking a tag attribute record. Retrofit generates the implementation, so each method only maps
 * its arguments onto a path segment, query parameter, form field or serialized body, as its
 * annotations direct. Call methods do nothing until the caller executes or enqueues them, while
 * Observable methods send their request on subscription, which needs an RxJava call adapter on the
 * Retrofit instance. Several endpoints are declared in both forms with identical parameters.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.TagIconsServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.ModifyTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagListForServer;
import com.seltanex.soltefen.views.milestone.bean.FamilyTagsForServer;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.milestone.bean.TagModifyForServer;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ImageTagService {

    /**
     * Sent as a form-encoded POST with bracketed field names; Retrofit ignores a null tag_name, so
     * the body would then carry only baby_id.
     */
    @POST("moment_tags")
    @FormUrlEncoded
    Call<TagEntityForServer> createTagAsync(@Field("baby_id") long baby_id,
                                      @Field("tag[tag_name]") String tag_name);

    /**
     * Cold Observable: no request goes out until subscription, and a null tag_name leaves that
     * parameter out of the query, so only baby_id is sent.
     */
    @GET("moment_tags")
    Observable<TagListForServer> getTags(@Query("tag_name") String tag_name,
                                    @Query("baby_id") long baby_id);

    /**
     * Same request as getTags, but execute() blocks the calling thread until the reply arrives.
     */
    @GET("moment_tags")
    Call<TagListForServer> getTagsSync(@Query("tag_name") String tag_name,
                                    @Query("baby_id") long baby_id);

    /**
     * page and history are strings, so passing null for either drops that parameter; his is sent
     * under the history key.
     */
    @GET("moment_tags/all")
    Observable<NAllTagServerBean> getNAllTags(@Query("baby_id") long baby_id,
                                              @Query("page") String page,
                                              @Query("history") String his);

    @GET("moment_tags/{id}")
    Observable<TagEntityForServer> getTagInfo(@Path("id") String tag_id,
                                          @Query("baby_id") long baby_id);

    /**
     * Same GET as getTagInfo, returned as a Call for callers that run it themselves.
     */
    @GET("moment_tags/{id}")
    Call<TagEntityForServer> getTagInfoDirect(@Path("id") String tag_id,
                                              @Query("baby_id") long baby_id);

    /**
     * The ModifyTagForServer object becomes the request body through the configured converter;
     * wrapping in Response lets subscribers read the status, because a non-2xx reply then arrives
     * as a Response instead of an error.
     */
    @PUT("tagging_records/batches")
    Observable<Response<String>> modifyTagBatch(@Body ModifyTagForServer tag);

    /**
     * A null tag_id makes Retrofit throw IllegalArgumentException while building the request,
     * since path values must not be null; the returned ResponseBody has to be closed by the
     * caller.
     */
    @DELETE("moment_tags/{id}")
    Call<ResponseBody> deleteRecommendTag(@Path("id") String tag_id,
                                          @Query("baby_id") long baby_id);

    /**
     * Posts to the same URL as changeTagInfo but sends only baby_id, tag_id and tag_day_desc, so
     * type, tag_desc and tag_name are absent from this request.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs")
    Call<TagModifyForServer> chageTagDesc(@Field("baby_moment_tag_attr[baby_id]")long baby_id,
                                          @Field("baby_moment_tag_attr[tag_id]")String tag_id,
                                          @Field("baby_moment_tag_attr[tag_day_desc]")String tag_day_desc);

    /**
     * withMomentTag is a boxed Boolean, so null leaves with_moment_tag out; null strings are
     * dropped the same way, which lets a caller send only the attributes it sets.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs")
    Observable<TagModifyForServer> changeTagInfo(@Field("baby_moment_tag_attr[baby_id]")long baby_id,
                                          @Field("baby_moment_tag_attr[tag_id]")String tag_id,
                                          @Field("baby_moment_tag_attr[type]")String type,
                                          @Field("baby_moment_tag_attr[tag_desc]")String tag_name_desc,
                                          @Field("baby_moment_tag_attr[tag_name]")String tag_name,
                                          @Field("with_moment_tag") Boolean withMomentTag);

    @GET("tagging_records/families")
    Observable<FamilyTagsForServer> getFamilyTags(@Query("baby_id") long babyId);

    /**
     * The fixed v=2 and limit=true stay in the URL and the annotated parameters follow them, e.g.
     * no_top_bar=true, baby_id=7, since=null, with_height=false yields
     * ?v=2&limit=true&no_top_bar=true&baby_id=7&with_height=false.
     */
    @GET("tagging_records/preview?v=2&limit=true")
    Call<TagsForServer> getAllTagsByBaby(@Query("no_top_bar") Boolean no_top_bar,
                                         @Query("baby_id") long baby_id,
                                         @Query("since") String since,
                                         @Query("with_height") boolean with_height);

    /**
     * Observable twin of getAllTagsByBaby, with the same fixed query and parameters.
     */
    @GET("tagging_records/preview?v=2&limit=true")
    Observable<TagsForServer> getAllTagsByBabyAsync(@Query("no_top_bar") Boolean no_top_bar,
                                                    @Query("baby_id") long baby_id,
                                                    @Query("since") String since,
                                                    @Query("with_height") boolean with_height);

    @GET("tagging_records")
    Call<TagDetailEntity> getMomentsByTagSync(@Query("tag_id") String tag_id,
                                          @Query("baby_id") long baby_id);

    @GET("baby_moment_tag_attrs")
    Observable<TagIconsServerBean> getTagIcons();

    @GET("tagging_records")
    Observable<TagDetailEntity> getMomentsByTag(@Query("tag_id") String tag_id,
                                          @Query("baby_id") long baby_id);

    /**
     * Overload that adds paging; page is a primitive int, so it is always sent, including 0.
     */
    @GET("tagging_records")
    Observable<TagDetailEntity> getMomentsByTag(@Query("page") int page,
                                                      @Query("tag_id") String tag_id,
                                                      @Query("baby_id") long baby_id);

    /**
     * Form POST to the batch URL; tagging_record_ids is a single string, so any list of ids has to
     * be joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("tagging_records/batches")
    Observable<Response<String>> deleteTag(@Field("tag_id") String tag_id,
                                           @Field("baby_id") long baby_id,
                                           @Field("tagging_record_ids") String lsit);

    @DELETE("tagging_records/{tag_record_id}")
    Observable<Response<String>> deleteTagInMoment(@Path("tag_record_id") String tag_record_id);

    @POST("tagging_records")
    Call<AddTagRspForServer> addTagToMomentBeansSync(@Body AddTagForServer tagForServer);

    @POST("tagging_records")
    Observable<AddTagRspForServer> addTagToMomentBeans(@Body AddTagForServer tagForServer);

    /**
     * moment_ids is one form value, so several moment ids are joined into a single string before
     * this call.
     */
    @FormUrlEncoded
    @POST("tagging_record_shares")
    Observable<Response<String>> shareMomentToTag(@Field("tagging_record_shares[tag_id]") String tag_id,
                                                  @Field("tagging_record_shares[baby_id]") long baby_id,
                                                  @Field("tagging_record_shares[moment_ids]") String listStr);

    /**
     * Reads comments/all rather than the comments URL that postComment writes to; a null
     * include_like omits that parameter.
     */
    @GET("baby_moment_tag_attrs/{id}/comments/all")
    Call<List<CommentModel>> listComments(@Path("id") String tag_id,
                                          @Query("include_like") String include_like);

    /**
     * reply_id is a primitive long, so reply_to_id is always sent, whatever value the caller
     * chooses for a top-level comment.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs/{id}/comments")
    Call<CommentModel> postComment(@Path("id") String tag_id,
                                   @Field("comment[content]") String content,
                                   @Field("comment[reply_to_id]") long reply_id);

    @FormUrlEncoded
    @POST("baby_moment_tag_attrs/{id}/likes")
    Call<LikesModel> postLike(@Path("id") String tag_id,
                              @Field("like[like_type]") String like_type);

    /**
     * Still a POST to the same likes URL as postLike; on the wire it differs only by the _method
     * form field, filled from the method argument, and by having no like_type.
     */
    @FormUrlEncoded
    @POST("baby_moment_tag_attrs/{id}/likes")
    Call<LikesModel> deleteLike(@Field("_method") String method,
                                @Path("id") String tag_id);

    /**
     * Observable<Object> means the reply is converted without a specific model type; moment_ids
     * and visible_for_ids are single strings the caller builds.
     */
    @FormUrlEncoded
    @PUT("baby_moment_tag_attrs/batch_update")
    Observable<Object> updatePrivacy(@Field("baby_id") long baby_id,
                                     @Field("moment_ids") String moment_ids,
                                     @Field("moment[privacy]") String privacy,
                                     @Field("moment[visible_for_ids]") String visible_for_ids);

}
