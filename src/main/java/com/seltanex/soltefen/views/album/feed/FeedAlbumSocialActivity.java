/*
 * Shows one feed bundle as a scrolling list and lets the user comment on it from a bottom comment
 * bar. The caller passes a FeedAlbumSocialEnterBean as a sticky EventBus event, the activity takes
 * it back out, and FeedAlbumSocialAdapter flattens it into typed rows. Sending a comment posts it
 * through NEventsFactory. On success the activity prepends the comment to the matching feed inside
 * that same bean and rebuilds every row from it. When the user returns from the big photo viewer,
 * the saved reenter bundle lets the exit shared-element callback map the transition back to the
 * photo view now on screen.
 */
package com.seltanex.soltefen.views.album.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.ThreePhotosView;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedAlbumSocialActivity extends BaseActivityV2 implements BabyBookCmtBar.BabyBookCmtBarListener {
    /**
     * The screen's only data source; the send callback edits its feed items in place before the
     * rows are rebuilt from it.
     */
    FeedAlbumSocialEnterBean enterBean;
    @BindView(R.id.feed_album_social_rv)
    RecyclerView mRV;
    @BindView(R.id.album_social_cmt_root)
    ViewGroup mCmtBarRoot;
    /**
     * Feed the comment bar currently targets; sending needs it non-null with a non-empty
     * user_upload_id, otherwise the bar just closes, and hideCmtBar resets it to null.
     */
    FamilyFeedsServerBean.FamilyFeedsBean mCmtBean;
    @BindView(R.id.album_social_cmt_bar)
    BabyBookCmtBar mCmtBar;

    @Override
    public int onCreateBase() {
        return R.layout.feed_album_social_layout;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event also returns it, so it is not delivered again to later
        // subscribers; this is null if the activity was started without launchActivity.
        enterBean = EventBus.getDefault().removeStickyEvent(FeedAlbumSocialEnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(Global.getString(R.string.album_social_default_title));

        mRV.setLayoutManager(new LinearLayoutManager(this));
        mRV.setAdapter(new FeedAlbumSocialAdapter());

        // Subscribes onEvent to FeedAlbumSocialAdapterRefreshEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mCmtBar.setAvatar(UserProvider.getUser().getAvatar());
        mCmtBar.setCmtBarListener(this);

        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // mReenterState is set only by onActivityReenter and nulled here, so the remap
                // runs once per return; other exits keep the default mapping.
                if (mReenterState != null) {
                    mReenterState.getInt("current_position");
                    String transitionName = mReenterState.getString("current_transition_name");
                    mReenterState = null;

                    List<FeedAlbumSocialAdapterItemBean> adapterList = ((FeedAlbumSocialAdapter) mRV.getAdapter()).getData();
                    if (adapterList != null) {
                        // Starts at 2 because setData always puts the header at 0 and the first
                        // date row at 1.
                        for (int i = 2; i < adapterList.size(); i++) {
                            FeedAlbumSocialAdapterItemBean bean = adapterList.get(i);
                            // photo row item
                            if (bean.getType() == FeedAlbumSocialAdapterItemBean.TYPE_ALBUM) {
                                List<NMoment> moments = bean.getEventData().getMoments();
                                if (moments != null) {
                                    for (int j = 0; j < moments.size(); j++) {
                                        if (moments.get(j).getId().equals(transitionName)) {
                                            RecyclerView.LayoutManager layoutManager = mRV.getLayoutManager();
                                            // Each adapter row holds three photos, so photo j of
                                            // an album starting at row i sits in row i + j / 3,
                                            // slot j % 3; for example j = 4 with i = 3 gives row
                                            // 4, slot 1.
                                            View view = layoutManager.findViewByPosition(i + j / 3);
                                            // The row is not laid out (scrolled away), so the
                                            // default mapping is left as it is.
                                            if (view == null) {
                                                return;
                                            }
                                            ThreePhotosView currentThreePhoto = (ThreePhotosView) view.findViewById(R.id.album_social_adapter_album_tpv);
                                            if (currentThreePhoto != null) {
                                                // Drops the default mapping so only the matched
                                                // image view takes part in the return transition.
                                                names.clear();
                                                sharedElements.clear();

                                                ViewCompat.setTransitionName(currentThreePhoto.mIVs[j % 3], transitionName);
                                                names.add(transitionName);
                                                sharedElements.put(transitionName, currentThreePhoto.mIVs[j % 3]);
                                            }
                                            return;
                                        }
                                    }
                                }

                                // Skips this album's remaining photo rows, whose moments were
                                // already checked above; 7 moments give (7 - 1) / 3 + 1 = 3 rows.
                                int photoRowCount = 0;
                                if (moments != null) {
                                    photoRowCount = (moments.size() - 1) / 3 + 1;
                                }
                                i += photoRowCount;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Extras returned by the activity this one launched; read and cleared by the exit
     * shared-element callback.
     */
    private Bundle mReenterState;
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // Copies the returned extras so the callback can read the current transition name when the
        // shared elements are mapped.
        mReenterState = new Bundle(data.getExtras());
    }

    @Override
    protected void onDestroy() {
        // Detaches the bar listener and the EventBus subscription before the base class tears
        // down, so no send or refresh reaches a destroyed activity.
        mCmtBar.setCmtBarListener(null);
        EventBus.getDefault().unregister(this);
        enterBean = null;

        super.onDestroy();
    }

    @Override
    protected void loadDataOnCreate() {
        ((FeedAlbumSocialAdapter)mRV.getAdapter()).setData(enterBean);
    }

    @OnClick(R.id.album_social_cmt_root)
    void toCloseCmt(View view) {
        hideCmtBar();
    }

    @Override
    public void onBackPressed() {
        // The press is consumed unless the bar allows it; when that is allowed is decided inside
        // BabyBookCmtBar.
        if(mCmtBar.isCanBack()){
            super.onBackPressed();
        }
    }

    /**
     * Comment being answered; it goes to postEventCmts with the new text and is reset on success
     * and in hideCmtBar.
     */
    private CommentModel replySomeone;
    public void replaySb(int position, CommentModel model){
        //自己回复自己
        if(model.user_id == UserProvider.getUserId()){
            return;
        }
        // Keeps the current reply target only while the bar holds both typed text and a reply
        // label; otherwise a new tap starts clean.
        if(!TextUtils.isEmpty(mCmtBar.getText()) && mCmtBar.hasReplySB()){
        }else{
            replySomeone = null;
        }

        if(replySomeone != null && model.id == replySomeone.id){
            // 点击同一个人不重复弹出回复
            return;
        }
        replySomeone = model;

        String replyNickName = model.getRelationship();
        // With no relationship name the bar stays closed, although replySomeone has already been
        // set to this comment.
        if(!TextUtils.isEmpty(replyNickName)){
            showCmtBar(position);
            mCmtBar.setReplySB(Global.getString(R.string.replyBaby_to, replyNickName));
        }
    }

    @Override
    public void onCmtBarSendBtnClicked(String content) {
        // There is no feed to comment on, so the bar is closed without any request.
        if(mCmtBean == null || TextUtils.isEmpty(mCmtBean.user_upload_id)){
            hideCmtBar();
            return;
        }

        // Rejects null, empty and whitespace-only text before checking the network.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())){
            THToast.show(R.string.prompt_content_empty);
            return;
        }
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }

        showDataLoadProgressDialog();
        // Disables send while the request is in flight so repeated taps cannot post twice; both
        // callbacks turn it back on.
        mCmtBar.setSendBtnEnable(false);
        NEventsFactory.getInstance().postEventCmts(true, mCmtBean.user_upload_id, content, replySomeone, new THDataCallback<CommentModel>() {
            @Override
            public void dataLoadSuccess(int code, CommentModel commentModel) {
                replySomeone = null;
                mCmtBar.clearContent();
                mCmtBar.setSendBtnEnable(true);

                // 刷新数据
                if (enterBean == null) {
                    hideProgressDialog();
                    return;
                }
                List<TimelineItemWithAlbum> list = enterBean.getFeedData();
                // Only the first feed with the same user_upload_id is updated, because of the
                // break below.
                for(TimelineItemWithAlbum item : list) {
                    FamilyFeedsServerBean.FamilyFeedsBean feedsBean = ((FamilyFeedsServerBean.FamilyFeedsBean) item.getData());
                    if (!mCmtBean.user_upload_id.equals(feedsBean.user_upload_id)) {
                        continue;
                    }

                    if (feedsBean.comments == null) {
                        feedsBean.comments = new ArrayList<>();
                    }
                    // Index 0 puts the new comment first. comments_count then becomes the list
                    // size, so a feed holding 3 loaded comments reports 4, whatever its count was
                    // before.
                    feedsBean.comments.add(0, commentModel);
                    feedsBean.comments_count = feedsBean.comments.size();
                    break;
                }

                // Must come after the loop, because hideCmtBar nulls the mCmtBean the loop
                // compares against.
                hideCmtBar();
                hideProgressDialog();

                // The adapter creates one comment row per comments_count, so the rebuild shows the
                // new comment.
                loadDataOnCreate();
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                hideProgressDialog();
                mCmtBar.setSendBtnEnable(true);
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    public void showCmtBar(int position){
        // Scrolls only when the bar opens, so tapping again while it is open does not move the
        // list.
        if(mCmtBarRoot.getVisibility() == View.GONE) {
            // Leaves room for the 350dp bar area, the status bar, the action bar and the keyboard;
            // for example 2000 - 1050 - 75 - 168 - 700 = 7 px from the top.
            int offsetY = (DeviceUtils.screenHPixels - DeviceUtils.dpToPx(350) - DeviceUtils.statusBarHeight - DeviceUtils.getActionBarHeight() - DeviceUtils.getKeyboardHeight());
            ((LinearLayoutManager)mRV.getLayoutManager()).scrollToPositionWithOffset(position, offsetY);
            mCmtBarRoot.setVisibility(View.VISIBLE);
        }
        mCmtBar.requestFocus4Edit(200);
    }

    public void hideCmtBar(){
        // Clears the target feed and reply so the next opening starts with neither.
        mCmtBean = null;
        replySomeone = null;

        mCmtBarRoot.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedAlbumSocialAdapterRefreshEvent event) {
        loadDataOnCreate();
    }

    public static void launchActivity(Context context, FeedAlbumSocialEnterBean enterBean) {
        if(enterBean == null) {
            return;
        }

        Intent intent = new Intent(context, FeedAlbumSocialActivity.class);

        // The bean travels as a sticky event instead of an Intent extra; the new activity removes
        // it when it reads it.
        EventBus.getDefault().postSticky(enterBean);
        context.startActivity(intent);
    }
}
