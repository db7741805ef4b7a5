/*
 * Declares the Retrofit endpoints for family relations, family invitations, follows, user feeds
 * and contact matching. Most profile and relation edits are multipart PUTs to the single
 * family_relations/refresh URL, where an op part supplied by the caller sits beside the fields
 * being changed; in the request, the op value and the set of parts present are all that separate
 * one edit from another. Invitations are all created by POST to family_invitations, either with a
 * converted body object or through several form-encoded overloads whose field sets differ. Every
 * method returns a Call, so nothing is sent until the Call is executed or enqueued.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.views.familytree.followlist.model.FamilyInvitationModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.relation.bean.RelativeRelationServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.invite.model.PostRecommendBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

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

public interface FamilyTreeService {

    /**
     * The two-argument overload adds with_user_id; passing null for it sends the same request as
     * this one-argument form.
     */
    @GET("family_relations/user_info")
    Call<FamilyRelation> getFamilyDetailById(@Query("user_id") String user_id);

    @GET("family_relations/user_info")
    Call<FamilyRelation> getFamilyDetailById(@Query("user_id") String user_id, @Query("with_user_id") String with_user_id);

    @GET("family_invitations")
    Call<InvitationForFamiHouse> getInvitations();

    /**
     * family=false is fixed in the annotation, so it is always sent and no argument can change it.
     */
    @GET("family_invitations/all?family=false")
    Call<FamilyInvitationModel> getFamilyInvitationList();

    /**
     * from_ai=true is fixed in the path string; otherwise this is the same GET as getInvitations.
     */
    @GET("family_invitations?from_ai=true")
    Call<InvitationForFamiHouse> getInvitations4AI();

    /**
     * The code fills the path segment, and the fixed by=code query travels with it on every call.
     */
    @GET("family_invitations/{id}?by=code")
    Call<InvitationForFamiHouse> getInvitationsViaCode(@Path("id") String code);

    /**
     * A real DELETE verb, unlike the removals elsewhere that go through PUT with an op part or
     * POST with a _method field.
     */
    @DELETE("family_invitations/{id}")
    Call<ResponseBody> deleteInvitation(@Path("id") String id);

    /**
     * Sends the reply as three bracketed form fields, any left null being dropped;
     * replyFollowRequestNew2 PUTs to the same URL with a RequestAcceptObj turned into the whole
     * body by the registered converter.
     */
    @FormUrlEncoded
    @PUT("family_invitations/{id}")
    Call<ResponseBody> replyFollowRequestNew(@Path("id") String id,
                                    @Field("family_invitation[peer_relation]") String peer_relation,
                                    @Field("family_invitation[peer_permission]") String peer_permission,
                                    @Field("family_invitation[status]") String status);

    @PUT("family_invitations/{id}")
    Call<ResponseBody> replyFollowRequestNew2(@Path("id") String id, @Body RequestAcceptObj body);

    /**
     * The reply is parsed into the same InvitationForFamiHouse shape as the invitation lookups
     * above.
     */
    @FormUrlEncoded
    @PUT("family_invitations/connect")
    Call<InvitationForFamiHouse> preAccepted(@Field("connect_id") String connect_id);

    /**
     * with_family_invitation is primitive and always sent; user_id or from_user_id left null are
     * dropped.
     */
    @GET("family_relations")
    Call<UserRelationsServerModel> getFamilyListById(@Query("user_id") String user_id, @Query("from_user_id") String from_user_id, @Query("with_family_invitation") boolean with_family_invitation);

    /**
     * ids is one query value, so a list of ids must be joined into a single string by the caller.
     */
    @GET("user_feeds/moments")
    Call<MapMomentsServerModel> getGeoMomentsByUserId(@Query("ids") String ids);

    /**
     * A boxed Integer lets the caller omit the page parameter entirely by passing null.
     */
    @GET("user_feeds")
    Call<FamilyFeedsServerBean> getUserFeeds(@Query("page") Integer page);

    /**
     * user_id is a primitive long here, so, unlike getFamilyListById, it is always present.
     */
    @GET("family_relations/relatives")
    Call<UserRelationsServerModel> getRelativesListById(@Query("user_id") long user_id);

    @GET("family_relations/recommends")
    Call<UserRelationsServerModel> getRecommends();

    /**
     * Two overloads PUT to refresh: this one sends a PostRecommendBean as the converted body, the
     * next sends op, both user ids and the relation fields as multipart parts; both return the raw
     * response.
     */
    @PUT("family_relations/refresh")
    Call<ResponseBody> replyFamilyRecommend(@Body PostRecommendBean body);

    @Multipart
    @PUT("family_relations/refresh")
    Call<ResponseBody> replyFamilyRecommend(@Part("op") String op,
                                            @Part("user_id") String user_id,
                                            @Part("with_user_id") String with_user_id,
                                            @Part("family_relation[status]") String status,
                                            @Part("family_relation[relation]") String relation);

    @GET("user_follows/close_relations")
    Call<RelativeRelationServerModel> getRelativeRelationList();

    /**
     * Mixes family_relation[...] and user[...] parts in one multipart POST; any null String part
     * and a null avatar are left out, so one method serves entries with or without phone, birthday
     * or image. Fourteen of the fifteen parameters are Strings, so swapped arguments compile and
     * are sent under the wrong names.
     */
    @Multipart
    @POST("family_relations")
    Call<UserRelation> create(@Part("family_relation[relation]") String relation,
                              @Part("family_relation[name]") String name,
                              @Part("user[name]") String userName,
                              @Part("family_relation[partner]") String partner,
                              @Part("family_relation[peer_relation]") String peer_relation,
                              @Part("user[group_type]") String group_type,
                              @Part("user[utc_offset]") String utc_offset,
                              @Part("user[gender]") String gender,
                              @Part("user[phone]") String phone,
                              @Part("user[phone_code]") String phone_code,
                              @Part MultipartBody.Part avatar,
                              @Part("user[birthday]") String birthday,
                              @Part("user[fall_in_love_on]") String fall_in_love_on,
                              @Part("user[nickname]") String nickname,
                              @Part("user_id") String user_id);

    /**
     * The only single-argument invite overload; it sends PostInvitationBean as the converted body
     * instead of form fields.
     */
    @POST("family_invitations")
    Call<MemberInvitationBean> invite(@Body PostInvitationBean postInvitationBean);

    /**
     * A PUT to refresh with an op part and the same mix of relation and user parts as create; null
     * parts are skipped, so only the fields that changed need be sent.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> update(@Part("op") String op,
                              @Part("user_id") String user_id,
                              @Part("family_relation[partner]") String partner,
                              @Part("family_relation[name]") String relationName,
                              @Part("family_relation[relation]") String relation,
                              @Part("family_relation[status]") String status,
                              @Part("user[phone]") String phone,
                              @Part("user[phone_code]") String phone_code,
                              @Part("user[birthday]") String birthday,
                              @Part MultipartBody.Part avatar,
                              @Part("user[nickname]") String nickname,
                              @Part("user[gender]") String gender,
                              @Part("user[name]") String name);

    /**
     * The one refresh call here that sends a converted body object and still parses the reply into
     * a UserRelation.
     */
    @PUT("family_relations/refresh")
    Call<UserRelation> updateReservedPhones(@Body FamilyServerFactory.ReservedPhonesToServerBean body);

    /**
     * family is a boxed Boolean, so passing null sends no family_relation[family] part.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateRelation(@Part("user_id") String user_id,
                                      @Part("with_user_id") String with_user_id,
                                      @Part("op") String op,
                                      @Part("family_relation[relation]") String relation,
                                      @Part("family_relation[family]") Boolean family);

    /**
     * updateAvatar takes op before user_id while updateBackground takes user_id before op; part
     * names, not positions, decide what is sent, so each call must follow its own signature.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateAvatar(@Part("op") String op,
                                    @Part("user_id") String user_id,
                                    @Part MultipartBody.Part avatar);

    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateBackground(@Part("user_id") String user_id,
                                        @Part("op") String op,
                                        @Part MultipartBody.Part background);

    /**
     * Sets only family_relation[name] for the pair of users, leaving every other relation part out
     * of the body.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateRemarkName(@Part("user_id") String user_id,
                                        @Part("with_user_id") String with_user_id,
                                        @Part("op") String op,
                                        @Part("family_relation[name]") String name);

    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updatePermission(@Part("op") String op,
                                        @Part("user_id") String user_id,
                                        @Part("with_user_id") String with_user_id,
                                        @Part("family_relation[permission]") String permission);

    /**
     * Names both users, while modifyViewMeAlbumPermission sends only user_id; both write the same
     * family_relation[permission] part, so in the request they differ only in the op value and
     * whether with_user_id is present.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> modifyViewAlbumPermission(@Part("user_id") String user_id,
                                                 @Part("with_user_id") String with_user_id,
                                                 @Part("op") String op,
                                                 @Part("family_relation[permission]") String permission);

    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> modifyViewMeAlbumPermission(@Part("user_id") String user_id,
                                                   @Part("op") String op,
                                                   @Part("family_relation[permission]") String permission);

    /**
     * op comes first and with_user_id precedes user_id, an order unlike updatePermission; since
     * both ids are Strings, swapped arguments compile and go out under the wrong names.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> modifyRelationPermission(@Part("op") String op,
                                                @Part("with_user_id") String with_user_id,
                                                @Part("user_id") String user_id,
                                                @Part("family_relation[permission]") String permission);

    /**
     * do_not_disturb is a primitive boolean, so the part is always sent.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> modifyRelationDoNotDisturb(@Part("op") String op,
                                                  @Part("with_user_id") String with_user_id,
                                                  @Part("user_id") String user_id,
                                                  @Part("family_relation[do_not_disturb]") boolean do_not_disturb);

    /**
     * This and the next three methods each send op, user_id and a single user[...] part, a
     * narrower form of update.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateGender(@Part("op") String op,
                                    @Part("user_id") String user_id,
                                    @Part("user[gender]") String gender);

    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateName(@Part("op") String op,
                                  @Part("user_id") String user_id,
                                  @Part("user[name]") String name);

    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateBirthday(@Part("op") String op,
                                      @Part("user_id") String user_id,
                                      @Part("user[birthday]") String birthday);

    @Multipart
    @PUT("family_relations/refresh")
    Call<UserRelation> updateFallInLoveOn(@Part("op") String op,
                                          @Part("user_id") String user_id,
                                          @Part("user[fall_in_love_on]") String fall_in_love_on);

    /**
     * A POST to family_relations/resend carrying only the two user ids, with no op part.
     */
    @Multipart
    @POST("family_relations/resend")
    Call<ResponseBody> resend4Pending(@Part("user_id") String user_id,
                                      @Part("with_user_id") String with_user_id);

    /**
     * A PUT to refresh like the edits above, with the op value supplied by the caller; the reply
     * is returned raw rather than parsed into a UserRelation.
     */
    @Multipart
    @PUT("family_relations/refresh")
    Call<ResponseBody> delete(@Part("user_id") String user_id,
                              @Part("with_user_id") String with_user_id,
                              @Part("op") String op);

    /**
     * The status string is passed through unchanged as the user_follow[status] form field.
     */
    @FormUrlEncoded
    @PUT("user_follows/{id}")
    Call<UserFollow> follow(@Path("id") String id,
                            @Field("user_follow[status]") String status);

    /**
     * A POST that returns data: the contact bean becomes the converted request body and the reply
     * is parsed into the nested ContactFromServerBean.
     */
    @POST("user/address_list")
    Call<FamilyServerFactory.ContactFromServerBean> getContactWithSoltefen(@Body FamilyServerFactory.ContactToServerBean body);

    /**
     * Both booleans are primitives, so family_invitation[family] and turn_over_remind are always
     * posted.
     */
    @FormUrlEncoded
    @POST("family_invitations")
    Call<MemberInvitationBean> inviteAccountClaim(@Field("family_invitation[invitee_id]") String invitee_id, @Field("family_invitation[relation]") String relation, @Field("family_invitation[family]") boolean family, @Field("turn_over_remind") boolean turn_over_remind);

    /**
     * The two eight-argument invite overloads differ in where the boolean sits: this one takes six
     * Strings, then family, then del_user_id; the next takes five Strings, family, then invitee_id
     * and from, which is how Java tells them apart at the call site.
     */
    @FormUrlEncoded
    @POST("family_invitations")
    Call<MemberInvitationBean> invite(@Field("family_invitation[relation]") String relation,
                                      @Field("phone") String phone,
                                      @Field("phone_code") String phone_code,
                                      @Field("user_id") String user_id,
                                      @Field("family_invitation[source]") String source,
                                      @Field("family_invitation[note]") String note,
                                      @Field("family_invitation[family]") boolean family,
                                      @Field("del_user_id") String del_user_id);

    @FormUrlEncoded
    @POST("family_invitations")
    Call<MemberInvitationBean> invite(@Field("family_invitation[relation]") String relation,
                                      @Field("phone") String phone,
                                      @Field("phone_code") String phone_code,
                                      @Field("user_id") String user_id,
                                      @Field("family_invitation[source]") String source,
                                      @Field("family_invitation[family]") boolean family,
                                      @Field("family_invitation[invitee_id]") String invitee_id,
                                      @Field("from") String from);

    /**
     * Names the invitee by family_invitation[invitee_baby_id] instead of invitee_id.
     */
    @FormUrlEncoded
    @POST("family_invitations")
    Call<MemberInvitationBean> inviteWithBabyId(@Field("user_id") String user_id,
                                                @Field("family_invitation[invitee_baby_id]") String invitee_baby_id,
                                                @Field("family_invitation[source]") String source,
                                                @Field("family_invitation[note]") String note,
                                                @Field("family_invitation[family]") boolean family);

    /**
     * Same fields as the three-argument overload plus user_id; passing null for user_id makes both
     * send identical forms.
     */
    @FormUrlEncoded
    @POST("family_invitations")
    Call<MemberInvitationBean> invite(@Field("user_id") String user_id,
                                      @Field("family_invitation[invitee_id]") String invitee_id,
                                      @Field("family_invitation[relation]") String relation,
                                      @Field("family_invitation[family]") boolean family);

    @FormUrlEncoded
    @POST("family_invitations")
    Call<MemberInvitationBean> invite(@Field("family_invitation[invitee_id]") String invitee_id,
                                      @Field("family_invitation[relation]") String relation,
                                      @Field("family_invitation[family]") boolean family);
}
