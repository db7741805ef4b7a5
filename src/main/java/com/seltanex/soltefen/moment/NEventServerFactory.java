/*
 * Wraps the moment endpoints of the network service so that callers can fetch, delete, edit, share
 * and react to moments, and some of these calls also record usage statistics. Each method gets the
 * service from ServerServiceFactory on every call. Blocking variants call execute() and return the
 * body or the Response, and most of them return null when the request throws. Callback variants
 * enqueue the call and report through THRetrofitCallback, and Rx variants return the service
 * Observable unchanged. Shared state lives in GlobalData: the ignore-permission id decides a
 * request flag, and feed lookups add ids to a lazily created feedIdCache set.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NEventsCaptionModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NEventsUpdatePage;
import com.seltanex.soltefen.repository.server.model.NewestNEvents;
import com.seltanex.soltefen.views.baby.circle.beans.BabyCircleListServerBean;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

import java.io.IOException;
import java.util.HashSet;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

/**
 * Holds no fields of its own, so one instance can serve any caller; the blocking methods wait on
 * the calling thread for the full HTTP round trip.
 */
final class NEventServerFactory {
    public NEvents deleteOnServer(String eventIds, String babyIds){
        // A null or empty id list returns null before any request is made, and no delete statistic
        // is recorded.
        if(TextUtils.isEmpty(eventIds))
            return null;

        NEvents ne = null;
        try {
            // Any exception is caught here, whether from the service lookup or the call, so the
            // method falls through with ne still null.
            ne = ServerServiceFactory.getNEventService().deleteMomentInEvent(eventIds, "DELETE", babyIds).execute().body();
        }catch (Exception e){
            LogHelper.e("retrofit", e.getMessage());
            e.printStackTrace();
        }

        // The statistic is recorded after the try block, whether the delete succeeded or threw.
        THStatisticsUtils.recordEventOnlyToOurServer("moment_delete", "event");
        return ne;
    }

    /**
     * Photo and video are forwarded unchanged as paging values for the moment's media.
     */
    public void asyncGetEventById(String momentId, Integer photo, Integer video, THDataCallback<NEvents> callback){
        // Ids in UUID form are never sent, and the method returns without invoking the callback,
        // so a caller waiting on it gets no answer.
        if(StringHelper.isUUID(momentId))
            return;

        ServerServiceFactory.getNEventService().getWithPage(momentId, photo, video).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public void asyncGetEventById(String momentId, THDataCallback<NEvents> callback){
        if(StringHelper.isUUID(momentId))
            return;

        ServerServiceFactory.getNEventService().get(momentId).enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * Returns the whole Response so the caller can inspect the HTTP status; null means either a
     * UUID-form id or an IOException.
     */
    public Response<NEvents> syncGetEventResponseById(String momentId){
        if(StringHelper.isUUID(momentId))
            return null;

        // momentId must be non-null. The flag is true only on an exact match, e.g. id "42" with
        // gIgnorePermissionDataId "42" sends true, and any other id sends false.
        boolean isIgnorePermission = momentId.equals(GlobalData.gIgnorePermissionDataId);
        try {
            return ServerServiceFactory.getNEventService().get(momentId, isIgnorePermission).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no UUID or null guard here, so a null momentId throws at equals.
     */
    public Response<FamilyFeedsServerBean.FamilyFeedsBean> syncGetEventResponseInFeedById(String momentId){
        boolean isIgnorePermission = momentId.equals(GlobalData.gIgnorePermissionDataId);
        try {
            // The set is created on first use, so every feed lookup adds to the same shared
            // collection.
            if(GlobalData.feedIdCache == null){
                GlobalData.feedIdCache = new HashSet<>();
            }
            // The id is added before the request, so it stays in the set even if the request
            // fails; adding the same id twice leaves a single entry.
            GlobalData.feedIdCache.add(momentId);
            return ServerServiceFactory.getNEventService().getInFeed(momentId, isIgnorePermission).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asynchronous twin of the method above, with the same cache side effect before the call is
     * enqueued.
     */
    public void asyncGetFeedEventsById(String momentId, THDataCallback<FamilyFeedsServerBean.FamilyFeedsBean> callback){
        boolean isIgnorePermission = momentId.equals(GlobalData.gIgnorePermissionDataId);
        if(GlobalData.feedIdCache == null){
            GlobalData.feedIdCache = new HashSet<>();
        }
        GlobalData.feedIdCache.add(momentId);
        ServerServiceFactory.getNEventService().getInFeed(momentId, isIgnorePermission).enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Baby ids of zero or less return null at once; valid ids are sent as decimal strings.
     */
    public NewestNEvents getNewestNEventsPage(long babyId) {
        if (babyId <= 0)
            return null;

        try {
            return ServerServiceFactory.getNEventService().getNewestNEventsPage(String.valueOf(babyId)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callback variant; when babyId is zero or negative the callback is never called.
     */
    public void getNewestNEventsPage(long babyId, THDataCallback<NewestNEvents> callback){
        if(babyId <= 0)
            return;

        ServerServiceFactory.getNEventService().getNewestNEventsPage(String.valueOf(babyId)).enqueue(new THRetrofitCallback<>(callback));
    }

    public void getEventsIndexByDay(long babyId, Integer day, THDataCallback<NewestNEvents> callback){
        if(babyId <=0)
            return;

        // The constant 2 and day are forwarded as they are.
        ServerServiceFactory.getNEventService().getEventsIndexByDay(String.valueOf(babyId), 2, day).enqueue(new THRetrofitCallback<>(callback));
    }

    public void getNewestEventsWithoutPermissionLimit(long babyId, THDataCallback<NewestNEvents> callback){
        if(babyId<=0)
            return;

        // The permission bypass is requested by sending the literal string "true".
        ServerServiceFactory.getNEventService().getNewestEventsWithoutPermissionLimit(String.valueOf(babyId), "true").enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Besides returning the page, this overwrites the cached Baby's moments with the list from the
     * server.
     */
    public NEventsUpdatePage getNEventsUpdatePage(long babyId, boolean hideHiddenContent, String orderby, String style){
        if(babyId <= 0)
            return null;

        try {
            // hideHiddenContent is sent as "true" or "false"; the three boolean literals before it
            // are the same on every call.
            NEventsUpdatePage updatePage = ServerServiceFactory.getNEventService().getNEventsUpdatePage(String.valueOf(babyId), false, true, true, orderby, style, String.valueOf(hideHiddenContent)).execute().body();

            // The cache changes only when the page and its moment list exist and BabyProvider
            // knows the baby, so a missing list never clears cached moments.
            if(updatePage != null && updatePage.moments != null){
                Baby b = BabyProvider.getInstance().getBabyById(babyId);
                if(b != null) {
                    b.moments = updatePage.moments;
                }
            }
            return updatePage;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other loaders this has no babyId check, so any value, even 0, is forwarded.
     */
    public Observable<BabyCircleListServerBean> getBabyCircleEventsFromServer(long babyId, int page) {
        return ServerServiceFactory.getNEventService().getBabyCircleEventsFromServer(String.valueOf(babyId), page);
    }

    public void getNEventsShareUrl(String mid, HashSet<String> childIds, String share_channel, THDataCallback<NEventsShareUrl> callback){
        String ids = StringHelper.getStringFromSet(childIds);

        ServerServiceFactory.getNEventService()
                .getNEventsShareUrl(mid, ids, convertPlatform(share_channel))
                .enqueue(new THRetrofitCallback<>(callback));

        // The share statistic is recorded once the request is enqueued, before any response
        // arrives.
        THStatisticsUtils.recordEventOnlyToOurServer("moment_share", "event");
    }
    /**
     * Maps a share channel to the platform value sent to the server; source must be non-null,
     * because a switch on a null String throws. For example, "SHARE_INSTAGRAM" gives "instagram",
     * "message" gives "weibo", and "twitter" falls through to "other".
     */
    private String convertPlatform(String source){
        switch (source){
            case "facebook":
                return "facebook";
            case "message":
                return "weibo";
            case "SHARE_INSTAGRAM":
                return "instagram";
        }
        return "other";
    }

    public void updateCaption(String caption, String eId, THDataCallback<NEventsCaptionModel> callback){
        // The service takes the event id first and the caption second, the reverse of this
        // method's parameters.
        ServerServiceFactory.getNEventService().updateCaption(eId, caption).enqueue(new THRetrofitCallback<>(callback));

        THStatisticsUtils.recordEventOnlyToOurServer("timeline_desc_change", "event");
    }

    /**
     * The statistic is recorded as soon as this method runs, whatever later happens to the
     * returned Observable.
     */
    public Observable<NEvents> changeEventCover(String eventId, String imgId){
        THStatisticsUtils.recordEventOnlyToOurServer("moment_cover", "event");
        return ServerServiceFactory.getNEventService().updateEventCoverObv(eventId, imgId);
    }

    /**
     * Unlike most blocking methods here, an IOException propagates to the caller instead of
     * becoming null.
     */
    public NEvents changeEventCoverDirect(String eventId, String imgId) throws IOException {
        THStatisticsUtils.recordEventOnlyToOurServer("moment_cover", "event");
        return ServerServiceFactory.getNEventService().updateEventCover(eventId, imgId).execute().body();
    }

    /**
     * 修改taking_at
     */
    public NEvents updateNEventTakeAtGMT(String eId, HashSet<String> childIds, long takingAt) {
        String ids = StringHelper.getStringFromSet(childIds);

        try {
            // takingAt is sent as its decimal string, e.g. 1500000000000 becomes "1500000000000".
            return ServerServiceFactory.getNEventService().updateNEventTakeAtGMT(eId, ids, String.valueOf(takingAt)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        THStatisticsUtils.recordEventOnlyToOurServer("moment_edit", "event");
        return null;
    }


    /**
     * 修改 Tag 时间
     */
    public NEvents updateMomentsTakeAtGMTInTag(long tagId, HashSet<String> childIds, long takingAt) {
        // Tag-level counterpart keyed by the numeric tagId; it records no statistic.
        String ids = StringHelper.getStringFromSet(childIds);

        try {
            return ServerServiceFactory.getNEventService().updateMomentsTakeAtGMTInTag(tagId, ids, String.valueOf(takingAt)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 设置权限
     */
    public NEvents updateNEventPrivacy(String eId, HashSet<String> childIds, String privacyType, String privacyValue) {
        String ids = StringHelper.getStringFromSet(childIds);

        try {
            // Reuses the request bean of the tag variant, with the tag id set to null and the
            // event id passed as a separate argument.
            return ServerServiceFactory.getNEventService().updateNEventPrivacy(eId, new UpdateMomentsPrivacyInTagBean(null,ids, privacyType, privacyValue)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public NEvents updateMomentsPrivacyInTag(long tagId, HashSet<String> childIds, String privacyType, String privacyValue){
        String ids = StringHelper.getStringFromSet(childIds);

        try {
            // Here the tag id goes inside the bean and no event id is passed.
            return ServerServiceFactory.getNEventService().updateMomentsPrivacyInTag(new UpdateMomentsPrivacyInTagBean(tagId, ids, privacyType, privacyValue)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新标星状态
     */
    public NEvents updateNEventStar(String eId, HashSet<String> childIds, boolean is_star, boolean is_recover) {
        String ids = StringHelper.getStringFromSet(childIds);

        try {
            // Both flags are sent as "true" or "false" strings.
            return ServerServiceFactory.getNEventService().updateNEventStar(eId, ids, String.valueOf(is_star), String.valueOf(is_recover)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        THStatisticsUtils.recordEventOnlyToOurServer("moment_star", "event");
        return null;
    }

    public void postEventLikeOrDislike(String eId, boolean is_like, THDataCallback<LikesModel> callback) {
        // Uses a default strategy of 2 and delegates to the four-argument overload.
        postEventLikeOrDislike(eId, is_like,  2, callback);
    }

    public void postEventLikeOrDislike(String eId, boolean is_like, int strategy, THDataCallback<LikesModel> callback) {
        // A like is posted with an empty string as the extra argument, while an unlike deletes the
        // like; both report through the same callback.
        if (is_like) {
            NormalServerFactory.postLike(strategy, eId, "", callback);
        } else {
            NormalServerFactory.deleteLike(strategy, eId, callback);
        }
    }

    public void postEventCmt(String eId, String comments, long reply_to, int strategy, THDataCallback<CommentModel> callback){
        // The strategy and reply_to are passed to NormalServerFactory without any checks.
        NormalServerFactory.postComment(strategy, eId, comments, reply_to, callback);
    }

    public Observable<BabyBookHomeTipsBean[]> getBabybookHomeTipsBean( long babyId){
        // The service Observable is returned directly, with nothing added.
        return ServerServiceFactory.getNEventService().getBabybookHomeTipsBean( babyId);
    }

    public Observable<ResponseBody> updateMomentsTakeAtGMTInTagRx(long tagId, String childIds, String takingAt) {
        // Rx form of the tag time update: it takes child ids and time already formatted as strings
        // and yields the raw response body.
        return ServerServiceFactory.getNEventService().updateMomentsTakeAtGMTInTagRx(tagId, childIds, takingAt);
    }
}
