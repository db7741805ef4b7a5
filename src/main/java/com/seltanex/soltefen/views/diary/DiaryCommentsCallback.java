/*
 * Handles the loaded likes and comments of one diary entry for a DiaryActivity. Results are split
 * into like and comment lists, which update the entry's counts, the rich editor's footer and
 * header, and local storage. DiarySocialLoadedEvent is posted after the views refresh, and
 * BabybookHomeListDataSetChangeEvent once the background inserts finish.
 */
package com.seltanex.soltefen.views.diary;

import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabybookHomeService;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.home.event.BabybookHomeListDataSetChangeEvent;
import com.seltanex.soltefen.views.diary.events.DiarySocialLoadedEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class DiaryCommentsCallback implements THDataCallback<List<CommentModel>> {
    final DiaryActivity activity;
    final String eventId;

    DiaryCommentsCallback(DiaryActivity activity, String eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void dataLoadSuccess(int flag, List<CommentModel> data) {
        // A null result leaves the counts, views and storage unchanged and posts no events.
        if (data == null) return;

        List<LikesModel> likeList = new ArrayList<>();
        List<CommentModel> cmtList = new ArrayList<>();
        boolean isMeLiked = false;
        for (CommentModel model : data) {
            // isMeLiked is set only by an active like from the current user; for 3 likes, one of
            // them yours and active, plus 2 comments, the counts become 3 and 2 and the like flag
            // true.
            if (model.isTypeLike()) {
                likeList.add(model.createLike());

                if (model.user_id == UserProvider.getUserId() && model.active)
                    isMeLiked = true;
            } else {
                cmtList.add(model);
            }
        }

        // For non-feed entries the lists are written on the callback's own thread before the views
        // are updated.
        if (!activity.mEnterBean.isFeed()) {
            //store to local
            BabybookHomeService.insertLikesDataToDB(likeList);
            //store to local
            BabybookHomeService.insertCmtsDataToDB(cmtList);
        }

        BabybookHomeService.BabybookLikesModel model = new BabybookHomeService.BabybookLikesModel();
        model.eventId = eventId;
        model.list = likeList;
        model.isMeLiked = isMeLiked;

        if (activity.mEnterBean.getEvent() != null) {
            activity.mEnterBean.getEvent().likes_count = likeList.size();
            activity.mEnterBean.getEvent().setIsLike(isMeLiked);
            activity.mEnterBean.getEvent().comments_count = cmtList.size();
            // Only feed beans also receive the full like and comment lists, beside the counts and
            // the like flag set on any event.
            if (activity.mEnterBean.getEvent() instanceof FamilyFeedsServerBean.FamilyFeedsBean) {
                ((FamilyFeedsServerBean.FamilyFeedsBean) activity.mEnterBean.getEvent()).likes = likeList;
                ((FamilyFeedsServerBean.FamilyFeedsBean) activity.mEnterBean.getEvent()).comments = cmtList;
            }
        }

        RichFooterDataModel footerDataModel = new RichFooterDataModel();
        footerDataModel.event_id = eventId;
        // Without a moment, relation is null and postAt is 0.
        footerDataModel.relation = activity.mEnterBean.getMoment() != null ? activity.mEnterBean.getMoment().relation : null;
        footerDataModel.cmtsModel = cmtList;
        footerDataModel.mLikeModel = model;
        footerDataModel.babyName = activity.mEnterBean.getBabyName();
        footerDataModel.postAt = activity.mEnterBean.getMoment() != null ? activity.mEnterBean.getMoment().taken_at_gmt : 0;
        activity.mRichEV.refreshFooterView(footerDataModel, 0);
        // Position 0 is treated as the header item; the cast requires it to be a
        // RichHeaderDataModel, and its counts are set before it is refreshed.
        activity.mRichEV.getDataByPosition(0).likes_count = likeList.size();
        activity.mRichEV.getDataByPosition(0).comments_count = cmtList.size();
        activity.mRichEV.refreshHeaderView((RichHeaderDataModel) activity.mRichEV.getDataByPosition(0), 0);

        EventBus.getDefault().post(new DiarySocialLoadedEvent());

        if (activity.mEnterBean.isNeedShowKeyboard) {
            activity.mRichEV.scrollToBottom();
        }

        // The same lists are written on a minor thread, and the home list change event is posted
        // only after both inserts.
        ThreadHelper.runOnMinorThread(new Runnable() {
            @Override
            public void run() {
                //store to local
                BabybookHomeService.insertLikesDataToDB(likeList);
                //store to local
                BabybookHomeService.insertCmtsDataToDB(cmtList);

                EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
            }
        });
    }

    @Override
    public void dataLoadFail(int error, ServerError serverError) {

    }
}
