/*
 * Renders the footer of a rich diary entry inside a RecyclerView: author and post-time text, a
 * like button with a count and likers, and a comment list. bindData fills the text from a
 * RichFooterDataModel, stores its event id and resets the like icon and counts. Like and comment
 * data either come from models already cached on mData or are fetched from BabybookHomeService by
 * that event id. Fetched results are written back onto mData so initData can reuse them. A like
 * tap animates the icon, sends a like or unlike request, updates the cached model on success and
 * broadcasts EventBus refresh events; comment taps only post events for subscribers.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.animation.Animator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabybookHomeService;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.home.event.BabybookHomeListDataSetChangeEvent;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView2;
import com.seltanex.soltefen.views.babybook.widget.CmtsAdapter;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.diary.events.ClickCmtsEvent;
import com.seltanex.soltefen.views.diary.events.ReplyCmtsEvent;
import com.seltanex.soltefen.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RichDiaryFooterVH extends RichBaseViewHolder<RichFooterDataModel> {
    @BindView(R.id.rich_diary_footer_TV)
    TextView tv;
    @BindView(R.id.rich_diary_footer_TV2)
    TextView tv2;
    //赞
    @BindView(R.id.babybook_social_like_iv)
    ImageView mLikeIV;
    @BindView(R.id.babybook_social_like_count_tv)
    TextView mLikeTV;
    @BindView(R.id.babybook_social_cmt_count_tv)
    TextView mCmtTV;
    @BindView(R.id.babybook_social_likesView)
    BabyBookLikesView2 mLikesView;
    @BindView(R.id.diary_author_tv)
    TextView mAuthor;

    @BindView(R.id.cmts_rv)
    RecyclerView cmtsRV;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    /**
     * Copied from the bound data. initData skips all loading when it is empty, and like requests
     * are sent for this id.
     */
    private String mEventId;

    /**
     * The outer list this holder lives in; its context is checked for DiaryActivity after a like
     * succeeds.
     */
    RecyclerView mRV;
    LinearLayoutManager mLM;
    CmtsAdapter mAdapter;
    /**
     * When null or empty, the like request passes 2 as its third argument; otherwise it passes 12.
     */
    private String feedLikeAndCmtId;

    public RichDiaryFooterVH(View itemView, RecyclerView rv) {
        super(itemView);
        mRV = rv;

        cmtsRV.setItemAnimator(new DefaultItemAnimator());
        mLM = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end anchors comment items to the bottom edge when they do not fill the
        // list.
        mLM.setStackFromEnd(true);
        cmtsRV.setLayoutManager(mLM);
        mAdapter = new CmtsAdapter();
        // Tapping a comment only posts a ReplyCmtsEvent carrying that comment; subscribers handle
        // the reply.
        mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<CommentModel>) (position, item) -> {
            EventBus.getDefault().post(new ReplyCmtsEvent(item));
        });
        cmtsRV.setAdapter(mAdapter);
        cmtsRV.setFocusable(false);
        // The social bar, likers strip, empty hint and comment list all start hidden. Within this
        // class, only showCmtsInfo turns the comment list or the empty hint back on.
        itemView.findViewById(R.id.babybook_social_bar_root).setVisibility(View.GONE);
        itemView.findViewById(R.id.babybook_social_likesView).setVisibility(View.GONE);
        itemView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.cmts_rv).setVisibility(View.GONE);

    }

    @Override
    public void bindData(RichFooterDataModel data, boolean forMe) {
        super.bindData(data, forMe);
        // Relation fallback order: the visible name for data.relation, else the current baby's
        // display relation, else the baby's name when there is no current baby.
        String relation = StringHelper.getRelationVisibleByKey(data.relation);
        if (TextUtils.isEmpty(relation)) {
            if(BabyProvider.getInstance().getCurrentBaby() == null) {
                relation = data.babyName;
            }else {
                relation = BabyProvider.getInstance().getCurrentBaby().getDisplayRelation();
            }
        }

        tv.setText(ResourceUtils.getString(R.string.letter_post_by, StringHelper.getSomebodysStr(mData.babyName), relation));
        tv2.setText(ResourceUtils.getString(R.string.letter_post_at, DateHelper.prettifyDate(new Date(mData.postAt))));

        // Clears the like and comment displays so a recycled holder shows no stale counts from its
        // previous item.
        mLikeTV.setText(null);
        mLikeIV.setImageResource(R.drawable.like_gray);
        mCmtTV.setText(null);
        mAuthor.setText(Global.getString(R.string.poster) + " " + relation);

        mEventId = data.event_id;
    }

    private void initData() {
        // Without an event id nothing can be looked up, so the footer keeps the reset state from
        // bindData.
        if(TextUtils.isEmpty(mEventId)) {
            return;
        }

        // Queries only when both models are absent. If either one is cached, both show methods
        // run: a null likes model is skipped, and a null comment list shows the empty hint.
        if(mData.cmtsModel == null && mData.mLikeModel == null) {
            loadDataFromDB();
        }else {
            showLikesInfo(mData.mLikeModel);
            showCmtsInfo(mData.cmtsModel);
        }
    }

    private void loadDataFromDB() {
        // The two lookups run independently. Each success caches its result on mData and updates
        // its own part of the view. Failures are ignored, so the footer keeps its reset state.
        BabybookHomeService.getLikesDataByEventsId(mEventId, new THDataCallback<Pair<String, BabybookHomeService.BabybookLikesModel>>() {
            @Override
            public void dataLoadSuccess(int flag, Pair<String, BabybookHomeService.BabybookLikesModel> kvPair) {
                if(kvPair != null) {
                    mData.mLikeModel = kvPair.second;
                    showLikesInfo(kvPair.second);
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError serverError) {

            }
        });
        BabybookHomeService.getCmtsDataByEventsId(mEventId, new THDataCallback<Pair<String, List<CommentModel>>>() {
            @Override
            public void dataLoadSuccess(int flag, Pair<String, List<CommentModel>> kvPair) {
                if(kvPair != null) {
                    mData.cmtsModel = kvPair.second;
                    showCmtsInfo(kvPair.second);
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError serverError) {

            }
        });
    }

    private void showLikesInfo(BabybookHomeService.BabybookLikesModel data) {
        if(data == null) {
            return;
        }
        // Example: three likers give the text " · 3", while an empty list clears the text instead
        // of showing zero.
        if (data.list.size() > 0) {
            mLikeTV.setText(" · " + data.list.size());
        } else {
            mLikeTV.setText(null);
        }
        if (data.isMeLiked) {
            mLikeIV.setImageResource(R.drawable.like_red);
        } else {
            mLikeIV.setImageResource(R.drawable.like_gray);
        }
        mLikesView.setLikesData(data.list);
    }

    private void showCmtsInfo(List<CommentModel> list) {
        // With comments, the count label is updated and the list is shown. With a null or empty
        // list, the empty hint is shown and the count text is left as it was.
        if (list != null && list.size() > 0) {
            mCmtTV.setText(" · " + list.size());
            emptyLayout.setVisibility(View.GONE);
            cmtsRV.setVisibility(View.VISIBLE);
            mAdapter.setData(list);
        } else {
            cmtsRV.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.babybook_social_likeBtn)
    void clickLikeBtn() {
        // Admin posts cannot be liked, and without a network the tap only shows a toast; neither
        // case animates or sends a request.
        if (mData.isSoltefenAdminPost())
            return;
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        // Cancelling first stops any running pulse, so a new tap starts from the current scale
        // instead of queueing behind it.
        mLikeIV.animate().cancel();

        // Pulse: grow to 1.2x over 200 ms, then shrink back to 1. The shrink stage sets its own
        // listener because the animator keeps its listener across animations. Without replacing
        // it, the end of the shrink would start the grow stage again.
        mLikeIV.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new THAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLikeIV.animate().scaleX(1).scaleY(1).setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLikeIV.animate().cancel();
                    }
                }).start();
            }
        }).start();

        // The second argument is true for a like. It is true when no like model is cached or the
        // user has not liked yet, so a tap on an unloaded footer sends a like.
        NEventsFactory.getInstance().postEventLikeOrDislike(mEventId,
                (mData.mLikeModel == null || !mData.mLikeModel.isMeLiked),
                TextUtils.isEmpty(feedLikeAndCmtId) ? 2 : 12,
                new THDataCallback<LikesModel>() {
                    @Override
                    public void dataLoadSuccess(int flag, LikesModel data) {
                        // The returned like record is saved to the local store asynchronously
                        // before the cached model changes.
                        BabybookHomeService.insertLikesDataToDBAsync(data);
                        // No cached model means this request was a like, so a new model is built
                        // with isMeLiked true and the returned record as its only entry.
                        if (mData.mLikeModel == null) {
                            mData.mLikeModel = new BabybookHomeService.BabybookLikesModel();
                            mData.mLikeModel.isMeLiked = true;
                            mData.mLikeModel.list = new ArrayList<LikesModel>() {{
                                add(data);
                            }};
                        } else {
                            // Otherwise the flag is flipped. On unlike, the first record whose
                            // user_id matches the current user is removed. On like, the returned
                            // record is appended, or becomes the only entry when the list was
                            // empty.
                            mData.mLikeModel.isMeLiked = !mData.mLikeModel.isMeLiked;
                            if (!mData.mLikeModel.isMeLiked) {
                                Iterator<LikesModel> iterator = mData.mLikeModel.list.iterator();
                                //遍历
                                while (iterator.hasNext()) {
                                    LikesModel likesModel = iterator.next();
                                    if (likesModel != null && likesModel.user_id == UserProvider.getUserId()) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                            } else {
                                if (mData.mLikeModel.list.isEmpty())
                                    mData.mLikeModel.list = new ArrayList<LikesModel>() {{
                                        add(data);
                                    }};
                                else
                                    mData.mLikeModel.list.add(data);
                            }
                        }
                        mData.mLikeModel.eventId = mEventId;
                        showLikesInfo(mData.mLikeModel);
                        // When the outer list sits in DiaryActivity, the event it was opened with
                        // gets the new count and liked flag, and these values are also saved by
                        // event id in the background.
                        if (mRV.getContext() instanceof DiaryActivity) {
                            NEvents ne = ((DiaryActivity) mRV.getContext()).mEnterBean.getEvent();
                            if (ne != null) {
                                ne.likes_count = mData.mLikeModel.getLikeCount();
                                ne.isLike = mData.mLikeModel.isMeLiked;
                                NEventsFactory.getInstance().asyncUpdateLikeState(ne.id, ne.likes_count, ne.isLike);
                            }
                        }
                        // Two bus events tell other screens to refresh: one carries the new liked
                        // state and likers list, the other only signals that the home list
                        // changed.
                        EventBus.getDefault().post(new FeedOrTimelineLikeAndCmtRefreshEvent(mData.mLikeModel.isMeLiked, mData.mLikeModel.list, null));
                        EventBus.getDefault().post(new BabybookHomeListDataSetChangeEvent());
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError serverError) {
                        // On failure only a toast appears; the cached model and icon stay as they
                        // were, although the pulse has already played.
                        THToast.show(R.string.apply_request_failed);
                    }
                });
    }

    @OnClick(R.id.babybook_social_cmtBtn)
    void clickCmtsBtn() {
        // Admin posts ignore comment taps; otherwise a ClickCmtsEvent is posted for subscribers.
        if(mData.isSoltefenAdminPost())
            return;
        EventBus.getDefault().post(new ClickCmtsEvent());
    }

    /**
     * The footer keeps no focus or lifecycle state, so these overrides are left empty.
     */
    @Override
    public void requestFocus() {

    }

    @Override
    public void clearFocus() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Read only when a like request is built, so a change takes effect on the next tap.
     */
    public void setFeedLikeAndCmtId(String feedLikeAndCmtId) {
        this.feedLikeAndCmtId = feedLikeAndCmtId;
    }
}
