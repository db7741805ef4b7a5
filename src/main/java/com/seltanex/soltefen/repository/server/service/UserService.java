/*
 * Declares the Retrofit HTTP API for user accounts, sign-in and sign-up, profile edits, feedback,
 * sharing, search and verification codes. A Retrofit instance builds the implementation from these
 * annotations and resolves each relative path against its base URL. Most methods return a Call,
 * which sends nothing until it is executed or enqueued. Two methods, feedback and
 * getShareIconConfig, return RxJava Observables, so that Retrofit instance needs an RxJava call
 * adapter. Null field, query and part values are dropped from the request, so callers fill only
 * the values a given flow needs.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.soltefen.repository.server.model.AuthTokenModel;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.AutoHelpBean;
import com.seltanex.soltefen.repository.server.model.ChatMemberSortBean;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.EmailVerifyResult;
import com.seltanex.soltefen.repository.server.model.FeedbackCategories;
import com.seltanex.soltefen.repository.server.model.FeedbackItemList;
import com.seltanex.soltefen.repository.server.model.MapBindTipBean;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.repository.server.model.PasswordVerifyResult;
import com.seltanex.soltefen.repository.server.model.SearchUserResult;
import com.seltanex.soltefen.repository.server.model.ServerUrls;
import com.seltanex.soltefen.repository.server.model.ShareIconListModel;
import com.seltanex.soltefen.repository.server.model.TimelineMemberSortBean;
import com.seltanex.soltefen.repository.server.model.UserBabysModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.market.bean.StrangerInfoBean;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkinsServerModel;
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {
    @GET("maps/themes")
    Call<MapSkinsServerModel> getMapSkins();

    @FormUrlEncoded
    @PUT("user/auth")
    Call<AuthUserModel> auth(@Field("device_token") String device_token);

    /**
     * Hits the same endpoint as auth but sends the String as a raw body through the Retrofit
     * instance's converter, not as a form field.
     */
    @PUT("user/auth")
    Call<AuthUserModel> authWithoutToken(@Body String body);

    /**
     * Each String part goes through the converter; every element of files becomes its own part, so
     * an empty array sends only the text fields.
     */
    @Multipart
    @POST("feedbacks")
    Observable<ResponseBody> feedback(@Part("feedback[device_id]") String device_id, @Part("feedback[content]") String body, @Part("feedback[reply_to]") String reply_to, @Part("feedback[category]") String category, @Part MultipartBody.Part[] files);

    @FormUrlEncoded
    @PUT("session")
    Call<ResponseBody> putPushToken(@Field("device_token") String device_token);

    @GET("hello")
    Call<ServerUrls> hello();

    /**
     * With no argument this reads the current user at "user"; the overload below reads another
     * user by path.
     */
    @GET("user")
    Call<User> getUserInfo();

    @GET("user/im_account")
    Call<User> getIMAccount();

    /**
     * The im_account value is URL-encoded into the path, so slashes or spaces in it cannot change
     * the route.
     */
    @GET("users/{im_account}")
    Call<User> getUserInfo(@Path("im_account") String imAccount);
    /**
     * 根据用户im_account获取baby列表
     * @param imAccount
     * @return
     */
    @GET("users/{im_account}/babies")
    Call<List<UserBabysModel>> getUserBabys(@Path("im_account") String imAccount , @Query("baby_friend")boolean baby_friend);
    /**
     * Because null parts are omitted, passing null for a field leaves it out of this PATCH, which
     * makes each "user" PATCH here a partial update; lastName is sent under the user[name] key.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserInfo(@Part("user[name]") String lastName, @Part("user[nickname]") String nickName, @Part("user[birthday]") String birthday, @Part("user[gender]") String gender, @Part("user[location]") String location, @Part MultipartBody.Part avatarFile);

    /**
     * The nested bracket keys send coordinates as user[lnglat[lng]] and user[lnglat[lat]]
     * alongside the address parts.
     */
    @Multipart
    @PATCH("user")
    Call<User> updateUserLocationInfo(@Part("user[lnglat[lng]]") String lng, @Part("user[lnglat[lat]]") String lat, @Part("user[region]") String region, @Part("user[city]") String city, @Part("user[district]") String district, @Part("user[address]") String address);

    @Multipart
    @PATCH("user")
    Call<User> updateUserExtra(@Part("user[sign]") String sign, @Part("user[fall_in_love_on]") String fallInLoveOn);

    /**
     * Phone with phoneCode, or email with password, can be sent alone by leaving the other pair
     * null.
     */
    @Multipart
    @PATCH("user")
    Call<User> bindLogin(@Part("user[phone]") String phone, @Part("user[phone_code]") String phoneCode, @Part("user[email]") String email, @Part("user[password]") String password, @Part("verify_code") String code);

    @Multipart
    @PATCH("user")
    Call<User> updateAvatar(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @PUT("user/unbind")
    Call<ResponseBody> unbindPhone(@Field("provider") String provider);

    @FormUrlEncoded
    @POST("users/set_location")
    Call<ResponseBody> setUserLocation(@Field("id") String userId, @Field("location") String location, @Field("lnglat[lng]") String lng, @Field("lnglat[lat]") String lat);

    /**
     * The location is sent as one form field holding a JSON string that the caller builds, not as
     * separate fields.
     */
    @FormUrlEncoded
    @PUT("user/im_location")
    Call<ResponseBody> updateLocation(@Field("user[im_location]") String jsonString);
    /**
     * POST with no body annotation, so Retrofit sends an empty body and the only data is the
     * result query value.
     */
    @POST("user/marked")
    Call<ResponseBody> setMarkedState(@Query("result") String result);

    /**
     * The primitive boolean is always sent, as the text "true" or "false".
     */
    @FormUrlEncoded
    @PUT("user")
    Call<ResponseBody> setEvaluatedDialogRead(@Field("evaluated_dialog") boolean is_read);
    /**
     * Email-based and phone-based sign-up share this call; null fields are skipped, so each caller
     * passes only the credentials and tokens for its flow.
     */
    @FormUrlEncoded
    @POST("users")
    Call<AuthUserModel> register(@Field("user[email]") String email/*登录账户*/, @Field("user[password]") String password, @Field("user[phone]") String phone, @Field("user[phone_code]") String phoneCode, @Field("user[sign_up_ref]") String registerFrom, @Field("user[sign_up_from]") String signUpFrom, @Field("device_token") String deviceToken, @Field("verify_code") String verifyCode, @Field("from") String from, @Field("auth_registration_token") String authToken, @Field("connect_id") String connectId);

    /**
     * login carries either an email or a phone number; phoneCode and verifyCode matter only when
     * they are non-null and get sent.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<AuthUserModel> signIn(@Field("user[login]") String login, @Field("user[phone_code]") String phoneCode, @Field("user[password]") String password, @Field("user[sign_up_ref]") String registerFrom, @Field("verify_code") String verifyCode, @Field("device_token") String deviceToken, @Field("auth_registration_token") String authToken);
    /**
     * 微信登录
     * @param provider
     * @param device_token
     * @param code
     * @param signUpFrom
     * @return
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    Call<AuthUserModel> loginWithWechatAccountAuth(@Field("provider") String provider, @Field("device_token") String device_token, @Field("code") String code,@Field("sign_up_from")String signUpFrom, @Field("skip_register") Boolean skip_register);
    /**
     * Links a third-party account to the signed-in user and returns the platform model, unlike the
     * sign-in calls that return an AuthUserModel.
     */
    @FormUrlEncoded
    @POST("authentications/connect")
    Call<AuthSNSPlatformModel> connectSNSAccountAuth(@Field("provider") String provider, @Field("expires_at") String expires_at, @Field("access_token") String access_token);

    /**
     * skipRegister is a boxed Boolean, so null leaves the flag out of the request entirely, while
     * true or false are sent as text.
     */
    @FormUrlEncoded
    @POST("authentications/sign_in")
    Call<AuthUserModel> loginWithSNSAccountAuth(@Field("provider") String provider, @Field("expires_at") String expires_at, @Field("device_token") String device_token, @Field("access_token") String access_token,@Field("sign_up_ref") String register_from,@Field("sign_up_from") String signUpFrom, @Field("skip_register") Boolean skipRegister);
    /**
     * Goes out as POST; the caller passes the _method value to send with the form, and id is
     * URL-encoded into the path.
     */
    @FormUrlEncoded
    @POST("authentications/{id}")
    Call<ResponseBody> removeSNSAccountAuth(@Path("id") String id, @Field("_method") String _method);

    /**
     * Sign-out sends the token explicitly as a form field rather than relying on any header set
     * elsewhere.
     */
    @FormUrlEncoded
    @POST("users/sign_out")
    Call<ResponseBody> deleteSubscribe(@Field("auth_token") String authToken, @Field("_method") String _method);

    @GET("verify_email/status")
    Call<EmailVerifyResult> getEmailActiveStatus();

    @FormUrlEncoded
    @POST("verify_email")
    Call<ResponseBody> sendEmail(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("verify_email/password")
    Call<PasswordVerifyResult> verifyPassword(@Field("current_password") String password);

    /**
     * Returns an AuthTokenModel, so the caller receives token data from the password change in the
     * response.
     */
    @FormUrlEncoded
    @PUT("users")
    Call<AuthTokenModel> changePassword(@Field("current_password") String currentPassword, @Field("password") String password);

    @FormUrlEncoded
    @POST("user")
    Call<ResponseBody> deleteAccount(@Field("user[password]") String password, @Field("_method") String _method);

    /**
     * Both values travel in the query string; a null phoneCode is dropped, which leaves a plain
     * login check.
     */
    @GET("users/login_available")
    Call<EmailCheckModel> checkLogin(@Query("login") String login, @Query("phone_code") String phoneCode);

    @GET("emojis")
    Call<ExpressionBean> getExpressionBean(@Query("version") String version);

    @GET("feedbacks/categories")
    Call<FeedbackCategories> getFeedbackCategories();

    /**
     * page is a primitive int, so it is always sent, even as 0.
     */
    @GET("feedbacks")
    Call<FeedbackItemList> getFeedback(@Query("page") int page);

    /**
     * PUT with a JSON-style body built by the converter from the bean; it returns the updated
     * User, as does the timeline variant below.
     */
    @PUT("user")
    Call<User> updateChatMemberSort(@Body ChatMemberSortBean bean);

    @PUT("user")
    Call<User> updateTimelineMemberSort(@Body TimelineMemberSortBean bean);

    @GET("user_devices/map_tips")
    Call<MapBindTipBean> getHomeMapTipShowViewModel();

    /**
     * The leading slash resolves this path from the host root, dropping any path segment in the
     * base URL.
     */
    @FormUrlEncoded
    @POST("/maps/share_location")
    Call<ResponseBody> shareLocation(@Field("user_id") String userId, @Field("map") String mapName, @Field("re_geocode") String reGeocode
            , @Field("activity_status") String actionState, @Field("lnglat[lat]") String lat, @Field("lnglat[lng]") String lng);

    /**
     * Each array element repeats its key, so two user ids send share[to_user_ids][] twice; a null
     * array omits the key.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ResponseBody> share2Family(@Field("share[to_user_ids][]")Long[] users, @Field("share[message]")String message, @Field("share[sharable_type]")String type, @Field("share[sharable_ids][]")String[] sharableIds);

    /**
     * Posts to the same "shares" endpoint as share2Family but without recipients or a message, and
     * reads back a ShareInfoBean; null Double coordinates are left out.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ShareInfoBean> getShareAlbumMapInfoBean(@Field("share[sharable_type]") String type, @Field("share[sharable_ids][]")String[] sharableIds, @Field("share[location][name]")String name, @Field("share[location][lat]")Double lat, @Field("share[location][lng]")Double lng, @Field("share[location][coordinate_type]")String type2);

    /**
     * Sends recipients, message, location and sharable ids in one form, in the parameter order the
     * caller must match.
     */
    @FormUrlEncoded
    @POST("shares")
    Call<ResponseBody> shareAlbumMap2Family(@Field("share[to_user_ids][]")Long[] users, @Field("share[message]")String message,
                                            @Field("share[location][name]")String name, @Field("share[location][lat]")Double lat, @Field("share[location][lng]")Double lng, @Field("share[location][coordinate_type]")String type2,
                                            @Field("share[sharable_type]")String type, @Field("share[sharable_ids][]")String[] sharableIds);

    @GET("feedbacks/helpers")
    Call<AutoHelpBean> getAutoHelp();
    /**
     * Same endpoint as getAutoHelp with the fixed query initiative=true written into the relative
     * URL.
     */
    @GET("feedbacks/helpers?initiative=true")
    Call<AutoHelpBean> getAutoHelpViaFeedback();

    @GET("shares/{id}")
    Call<MomentsShareServerBean> getMomentsShares(@Path("id") String share_id);

    /**
     * The toUserId argument is sent under the from_user_id key; count, as a primitive, is always
     * included.
     */
    @FormUrlEncoded
    @PUT("user/new_moments")
    Call<ResponseBody> notifyServerHasNewPhotos(@Field("type") String type, @Field("from_user_id") String toUserId, @Field("count") int count);

    @GET("users/search")
    Call<SearchUserResult> searchUsers(@Query("q") String query, @Query("page") int page);

    @GET("users/strangerInfo")
    Call<List<StrangerInfoBean>> getStrangerInfoList(@Query("strangerImAccount") String strangerImAcc);

    /**
     * Leading slash makes this root-relative like shareLocation; approveType is sent as the op
     * field.
     */
    @FormUrlEncoded
    @PUT("/users/{id}/location_pms")
    Call<ResponseBody> handleRequest(@Path("id") String id, @Field("op") String approveType);

    /**
     * Returns an Observable instead of a Call, so the request starts when it is subscribed to.
     */
    @GET("shares/icon")
    Observable<ShareIconListModel> getShareIconConfig();

    /**
     * reset is sent as text; a null value omits it, which leaves a plain phone code request.
     */
    @FormUrlEncoded
    @POST("verify_codes")
    Call<ResponseBody> sendVerifyCodes(@Field("reset") String reset, @Field("phone") String phone, @Field("phone_code") String phoneCode);

    @FormUrlEncoded
    @POST("verify_codes/verify")
    Call<ResponseBody> verifySMSCode(@Field("phone") String phone, @Field("phone_code") String phoneCode, @Field("verify_code") String verifyCode);

    /**
     *   绑定用户登录的额外信息 - 邮箱和密码
     * @param login
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("user")
    Call<User> bindPassword(@Field("user[email]") String login, @Field("user[password]") String password);

    /**
     *  重置密码
     */
    @Multipart
    @PUT("users/password")
    Call<AuthUserModel> resetPassword(@Part("user[phone]") String phone, @Part("user[phone_code]") String phoneCode, @Part("user[password]") String password, @Part("verify_code") String verifyCode, @Part("with_phone") String with_phone);

    /**
     * reason is boxed, so null drops it from the query; emptyBody is converted and sent as the
     * POST body.
     */
    @POST("users/{user_id}/report")
    Call<ResponseBody> reportUserById(@Path("user_id") String userId, @Query("reason") Integer reason, @Body String emptyBody);

    /**
     * Annotation order does not matter to Retrofit; this is a form POST with only the email field.
     */
    @POST("users/password")
    @FormUrlEncoded
    Call<ResponseBody> findPassword(@Field("email")String email);

    /**
     * PUT with no body annotation, so Retrofit sends an empty body; only the notification id in
     * the path carries data.
     */
    @PUT("notifications/{id}")
    Call<ResponseBody> statistics(@Path("id") String id);

    /**
     * Also an empty-body PUT; the call carries no data of its own.
     */
    @PUT("user/register_done")
    Call<ResponseBody> notifyServerRegisterDone();
}
