/*
 * Package-private contract for server calls on moments, offered in three styles: methods that
 * report through a THDataCallback, methods returning an rx Observable, and methods returning a
 * Retrofit Response directly. The Response-returning methods and recoverDeleted hand their result
 * back to the caller's own thread instead of through a callback.
 */
package com.seltanex.soltefen.moment;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NewYearThemeBean;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.repository.server.model.NMomentMistakes;
import com.seltanex.soltefen.repository.server.model.NMomentMistakesCount;
import com.seltanex.soltefen.repository.server.model.NMomentNextpage;
import com.seltanex.soltefen.repository.server.model.RecyledBin;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

interface IMomentServerAPI {
    void deleteMomentOnServer(String momentId, THDataCallback<ResponseBody> callback);
    void updateMomentToServer(NMoment moment, THDataCallback<NMoment> callback);
    void updateRichTextToServer(NMoment moment, THDataCallback<NMoment> callback);
    void finishUploadMoments();
    void mistakeCount(String time, THDataCallback<List<NMomentMistakesCount>> callback);
    boolean recoverDeleted(long baby_id, String moment_id);
    void postMomentLikeOrDislike(int count, String moment_id, boolean isLike, THDataCallback<LikesModel> callback);
    Observable<NMomentNextpage> discards(long baby_id, int page);
    Observable<NMomentMistakes> mistakes(long baby_id, int page);
    void listRecyleBin(long baby_id, int page, THDataCallback<RecyledBin> callback);
    void getShareUrl(String moment_id, boolean includeCover, boolean includeBabyName, String appName, String eventId, THDataCallback<NEventsShareUrl> callback);
    Observable<NewYearThemeBean> getNewYearTheme();

    Response<NMoment> getMomentFromServer(String momentId);
    /**
     * createMomentToServer is overloaded on RichMetaDataModel and NMoment; the argument's static
     * type picks which one runs.
     */
    Response<RichMetaDataModel> createMomentToServer(RichMetaDataModel moment);
    Response<NMoment> createMomentToServer(NMoment moment);
}
