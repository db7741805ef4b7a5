/*
 * Wraps the endpoints of ServerServiceFactory.getNormalService() as static calls for
 * notifications, invitations and relationships, comments and likes, search, statistics and photo
 * sync marks. Each method uses one of three styles: enqueue a Retrofit Call with a
 * THRetrofitCallback around the caller's THDataCallback, return an Observable for the caller to
 * subscribe to, or block on execute() and return the body, or null on failure. The unread-count
 * methods share dialog state held in GlobalData and in preferences. Photo sync marks move both
 * ways: getPhotoSyncMarks pages them into the local mark table, and uploadPhotoSyncMarks batches
 * unsynced rows into reallyUploadMarks.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMomentUploaded;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.models.PhotoSyncModelUpdates;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.models.RelationshipsAndInvitations;
import com.seltanex.soltefen.models.ServerRedPointsBean;
import com.seltanex.soltefen.models.ShopBanner;
import com.seltanex.soltefen.models.SucceedInvitations;
import com.seltanex.soltefen.models.event.THSystemDialogEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.helper.ServerHelper;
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
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopBannerServerBean;
import com.seltanex.soltefen.repository.server.model.UrlModel;
import com.seltanex.soltefen.repository.server.model.VersionInfo;
import com.seltanex.soltefen.views.MyInfo.entity.SettingConfig;
import com.seltanex.soltefen.views.babybook.circle.bean.BabyRecommendServerBean;
import com.seltanex.soltefen.views.familytree.circle.event.InviteRemindEvent;
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import velvenor.freedom.os.io.IOHelper;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no instance state. Its shared static fields are the copywriting cache and the hint-loaded
 * flag, and neither is guarded by a lock.
 */
public class NormalServerFactory {

    /**
     * Used as a key in both the app-wide and the per-user preferences. reallyUploadMarks reads
     * both, takes the larger value and writes the new version only to the user preferences.
     */
    public static final String LOCAL_PHOTO_SYNC_MARKS_VERSION = "LOCAL_PHOTO_SYNC_MARKS_VERSION";
    /**
     * In-memory copy of the share copywritings. getSharCopywritings fills it from the cache file
     * or from a background download, and returns it directly once it is non-null.
     */
    private static HashMap<String, String> gCopyWriting;
    /**
     * Becomes true the first time getHintAndUnreadMsg succeeds with babyId -1. After that, the
     * dialog handling for -1 is skipped for the life of the process.
     */
    private static boolean gSystemHintLoaded;

    /**
     * 获取系统提醒
     * @param dataCallback
     */
    public static void getNotificaitionsFromServer(THDataCallback<List<NotificaitionModel>> dataCallback) {
        // The response and any error reach dataCallback through the THRetrofitCallback wrapper on
        // Retrofit's callback thread.
        Call<List<NotificaitionModel>> listCall = ServerServiceFactory.getNormalService().getNotifications();
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    /**
     * Only since is forwarded. With Retrofit's RxJava adapter the request runs when the caller
     * subscribes, so the caller also picks the schedulers.
     */
    public static Observable<NotificationV2ServerModel> getNotificationV2DataFromServer(boolean isAll, long since) {
        return ServerServiceFactory.getNormalService().getNotificationV2Data(since);
    }

    public static Observable<ServerRedPointsBean> getSystemRedPoint() {
        return ServerServiceFactory.getNormalService().getSystemRedPoint();
    }

    public static Observable<VersionInfo> availableUpdateVersion() {
        return ServerServiceFactory.getNormalService().rxAvailableUpdateVersion();
    }

    /**
     * Uses the paged Call endpoint. Results arrive through THRetrofitCallback, unlike the
     * Observable variants below.
     */
    public static void getAllRecentVisitData(int page, THDataCallback<RecentVisitServerBean> dataCallback) {
        Call<RecentVisitServerBean> listCall = ServerServiceFactory.getNormalService().getAllRecentVisitData(page);
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }
    /**
     * Same endpoint as getBabyRecentVisitData. Here the baby id is null and since filters the
     * list.
     */
    public static Observable<RecentVisitServerBean> getRecentVisitData(long since, int page) {
        return ServerServiceFactory.getNormalService().getRecentVisitData(null, since, page);
    }
    /**
     * Baby-scoped counterpart of getRecentVisitData. since is null, so only babyId and page select
     * the data.
     */
    public static Observable<RecentVisitServerBean> getBabyRecentVisitData(long babyId, int page) {
        return ServerServiceFactory.getNormalService().getRecentVisitData(babyId, null, page);
    }
    public static void getBabyRecentVisitDataLimit(long babyId, int page, DataCallback<RecentVisitServerBean> dataCallback) {
        // Subscribes on the computation scheduler and delivers on the Android main thread, so
        // dataCallback may touch views.
        ServerServiceFactory.getNormalService().getRecentVisitData(babyId, null, 0)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<RecentVisitServerBean>() {
                    @Override
                    public void onNext(RecentVisitServerBean recentVisitServerBean) {
                        // Only onNext is overridden, so error and completion handling comes from
                        // BaseRxSubscriber. A null dataCallback turns the request into a no-op for
                        // the caller.
                        if(dataCallback != null)
                            dataCallback.dataLoadSuccess(recentVisitServerBean);
                    }
                });
    }
    public static NEventsCount getRecentVisitUnreadCount(long since) {
        try {
            // Blocks the calling thread and must not run on Android's main thread. It returns null
            // on an IOException, and also when the body is null, for example on a non-2xx
            // response.
            return ServerServiceFactory.getNormalService().getRecentVisitUnreadCount(since).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static void targetRead(String id) {
        // Fire-and-forget: the wrapper gets a null callback, so the caller never learns the
        // outcome.
        ServerServiceFactory.getNormalService().targetRead(String.valueOf(id), "")
                .enqueue(new THRetrofitCallback<>(null));
    }

    public static void getShopBanner(long babyId, THDataCallback<ShopBanner> dataCallback) {
        // Returns without sending anything when babyId is 0 or negative, or when there is no
        // callback to report to.
        if(babyId < 1 || dataCallback == null) return;
        ServerServiceFactory.getNormalService().getShopBanners(babyId)
                .enqueue(new THRetrofitCallback<ShopBannerServerBean>(null) {
                    @Override
                    public void onResponse(Call<ShopBannerServerBean> call, Response<ShopBannerServerBean> response) {
                        if(response.isSuccessful()) {
                            ShopBannerServerBean bean = response.body();
                            // Only the first banner is delivered. A missing body or an empty list
                            // still counts as success, with null data and the HTTP code.
                            if(bean != null && bean.list != null && bean.list.size() > 0) {
                                dataCallback.dataLoadSuccess(response.code(), bean.list.get(0));
                            }
                            else {
                                dataCallback.dataLoadSuccess(response.code(), null);
                            }
                        }
                        else {
                            // Non-2xx responses pass their code and the ServerError that
                            // THNetworkHelper builds from the response.
                            dataCallback.dataLoadFail(response.code(), THNetworkHelper.getServerError(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopBannerServerBean> call, Throwable t) {
                        // Transport failures, such as no connection or a timeout, have no HTTP
                        // code, so they report 0 and a null error.
                        dataCallback.dataLoadFail(0, null);
                    }
                });
    }

    /**
     * 获取Notif和VIP开关的未读数
     * @param babyId
     * @param callback
     */
    public static void getUnreadCount(long babyId, String memberId, THDataCallback<NotificationUnreadModel> callback) {
        // The member is looked up by memberId first, then by the current user's
        // own id. Its baby id is used only when the caller passed babyId below 1.
        IMember baby = MemberProvider.getInstance().getMemberById(memberId);
        if(baby == null)
            baby = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        if(babyId < 1 && baby != null)
            babyId = baby.getBabyId();
        // The count is sent only when a positive baby id was resolved. For example, babyId 12 with
        // a stored count of 3 sends 3, while babyId 0 and no member sends null.
        Integer big_moment_timeline_since = null;
        if(babyId > 0) {
            int count = HomeSharePreferenceHelper.getMistakeMomentsCountSince(babyId);
            big_moment_timeline_since = Integer.valueOf(count);
        }

        String babyIdStr = String.valueOf(babyId);
        // A final copy is needed because babyId is reassigned above and so cannot be captured by
        // the anonymous callback.
        final long queryBabyId = babyId;
        // Without a memberId the baby id is dropped from the request, so
        // getSystemHint sends the "user_feeds" mask instead.
        if(TextUtils.isEmpty(memberId))
            babyIdStr = null;

        Call<NotificationUnreadModel> call = getSystemHint(babyIdStr, big_moment_timeline_since);
        call.enqueue(new THRetrofitCallback<NotificationUnreadModel>(callback) {
            @Override
            public void onResponse(Call<NotificationUnreadModel> call, Response<NotificationUnreadModel> response) {
                // body() is null on an error response. That case skips the stamping and dialog
                // logic and falls through to the InviteRemindEvent branch.
                NotificationUnreadModel model = response.body();
                if(model != null) {
                    // Stamps the resolved id, not the id sent, so listeners know which baby the
                    // counts belong to even when babyIdStr was nulled.
                    model.babyId = queryBabyId;

                    // Cleared first, so a response without a new dialog leaves no stale dialog
                    // pending from an earlier call.
                    GlobalData.gTHSystemDialogBean = null;
                    if(model.dialog != null) {
                        // Two checks run before a dialog is shown. The id saved under
                        // SYSTEM_DIALOG_READED_ID suppresses it across launches, and the
                        // in-process set suppresses repeats in this run. For example, with a
                        // stored id of 7, dialog 7 is never posted, while dialog 8 is posted once
                        // and then ignored.
                        long oldId = SharedPreferenceProvider.getInstance().getAppSP().getLong("SYSTEM_DIALOG_READED_ID", -1L);
                        if (oldId != model.dialog.id) {
                            if (GlobalData.readedTHSystemDialog == null)
                                GlobalData.readedTHSystemDialog = new HashSet<>();
                            if (!GlobalData.readedTHSystemDialog.contains(model.dialog.id)) {
                                GlobalData.readedTHSystemDialog.add(model.dialog.id);
                                GlobalData.gTHSystemDialogBean = model.dialog;
                                EventBus.getDefault().post(new THSystemDialogEvent());
                            }
                        }
                    }
                }
                // Posted when there is neither a vip_switch value nor a dialog, and also when the
                // body is null.
                if(model == null || (null == model.vip_switch && model.dialog == null)) {
                    InviteRemindEvent newEvent = new InviteRemindEvent(null);
                    EventBus.getDefault().post(newEvent);
                }
                // super runs last, so the caller's callback sees GlobalData already updated and
                // the events already posted.
                super.onResponse(call, response);
            }
        });
    }

    private static Call<NotificationUnreadModel> getSystemHint(String baby_id, Integer big_moment_timeline_since) {
        // The mask is sent when the id is null, empty or "0". So null, "" and "0" get
        // "user_feeds", while "15" sends the id with a null mask.
        String uniqueOrMask = !TextUtils.isEmpty(baby_id) && !"0".equals(baby_id) ? null : "user_feeds";
        return ServerServiceFactory.getNormalService().getNotificationUnread(baby_id, uniqueOrMask, big_moment_timeline_since);
    }

    /**
     * 0为全部，-1为首页
     * @param babyId
     * @param dataCallback
     */
    public static void getHintAndUnreadMsg(long babyId, DataCallback<NotificationUnreadModel> dataCallback) {
        // -1 is sent as a null id, and getSystemHint then adds the "user_feeds" mask. Other
        // values, including 0, are sent as text, and "0" is masked the same way.
        Call<NotificationUnreadModel> call = getSystemHint(babyId == -1 ? null : ("" + babyId), null);
        call.enqueue(new THRetrofitCallback<NotificationUnreadModel>(new THDataCallback<NotificationUnreadModel>() {
            @Override
            public void dataLoadSuccess(int code, NotificationUnreadModel data) {
                if(data != null) {
                    data.babyId = babyId;

                    // For -1 the dialog check runs only until gSystemHintLoaded is set, so the
                    // first successful -1 load handles the dialog and later -1 loads skip it. Any
                    // other id runs the check on every call.
                    boolean isAllBaby = (babyId == -1);
                    if(!gSystemHintLoaded || !isAllBaby) {
                        if(isAllBaby) {
                            gSystemHintLoaded = true;
                        }

                        // Same two-level dedupe as in getUnreadCount, sharing
                        // GlobalData.gTHSystemDialogBean and readedTHSystemDialog with it.
                        GlobalData.gTHSystemDialogBean = null;
                        if(data.dialog != null) {
                            long oldId = SharedPreferenceProvider.getInstance().getAppSP().getLong("SYSTEM_DIALOG_READED_ID", -1L);
                            if (oldId != data.dialog.id) {
                                if (GlobalData.readedTHSystemDialog == null)
                                    GlobalData.readedTHSystemDialog = new HashSet<>();
                                if (!GlobalData.readedTHSystemDialog.contains(data.dialog.id)) {
                                    GlobalData.readedTHSystemDialog.add(data.dialog.id);
                                    GlobalData.gTHSystemDialogBean = data.dialog;
                                    EventBus.getDefault().post(new THSystemDialogEvent());
                                }
                            }
                        }
                    }
                }
                // Called even when data is null, so the listener has to null-check it.
                if (dataCallback != null) {
                    dataCallback.dataLoadSuccess(data);
                }
            }

            // Left empty, so on a request or HTTP failure dataCallback is never called.
            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
            }
        }));
    }

    /**
     * 清空所有提醒
     * @param dataCallback
     */
    public static void clearNotification(THDataCallback<ResponseBody> dataCallback) {
        // The "DELETE" literal is passed as an argument, as in deleteComment, deleteLike and
        // deleteRelationship.
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService().clear("DELETE");
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    public static void availableUpdateVersion(THDataCallback<VersionInfo> dataCallback) {
        // Callback form of the Observable method rxAvailableUpdateVersion above, using a different
        // service method.
        Call<VersionInfo> listCall = ServerServiceFactory.getNormalService().availableUpdateVersion();
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    /**
     * 发送成员关系邀请
     * @param message sent as request_reason
     * @param followedId 成员id
     * @param ref sent as ref
     * @param dataCallback
     */
    public static void sendFollowRequest(String message, long followedId, String ref, THDataCallback<ResponseBody> dataCallback) {
        // Delegates with a null relation, so only message, followedId and ref reach the request.
        sendFollowRequest(message, followedId, ref, null, dataCallback);
    }
    public static void sendFollowRequest(String message, long followedId, String ref, String relation, THDataCallback<ResponseBody> dataCallback) {
        // The service takes its arguments as id, ref, message, relation, an order that differs
        // from this method's parameter order.
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService()
                .sendFollowRequest(String.valueOf(followedId), ref, message, relation);
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    /**
     * 处理Pending成员关系邀请
     * @param invitationId
     * @param action
     * @param denyReason
     * @param permission
     * @param dataCallback
     */
    public static void replyFollowRequest(long invitationId, String action, String denyReason, String permission, THDataCallback<DealFollowRequestsModel> dataCallback) {
        Call<DealFollowRequestsModel> listCall = ServerServiceFactory.getNormalService().replyFollowRequest(String.valueOf(invitationId), action, permission, denyReason);
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    /**
     * 邀请成员或申请成为成员
     * @param sendRequest 是否发送邀请，true发送邀请，false申请成为成员
     * @param relationships 成员关系
     * @param invitationToken 邀请码
     * @param remark 留言内容
     * @param roles 成员角色
     * @param callback 返回结果
     */
    public static void inviteBaby(boolean sendRequest, String relationships, long invitationToken, String remark, String roles, THDataCallback<SucceedInvitations> callback) {
        // The flag is sent as text. With sendRequest true the type is null; with false the type is
        // "member". For example, inviteBaby(false, ...) sends "false" and "member".
        Call<SucceedInvitations> listCall = ServerServiceFactory.getNormalService().inviteBaby(String.valueOf(invitationToken), String.valueOf(sendRequest), sendRequest ? null : "member", remark, relationships, roles);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 邀请好友
     * @param role
     * @param invitationToken
     * @param remark
     * @param relationship 关系
     * @param callback 返回结果
     */
    public static void inviteFriends(String role, long invitationToken, String remark, String relationship, THDataCallback<SucceedInvitations> callback) {
        // Uses the same endpoint as inviteBaby but always sends "false" with the "baby_friend"
        // type.
        Call<SucceedInvitations> listCall = ServerServiceFactory.getNormalService().inviteBaby(String.valueOf(invitationToken), String.valueOf(false), "baby_friend", remark, relationship, role);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * @param sendRequest
     * @param relationships
     * @param invitationToken
     * @param massAccepted
     * @param remark
     * @param invitationCode
     * @param roles
     * @param callback
     */
    @Deprecated
    public static void inviteBabyForBabybook(boolean sendRequest, String relationships, long invitationToken, boolean massAccepted, String remark, String invitationCode, String roles, THDataCallback<SucceedInvitations> callback) {
        // "mass_accepted" is sent only when massAccepted is true. The fifth service argument is
        // always null here.
        Call<SucceedInvitations> listCall = ServerServiceFactory.getNormalService().inviteBabyForBabybook(String.valueOf(invitationToken), remark, massAccepted ? "mass_accepted" : null, String.valueOf(sendRequest), null, invitationCode, relationships, roles);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 处理成员关系邀请
     * @param invitationToken
     * @param action
     * @param remark
     * @param callback
     */
    public static void replyInvitation(long invitationToken, String action, String remark, THDataCallback<DealInvitationModel> callback) {
        // Shares the service method with replyFriendInvitation. This one fills the remark and
        // leaves the followed id null.
        Call<DealInvitationModel> listCall = ServerServiceFactory.getNormalService().replyInvitation(String.valueOf(invitationToken), action, null, remark);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 同意好友关系邀请
     * @param follower_id 关注我的
     * @param action
     * @param followed_id 我关注的
     * @param callback
     */
    public static void replyFriendInvitation(long follower_id, String action, long followed_id, THDataCallback<DealInvitationModel> callback) {
        // follower_id takes the token slot and followed_id fills the third argument, while the
        // remark stays null.
        Call<DealInvitationModel> listCall = ServerServiceFactory.getNormalService().replyInvitation(String.valueOf(follower_id), action, followed_id, null);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 获取邀请与申请列表
     * @return
     */
    public static Observable<InviteAndApplyServerBean> getInviteAndApplyFromServerByTag(boolean isMoment, boolean checkedInvite) {
        // With checkedInvite true the tagged endpoint gets isMoment, false and true. Otherwise the
        // untagged endpoint is used and isMoment is not sent.
        if(checkedInvite) {
            return ServerServiceFactory.getNormalService().getInviteAndApplyFromServerByTag(isMoment, !checkedInvite, checkedInvite);
        }
        return ServerServiceFactory.getNormalService().getInviteAndApplyFromServerAll();
    }

    /**
     * 删除邀请或申请
     * @param invitationToken
     * @param callback
     */
    public static void deleteInvitation(long invitationToken, THDataCallback<ResponseBody> callback) {
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService().deleteInvitation(invitationToken);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 获取邀请码
     * @param newInvitation
     * @param babyId
     * @param callback
     */
    public static void getInvitationsCode(boolean newInvitation, long babyId, THDataCallback<InviteCodeModel> callback) {
        // A babyId of exactly 0 sends a null baby id. Any other value, negative included, is sent
        // as text.
        Call<InviteCodeModel> listCall = ServerServiceFactory.getNormalService().getInvitationsCode("facebook", String.valueOf(newInvitation), babyId != 0 ? String.valueOf(babyId):null, true);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 通过邀请码接受成为"关注者"
     * @param code
     * @param relationship
     * @param callback
     */
    public static void acceptFollowersCodeInvitations(String code, String relationship, THDataCallback<List<Baby>> callback) {
        // Delegates with a null role.
        acceptFollowersCodeInvitations(code, relationship, null, callback);
    }
    public static void acceptFollowersCodeInvitations(String code, String relationship, String role, THDataCallback<List<Baby>> callback) {
        Call<List<Baby>> listCall = ServerServiceFactory.getNormalService().acceptFollowersCodeInvitations(relationship, code, role);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 通过邀请码接受成为"成员"
     * @param babyId
     * @param invitationToken
     * @param role
     * @param callback
     */
    public static void acceptFamilyCodeInvitations(long babyId, String invitationToken, String role, THDataCallback<List<Baby>> callback) {
        // The service receives token, baby id and role, in that order.
        Call<List<Baby>> listCall = ServerServiceFactory.getNormalService().acceptFamilyCodeInvitations(invitationToken, String.valueOf(babyId), role);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 获取评论列表
     * @param momentType
     * @param moment_id
     * @param withReplies
     * @param listCallback
     */
    public static void listComments(int momentType, String moment_id, boolean withReplies, THDataCallback<List<CommentModel>> listCallback) {
        // The "events" model type uses the service overload without a type argument. Every other
        // type passes the type string from ServerHelper.
        if("events".equals(ServerHelper.getModelTypeFromInt(momentType)))
            ServerServiceFactory.getNormalService().listComments(moment_id, String.valueOf(withReplies)).enqueue(new THRetrofitCallback<>(false, listCallback));
        else {
            ServerServiceFactory.getNormalService().listComments(ServerHelper.getModelTypeFromInt(momentType), moment_id, String.valueOf(withReplies)).enqueue(new THRetrofitCallback<>(false, listCallback));
        }
    }

    /**
     * Observable variant with no type argument, like the "events" branch above.
     */
    public static Observable<List<CommentModel>> listComments(String moment_id, boolean withReplies) {
        return ServerServiceFactory.getNormalService().rxListComments(moment_id, String.valueOf(withReplies));
    }

    /**
     * @param moment_id
     * @param text
     * @param replyId replyId 回复的id
     * @param mentionUserIds AT的用户ids
     * @param isMoment
     */
    public static Observable<CommentModel> postComment(boolean isMoment, long moment_id, String text, long replyId, Long[] mentionUserIds) {
        // A replyId of 0 or less sends a null reply id, which makes it a top-level comment. For
        // example, 0 sends null and 42 sends "42".
        return ServerServiceFactory.getNormalService().postCommentObservable(ServerHelper.getModelTypeFromBoolean(isMoment), moment_id, text, replyId > 0 ? String.valueOf(replyId) : null, mentionUserIds);
    }
    /**
     *
     * @param momentType
     * @param momentId
     * @param text
     * @param replyId
     * @param mentionUserIds
     * @return
     */
    public static Observable<CommentModel> postCommentByType(int momentType, long momentId, String text, long replyId, Long[] mentionUserIds) {
        // Same as postComment above, but the type comes from getModelTypeFromInt instead of a
        // moment/other boolean.
        return ServerServiceFactory.getNormalService().postCommentObservable(ServerHelper.getModelTypeFromInt(momentType), momentId, text, replyId > 0 ? String.valueOf(replyId) : null, mentionUserIds);
    }

    public static Observable<CommentModel> postAT(boolean isMoment, long moment_id, String text, Long[] mentionUserIds) {
        // Like postComment but with no reply id, carrying only the text and the mentioned user
        // ids.
        return ServerServiceFactory.getNormalService().postAT(ServerHelper.getModelTypeFromBoolean(isMoment), moment_id, text, mentionUserIds);
    }

    /**
     * @param momentType
     * @param moment_id
     * @param text
     * @param replyId
     * @param listCallback
     */
    public static void postComment(int momentType, String moment_id, String text, long replyId, THDataCallback<CommentModel> listCallback) {
        // Same rule for replyId: only a positive value is sent.
        Call<CommentModel> commentModelCall = ServerServiceFactory.getNormalService().postComment(ServerHelper.getModelTypeFromInt(momentType), moment_id, text, replyId > 0 ? String.valueOf(replyId) : null);
        commentModelCall.enqueue(new THRetrofitCallback<>(listCallback));
        // Recorded right after enqueue, so it counts attempts whether or not the request succeeds.
        THStatisticsUtils.recordEventOnlyToOurServer("album_cmt", "event");
    }

    /**
     * 删除评论
     * @param comment_id
     * @return
     */
    public static Observable<ResponseBody> deleteComment(String comment_id) {
        return ServerServiceFactory.getNormalService().rxDeleteComment("DELETE", comment_id);
    }

    /**
     * @param momentType
     * @param moment_id
     * @return
     */
    public static List<LikesModel> listLikes(int momentType, String moment_id, String likeType) {
        // Ids that StringHelper.isUUID accepts return null without contacting the server. The like
        // methods below apply the same check.
        if(StringHelper.isUUID(moment_id)) {
            return null;
        }
        try {
            // Blocking call. Any exception, including a network one, is turned into null, so null
            // does not tell a failure apart from an empty reply.
            return ServerServiceFactory.getNormalService().listLikes(ServerHelper.getModelTypeFromInt(momentType), moment_id, likeType).execute().body();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param momentType
     * @param moment_id
     * @param dataCallback
     */
    public static void postRedbagLike(int momentType, String moment_id, THDataCallback<LikesModel> dataCallback) {
        // A matching id returns without calling dataCallback, so the caller gets no response at
        // all.
        if(StringHelper.isUUID(moment_id)) {
            return;
        }
        // Differs from postLike only in the empty display name and the "red_like" like type.
        Call<LikesModel> call = ServerServiceFactory.getNormalService().postLike(ServerHelper.getModelTypeFromInt(momentType), moment_id, "", "red_like");
        call.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    /**
     * @param momentType
     * @param moment_id
     * @param displayName
     * @param dataCallback
     */
    public static void postLike(int momentType, String moment_id, String displayName, THDataCallback<LikesModel> dataCallback) {
        if(StringHelper.isUUID(moment_id)) {
            return;
        }
        Call<LikesModel> call = ServerServiceFactory.getNormalService().postLike(ServerHelper.getModelTypeFromInt(momentType), moment_id, displayName, null);
        call.enqueue(new THRetrofitCallback<>(dataCallback));

        // Recorded whenever the request is queued, tagged with the model type string.
        THStatisticsUtils.recordEventOnlyToOurServer("album_like", ServerHelper.getModelTypeFromInt(momentType));
    }

    /**
     * @param momentType
     * @param moment_id
     * @param dataCallback
     */
    public static void deleteLike(int momentType, String moment_id, THDataCallback<LikesModel> dataCallback) {
        // Skipped ids are silent here too, and the callback is never invoked.
        if(StringHelper.isUUID(moment_id)) {
            return;
        }
        Call<LikesModel> call = ServerServiceFactory.getNormalService().deleteLike("DELETE", ServerHelper.getModelTypeFromInt(momentType), moment_id);
        call.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    public static void getShareLink(int momentType, String moment_id, Long babyId, THDataCallback<UrlModel> dataCallback) {
        Call<UrlModel> call = ServerServiceFactory.getNormalService().getShareLink(ServerHelper.getModelTypeFromInt(momentType), moment_id, babyId);
        call.enqueue(new THRetrofitCallback<>(dataCallback));

        // Counts a share-link request per model type, whatever the request's outcome.
        THStatisticsUtils.recordEventOnlyToOurServer("moment_share", ServerHelper.getModelTypeFromInt(momentType));
    }

    public static HashMap<String, String> getSharCopywritings() {
        // Once loaded, the in-memory map is returned for the rest of the process and the file is
        // no longer checked.
        if(gCopyWriting != null)
            return gCopyWriting;

        String localCopywritings = null;
        File localFile = new File(IOHelper.getCacheFolder() + "/copywritings");
        long now = Calendar.getInstance().getTimeInMillis();
        // 本地缓存一天内有效，否则在后台重新拉取
        if(localFile.exists() && localFile.lastModified() + 86400000L > now && localFile.length() > 0)
            localCopywritings = IOHelper.getStringFromFile(localFile);
        else {
            // The download runs on another thread, so this call returns the current gCopyWriting,
            // which may be null on a first call. A later call picks up the map once the download
            // has set it.
            ThreadHelper.runOnPrimeThread(()-> {
                try {
                    ResponseBody body = ServerServiceFactory.getNormalService().getShareCopywritings().execute().body();
                    String json = IOHelper.getStringFromRetorfitResp(body);
                    if(body != null) {
                        // The file is written before the empty check, which renews its timestamp
                        // even if the body text is empty.
                        IOHelper.stringToFile(json, localFile.getAbsolutePath());
                        if (!TextUtils.isEmpty(json))
                            gCopyWriting = StringHelper.jsonToMap(json);
                    }
                } catch (Exception e) {
                }
            });
        }
        // Reached only for a fresh file. A stale or missing file leaves localCopywritings null and
        // skips parsing.
        if(!TextUtils.isEmpty(localCopywritings)) {
            try {
                gCopyWriting = StringHelper.jsonToMap(localCopywritings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gCopyWriting;
    }

    /////////////////////////////////////////////////////////////////// 标记相关 ///////////////////////////////////////////////////////////
    /**
     * 获取同步标记，本地没有users的话，不请求服务器
     */
    public static void getPhotoSyncMarks() {
        // Needs a login token. It also stops once CAN_REQUEST_SYNC_MARKS has been set false, which
        // happens after the last page is stored.
        if(TextUtils.isEmpty(THNetworkHelper.getAuthToken()))
            return;
        if(!SharedPreferenceProvider.getInstance().getUserSPBoolean("CAN_REQUEST_SYNC_MARKS", true))
            return;
        String device_id = DeviceUtils.getSoltefenDeviceUUID();
        PhotoSyncModelUpdates data = null;
        // The paging cursor persists per user and starts from "0" on a fresh account.
        String since = SharedPreferenceProvider.getInstance().getUserSPString("SYNC_MARKS_SINCE_MARK", "0");
        try {
            // Blocking call. Any exception leaves data null, which skips both branches below, so
            // the flag stays set and a later call retries from the same cursor.
            data = ServerServiceFactory.getNormalService().getPhotoSyncMarksBySince(device_id, since).execute().body();
        } catch (Exception e) {}

        // Only the first list entry is read. Its data holds one mark per line, and each line is
        // parsed by the NMomentUploaded constructor.
        if(data != null && data.getList() != null && !data.getList().isEmpty() && data.getList().get(0).getData() != null) {
            try {
                String[] datas = data.getList().get(0).getData().split("\\n");
                List<NMomentUploaded> marks = new ArrayList<>();
                for (String tmp : datas) {
                    NMomentUploaded mark = new NMomentUploaded(tmp);
                    marks.add(mark);
                    // Logs every received mark when the per-user TRACKING_UPLOADED_MARK switch is
                    // on.
                    if(SharedPreferenceProvider.getInstance().getUserSP().getBoolean("TRACKING_UPLOADED_MARK", false)) {
                        LogForServer.e("跟踪标记已上传", "3:" + mark.id + "=" + mark.path);
                    }
                }
                NMomentUploadedDaoOfflineDBA.getInstance().addDataList(marks);

                SharedPreferences.Editor userSPEditor = SharedPreferenceProvider.getInstance().getUserSPEditor();
                // The cursor advances only after the batch is stored. An exception before this
                // point keeps the old cursor, so the page is fetched again next time.
                userSPEditor.putString("SYNC_MARKS_SINCE_MARK", data.getNext_since());
                if(data.isNext()) {
                    // Committed synchronously before the next page is scheduled, because the
                    // recursive call reads SYNC_MARKS_SINCE_MARK from preferences.
                    userSPEditor.commit();
                    ThreadHelper.runOnMinorThread(()->{
                        getPhotoSyncMarks();
                    });
                }
                else {
                    // The last page turns fetching off, so later calls return at the flag check.
                    userSPEditor.putBoolean("CAN_REQUEST_SYNC_MARKS", false);
                    userSPEditor.commit();
                }
            } catch (Exception e) {}
        } else if(data != null && !data.isNext()) {
            SharedPreferenceProvider.getInstance().putUserSPBoolean("CAN_REQUEST_SYNC_MARKS", false);
        }
    }

    /**
     * Synchronized on the class, so two uploads cannot run at once and send the same rows twice.
     */
    public static synchronized void uploadPhotoSyncMarks() {
        if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())
                || !NetworkUtils.isNetAvailable())
            return;

        // Takes at most 500 unsynced marks per call. Rows left beyond that wait for the next call.
        List<NMomentUploaded> list = NMomentUploadedDaoOfflineDBA.getInstance().getAllUnSyncMarks(500L);
        if(list != null && list.size() >= 1) {
            // Fewer than 30 marks go up in a single request.
            if(list.size() < 30) {
                List<NMomentUploaded> list_item = new ArrayList<>();
                list_item.addAll(list);
                reallyUploadMarks(list_item);
            }
            else {
                //用30个来上传
                List<NMomentUploaded> list_item = new ArrayList<>();
                for(int i=0; i<list.size(); i++) {
                    NMomentUploaded item = list.get(i);
                    list_item.add(item);
                    // Flushes at i = 30, 60, 90 and so on. The first batch therefore holds 31
                    // marks (indices 0 to 30) and later ones 30. For example, 500 marks give 31,
                    // fifteen batches of 30, and a final 19.
                    if(i > 0 && (i % 30) == 0) {
                        reallyUploadMarks(list_item);
                        // The same list is reused. This works only because reallyUploadMarks
                        // finishes with it synchronously before returning.
                        list_item.clear();
                    }
                }
                // Sends the remainder. If it is empty, reallyUploadMarks returns at once.
                reallyUploadMarks(list_item);
            }
        }
    }

    /**
     * Shares the class lock with uploadPhotoSyncMarks. Rows are marked synced only after a 200 or
     * 204 response.
     */
    private static synchronized void reallyUploadMarks(List<NMomentUploaded> list_item) {
        if(list_item == null || list_item.isEmpty())
            return;
        StringBuilder stringBuilder = new StringBuilder();
        for(NMomentUploaded tmp : list_item) {
            // Stops at the first id that StringHelper.isUUID accepts, so only the rows before it
            // are sent. The marking loop below stops at the same row.
            if(StringHelper.isUUID(tmp.id)) {
                break;
            }
            // Each mark becomes one line of six fields, id|baby_id|user_id|lastModified|path|size,
            // followed by a newline.
            stringBuilder.append(tmp.id)
                    .append("|")
                    .append(tmp.baby_id)
                    .append("|")
                    .append(tmp.user_id)
                    .append("|")
                    .append(tmp.lastModified)
                    .append("|")
                    .append(tmp.path)
                    .append("|")
                    .append(tmp.size).append("\n");
        }

        String device_id = DeviceUtils.getSoltefenDeviceUUID();
        String data = stringBuilder.toString();
        boolean isSuc = true;

            // The version is one more than the larger of the app-level and user-level values, or 1
            // when neither is at least 1. For example, app 5 and user 7 give 8, and both unset
            // (-1) give 1.
            long version = SharedPreferenceProvider.getInstance().getAppSPLong(LOCAL_PHOTO_SYNC_MARKS_VERSION, -1);
            long versionUser = SharedPreferenceProvider.getInstance().getUserSPLong(LOCAL_PHOTO_SYNC_MARKS_VERSION, -1);
            if(versionUser > version) {
                version = versionUser;
            }
            if (version >= 1) {
                version++;
            }
            else {
                version = 1;
            }

            try {
                // The request is blocking, so this method must run off the main thread.
                Response<ResponseBody> resp = ServerServiceFactory.getNormalService().uploadPhotoSyncMarks(device_id, "true", data, version).execute();
                if(resp.code() == 200 || resp.code() == 204) {
                    isSuc = true;
                }
                else {
                    // Any other status returns without marking the rows or saving the version, so
                    // the same rows and the same version are tried again next time.
                    return;
                }
            } catch (Exception e) {
                // A message equal to one of the timeout texts, or containing the connect-failure
                // text, sets isSuc and calls THNetworkHelper.getAPIServerUrl(true).
                isSuc = "connect timed out".equals(e.getMessage()) || "timeout".equals(e.getMessage())
                        || (e.getMessage() != null && e.getMessage().contains("failed to connect to"));
                if(isSuc) {
                    THNetworkHelper.getAPIServerUrl(true);
                }

                LogForServer.e("上传标记错误", e.getMessage()+"=="+isSuc);
                // Every exception ends here after logging, so nothing is marked synced and the
                // version is not saved.
                return;
            }

        NMomentUploadedHelperOrm orm = NMomentUploadedDaoOfflineDBA.getInstance().getOrm();
        for(NMomentUploaded item : list_item) {
            if(StringHelper.isUUID(item.id)) {
                break;
            }
            // Sets is_sync on each uploaded row and saves it again, which keeps getAllUnSyncMarks
            // from returning it later.
            item.is_sync = true;
            NMomentUploadedDaoOfflineDBA.getInstance().addData(orm, item);
        }
        // Saved only after success, and only to the per-user preferences. The app-level value is
        // read but never written here.
        SharedPreferenceProvider.getInstance().putUserSPLong(LOCAL_PHOTO_SYNC_MARKS_VERSION, version);
    }

    /////////////////////////////////////////////////////////////////// End 标记相关 ///////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////// 家庭成员关系相关 ///////////////////////////////////////////////////////////

    /**
     * 删除成员关系
     * @param relationshipId
     * @param callback
     */
    public static void deleteRelationship(long relationshipId, THDataCallback<ResponseBody> callback) {
        // The relationship id is sent as text together with the "DELETE" literal.
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService().deleteRelationship("DELETE", String.valueOf(relationshipId));
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 修改成员关系
     * @param relationshipId
     * @param relationship 关系
     * @param callback
     */
    public static void updateRelationship(long relationshipId, String relationship, THDataCallback<RelationshipModel> callback) {
        // The trailing "true" is passed on every call, here and in the Observable overload.
        Call<RelationshipModel> listCall = ServerServiceFactory.getNormalService().updateRelationship(String.valueOf(relationshipId), relationship, "true");
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }
    public static Observable<RelationshipModel> updateRelationship(long relationshipId, String relationship) {
        // Observable form of the call above, with the same arguments.
        return ServerServiceFactory.getNormalService().rxUpdateRelationship(String.valueOf(relationshipId), relationship, "true");
    }

    /**
     * 修改成员关系的角色
     * @param relationshipId
     * @param value
     * @param callback
     */
    public static void updateRole(long relationshipId, String value, THDataCallback<RelationshipModel> callback) {
        // Callback form. The Observable overload below uses the rx service method with the same
        // arguments.
        Call<RelationshipModel> listCall = ServerServiceFactory.getNormalService().updateRole(String.valueOf(relationshipId), value);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }
    public static Observable<RelationshipModel> updateRole(long relationshipId, String value) {
        return ServerServiceFactory.getNormalService().rxUpdateRole(String.valueOf(relationshipId), value);
    }

    /**
     * 修改成员关系的个性称呼
     * @param relationshipId
     * @param remark
     * @param callback
     */
    public static void updateRelationshipRemark(long relationshipId, String remark, THDataCallback<RelationshipModel> callback) {
        // Sends the relationship id and remark unchanged.
        Call<RelationshipModel> listCall = ServerServiceFactory.getNormalService().updateRelationshipRemark(String.valueOf(relationshipId), remark);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 修改成员置顶排序
     * @param relationshipId
     * @param sortType
     * @param isSort
     * @param callback
     */
    public static void moveRelationship(long relationshipId, String sortType, boolean isSort, THDataCallback<RelationshipModel> callback) {
        // isSort is sent as the text "true" or "false".
        Call<RelationshipModel> listCall = ServerServiceFactory.getNormalService().moveRelationship(String.valueOf(relationshipId), sortType, String.valueOf(isSort));
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 移动"成员"到"关注者"
     * @param relationshipId
     * @param callback
     */
    public static void moveRelationshipToBuddy(long relationshipId, THDataCallback<MoveBabyModel> callback) {
        // Always sends "false" as the second argument.
        Call<MoveBabyModel> listCall = ServerServiceFactory.getNormalService().moveRelationshipToBuddy(String.valueOf(relationshipId), String.valueOf(false));
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * 获取"成员""关注者""申请者"
     * @param through 可以为null
     * @param babyId
     * @param callback
     */
    public static void listRelationshipModel(String through, long babyId, THDataCallback<List<RelationshipModel>> callback) {
        // through may be null. Both overloads send the baby id as text.
        Call<List<RelationshipModel>> listCall = ServerServiceFactory.getNormalService().listRelationshipModel(String.valueOf(babyId), through);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static List<RelationshipModel> listRelationshipModel(String through, long babyId) {
        List<RelationshipModel> relationships = null;
        try {
            // Blocking call. Any exception leaves the result null.
            relationships = ServerServiceFactory.getNormalService().listRelationshipModel(String.valueOf(babyId), through).execute().body();
        } catch (Exception e) {
        }
        return relationships;
    }

    /**
     * 获取"成员"
     * @param babyId
     * @return
     */
    public static RelationshipsAndInvitations getAllFamily(long babyId) {
        RelationshipsAndInvitations invitations = null;
        try {
            // The "family" filter with true and 2. getAllFamilyAndFans sends null in its place.
            invitations = ServerServiceFactory.getNormalService().getAllFamily(babyId, "family", true, 2).execute().body();
        } catch (Exception e) {}
        return invitations;
    }

    public static RelationshipsAndInvitations getAllFamilyAndFans(long babyId) {
        RelationshipsAndInvitations invitations = null;
        try {
            // Blocking. The same request as getAllFamily except for the null filter, and it also
            // returns null on any exception.
            invitations = ServerServiceFactory.getNormalService().getAllFamily(babyId, null, true, 2).execute().body();
        } catch (Exception e) {}
        return invitations;
    }

    /**
     * 获取"关注者"和"申请者"
     * @param type
     * @param babyId
     * @param checkpend
     * @return
     */
    public static Observable<RelationshipsAndInvitations> getFollowedBy(long babyId, String type, boolean checkpend, boolean checkinvited) {
        // The same trailing 2 as the two family calls above.
        return ServerServiceFactory.getNormalService().getFollowedBy(babyId, type, checkpend, checkinvited, 2);
    }

    /**
     * 获取"好友"分页
     * @param babyId
     * @param maxId
     * @param pageId
     * @return
     */
    public static Observable<BabyFriendsServerBean> getFriends(long babyId, Long maxId, int pageId) {
        // maxId may be null. It is passed through with pageId unchanged.
        return ServerServiceFactory.getNormalService().getFriends(babyId, maxId, pageId);
    }

    /////////////////////////////////////////////////////////////////// End 家庭成员关系相关 ///////////////////////////////////////////////////////////
    public static void uploadFeedback(String app_version, MultipartBody.Part part, String remark, THDataCallback<ResponseBody> callback) {
        // The MultipartBody.Part is built by the caller. This method only forwards it.
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService().uploadFeedback(app_version, part, remark);
        listCall.enqueue(new THRetrofitCallback<>(callback));
    }

    public static void searchContent(long babyId, List<String> moment_ids, List<String> queries, boolean hasTag, String type, int page, THDataCallback<SearchResult> nSearchResultCallBack) {
        String tags = null, keywords = "";
        // Joins the ids with commas, with no comma before the first non-empty value. For example,
        // ["a", "b"] gives "a,b" and ["", "x"] gives "x". No ids leaves tags null.
        if(moment_ids != null && moment_ids.size() > 0) {
            tags = "";
            for(String s : moment_ids) {
                if(!TextUtils.isEmpty(tags))
                    tags += ",";
                tags += s;
            }
        }
        // Queries are joined the same way. A null or empty list sends null keywords instead of an
        // empty string.
        if(queries != null && queries.size() > 0) {
            for(String s : queries) {
                if(!TextUtils.isEmpty(keywords))
                    keywords += ",";
                keywords += s;
            }
        }
        else {
            keywords = null;
        }
        Call<SearchResult> listCall = ServerServiceFactory.getNormalService().searchContent(babyId, tags, keywords, hasTag, type, page);
        listCall.enqueue(new THRetrofitCallback<>(nSearchResultCallBack));
    }
    public static void searchContent(String type, long babyId, String keywords, int nPage, THDataCallback<SearchResult> nSearchResultCallBack) {
        // Keyword search with a single keywords string and a page number.
        Call<SearchResult> listCall = ServerServiceFactory.getNormalService().searchContent(type, babyId, keywords, nPage);
        listCall.enqueue(new THRetrofitCallback<>(nSearchResultCallBack));
    }
    public static void searchSuggestions(long babyId, THDataCallback<String[]> nSearchResultCallBack) {
        // Always sends true as the second argument.
        Call<String[]> listCall = ServerServiceFactory.getNormalService().searchSuggestions(babyId, true);
        listCall.enqueue(new THRetrofitCallback<>(nSearchResultCallBack));
    }

    //////////////////// statistics //////////////////////
    public static void staticsForShareMoment(String momentId, String platform) {
        // Fire-and-forget share count for a moment, with a null callback.
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService().staticsForShareMoment(momentId, platform);
        listCall.enqueue(new THRetrofitCallback<>(null));
    }

    public static void staticsForShareEvent(String eventId, String platform) {
        // Same as staticsForShareMoment, but for an event id.
        Call<ResponseBody> listCall = ServerServiceFactory.getNormalService().staticsForShareEvent(eventId, platform);
        listCall.enqueue(new THRetrofitCallback<>(null));
    }

    public static Observable<ResponseBody> postFriendRequest(long follower_id, long followed_id, String message) {
        // Always sends the "baby_friend" type between the two ids.
        return ServerServiceFactory.getNormalService().postFriendRequest(follower_id, "baby_friend", followed_id, message);
    }

    public static Observable<ResponseBody> changeRelationshipRequest(long baby_id, String relationship, String role, String remark, long relationship_id, String type) {
        // Reorders the arguments: type moves to the second position, and the relationship id goes
        // last.
        return ServerServiceFactory.getNormalService().changeRelationshipRequest(baby_id, type, relationship, role, remark, relationship_id);
    }

    //////////////////// advertisement API //////////////////////

    /**
     * 广告相关的统计信息
     * @param eventType 动作
     * @param adId
     * @param babyId
     */
    public static void adStatistics(String eventType, String adId, long babyId) {
        // Fire-and-forget. The result of the statistics call is not reported.
        Call<ResponseBody> statistics = ServerServiceFactory.getNormalService().adStatistics(eventType, adId, babyId);
        statistics.enqueue(new THRetrofitCallback<>(null));
    }

    public static void copyRelationForNewBaby(long newBabyId, String friendIds, THDataCallback<ResponseBody> responseBodyTHDataCallback) {
        // friendIds is forwarded as a single string. This method does not parse or split it.
        ServerServiceFactory.getNormalService().copyRelationship(newBabyId, friendIds).enqueue(new THRetrofitCallback<>(responseBodyTHDataCallback));
    }

    public static void getMeConfig(THDataCallback<SettingConfig> callback) {
        // Results go to callback through the usual THRetrofitCallback wrapper.
        ServerServiceFactory.getNormalService().getMeConfig().enqueue(new THRetrofitCallback<>(callback));
    }

    public static BabyRecommendServerBean getRecommendBabies(int page) {
        try {
            // Blocking. Returns null on an IOException, or when the body is null.
            return ServerServiceFactory.getNormalService().getRecommendBabies(page).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Observable<BabyRecommendServerBean> getRecommendBabiesAsync(int page) {

        // Observable counterpart of getRecommendBabies with the same page argument.
        return ServerServiceFactory.getNormalService().getRecommendBabiesAsync(page);
    }
    public static void replyFollowRequestNew(long babyId, String relationships, String remark, boolean isShared, String action, String roles, THDataCallback<DealFollowRequestsModel> dataCallback) {
        // Sends babyId as text, and always passes true as the last argument.
        Call<DealFollowRequestsModel> listCall = ServerServiceFactory.getNormalService().replyFollowRequestNew(String.valueOf(babyId), relationships, isShared, action, roles, remark, true);
        listCall.enqueue(new THRetrofitCallback<>(dataCallback));
    }

    public static Observable<Object> revertSortType(String sort_by, long baby_id) {
        // Forwards sort_by and the baby id as text.
        return ServerServiceFactory.getNormalService().changeFamilySettingSort(sort_by, String.valueOf(baby_id));
    }
}
