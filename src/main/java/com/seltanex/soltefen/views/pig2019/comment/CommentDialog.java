/*
 * Shows a half-screen comment panel for one moment, event or image tag. It loads that target's
 * comments, splits likes from comments, and lets the user post a comment or a reply to someone
 * else's comment. initView binds the views, builds the adapter with the current whiteMode, wires
 * the comment bar, starts the load and animates the panel in, so setMomentId, setEventId and
 * setWhiteMode must be called before it runs. Loading and sending pick the target in the same
 * order: tag mode first, then a non-empty eventId, otherwise momentId. Every successful send goes
 * through refreshCmt, which appends the new comment, clears the reply target and posts a
 * CommentCountChangeEvent.
 */
package com.seltanex.soltefen.views.pig2019.comment;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabybookHomeService;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.album.event.ShowNAlbumBigPhotoEvent;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView2;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class CommentDialog extends BaseDialog {
    @BindView(R.id.babybook_social_cmtBar)
    BabyBookCmtBar mCmtBar;
    @BindView(R.id.babybook_social_likesView)
    BabyBookLikesView2 mLikesView;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.btn_close)
    ImageView closeBtn;
    @BindView(R.id.cmts_rv)
    RecyclerView mRV;
    @BindView(R.id.cmtRoot)
    LinearLayout mCmtRoot;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.empty_iv)
    ImageView emptyIcon;
    @BindView(R.id.white_space)
    View whiteSpace;
    @BindView(R.id.empty_tv)
    TextView emptyTv;

    /**
     * Likes taken out of the last successful load, rebuilt on each refreshData call.
     */
    private BabybookHomeService.BabybookLikesModel mLikeModel;

    private long babyId;
    /**
     * Only the non-like comments shown in the list. It stays null until a load or a send fills it,
     * and sends append to it, so its size is the comment count reported after a post.
     */
    List<CommentModel> mCmtsList;
    CmtsAdapter mAdapter;
    String momentId;
    String eventId;
    private final boolean isBacking = false;

    /**
     * The comment the next post replies to. Null means the next post is a top-level comment.
     */
    private CommentModel replySomeone;
    private String tagId;
    private boolean isTagMode;

    /**
     * Read only in initView, by refreshMode and by the adapter constructor, so changing it later
     * has no effect on an open panel.
     */
    private boolean whiteMode = true;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setWhiteMode(boolean whiteMode) {
        this.whiteMode = whiteMode;
    }

    /**
     * The dialog keeps the default whiteMode of true and has no eventId, so both loading and
     * sending use the moment id.
     */
    public static void showDialog(FragmentManager fragmentManager, String momentID){
        CommentDialog dialog = new CommentDialog();
        dialog.setMomentId(momentID);
        dialog.show(fragmentManager);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // The panel is sized to the full screen width and half the screen height in pixels.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels, DeviceUtils.screenHPixels/2);
        // Binding must come before refreshMode and every use of the views below, because until
        // then the @BindView fields are null.
        ButterKnife.bind(this, v);
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter copies whiteMode now, so rows keep this style for the dialog's lifetime.
        mAdapter = new CmtsAdapter(whiteMode);
        mAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener<CommentModel>) (position, data) -> {
            clickCmtItem(data);
        });
        mRV.setAdapter(mAdapter);
        mLikesView.setAvatarWidth(DeviceUtils.dpToPx(24));
        mLikesView.setIconWidth(DeviceUtils.dpToPx(20));
        refreshMode();

        mCmtBar.setAvatar(UserProvider.getUser().profile_picture);
        mCmtBar.mEmojiBtnListener = () -> {
            mCmtBar.requestFocus4Edit(0);
        };
        // When the emoji panel opens, the bottom padding is the keyboard height plus 50dp so the
        // list stays above it. When it closes, the padding falls back to a fixed 55dp.
        mCmtBar.mEmojiStateListener = (isShow) -> {
            if (isShow) {
                mCmtRoot.setPadding(0, 0, 0, KeyboardUtil.getKeyboardHeight() + DeviceUtils.dpToPx(50));
            } else {
                mCmtRoot.setPadding(0, 0, 0, DeviceUtils.dpToPx(55));
            }
        };
        mCmtBar.setCmtBarListener(content -> {
            // Content that is empty or only whitespace is rejected before any network check, so
            // nothing is sent and the send button stays enabled.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                THToast.show(R.string.prompt_content_empty);
                return;
            }
            if (!NetworkUtils.isNetAvailable()) {
                THToast.show(R.string.prompt_network_off);
                return;
            }

            // The button stays disabled while the request runs. refreshCmt enables it again on
            // success and each failure callback enables it explicitly.
            mCmtBar.setSendBtnEnable(false);
            if (isTagMode) {
                // Tag and moment posts send the reply target's id, or 0 when there is none. The
                // event post passes the whole model, which may be null.
                ImageTagServiceFactory.postTagCmt(tagId, content, (replySomeone != null) ? replySomeone.id : 0,
                        new THDataCallback<CommentModel>() {
                            @Override
                            public void dataLoadSuccess(int taskCode, CommentModel data) {
                                refreshCmt(data);
                            }

                            @Override
                            public void dataLoadFail(int taskCode, ServerError se) {
                                THToast.show(R.string.apply_request_failed);
                                mCmtBar.setSendBtnEnable(true);
                            }
                        });
            } else if (!TextUtils.isEmpty(eventId)) {

                NEventsFactory.getInstance().postEventCmts(eventId, content, replySomeone, new THDataCallback<CommentModel>() {
                    @Override
                    public void dataLoadSuccess(int taskCode, CommentModel data) {
                        // The count is read after refreshCmt has appended the new comment. With 3
                        // comments already listed, the controller is updated with 4. Likes are not
                        // counted, because refreshData keeps them out of mCmtsList.
                        refreshCmt(data);
                        //update controller
                        NEventsFactory.getInstance().asyncUpdateCmtCount(eventId, mCmtsList != null ? mCmtsList.size() : 0);
                    }

                    @Override
                    public void dataLoadFail(int taskCode, ServerError se) {
                        THToast.show(R.string.apply_request_failed);
                        mCmtBar.setSendBtnEnable(true);
                    }
                });

            } else {
                NMomentFactory.getInstance().postMomentCmt(momentId, content, (replySomeone != null) ? replySomeone.id : 0, new THDataCallback<CommentModel>() {
                            @Override
                            public void dataLoadSuccess(int taskCode, CommentModel data) {
                                refreshCmt(data);
                                // The moment's comment state is updated on a minor thread.
                                // mCmtsList.size() is read when that task runs, not when the
                                // callback fires.
                                ThreadHelper.runOnMinorThread(()->
                                        NMomentFactory.getInstance().updateCmtState(null, momentId, mCmtsList != null ? mCmtsList.size() : 0)
                                );
                            }

                            @Override
                            public void dataLoadFail(int taskCode, ServerError se) {
                                THToast.show(R.string.apply_request_failed);
                                mCmtBar.setSendBtnEnable(true);
                            }
                        });
            }
        });
        // The load starts right away. Its callbacks fill the list, or show the empty layout, and
        // hide the loading view.
        loadCmtData();

        // slide the comment panel up from the bottom once it is laid out
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the slide-in runs once and not
                // on every later layout pass.
                getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int height = mCmtRoot.getHeight();
                // The panel starts shifted down by its own height, fully below its final place,
                // and animates back to 0 over 250 ms. For example, a panel 900 px tall moves from
                // 900 to 0.
                mCmtRoot.setTranslationY(height);
                ValueAnimator va = ValueAnimator.ofInt(height, 0);
                va.setDuration(250);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        mCmtRoot.setTranslationY(value);
                    }
                });
                va.start();
            }
        });
    }


    /**
     * White mode sets colors and icons explicitly. Dark mode only restyles the comment bar and the
     * two backgrounds, so the title, empty text and icons keep whatever the layout gives them.
     */
    private void refreshMode(){
        if(whiteMode){
            whiteSpace.setBackgroundResource(R.color.black_30);
            mCmtRoot.setBackgroundResource(android.R.color.white);
            titleTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            emptyTv.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            closeBtn.setImageResource(R.drawable.close_dark_gray);
            emptyIcon.setImageResource(R.drawable.icon_no_comments);
        }else {
            mCmtBar.setBlackStyle();
            whiteSpace.setBackgroundResource(R.color.transparent);
            mCmtRoot.setBackgroundResource(R.drawable.black_60_top_corner_10);
        }
    }

    private void showLikesInfo(BabybookHomeService.BabybookLikesModel model) {
        mLikesView.setLikesData(model.list);
    }

    private void showCmtsInfo(List<CommentModel> cmtsList) {
        mAdapter.setData(cmtsList);
    }

    public void clearReplySomeone() {
        replySomeone = null;
    }

    /**
     * Called only from successful send callbacks. It is the one place that appends a posted
     * comment, hides the empty layout and resets the reply target.
     */
    final void refreshCmt(CommentModel data) {
        mCmtBar.clearContent();
        if (mCmtsList != null) {
            mCmtsList.add(data);
        } else {
            // If nothing was loaded before, the list is created here holding just the new comment.
            // It is an anonymous ArrayList subclass with an initializer block.
            mCmtsList = new ArrayList<CommentModel>() {
                {
                    this.add(data);
                }
            };
        }
        showCmtsInfo(mCmtsList);
        mCmtBar.setSendBtnEnable(true);
        emptyLayout.setVisibility(View.INVISIBLE);
        clearReplySomeone();
        // Each post reports a change of 1. An event uses eventId. Otherwise momentId is used, or
        // tagId when momentId is empty.
        if (!TextUtils.isEmpty(eventId)) {
            EventBus.getDefault().post(new CommentCountChangeEvent(9, eventId, 1));
        } else {
            EventBus.getDefault().post(new CommentCountChangeEvent(0, TextUtils.isEmpty(momentId) ? tagId : momentId, 1));
        }
    }

    /**
     * Each branch sends both success and failure to refreshData. A failure passes null, so the
     * panel shows the empty state, not an error.
     */
    private void loadCmtData() {
        if(isTagMode){
            ImageTagServiceFactory.listComments(tagId, true, new THDataCallback<List<CommentModel>>() {
                @Override
                public void dataLoadSuccess(int taskCode, List<CommentModel> cmtList) {
                    refreshData(cmtList);
                }

                @Override
                public void dataLoadFail(int taskCode, ServerError se) {
                    refreshData(null);
                }
            });
        } else {
            if (!TextUtils.isEmpty(eventId)) {
                NormalServerFactory.listComments(9, eventId, true, new THDataCallback<List<CommentModel>>() {
                    @Override
                    public void dataLoadSuccess(int taskCode, List<CommentModel> cmtList) {
                        refreshData(cmtList);
                    }

                    @Override
                    public void dataLoadFail(int taskCode, ServerError se) {
                        refreshData(null);
                    }
                });
            } else {
                NormalServerFactory.listComments(10, (momentId), true, new THDataCallback<List<CommentModel>>() {
                    @Override
                    public void dataLoadSuccess(int taskCode, List<CommentModel> cmtList) {
                        refreshData(cmtList);
                    }

                    @Override
                    public void dataLoadFail(int taskCode, ServerError se) {
                        refreshData(null);
                    }
                });
            }
        }
    }

    /**
     * Builds the like and comment lists from one server list and toggles the empty layout.
     */
    private void refreshData(List<CommentModel> cmtList) {
        // A null or empty result leaves mCmtsList and the likes view as they were, shows the empty
        // layout and focuses the input box so the user can write the first comment.
        if (cmtList == null || cmtList.size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            mCmtBar.requestFocus4Edit(0);
        } else {
            List<LikesModel> likes = new ArrayList<>();
            // The list is reused and cleared, not replaced, so a reload drops earlier entries and
            // also any comments appended before it.
            if (mCmtsList == null) mCmtsList = new ArrayList<>();
            mCmtsList.clear();
            for (CommentModel model : cmtList) {
                // Like entries become LikesModel items for the likes view, and everything else is
                // a comment. For example, 5 entries with 2 likes show 2 like avatars and 3 comment
                // rows.
                if (model.isTypeLike()) {
                    likes.add(model.createLike());
                } else {
                    mCmtsList.add(model);
                }
            }
            mLikeModel = new BabybookHomeService.BabybookLikesModel(null, likes, false);
            showLikesInfo(mLikeModel);
            showCmtsInfo(mCmtsList);
            // If every entry was a like, the likes still show but the empty layout is visible,
            // because no comment rows remain.
            emptyLayout.setVisibility(mCmtsList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        }

        // Runs in both branches. Skipped when the view is already gone when the callback arrives.
        View root = getView();
        if (root != null) {
            View loadingView = root.findViewById(R.id.comment_loading_pb);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the clicked comment as the reply target and shows a reply label in the comment bar.
     */
    private void clickCmtItem(CommentModel data) {
        // Null items and the current user's own comments are ignored, so nobody replies to
        // themselves.
        if (data == null || data.user_id == UserProvider.getUserId())
            return;
        // A stale reply target is dropped when the input is empty or the bar no longer shows a
        // reply label.
        if (TextUtils.isEmpty(mCmtBar.getText()) || !mCmtBar.hasReplySB()) {
            clearReplySomeone();
        }
        // Clicking the comment that is already the target does nothing, which keeps whatever text
        // has been typed.
        if (replySomeone != null && data.id == replySomeone.id)
            return;
        replySomeone = data;
        String replyStr = replySomeone.getRelationship();
        // The target is set even when the relationship text is empty. In that case no label is
        // shown and the input is not focused.
        if (!TextUtils.isEmpty(replyStr)) {
            replyStr = Global.getString(R.string.replyBaby_to, replyStr);
            mCmtBar.setReplySB(replyStr);
            mCmtBar.requestFocus4Edit(0);
        }
    }

    /**
     * Both the close button and the white space above the panel close the dialog the same way.
     */
    @OnClick({R.id.btn_close, R.id.white_space})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.white_space:
                EventBus.getDefault().post(new ShowNAlbumBigPhotoEvent());
                if(getActivity() instanceof BaseActivityV2){
                    ((BaseActivityV2)getActivity()).hideSoftInput(mCmtBar.getEditText());
                }else if(getActivity() instanceof ActivityBase){
                    ((ActivityBase)getActivity()).hideSoftInput(mCmtBar.getEditText());
                }
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // instance state, which plain dismiss would reject.
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Sizes the dialog window to fill the screen so the dimmed white space and the panel cover the
     * whole display.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Outside-touch cancel is turned off, so closing goes only through onClick, which also
        // hides the keyboard and posts ShowNAlbumBigPhotoEvent.
        getDialog().setCanceledOnTouchOutside(false);
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.activity_social_for_moment;
    }

    /**
     * Row holder whose four views are assigned by CommentDialog$CmtsHolder_ViewBinding.
     */
    public static class CmtsHolder extends BaseHolder {
        public CmtsHolder(View itemView) {
            super(itemView);
        }

        @BindView(R.id.babybook_cmts_item_avatar_iv)
        ImageView mAvatarIv;
        @BindView(R.id.babybook_cmts_item_name_tv)
        TextView mNameTv;
        @BindView(R.id.babybook_cmts_item_cmt_tv)
        TextView mContentTv;
        @BindView(R.id.babybook_cmts_item_time_tv)
        TextView mTimeTv;

        /**
         * A null item leaves the row untouched. created_at must be non-null, because its time in
         * milliseconds is passed to DateHelper.getDistanceNowTime.
         */
        public void setData(CommentModel data, boolean whiteStyle) {
            if (data == null)
                return;
            if (TextUtils.isEmpty(data.profile_picture)) {
                mAvatarIv.setImageResource(R.drawable.avatar_male);
            } else {
                ImageLoaderHelper.getInstance().showCircle(data.profile_picture, mAvatarIv);
            }
            mNameTv.setText(data.display_name);
            mContentTv.setText(data.content);
            mTimeTv.setText(DateHelper.getDistanceNowTime(data.created_at.getTime()));

            // White style uses dark gray for both name and content. Dark style uses the hint color
            // for the name and white for the content.
            mNameTv.setTextColor(ResourceUtils.getColorResource(whiteStyle?R.color.soltefen_txt_darkGray:R.color.hint));
            mContentTv.setTextColor(ResourceUtils.getColorResource(!whiteStyle?android.R.color.white:R.color.soltefen_txt_darkGray));

            if (TextUtils.isEmpty(data.getReply())) {
                mContentTv.setText(data.content);
            } else {
                // A reply gets a prefix plus one space in front of the content, and only that
                // prefix is colored and bolded. With a 6-character prefix including the space,
                // both spans cover indices 0 to 6 and the content starts at index 6.
                String replyStr = Global.getString(R.string.replyBaby_to, data.getReply()) + " ";
                SpannableString ss = new SpannableString(replyStr + data.content);
                ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.reply_text_color)),
                        0, replyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD),
                        0, replyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContentTv.setText(ss);
            }
        }
    }

    /**
     * Row style comes only from the whiteMode passed to setData, because every row inflates the
     * same layout.
     */
    private static class CmtsAdapter extends BaseRecyclerAdapter<CommentModel> {
        boolean whiteMode;
        public CmtsAdapter(boolean whiteMode) {
            super();
            this.whiteMode = whiteMode;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.babybook_cmts_item_black, parent, false);
            // onCreate builds CommentListActivity's holder and onBind casts to that same type, so
            // the two must stay in step.
            CommentListActivity.CmtsHolder holder = new CommentListActivity.CmtsHolder(v);
            return holder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder, int position, CommentModel data) {
            ((CommentListActivity.CmtsHolder) viewHolder).setData(data, whiteMode);
        }
    }
}
