/*
 * Declares the Retrofit endpoints for baby profiles, VIP membership and payment, address lookup,
 * snapshots and friend recommendations. Retrofit builds the implementation from the annotations,
 * so each method describes one HTTP request and maps its arguments onto path segments, query
 * parameters, form fields or multipart parts. Methods returning Call send nothing until the caller
 * executes or enqueues the Call, while Observable methods send their request when subscribed.
 * Several methods share one URL and verb and differ only in which fields they send or which class
 * the response is parsed into.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCount;
import com.seltanex.soltefen.models.BuddySearch;
import com.seltanex.soltefen.repository.server.model.BabyCanCreateModel;
import com.seltanex.soltefen.repository.server.model.BabyQAModel;
import com.seltanex.soltefen.repository.server.model.BabySpaceOverflowServerBean;
import com.seltanex.soltefen.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.soltefen.repository.server.model.FriendRecommendServerBean;
import com.seltanex.soltefen.repository.server.model.OverseaVipStateBean;
import com.seltanex.soltefen.repository.server.model.PigVipStateBean;
import com.seltanex.soltefen.repository.server.model.VIPDiscountServerBean;
import com.seltanex.soltefen.views.FutureLetter.beans.TimeCapsuleAccidents;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.models.ConsumeToServerList;
import com.seltanex.soltefen.views.VideoSpace.models.PayConfig;
import com.seltanex.soltefen.views.VideoSpace.models.VIPSelectBabyServerBean;
import com.seltanex.soltefen.views.baby.backup.model.Snapshot;
import com.seltanex.soltefen.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths have no leading slash, so Retrofit resolves each against the base URL of the Retrofit
 * instance that creates this service; the Observable methods also need an RxJava 1 call adapter
 * registered on that instance, or calling them fails.
 */
public interface BabyService {

    /**
     * baby_friend is a primitive boolean, so the query always carries true or false and this
     * method cannot leave the filter out.
     */
    @GET("babies")
    Call<List<Baby>> getBabies(@Query("baby_friend") boolean baby_friend);

    /**
     * Same request as rxGet; a Call can be executed only once, so a second run needs clone().
     */
    @GET("babies/{id}")
    Call<Baby> get(@Path("id") long id);

    /**
     * Each subscription issues a fresh GET for the same id.
     */
    @GET("babies/{id}")
    Observable<Baby> rxGet(@Path("id") long id);

    /**
     * The id here is a String placed into the path as given; a null id makes Retrofit throw rather
     * than build a URL.
     */
    @GET("babies/{id}/stats")
    Call<BabyCount> getBabyCount(@Path("id") String id);

    @GET("babies/{id}/vip")
    Call<BabyVideoQuotaModel> getBabyVip(@Path("id") String id);

    @GET("babies/{id}/vip")
    Observable<BabyVideoQuotaModel> rxGetBabyVip(@Path("id") String id);

    /**
     * The show_price argument travels as the probation query parameter; boxed arguments left null
     * are dropped from the query string, so passing null for show_price or used_for sends neither
     * key.
     */
    @GET("vips/{baby_id}/info")
    Call<VipDetailStateBean> getVIPPromotion(@Path("baby_id") Long baby_id, @Query("probation") Boolean show_price, @Query("used_for") String used_for);

    @GET("vips/manage")
    Observable<VIPSelectBabyServerBean> getVIPSelectBabyInfo();

    /**
     * baby_ids is one form field holding whatever single string the caller built;
     * setVIPUnSelectBaby takes input of the same shape.
     */
    @FormUrlEncoded
    @POST("vips/connect")
    Call<ResponseBody> setVIPSelectBaby(@Field("baby_ids") String ids);

    @FormUrlEncoded
    @POST("vips/disconnect")
    Call<ResponseBody> setVIPUnSelectBaby(@Field("baby_ids") String ids);

    @GET("vips/discount")
    Observable<VIPDiscountServerBean> getVipDiscount();

    /**
     * Same GET vips/babies as getOverseaVIPState; the two differ only in the class the response
     * body is parsed into, so the caller picks the parse target by picking the method.
     */
    @GET("vips/babies")
    Call<PigVipStateBean> getPigVIPState(@Query("baby_id") Long baby_id);

    @GET("vips/babies")
    Call<OverseaVipStateBean> getOverseaVIPState(@Query("baby_id") Long baby_id);

    /**
     * use_balance and quantity are primitives and are always posted, so the caller must pass
     * explicit values; pay_type or variant_id left null are left out of the form.
     */
    @FormUrlEncoded
    @POST("vips/{baby_id}/pay")
    Observable<PayConfig> getVIPPayConfig(@Path("baby_id") long baby_id, @Field("pay_type") String pay_type, @Field("variant_id") String variant_id, @Field("use_balance") boolean use_balance, @Field("quantity") int quantity);

    /**
     * The payments/{id} path segment is filled from the argument named baby_id; the reason goes
     * under the bracketed form key payment[refund_reason].
     */
    @FormUrlEncoded
    @POST("payments/{id}/refund")
    Call<ResponseBody> refundVIP(@Path("id") Long baby_id, @Field("payment[refund_reason]") String refund_reason);

    /**
     * The list is turned into the whole request body by the converter registered on the Retrofit
     * instance.
     */
    @POST("vips/google_pay/verify")
    Call<ResponseBody> googlePayVerify(@Body ConsumeToServerList consumeToServerList);

    @GET("babies/domain")
    Call<List<String>> getAllSelectableDomain();

    @GET("discovery/search")
    Call<List<BuddySearch>> listSearchByBabyIdentifier(@Query("identifier") String identifier, @Query("v") int v);

    /**
     * Each profile value goes out as its own multipart part under a baby[...] key; null String
     * parts and a null avatar are skipped, so a baby can be created without an image part.
     */
    @Multipart
    @POST("babies")
    Call<Baby> create(@Part("baby[utc_offset]") String utcOffset,
                      @Part("baby[gender]") String gender,
                      @Part("baby[name]") String name,
                      @Part("baby[last_name]") String last_name,
                      @Part("baby[first_name]") String first_name,
                      @Part("baby[address]") String address,
                      @Part("baby[relation]") String relation,
                      @Part("baby[birthday]") String birthday,
                      @Part MultipartBody.Part avatar);

    @GET("babies/check")
    Observable<BabyCanCreateModel> queryBabyCanCreate();

    /**
     * update, updateAvatar and updateBackground all send a multipart PUT to the same babies/{id}
     * URL; update can carry both images, and either one passed as null is left out of the body.
     */
    @Multipart
    @PUT("babies/{id}")
    Call<Baby> update(@Path("id") String id,
                      @Part("baby[first_name]") String firstName,
                      @Part("baby[last_name]") String lastName,
                      @Part("baby[name]") String name,
                      @Part("baby[gender]") String gender,
                      @Part("baby[birthday]") String birthday,
                      @Part MultipartBody.Part avatar,
                      @Part MultipartBody.Part background);

    @Multipart
    @PUT("babies/{id}")
    Call<Baby> updateAvatar(@Path("id") String id, @Part MultipartBody.Part avatar);

    @Multipart
    @PUT("babies/{id}")
    Call<Baby> updateBackground(@Path("id") String id, @Part MultipartBody.Part background);

    /**
     * Form encoding rather than multipart, so no files can be sent; coordinates are strings under
     * the nested keys baby[lnglat[lng]] and baby[lnglat[lat]].
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateLocation(@Path("id") String id,
                              @Field("baby[lnglat[lng]]") String longitude,
                              @Field("baby[lnglat[lat]]") String latitude,
                              @Field("baby[location]") String location);

    /**
     * allow_guest is a String, not a boolean, so the caller decides the exact text sent.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateAddressAndQuestion(@Path("id") String id,
                                        @Field("baby[address]") String address,
                                        @Field("baby[allow_guest]") String allowGuest,
                                        @Field("baby[access_question]") String question,
                                        @Field("baby[question_answer]") String answer);

    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateAddress(@Path("id") String id, @Field("baby[address]") String address);

    /**
     * Boxed Integers let one visibility be changed alone: passing 1 and null sends only
     * baby[timeline_visibility]=1.
     */
    @FormUrlEncoded
    @PUT("babies/{id}")
    Call<Baby> updateTimelineVisibility(@Path("id") String id,
                                        @Field("baby[timeline_visibility]") Integer timeline_visibility,
                                        @Field("baby[friend_visibility]") Integer friend_visibility);

    /**
     * The request goes out as a POST; the caller supplies both the _method and confirm form
     * values, and the reply comes back as a raw body.
     */
    @FormUrlEncoded
    @POST("babies/{id}")
    Call<ResponseBody> delete(@Path("id") String id,
                              @Field("confirm") String confirm,
                              @Field("_method") String _method);

    @GET("babies/{id}/question")
    Call<BabyQAModel> getAccessQuestionAndAnswer(@Path("id") String babyId);

    /**
     * Shares the availableAddresses name with two lookups below but hits babies/custom_addresses
     * and returns a map from string to boolean instead of an array.
     */
    @GET("babies/custom_addresses")
    Call<Map<String, Boolean>> availableAddresses(@Query("custom") String address);

    @GET("babies/addresses")
    Call<String[]> availableAddresses(@Query("name") String name, @Query("birthday") String birthday);

    /**
     * Adds first_name and last_name to the babies/addresses lookup of the two-argument overload;
     * any null argument is omitted from the query.
     */
    @GET("babies/addresses")
    Call<String[]> availableAddresses(@Query("first_name") String first_name, @Query("last_name") String last_name, @Query("name") String name, @Query("birthday") String birthday);

    /**
     * adopted is primitive, so it is always posted.
     */
    @FormUrlEncoded
    @PUT("babies/{id}/turn_over")
    Call<MemberInvitationBean> updateAccountTurnOver(@Path("id") String id, @Field("phone_code") String phoneCode, @Field("phone") String phone, @Field("verify_code") String verifyCode, @Field("adopted") boolean adopted);

    /**
     * Same POST-with-_method pattern as delete, against the relationship sub-path.
     */
    @FormUrlEncoded
    @POST("babies/{id}/relationship")
    Call<ResponseBody> deleteBuddy(@Path("id") String id, @Field("_method") String _method);

    @GET("discovery/family_search")
    Call<List<FindChildrenServerBean>> familySearch(@Query("id") String id);

    /**
     * Reads the snapshot for the baby_id query value; postSnapshot sends the same id as a form
     * field instead.
     */
    @GET("snapshot")
    Call<Snapshot> getSnapshot(@Query("baby_id") String baby_id);

    @FormUrlEncoded
    @POST("snapshot")
    Call<ResponseBody> postSnapshot(@Field("baby_id") String baby_id);

    @GET("baby_friends/interested")
    Observable<FriendRecommendServerBean> getFriendCircleRecommends(@Query("page") int page);

    /**
     * page is a primitive int and is always sent; this variant nests the recommendation path under
     * one baby's id.
     */
    @GET("babies/{id}/baby_friends/interested")
    Observable<FriendRecommendServerBean> getBabyFriendRecommends(@Path("id") long baby_id, @Query("page") int page);

    @GET("babies/{id}/time_capsules/accidents")
    Observable<TimeCapsuleAccidents> getTimeCapsuleAccidents(@Path("id") long baby_id);

    @GET("vips/overflow")
    Observable<BabySpaceOverflowServerBean> getBabySpaceOverFlow(@Query("baby_id") long baby_id);

    /**
     * The raw body is wrapped in an Observable, so nothing is posted until something subscribes.
     */
    @FormUrlEncoded
    @POST("babies/{id}/upload_hint")
    Observable<ResponseBody> upload_hint(@Path("id") long baby_id, @Field("baby[relation]") String relation, @Field("baby[days]") int days);
}
