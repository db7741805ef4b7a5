/*
 * Declares Retrofit endpoints for moments. It fetches, updates, rotates, hides, deletes and
 * creates moments, lists map and recycle bin content, builds share links, moves or copies moments
 * between babies, and reports mistakes. Most single-moment edits PUT to moments/{id} and differ
 * only in the form fields or body they carry, so each request holds just the attributes that
 * method sets. Most methods return Call for explicit execution; discards, mistakes and
 * getNewYearTheme return Observables that send on subscription.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.CountModel;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.NewYearThemeBean;
import com.seltanex.soltefen.moment.models.MomentBeautyEditBean;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.repository.server.model.MomentsFinishData;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NMomentMistakes;
import com.seltanex.soltefen.repository.server.model.NMomentMistakesCount;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.repository.server.model.RecyledBin;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.HashMap;
import java.util.List;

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

public interface NMomentService {
    /**
     * ignore_permission is a boxed Boolean, so null drops it from the query.
     */
    @GET("moments/{id}")
    Call<NMoment> getMoment(@Path("id") String moment_id,
                            @Query("ignore_permission") Boolean ignore_permission);

    /**
     * Overload adding version; a null version or ignore_permission is omitted.
     */
    @GET("moments/{id}")
    Call<NMoment> getMoment(@Path("id") String moment_id,
                            @Query("version") String version,
                            @Query("ignore_permission") Boolean ignore_permission);
    @PUT("moments/{id}")
    Call<NMoment> update(@Path("id") String moment_id,
                         @Body UpdateMomentsPrivacyInTagBean bean);

    /**
     * Sends exactly the same request as update, with the bean serialized as the body.
     */
    @PUT("moments/{id}")
    Call<NMoment> updateRichTextMoment(@Path("id") String moment_id,
                                       @Body UpdateMomentsPrivacyInTagBean bean);

    /**
     * 旋转照片
     */
    @PUT("moments/{id}")
    @FormUrlEncoded
    Call<NMoment> updateMomentRotate(@Path("id") String moment_id,
                                @Field("moment[picture_width]")String width,
                                @Field("moment[picture_height]")String height);

    /**
     * Every argument is a String, so any null value, such as video for a picture entry, is left
     * out of the form body.
     */
    @POST("baby_contents")
    @FormUrlEncoded
    Call<RichMetaDataModel> createMomentForTimeCapsule(@Field("baby_id") String baby_id,
                                                       @Field("moment[client_id]") String client_id,
                                                       @Field("moment[type]") String type,
                                                       @Field("moment[taken_at_gmt]") String taken_gmt,
                                                       @Field("moment[content]") String content,
                                                       @Field("moment[video]") String video,
                                                       @Field("moment[audio]") String audio,
                                                       @Field("moment[duration]") String duration,
                                                       @Field("moment[picture]") String picture,
                                                       @Field("moment[picture_width]") String picture_width,
                                                       @Field("moment[picture_height]") String picture_height,
                                                       @Field("moment[service]") String service);

    /**
     * 隐藏或显示moment
     * @return ResponseBody
     */
    @PUT("moments/{id}")
    @FormUrlEncoded
    Call<ResponseBody> hide(@Path("id") String moment_id,
                            @Field("moment[hidden]") boolean hide);

    /**
     * Combines a msg_id query parameter with a body serialized from MomentBeautyEditBean.
     */
    @PUT("moments/{id}")
    Call<NMoment> changeBeautyUrl(@Path("id") String moment_id,
                                  @Query("msg_id") String msg_id,
                                  @Body MomentBeautyEditBean cropInfo);

    /**
     * Empty POST; the moment is identified only by the path.
     */
    @POST("moments/{id}/revert")
    Call<NMoment> restoreBeauty(@Path("id") String moment_id);

    /**
     * Deletion is sent as a POST carrying the verb in _method from the delete argument, not as an
     * HTTP DELETE.
     */
    @FormUrlEncoded
    @POST("moments/{id}")
    Call<ResponseBody> delete(@Path("id") String moment_id,
                              @Field("_method") String delete);

    @POST("moments")
    Call<NMoment> create(@Body NMomentCreateBean bean);
    /**
     * display_type is sent as from; a null since or display_type is omitted.
     */
    @GET("moments/updates_for_map")
    Call<MapMomentsServerModel> getMapMoments(@Query("baby_id") long baby_id,
                                              @Query("since") String since,
                                              @Query("from") String display_type);

    @GET("maps/moments_count")
    Call<CountModel> getMapMomentsCount();

    /**
     * Same endpoint as getMapMoments with filter=only_90 fixed in the URL, followed by baby_id and
     * since.
     */
    @GET("moments/updates_for_map?filter=only_90")
    Call<MapMomentsServerModel> getMapErrorMoments(@Query("baby_id") long baby_id,
                                                   @Query("since") String since);

    /**
     * page is boxed, so null leaves it out of the query.
     */
    @GET("recycle_bins/{babyId}")
    Call<RecyledBin> listRecycleBin(@Path("babyId") String babyId,
                                    @Query("page") Integer page);

    /**
     * moment_ids is one form value, so several ids are joined by the caller.
     */
    @FormUrlEncoded
    @PUT("recycle_bins/{babyId}")
    Call<ResponseBody> recoverDeleted(@Path("babyId") String babyId,
                                      @Field("moment_ids") String momentId);

    @GET("moments/share_config")
    Observable<NewYearThemeBean> getNewYearTheme();

    /**
     * Same form fields as getShareUrl, posted under baby_contents instead of moments.
     */
    @FormUrlEncoded
    @POST("baby_contents/{momentId}/share")
    Call<NEventsShareUrl> getBCShareUrl(@Path("momentId") String momentId,
                                        @Field("share_gift") boolean share_gift,
                                        @Field("platform") String share_platform,
                                        @Field("theme") String theme);

    /**
     * share_gift is primitive and always sent; a null platform or theme is dropped.
     */
    @FormUrlEncoded
    @POST("moments/{id}/share")
    Call<NEventsShareUrl> getShareUrl(@Path("id") String momentId,
                                        @Field("share_gift") boolean share_gift,
                                        @Field("platform") String share_platform,
                                        @Field("theme") String theme);

    /**
     * Both flags are boxed Booleans, so either can be null to omit it.
     */
    @GET("moments/latest")
    Call<NMomentNextpage> getNewestMoments(@Query("baby_id") long baby_id,
                                           @Query("with_rich_text") Boolean with_rich_text,
                                           @Query("with_upload_action") Boolean with_upload_action,
                                           @Query("since") String since);

    /**
     * page is a primitive int and always sent, while a null limit is omitted.
     */
    @GET("moments/discards")
    Observable<NMomentNextpage> discards(@Query("baby_id") long baby_id,
                                         @Query("page") int page,
                                         @Query("limit") Integer limit);

    /**
     * The reply is parsed into a HashMap of strings, so the server must return a flat JSON object.
     */
    @GET("moments/accelerate_domain")
    Call<HashMap<String, String>> getPhotoAccelerateDomain();

    /**
     * Latitude and longitude use nested form keys; Retrofit turns each double into text with its
     * toString form.
     */
    @PUT("moments/{id}")
    @FormUrlEncoded
    Call<NMoment> updateMomentPosition(@Path("id") String moment_id,
                                       @Field("moment[lnglat][lat]") double lat,
                                       @Field("moment[lnglat][lng]") double lng);

    /**
     * Selects moments by taken_at_gmt instead of an id path; the primitive long is always sent.
     */
    @PUT("moments/update_lnglat")
    @FormUrlEncoded
    Call<NMoment> updateMomentPositionByGMT(@Field("moment[taken_at_gmt]") long gmt,
                                            @Field("moment[lnglat][lat]") double lat,
                                            @Field("moment[lnglat][lng]") double lng);

    /**
     * POST whose ids and target both go in the query string, with an empty body.
     */
    @POST("moments/batch_move")
    Call<ResponseBody> moveMoments(@Query("ids") String ids,
                                 @Query("to") String to_baby);

    @POST("moments/batch_copy")
    Call<ResponseBody> copyMoments(@Query("ids") String ids,
                                   @Query("to") String to_baby);

    /**
     * The whole MomentsFinishData object is serialized as the PUT body.
     */
    @PUT("moments/finish")
    Call<ResponseBody> finish(@Body MomentsFinishData data);

    /**
     * last_clear_since is a primitive int, so it is always sent, 0 included.
     */
    @GET("moments/mistakes")
    Observable<NMomentMistakes> mistakes(@Query("baby_id") long baby_id,
                                         @Query("last_clear_since") int last_clear_since);

    @GET("moments/mistakes_count")
    Call<List<NMomentMistakesCount>> mistakesCount(@Query("mistake_moments_since") String mistake_moments_since);

}
