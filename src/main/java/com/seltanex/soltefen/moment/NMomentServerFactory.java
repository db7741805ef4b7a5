/*
 * Implements the moment server API by turning each call into a request on the moment service from
 * ServerServiceFactory. Some requests run synchronously with execute() and return to the caller,
 * while others are queued with enqueue() and report through a THRetrofitCallback that wraps the
 * caller's THDataCallback. Most synchronous methods catch failures and return null, but a few
 * declare throws instead. Several operations also record a statistics event. finishUploadMoments
 * sends and then clears the upload state held in MomentPostOffice, and likes and comments are
 * passed on to NormalServerFactory rather than the moment service.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.CountModel;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.NewYearThemeBean;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.moment.models.MomentBeautyEditBean;
import com.seltanex.soltefen.moment.models.UpdateMomentsPrivacyInTagBean;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.repository.server.model.MomentsFinishData;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NMomentMistakes;
import com.seltanex.soltefen.repository.server.model.NMomentMistakesCount;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.repository.server.model.RecyledBin;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

final class NMomentServerFactory implements IMomentServerAPI{
    @Override
    public Response<NMoment> createMomentToServer(NMoment event) {
        Response<NMoment> response = null;
        try {
            // Blocking call: a network failure lands in the catch below and the method returns
            // null, while an HTTP error still returns a non-null, unsuccessful response.
            response = ServerServiceFactory.getNMomentService().create(new NMomentCreateBean(event)).execute();
            // Recorded only when execute() returned, whether or not the server accepted the
            // moment.
            THStatisticsUtils.recordEventOnlyToFB("moment_create");

            // The tip check runs only on a successful response with a body, so error responses
            // reach the caller untouched.
            if( response != null && response.isSuccessful() && response.body() != null ){
                response.body().checkHasHeightOrWeightTagTips();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned even when unsuccessful or without a body, so callers must check both.
        return response;
    }

    @Override
    public Response<RichMetaDataModel> createMomentToServer(RichMetaDataModel event) {
        Response<RichMetaDataModel> response = null;
        try {
            // Every numeric field is sent as a string, e.g. a picture_width of 1080 goes as
            // "1080", and the picture comes from getRealPicture() rather than a field.
            response = ServerServiceFactory.getNMomentService().createMomentForTimeCapsule(String.valueOf(event.getBabyId()),
                    event.id,
                    event.type,
                    String.valueOf(event.taken_at_gmt),
                    event.content,
                    event.video_path,
                    event.audio_path,
                    String.valueOf(event.duration),
                    event.getRealPicture(),
                    String.valueOf(event.picture_width),
                    String.valueOf(event.picture_height),
                    event.service).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so "diary_done" is recorded even when the request threw and null
        // is returned.
        THStatisticsUtils.recordEventOnlyToOurServer("diary_done", null);
        return response;
    }

    @Override
    public void deleteMomentOnServer(String event_id, THDataCallback<ResponseBody> callback) {
        // Ids that StringHelper.isUUID accepts are never sent to the server and the callback is
        // not called for them, but the delete statistic below is still recorded.
        if (!StringHelper.isUUID(event_id)) {
            ServerServiceFactory.getNMomentService().delete(event_id, "DELETE").enqueue(new THRetrofitCallback<>(false, callback));
        }
        THStatisticsUtils.recordEventOnlyToOurServer("moment_delete", "moment");
    }

    public void hideMomentOnServer(String event_id, THDataCallback<ResponseBody> callback) {
        // Same UUID filter as delete, but without any statistic.
        if (!StringHelper.isUUID(event_id)) {
            ServerServiceFactory.getNMomentService().hide(event_id, true).enqueue(new THRetrofitCallback<>(false, callback));
        }
    }

    @Override
    public Response<NMoment> getMomentFromServer(String moment_id) {
        Response<NMoment> momentResp = null;
        try {
            // Returns null only when the request throws; an HTTP error comes back as an
            // unsuccessful response for the caller to check.
            momentResp = ServerServiceFactory.getNMomentService().getMoment(moment_id, true).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return momentResp;
    }

    /**
     * Same as the one-argument lookup but passes includes through to the service.
     */
    public Response<NMoment> getMomentFromServer(String momentId, String includes) {
        Response<NMoment> momentResp = null;
        try {
            momentResp = ServerServiceFactory.getNMomentService().getMoment(momentId, includes, true).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return momentResp;
    }

    public NMoment changeBeautyUrl(String moment_id, String includes, int filterId, int filterLevel, String textContent, String stickerList, ShortVideoEditMeta shortVideoEditMeta) {
        // An empty or null id returns null before any request is made.
        if (TextUtils.isEmpty(moment_id)) return null;

        Response<NMoment> response = null;
        try {
            response = ServerServiceFactory.getNMomentService().changeBeautyUrl(moment_id, includes, new MomentBeautyEditBean(filterId, filterLevel, textContent, stickerList, shortVideoEditMeta)).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null both when the request threw and when the server answered with an error, since
        // Retrofit gives no body for non-2xx responses.
        return response != null ? response.body() : null;
    }

    public NMoment restoreBeauty(String moment_id) {
        Response<NMoment> response = null;
        try {
            // Unlike changeBeautyUrl there is no empty-id check here.
            response = ServerServiceFactory.getNMomentService().restoreBeauty(moment_id).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response != null ? response.body() : null;
    }

    protected void updateMomentPrivateToServer(String momentId, String accessLevel, String visibleForIds, THDataCallback<NMoment> callback) {
        // Only the access level and visible-for ids are filled; the other four bean slots stay
        // null.
        ServerServiceFactory.getNMomentService().update(momentId, new UpdateMomentsPrivacyInTagBean(null, null, accessLevel, visibleForIds, null, null)).enqueue(new THRetrofitCallback<>(callback));
    }

    protected void updateMomentStarToServer(String momentId, boolean isAdd, THDataCallback<NMoment> callback) {
        // Only the sixth slot is set, to "true" or "false" from isAdd.
        ServerServiceFactory.getNMomentService().update(momentId, new UpdateMomentsPrivacyInTagBean(null, null, null, null, null, String.valueOf(isAdd))).enqueue(new THRetrofitCallback<>(callback));
        THStatisticsUtils.recordEventOnlyToOurServer("moment_star", "moment");
    }

    @Override
    public void updateMomentToServer(NMoment event, THDataCallback<NMoment> callback) {
        // Sends the full set of editable fields: orientation and star as strings and taken_at_gmt
        // divided by 1000.
        ServerServiceFactory.getNMomentService().update(event.id,
                new UpdateMomentsPrivacyInTagBean("" + event.orientation,
                        String.valueOf(event.taken_at_gmt / 1000),
                        event.getPrivacy(),
                        event.visible_for_ids_str,
                        event.content,
                        String.valueOf(event.isStar()))).enqueue(new THRetrofitCallback<>(callback));

        // Recorded as soon as the request is queued, before its outcome is known.
        THStatisticsUtils.recordEventOnlyToOurServer("moment_edit", "moment");
    }

    public void updateMomentPosition(String momentId, double latitude, double longitude, THDataCallback<NMoment> callback){
        ServerServiceFactory.getNMomentService().updateMomentPosition(momentId, latitude, longitude).enqueue(new THRetrofitCallback<NMoment>(callback));
    }

    public void updateMomentRotate(String momentsId, String rotate, String rotateHistory, THDataCallback<NMoment> callback) {
        // The service takes rotateHistory ahead of rotate, the reverse of this method's parameter
        // order.
        ServerServiceFactory.getNMomentService().updateMomentRotate(momentsId, rotateHistory, rotate).enqueue(new THRetrofitCallback<NMoment>(callback));
    }

    public NMoment updateMomentPositionSync(String momentId, double latitude, double longitude) throws Exception {
        // Throws on network failure and returns null on an HTTP error response.
        return ServerServiceFactory.getNMomentService().updateMomentPosition(momentId, latitude, longitude).execute().body();
    }

    public NMoment updateMomentPositionByGMT(long gmt, double latitude, double longitude) throws Exception {
        // Same as updateMomentPositionSync but sends the gmt value in place of a moment id.
        return ServerServiceFactory.getNMomentService().updateMomentPositionByGMT(gmt, latitude, longitude).execute().body();
    }

    @Override
    public void updateRichTextToServer(NMoment event, THDataCallback<NMoment> callback) {
        // The five-argument bean carries no orientation or star but adds fields_str, and goes to
        // the rich-text update endpoint rather than update().
        UpdateMomentsPrivacyInTagBean bean = new UpdateMomentsPrivacyInTagBean(String.valueOf(event.taken_at_gmt / 1000),
                event.getPrivacy(),
                event.visible_for_ids_str,
                event.content,
                event.fields_str);

        ServerServiceFactory.getNMomentService().updateRichTextMoment(event.id, bean).enqueue(new THRetrofitCallback<>(callback));
    }

    @Override
    public void finishUploadMoments() {
        ThreadHelper.runOnPrimeThread(() -> {
            try {
                // Builds the finish payload from MomentPostOffice's recipients, captions and tag
                // flag in one blocking call.
                ServerServiceFactory.getNMomentService().finish(new MomentsFinishData(MomentPostOffice.getUploadToUsers(), MomentPostOffice.getAllEventsCaptions(), MomentPostOffice.getUploadTag())).execute();
                // Clearing happens only after execute() returns without throwing, so after a
                // failure the collected state is kept for a later call; an HTTP error response
                // does not throw and still clears it.
                MomentPostOffice.clearUploaderToUser();
                MomentPostOffice.clearAllEventsCaptions();
                MomentPostOffice.clearUploadWithTagFlag();
            }catch (Exception e){
                // Any exception is only logged; nothing is reported to the caller.
                LogHelper.e("retrofit", "Exception" + e.getMessage());
            }
        });
    }

    @Override
    public void postMomentLikeOrDislike(int type, String momentId, boolean isLike, THDataCallback<LikesModel> callback) {
        // true posts a like and false deletes it, both through NormalServerFactory with the same
        // type and id.
        if (isLike) {
            NormalServerFactory.postLike(type, momentId, null, callback);
        } else {
            NormalServerFactory.deleteLike(type, momentId, callback);
        }

    }

    @Override
    public void listRecyleBin(long babyId, int page, THDataCallback<RecyledBin> callback) {
        // Page values of 0 or below are sent as null, e.g. page 0 becomes null and page 3 stays 3.
        ServerServiceFactory.getNMomentService().listRecycleBin(String.valueOf(babyId), page <= 0 ? null : page).enqueue(new THRetrofitCallback<>(callback));
    }

    @Override
    public boolean recoverDeleted(long babyId, String id) {
        Response<ResponseBody> response;
        try {
            response = ServerServiceFactory.getNMomentService().recoverDeleted(String.valueOf(babyId), id).execute();
            // Only 200 and 204 count as recovered; any other code, such as 201, and any exception
            // give false.
            return (response.code() == 200 || response.code() == 204);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void getShareUrl(String id, boolean isCartoon, boolean isPrivate, String platform, String from, THDataCallback<NEventsShareUrl> callback) {
        // Cartoon content goes to the baby-content share endpoint; each branch records
        // "moment_share" once with its own label.
        if (isCartoon)
            getBCShareUrl(id, isPrivate, platform, from, callback);
        else {
            ServerServiceFactory.getNMomentService().getShareUrl(id, isPrivate, platform, from).enqueue(new THRetrofitCallback<>(callback));
            THStatisticsUtils.recordEventOnlyToOurServer("moment_share", "moment");
        }
    }

    protected void getBCShareUrl(String id, boolean isPrivate, String platform, String from, THDataCallback<NEventsShareUrl> callback) {
        ServerServiceFactory.getNMomentService().getBCShareUrl(id, isPrivate, platform, from).enqueue(new THRetrofitCallback<>(callback));
        THStatisticsUtils.recordEventOnlyToOurServer("moment_share", "baby_content");
    }

    @Override
    public void mistakeCount(String babyId, THDataCallback<List<NMomentMistakesCount>> callback) {
        ServerServiceFactory.getNMomentService().mistakesCount(babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    @Override
    public Observable<NewYearThemeBean> getNewYearTheme() {
        return ServerServiceFactory.getNMomentService().getNewYearTheme();
    }

    @Override
    public Observable<NMomentMistakes> mistakes(long babyId, int page) {
        return ServerServiceFactory.getNMomentService().mistakes(babyId, page);
    }

    @Override
    public Observable<NMomentNextpage> discards(long babyId, int page) {
        // The third argument is always null here.
        return ServerServiceFactory.getNMomentService().discards(babyId, page, null);
    }

    /**
     * 获取时间轴的第一页，作为返回到时间轴时的查询使用。
     *
     * @param babyId
     * @param includeHideMode
     * @return 失败时返回 null
     */
    public NMomentNextpage getNewestMoments(long babyId, Boolean includeHideMode) {
        NMomentNextpage nMomentNextpage = null;
        try {
            // The key is the baby id plus "_tag_since", e.g. "42_tag_since"; a missing value
            // defaults to "0".
            String tag_since = SharedPreferenceProvider.getInstance().getUserSP().getString(babyId + "_tag_since", "0");
            // A stored "0" is sent as null so no tag_since value goes with the request; the second
            // argument is always true.
            retrofit2.Response<NMomentNextpage> response = ServerServiceFactory.getNMomentService().getNewestMoments(babyId, true, includeHideMode, "0".equals(tag_since) ? null : tag_since).execute();
            nMomentNextpage = response.body();
        } catch (Throwable e) {
            // Any Throwable, not just I/O, ends in a null return, matching the documented null on
            // failure; an error response also yields a null body.
            e.printStackTrace();
        }
        return nMomentNextpage;
    }

    public MapMomentsServerModel getMapMoments(long birthday, String cStart, String cEnd) {
        MapMomentsServerModel momentsServerModel = null;
        try {
            retrofit2.Response<MapMomentsServerModel> response = ServerServiceFactory.getNMomentService().getMapMoments(birthday, cStart, cEnd).execute();
            // Null on an error response, and on any Throwable caught below.
            momentsServerModel = response.body();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return momentsServerModel;
    }

    public MapMomentsServerModel getMapErrorMoments(long birthday, String nextPage) throws Exception {
        MapMomentsServerModel momentsServerModel = null;
        // Unlike getMapMoments, failures propagate to the caller as exceptions.
        retrofit2.Response<MapMomentsServerModel> response = ServerServiceFactory.getNMomentService().getMapErrorMoments(birthday, nextPage).execute();
        momentsServerModel = response.body();
        return momentsServerModel;
    }

    public CountModel getMapMomentsCount() {
        CountModel countModel = null;
        try {
            retrofit2.Response<CountModel> response = ServerServiceFactory.getNMomentService().getMapMomentsCount().execute();
            countModel = response.body();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return countModel;
    }

    public void postMomentCmt(String AMId, String cmt, long eventId, THDataCallback<CommentModel> callback) {
        // Comments go through NormalServerFactory with the fixed type 10, followed by an
        // "album_cmt" statistic.
        NormalServerFactory.postComment(10, AMId, cmt, eventId, callback);
        THStatisticsUtils.recordEventOnlyToOurServer("album_cmt", "moment");
    }

    public void getPhotoAccelerateDomain(THDataCallback<HashMap<String, String>> callback){
        ServerServiceFactory.getNMomentService().getPhotoAccelerateDomain().enqueue(new THRetrofitCallback<>(callback));
    }

    public void copyMoments(String momentIds, String babyId, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getNMomentService().copyMoments(momentIds, babyId).enqueue(new THRetrofitCallback<>(callback));
    }

    public void moveMoments(String momentIds, String babyId, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getNMomentService().moveMoments(momentIds, babyId).enqueue(new THRetrofitCallback<>(callback));
    }
}
