/*
 * Declares Retrofit endpoints for time capsules. Listing and preview calls take a baby id in the
 * path, while calls on a single capsule take its id as a String. Creation has a form-encoded
 * overload and a JSON-body overload, and update has one body overload and two form overloads. Java
 * picks among these overloads by argument types. Single and batch deletes are sent as POST, with
 * the intended verb passed in a caller-supplied _method form field.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.TimeCapsuleCreateBean;
import com.seltanex.soltefen.repository.server.model.TimecapsulesContainer;
import com.seltanex.soltefen.views.letter.mailbox.model.LettersForServer;
import com.seltanex.soltefen.views.timecaps.bean.TimecapTypeForServer;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TimeCapsuleService {

    @GET("babies/{id}/time_capsules/all")
    Call<LettersForServer> getLetters(@Path("id") long babyId, @Query("type") String type);

    @GET("time_capsules/{timecapsule_id}")
    Call<TimeCapsule> getTimecapsuleById(@Path("timecapsule_id") String timecapsule_id);

    @GET("babies/{baby_id}/time_capsules/preview")
    Call<TimecapTypeForServer> getTypeList(@Path("baby_id") long id);

    /**
     * since is a primitive long, so it is always sent. A caller passing 0 still sends since=0.
     */
    @GET("babies/{baby_id}/time_capsules/updates")
    Call<TimecapsulesContainer> getTimecapsuleList(@Path("baby_id") long babyId, @Query("since") long since, @Query("mail_type") String type);

    /**
     * The String id is URL-encoded into the path, so an id containing a slash would travel as %2F.
     * The request is a POST, and the caller's _method value rides along as a form field.
     */
    @FormUrlEncoded
    @POST("time_capsules/{timecapsule_id}")
    Call<ResponseBody> deleteTimecapsuleById(@Path("timecapsule_id") String timecapsule_id, @Field("_method") String _method);

    /**
     * Builds the same request as deleteTimecapsuleById: same path, same fields. Any difference
     * comes only from the arguments.
     */
    @FormUrlEncoded
    @POST("time_capsules/{timecapsule_id}")
    Call<ResponseBody> directDeleteTimecapsuleById(@Path("timecapsule_id") String timecapsule_id, @Field("_method") String _method);

    /**
     * weather_code is an int and is always sent, even when zero. reveal_offline_days and insurance
     * are boxed and are dropped when null. Each element of receiver_list is added as its own
     * repeated time_capsule[receiver_list] field, using its string form.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules")
    Call<TimeCapsule> create(@Path("baby_id") long baby_id,
                             @Field("time_capsule[reveal_case]") String reveal_case,
                             @Field("time_capsule[reveal_age]") String reveal_age,
                             @Field("time_capsule[reveal_on]") String reveal_on,
                             @Field("time_capsule[reveal_offline_days]") Integer reveal_offline_days,
                             @Field("time_capsule[location]") String location,
                             @Field("time_capsule[lat]") String lat,
                             @Field("time_capsule[lng]") String lng,
                             @Field("time_capsule[weather_text]") String weather_text,
                             @Field("time_capsule[weather_code]") int weather_code,
                             @Field("time_capsule[content]") String content,
                             @Field("time_capsule[mail_type]") String mail_type,
                             @Field("time_capsule[mail_to]") String mail_to,
                             @Field("time_capsule[sms_to]") String sms_to,
                             @Field("time_capsule[privacy]") String privacy,
                             @Field("time_capsule[client_id]") String client_id,
                             @Field("time_capsule[insurance]") Boolean insurance,
                             @Field("time_capsule[receiver_list]") List<TimeCapsule.Receiver> receiver_list);

    /**
     * Same path as the form overload, but the whole bean is serialized as the request body by the
     * configured converter.
     */
    @POST("babies/{baby_id}/time_capsules")
    Call<TimeCapsule> create(@Path("baby_id") long baby_id, @Body TimeCapsuleCreateBean bean);

    /** Sends the whole letter as a JSON body; a 204 means it was stored. */
    @PATCH("time_capsules/{timecapsule_id}")
    Call<ResponseBody> update(@Path("timecapsule_id") String timecapsule_id, @Body TimeCapsuleCreateBean bean);

    @FormUrlEncoded
    @PATCH("time_capsules/{timecapsule_id}")
    Call<ResponseBody> update(@Path("timecapsule_id") String timecapsule_id,
                              @Field("time_capsule[reveal_case]") String reveal_case,
                              @Field("time_capsule[reveal_age]") String reveal_age,
                              @Field("time_capsule[reveal_on]") String reveal_on,
                              @Field("time_capsule[reveal_offline_days]") Integer reveal_offline_days,
                              @Field("time_capsule[location]") String location,
                              @Field("time_capsule[lat]") String lat,
                              @Field("time_capsule[lng]") String lng,
                              @Field("time_capsule[weather_text]") String weather_text,
                              @Field("time_capsule[weather_code]") int weather_code,
                              @Field("time_capsule[content]") String content,
                              @Field("time_capsule[mail_type]") String mail_type,
                              @Field("time_capsule[mail_to]") String mail_to,
                              @Field("time_capsule[sms_to]") String sms_to,
                              @Field("time_capsule[privacy]") String privacy,
                              @Field("time_capsule[client_id]") String client_id,
                              @Field("time_capsule[insurance]") Boolean insurance,
                              @Field("time_capsule[receiver_list]") List<TimeCapsule.Receiver> receiver_list);

    @FormUrlEncoded
    @PATCH("time_capsules/{timecapsule_id}")
    Call<TimeCapsule> update(@Path("timecapsule_id") String timecapsule_id,
                              @Field("time_capsule[caption]") String caption,
                              @Field("time_capsule[location]") String location,
                              @Field("time_capsule[with_whom]") String with_whom,
                              @Field("time_capsule[reveal_on]") String reveal_on,
                              @Field("time_capsule[privacy]") String privacy,
                              @Field("time_capsule[reveal_case]") String reveal_case,
                              @Field("time_capsule[mail_to]") String mail_to,
                              @Field("time_capsule[content]") String content);

    /**
     * All ids travel together in one String field rather than as repeated fields.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules/batches")
    Call<ResponseBody> batchDelete(@Path("baby_id") long baby_id,
                                   @Field("_method") String _method,
                                   @Field("time_capsule[time_capsule_ids]") String time_capsule_ids);

    /**
     * Moves the listed capsules in one POST. No _method field is sent.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/time_capsules/transfer")
    Call<ResponseBody> batchTransfer(@Path("baby_id") long baby_id,
                                     @Field("time_capsule[time_capsule_ids]") String time_capsule_ids,
                                     @Field("time_capsule[mail_type]") String mail_type);

    /**
     * privacy is sent as the request body through the converter, not as a form field.
     */
    @POST("babies/{baby_id}/time_capsules/{tc_id}/insurance_shared")
    Call<ResponseBody> tcInsuranceShared(@Path("baby_id") long baby_id, @Path("tc_id") String tc_id, @Body String privacy);
}
