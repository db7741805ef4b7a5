/*
 * Supplies likes and comments for an event to a callback. Likes are not looked up anywhere:
 * getLikesDataByEventsId builds an empty BabybookLikesModel on the io scheduler and delivers it on
 * the main thread, paired with the event id. Comments come from the server through
 * NormalServerFactory.listComments, with the comment type chosen by whether the event is a feed.
 * The nested models hold a list plus a count, and each count getter falls back to the list size
 * when the stored count is below 1.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.util.Pair;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BabybookHomeService {

    public static void getLikesDataByEventsId(String eventsId, THDataCallback<Pair<String, BabybookLikesModel>> callback) {
        // The mapped value ignores the event id. Every caller receives a fresh, empty model with a
        // null list and a count of 0.
        Observable.just(eventsId).map(event -> {
            //实时模式，不查DB
            return new BabybookLikesModel();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<BabybookLikesModel>() {
                    @Override
                    public void onNext(BabybookLikesModel likes) {
                        if (callback != null) {
                            // Success is reported with code 0. The pair carries eventsId back, so
                            // a caller with several requests in flight can match each result to
                            // its event.
                            callback.dataLoadSuccess(0, new Pair<>(eventsId, likes));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Failure is reported with code 0 and null data, so the event id is
                            // not passed back.
                            callback.dataLoadFail(0, null);
                        }
                    }
                });
    }

    public static void getCmtsDataByEventsId(String eventsId, THDataCallback<Pair<String, List<CommentModel>>> callback) {
    }

    /**
     * 从网络根据EventId获取最新点赞/评论
     *
     * @param eventId
     */
    public static void loadCmtAndLikesDataFromServerByEventId(String eventId, boolean isFeed, THDataCallback<List<CommentModel>> callback) {
        // Feeds read the user_uploads comments (type 12), everything else the events ones (type 2).
        int momentType = 2;
        if (isFeed) {
            momentType = 12;
        }
        // The result goes straight to the caller's callback; nothing is stored here.
        NormalServerFactory.listComments(momentType, eventId, true, callback);
    }

    public static boolean insertLikesDataToDB(List<LikesModel> list) {
        if(list != null && list.size() < 1)
            return false;
        return false;
    }

    public static void insertLikesDataToDBAsync(final LikesModel data) {
        if(data == null)
            return;
    }

    public static boolean insertCmtsDataToDB(List<CommentModel> list) {
        if(list != null && list.size() < 1)
            return false;
        return false;
    }

    public static void insertCmtsDataToDBToDBAsync(final CommentModel data) {
        if(data == null)
            return;
    }

    /**
     * Plain holder with public, mutable fields. Both constructors leave likeCount at 0, so
     * getLikeCount reports the list size until the field is set.
     */
    public static class BabybookLikesModel {
        public String eventId;
        public List<LikesModel> list;
        public boolean isMeLiked;
        public int likeCount;

        public BabybookLikesModel(){
        }

        public BabybookLikesModel(String eventId, List<LikesModel> list, boolean isMeLiked) {
            this.eventId = eventId;
            this.list = list;
            this.isMeLiked = isMeLiked;
        }

        public int getLikeCount(){
            // The stored count wins unless it is below 1 and the list is longer. For example,
            // likeCount 0 with 3 likes returns 3, likeCount 5 with 2 likes returns 5, and
            // likeCount 0 with a null list returns 0.
            if(likeCount < 1 && list != null && list.size() > likeCount)
                return list.size();
            return likeCount;
        }
    }

    public static class BabybookCmtsModel {
        public String eventId;
        public List<CommentModel> list;
        public int cmtCount;

        /**
         * Unlike the likes model, the count is set by the constructor.
         */
        public BabybookCmtsModel(String eventId, List<CommentModel> list, int cmtCount) {
            this.eventId = eventId;
            this.list = list;
            this.cmtCount = cmtCount;
        }

        public int getCmtCount(){
            // Same fallback as for likes. For example, cmtCount 0 with 4 comments returns 4, and
            // cmtCount -1 with an empty list returns 0.
            if(cmtCount < 1 && list != null && list.size() > cmtCount)
                return list.size();
            return cmtCount;
        }
    }
}
