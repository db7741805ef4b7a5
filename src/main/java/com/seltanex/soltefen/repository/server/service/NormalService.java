/*
 * Declares the app's REST endpoints as a Retrofit interface, so Retrofit generates the HTTP client
 * at runtime and no request code is written here. Each method fixes the verb, a path relative to
 * the base URL and any static query string, while its parameters fill path segments, query
 * parameters or form fields. Methods returning Call are run by the caller with execute or enqueue;
 * those returning rx.Observable need an RxJava call adapter on the Retrofit instance that creates
 * this interface. Several endpoints appear more than once and differ only in return type or in
 * which fields are sent.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.FollowRequestModel;
import com.seltanex.soltefen.models.Invitations;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.models.PhotoSyncModel;
import com.seltanex.soltefen.models.PhotoSyncModelUpdates;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.models.RelationshipsAndInvitations;
import com.seltanex.soltefen.models.ServerRedPointsBean;
import com.seltanex.soltefen.models.SucceedInvitations;
import com.seltanex.soltefen.repository.server.model.BabyBookHomeCmtServerModel;
import com.seltanex.soltefen.repository.server.model.BabyBookHomeLikeServerModel;
import com.seltanex.soltefen.repository.server.model.BabyFriendsServerBean;
import com.seltanex.soltefen.repository.server.model.DealFollowRequestsModel;
import com.seltanex.soltefen.repository.server.model.DealInvitationModel;
import com.seltanex.soltefen.repository.server.model.InviteAndApplyServerBean;
import com.seltanex.soltefen.repository.server.model.InviteCodeModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.MoveBabyModel;
import com.seltanex.soltefen.repository.server.model.NEventsCount;
import com.seltanex.soltefen.repository.server.model.NotificationUnreadModel;
import com.seltanex.soltefen.repository.server.model.NotificationV2ServerModel;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.repository.server.model.SearchResult;
import com.seltanex.soltefen.repository.server.model.ShopBannerServerBean;
import com.seltanex.soltefen.repository.server.model.UrlModel;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.views.MyInfo.entity.SettingConfig;
import com.seltanex.soltefen.views.VideoSpace.models.PayConfig;
import com.seltanex.soltefen.views.babybook.circle.bean.BabyRecommendServerBean;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADServerBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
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
 * Methods hold no state, so the generated object can be shared, but each Call it returns can be
 * executed only once and must be cloned to retry.
 */
public interface NormalService {

    @GET("setting/me")
    Call<SettingConfig> getMeConfig();

    /**
     * Static query text in the path is kept, and Retrofit appends any parameter query after it.
     */
    @GET("version?platform=android")
    Call<VersionInfo> availableUpdateVersionSync();

    /**
     * Same verb, path and response type as the method above; only the name differs.
     */
    @GET("version?platform=android")
    Call<VersionInfo> availableUpdateVersion();

    /**
     * Same request as the two above, delivered as an Observable that runs when subscribed.
     */
    @GET("version?platform=android")
    Observable<VersionInfo> rxAvailableUpdateVersion();

    @GET("notifications?disable_wiki=true")
    Call<List<NotificaitionModel>> getNotifications();

    /**
     * The boxed Integer lets a caller pass null, which makes Retrofit drop mistake_moments_since
     * from the query; null baby_id or from are dropped the same way.
     */
    @GET("notifications/news")
    Call<NotificationUnreadModel> getNotificationUnread(@Query("baby_id") String baby_id, @Query("from") String from, @Query("mistake_moments_since") Integer mistake_moments_since);

    /**
     * The fixed include_circle=false is always sent, and since is a primitive long, so it is
     * always present, as 0 when no earlier time exists.
     */
    @GET("notifications/updates?include_circle=false")
    Observable<NotificationV2ServerModel> getNotificationV2Data(@Query("since") long since);

    @GET("notifications/red_points")
    Observable<ServerRedPointsBean> getSystemRedPoint();

    @GET("baby_foots/unread_count")
    Call<NEventsCount> getRecentVisitUnreadCount(@Query("since") long since);

    /**
     * baby_id and since are boxed and omitted when null, while page is an int and is always sent,
     * for example baby_foots?page=1 when both are null.
     */
    @GET("baby_foots")
    Observable<RecentVisitServerBean> getRecentVisitData(@Query("baby_id") Long baby_id, @Query("since") Long since, @Query("page") int page);

    /**
     * Same endpoint as getRecentVisitData but with only the page, so no baby or time filter is
     * sent.
     */
    @GET("baby_foots")
    Call<RecentVisitServerBean> getAllRecentVisitData(@Query("page") int page);

    /**
     * The String body goes through the configured converter as is, with no form encoding.
     */
    @PUT("notifications/{id}")
    Call<ResponseBody> targetRead(@Path("id") String id, @Body String params);

    /**请求清空消息状态**/
    @FormUrlEncoded
    @POST("notifications/clear")
    Call<ResponseBody> clear(@Field("_method") String method);

    /**
     * Returns a plain list, whereas the overloads below ask the same path for relationships
     * together with invitations.
     */
    @GET("babies/{babyid}/followed-by")
    Call<List<RelationshipModel>> listRelationshipModel(@Path("babyid") String babyid, @Query("type") String linksType);

    @GET("babies/{babyid}/followed-by")
    Call<RelationshipsAndInvitations> getAllFamily(@Path("babyid") long babyid, @Query("type") String type, @Query("include_invitations") boolean include_invitations, @Query("v") int v);

    /**
     * Boolean and int query values are always written out, for example include_invitations=false,
     * never left off.
     */
    @GET("babies/{babyid}/followed-by")
    Observable<RelationshipsAndInvitations> getFollowedBy(@Path("babyid") long babyid, @Query("type") String type, @Query("include_invitations") boolean include_invitations, @Query("include_teachers") boolean include_teachers, @Query("v") int v);

    @GET("babies/{baby_id}/comments/updates")
    Call<BabyBookHomeCmtServerModel> getBabybookCmtsDataFromServer(@Path("baby_id") long baby_id, @Query("since") long since);

    @GET("babies/{baby_id}/likes/updates")
    Call<BabyBookHomeLikeServerModel> getBabybookLikesDataFromServer(@Path("baby_id") long baby_id, @Query("since") long since);

    /**
     * all=true is fixed in the path and baby_friend is appended after it.
     */
    @GET("invitations?all=true")
    Observable<InviteAndApplyServerBean> getInviteAndApplyFromServer(@Query("baby_friend") boolean is_baby_friend);

    /**
     * v=2 and only_parents=true are fixed; the three booleans are always sent, so each call states
     * every filter.
     */
    @GET("invitations?v=2&only_parents=true")
    Observable<InviteAndApplyServerBean> getInviteAndApplyNew(@Query("all") boolean all, @Query("only_active") boolean only_active, @Query("only_friends") boolean only_friends);

    @GET("invitations?v=2&only_parents=true")
    Observable<InviteAndApplyServerBean> getInviteAndApplyFromServerByTag(@Query("all") boolean all, @Query("only_family") boolean only_family, @Query("only_friends") boolean only_friends);

    @GET("invitations?v=2&all=true&baby_friend=true")
    Observable<InviteAndApplyServerBean> getInviteAndApplyFromServerAll();

    /**
     * since is omitted when null, which asks for the list from its start; limit is always sent.
     */
    @GET("babies/{babyid}/baby_friends")
    Observable<BabyFriendsServerBean> getFriends(@Path("babyid") long babyid, @Query("since") Long since, @Query("limit") int limit);

    @GET("baby_recommends")
    Call<BabyRecommendServerBean> getRecommendBabies(@Query("page") int page);

    @GET("baby_recommends")
    Observable<BabyRecommendServerBean> getRecommendBabiesAsync(@Query("page") int page);

    /**
     * updateRelationship, rxUpdateRelationship, updateRole, rxUpdateRole, updateRelationshipRemark
     * and moveRelationship all PUT to relationships/{id}, each with its own field set; a null
     * field is left out of the form, so passing null family sends only relationship[relation].
     */
    @FormUrlEncoded
    @PUT("relationships/{id}")
    Call<RelationshipModel> updateRelationship(@Path("id") String id, @Field("relationship[relation]") String relation, @Field("relationship[family]") String family);

    /**
     * Observable twin of updateRelationship with identical fields.
     */
    @FormUrlEncoded
    @PUT("relationships/{id}")
    Observable<RelationshipModel> rxUpdateRelationship(@Path("id") String id, @Field("relationship[relation]") String relation, @Field("relationship[family]") String family);

    @FormUrlEncoded
    @PUT("relationships/{id}")
    Call<RelationshipModel> updateRole(@Path("id") String id, @Field("relationship[permission]") String permission);

    /**
     * Observable twin of updateRole.
     */
    @FormUrlEncoded
    @PUT("relationships/{id}")
    Observable<RelationshipModel> rxUpdateRole(@Path("id") String id, @Field("relationship[permission]") String permission);


    /**
     * Sends only the remark field, so the other relationship fields are not part of this request.
     */
    @FormUrlEncoded
    @PUT("relationships/{id}")
    Call<RelationshipModel> updateRelationshipRemark(@Path("id") String id, @Field("relationship[remark]") String remark);

    /**
     * Builds exactly the same request as updateRelationship; only the name differs.
     */
    @FormUrlEncoded
    @PUT("relationships/{id}")
    Call<RelationshipModel> moveRelationship(@Path("id") String id, @Field("relationship[relation]") String relation, @Field("relationship[family]") String family);

    /**
     * Targets the relationship of a baby rather than a relationship id, and returns a
     * MoveBabyModel.
     */
    @FormUrlEncoded
    @PUT("babies/{babyid}/relationship")
    Call<MoveBabyModel> moveRelationshipToBuddy(@Path("babyid") String babyid, @Field("relationship[family]") String family);

    /**
     * The request goes out as POST, with the intended verb carried in the _method form field
     * supplied by the caller.
     */
    @FormUrlEncoded
    @POST("relationships/{id}")
    Call<ResponseBody> deleteRelationship(@Field("_method") String method, @Path("id") String id);

    /**请求邀请码**/
    @FormUrlEncoded
    @POST("invite_codes")
    Call<InviteCodeModel> getInvitationsCode(@Field("invite_code[provider]") String provider, @Field("invite_code[family]") String family, @Field("invite_code[baby_id]") String baby_id, @Field("invite_code[preview]") boolean preview);

    /**
     * This and acceptFamilyCodeInvitations build the same PUT; baby_ids is one string, not a
     * repeated field.
     */
    @FormUrlEncoded
    @PUT("invite_codes/{code}")
    Call<List<Baby>> acceptFollowersCodeInvitations(@Path("code") String code, @Field("baby_ids") String baby_ids, @Field("relation") String relation);

    @FormUrlEncoded
    @PUT("invite_codes/{code}")
    Call<List<Baby>> acceptFamilyCodeInvitations(@Path("code") String code, @Field("baby_ids") String baby_ids, @Field("relation") String relation);

    /**
     * v is an int and always sent, selecting the response form the caller asks for.
     */
    @GET("invite_codes/{code}")
    Call<List<Invitations>> getInvitationsListFromCode(@Path("code") String code, @Query("v") int v);

    /**
     * relation_ids is sent as a single form value, so several ids must already be joined into one
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/relationship")
    Call<ResponseBody> copyRelationship(@Path("baby_id") long baby_id, @Field("relationship[relation_ids]") String relation_ids);

    /**请求invitations**/
    @GET("invitations")
    Call<List<Invitations>> listInvitations();

    /**发送邀请**/
    @FormUrlEncoded
    @POST("babies/{id}/invitations")
    Call<SucceedInvitations> inviteBaby(@Path("id") String id, @Field("family") String family, @Field("type") String type, @Field("batches") String batches, @Field("provider") String provider, @Field("request_id") String request_id);

    /**发送好友消息**/
    @FormUrlEncoded
    @POST("babies/{id}/invitations")
    Call<SucceedInvitations> inviteBabyForBabybook(@Path("id") String id, @Field("baby_ids") String baby_ids, @Field("mass") String mass, @Field("family") String family, @Field("type") String type, @Field("batches") String batches, @Field("provider") String provider, @Field("request_id") String request_id);

    /**删除Invitation**/
    @DELETE("invitations/{id}")
    Call<ResponseBody> deleteInvitation(@Path("id") long id);

    /**回复Invitation**/
    @FormUrlEncoded
    @PUT("invitations/{id}")
    Call<DealInvitationModel> replyInvitation(@Path("id") String id, @Field("op") String op, @Field("friend_id") Long friend_id, @Field("relation") String relation);

    /**批量回复invitations**/
    @FormUrlEncoded
    @PUT("invitations/batches")
    Call<ResponseBody> replyInvitations(@Field("accept") String accept, @Field("deny") String deny);

    /**请求分享链接**/
    @FormUrlEncoded
    @POST("{type}/{id}/share")
    Call<UrlModel> getShareLink(@Path("type") String type, @Path("id") String id, @Field("baby_id") long babyId);

    /**请求LikesModel列表**/
    @GET("{type}/{id}/likes")
    Call<List<LikesModel>> listLikes(@Path("type") String type, @Path("id") String id, @Query("filter") String filter);

    /**请求@消息**/
    @FormUrlEncoded
    @POST("{type}/{id}/comments")
    Observable<CommentModel> postAT(@Path("type") String eventType, @Path("id") long id, @Field("comment[notify_to]") String display_name, @Field("comment[ats][]") Long ats[]);

    /**发布评论**/
    @FormUrlEncoded
    @POST("{type}/{id}/comments")
    Call<CommentModel> postComment(@Path("type") String eventType, @Path("id") String id, @Field("comment[content]") String content, @Field("comment[reply_to_id]") String comment_id);

    /**发布评论**/
    @FormUrlEncoded
    @POST("{type}/{id}/comments")
    Observable<CommentModel> postCommentObservable(@Path("type") String eventType, @Path("id") long id, @Field("comment[content]") String content, @Field("comment[reply_to_id]") String comment_id, @Field("comment[ats][]") Long ats[]);

    /**删除(评论)Comment**/
    @FormUrlEncoded
    @POST("comments/{id}")
    Call<ResponseBody> deleteComment(@Field("_method") String method, @Path("id") String id);

    /**删除(评论)Comment**/
    @FormUrlEncoded
    @POST("comments/{id}")
    Observable<ResponseBody> rxDeleteComment(@Field("_method") String method, @Path("id") String id);

    /**发布点赞**/
    @FormUrlEncoded
    @POST("{type}/{id}/likes")
    Call<LikesModel> postLike(@Path("type") String eventType, @Path("id") String id, @Field("like[display_name]") String display_name, @Field("like[like_type]") String like_type);

    /**取消点赞**/
    @FormUrlEncoded
    @POST("{type}/{id}/likes")
    Call<LikesModel> deleteLike(@Field("_method") String method, @Path("type") String type, @Path("id") String id);

    /**返回评论列表**/
    @GET("{type}/{id}/comments")
    Call<List<CommentModel>> listComments(@Path("type") String type, @Path("id") String id, @Query("include_like") String include_like);

    /**
     * Overload of listComments with no type segment: the path is fixed to events, and the result
     * includes all comments under that path.
     */
    @GET("events/{id}/comments/all")
    Call<List<CommentModel>> listComments(@Path("id") String id, @Query("include_like") String include_like);

    /**
     * Observable form of the two-argument listComments.
     */
    @GET("events/{id}/comments/all")
    Observable<List<CommentModel>> rxListComments(@Path("id") String id, @Query("include_like") String include_like);

    @GET("copywritings")
    Call<ResponseBody> getShareCopywritings();

    /**
     * money is a boxed Float, so null leaves it out of the form instead of sending zero.
     */
    @FormUrlEncoded
    @POST("{res_type}/{res_id}/likes/red_likes")
    Observable<PayConfig> getRedbagConfig(@Path("res_type") String res_type, @Path("res_id") String res_id, @Field("variant_id") String variant_id, @Field("money") Float money, @Field("pay_type") String pay_type);

    @GET("advertisements/startup")
    Call<ADServerBean> getAD();

    @GET("banners")
    Call<ShopBannerServerBean> getShopBanners(@Query("baby_id") long baby_id);

    /**
     * Annotation order has no effect; this is a form POST like the others.
     */
    @POST("advertisements/event")
    @FormUrlEncoded
    Call<ResponseBody> adStatistics(@Field("type") String event_type, @Field("ad_id") String ad_id, @Field("baby_id") long baby_id);

    @POST("follow_requests/{id}/ignore")
    Call<ResponseBody> sendFollowRequestIgnore(@Path("id") String id, @Body String pack);

    /**
     * changeRelationshipRequest, sendFollowRequest and postFriendRequest all POST to
     * babies/{baby_id}/follow_requests; they differ in the fields sent, and the long friend_id is
     * always present in the two that declare it.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/follow_requests")
    Observable<ResponseBody> changeRelationshipRequest(@Path("baby_id") long toBabyId, @Field("request_reason") String request_reason, @Field("relation") String relation, @Field("ref") String ref, @Field("type") String type, @Field("friend_id") long to_user_id);

    /**
     * baby_id is a String here but a long in the sibling methods; both fill the same path segment.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/follow_requests")
    Call<ResponseBody> sendFollowRequest(@Path("baby_id") String baby_id, @Field("ref") String ref, @Field("request_reason") String message, @Field("relation") String relation);

    /**
     * Sends type and friend_id but no relation or ref.
     */
    @FormUrlEncoded
    @POST("babies/{baby_id}/follow_requests")
    Observable<ResponseBody> postFriendRequest(@Path("baby_id") long baby_id, @Field("type") String type, @Field("friend_id") long userId, @Field("request_reason") String message);;

    @GET("follow_requests?all=true&v=2")
    Call<List<FollowRequestModel>> listFollowRequests();

    /**
     * op chooses the reply; permission and deny_reason are omitted when null.
     */
    @FormUrlEncoded
    @PUT("follow_requests/{id}")
    Call<DealFollowRequestsModel> replyFollowRequest(@Path("id") String id, @Field("op") String op, @Field("permission") String permission, @Field("deny_reason") String deny_reason);

    /**
     * The boolean family and baby_book fields are always sent as true or false, while null strings
     * are omitted.
     */
    @FormUrlEncoded
    @PUT("follow_requests/{id}")
    Call<DealFollowRequestsModel> replyFollowRequestNew(@Path("id") String id, @Field("op") String op, @Field("family") boolean family, @Field("relation") String relation, @Field("permission") String permission, @Field("deny_reason") String deny_reason, @Field("baby_book") boolean baby_book);

    @FormUrlEncoded
    @POST("events/{id}/shared")
    Call<ResponseBody> staticsForShareEvent(@Path("id") String id, @Field("platform") String platform);

    @FormUrlEncoded
    @POST("moments/{id}/shared")
    Call<ResponseBody> staticsForShareMoment(@Path("id") String id, @Field("platform") String platform);

    /**
     * Needs a converter able to build a String array from the response.
     */
    @GET("search/suggestions")
    Call<String[]> searchSuggestions(@Query("baby_id") long babyId, @Query("include_rt") boolean includeRt);

    /**
     * This overload and the next share the path but fix different render_type values, grouped here
     * with a q text query.
     */
    @GET("lab75/search?render_type=grouped")
    Call<SearchResult> searchContent(@Query("q") String q, @Query("baby_id") long babyId, @Query("type") String type, @Query("page") int page);

    /**
     * Timeline search has no q; it filters by user, type, star and privacy, and null userId, type
     * or privacyLevel are omitted.
     */
    @GET("lab75/search?render_type=timeline")
    Call<SearchResult> searchContent(@Query("baby_id") long babyId, @Query("user_id") String userId, @Query("type") String type, @Query("star") boolean onlyStar, @Query("privacy") String privacyLevel, @Query("page") int page);

    @Multipart
    @POST("feedbacks")
    Call<ResponseBody> uploadFeedback(@Part("feedback[content]") String content, @Part MultipartBody.Part file, @Part("feedback[tag]") String tag);

    /**根据设备ID获取照片同步标记**/
    @GET("synced_local_paths/{device_id}")
    Call<PhotoSyncModel> getPhotoSyncMarks(@Path("device_id") String deviceId);

    /**
     * since is passed as a String, and null omits it from the query.
     */
    @GET("synced_local_paths/updates")
    Call<PhotoSyncModelUpdates> getPhotoSyncMarksBySince(@Query("device_id") String deviceId, @Query("since") String since);

    /**上传同步图片标记**/
    @FormUrlEncoded
    @PUT("synced_local_paths/{device_id}")
    Call<ResponseBody> uploadPhotoSyncMarks(@Path("device_id") String device_id, @Field("append") String append, @Field("synced_local_path[data]") String data, @Field("synced_local_path[version]") long version);

    /**
     * Typed as Object, so the response is not mapped to any model.
     */
    @FormUrlEncoded
    @POST("family_settings")
    Observable<Object> changeFamilySettingSort(@Field("family_setting[event_order]") String order, @Field("baby_id") String id);
}
