/*
 * Renders one album event in the member timeline and handles taps on it. After the parent class
 * binds common data, bindData draws the album cover through a callback, requests the caption
 * through the GetCaptionListener callback, and starts polling upload progress. For a missing or
 * inactive event it clears the album and hides the upload bar instead. View tags hold shared
 * state: the album layout's tag records which layout was last drawn, and the upload bar's tag
 * records which event id the running poll serves, so late results for an earlier event are
 * dropped. Taps reach clickAlbum, which can open a VIP page, a download screen, or the album
 * social screen through clickRoot.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.IntentHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.album.albumBatch.entity.EnterBean;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.home.MainHome.helper.UploadStatePool;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.views.home.list.views.MainAlbumLayoutNew;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberTimelineAlbumVH extends MemberTimelineEventVH implements NEvents.GetCaptionListener {

    /**
     * Album grid. bindData sets its transition name and tags per event, and the root click uses
     * that transition name for the shared-element animation.
     */
    @BindView(R.id.member_timeline_album_mal)
    public MainAlbumLayoutNew      		mMAL;

    @BindView(R.id.member_timeline_album_mice_count_tv)
    TextView mCountTV2;

    @BindView(R.id.member_timeline_album_white_view)
    View mWhiteView;

    @BindView(R.id.member_timeline_album_caption_tv)
    TextView mCaptionTV;

    /**
     * Upload progress bar. Its tag holds the id of the event being polled, or null when polling
     * should stop.
     */
    @BindView(R.id.member_timeline_album_upload_state_root)
    ViewGroup mUploadStateView;
    @BindView(R.id.member_timeline_album_upload_state_iv)
    ImageView mUploadStateIV;
    @BindView(R.id.member_timeline_album_upload_state_pb)
    ProgressBar mUploadStatePB;
    @BindView(R.id.member_timeline_album_upload_state_tv)
    TextView mUploadStateTV;
    @BindView(R.id.member_timeline_album_upload_state_btn)
    View mUploadStateBtn;

    @BindView(R.id.member_timeline_album_vip_root)
    ViewGroup mVIPView;
    @BindView(R.id.member_timeline_album_vip_tips_tv)
    TextView mVIPTV;
    @BindView(R.id.member_timeline_album_vip_enter_btn)
    TextView mVIPEnterBtn;
    @BindView(R.id.member_timeline_album_vip_upgrade_btn)
    TextView mVIPUpgradeBtn;

    //Shadow view
    @BindView(R.id.member_timeline_album_shadow_1)
    View shadow1;
    @BindView(R.id.member_timeline_album_shadow_2)
    View shadow2;


    /**
     * Handle of the current upload-state query. It is unsubscribed before a new query starts and
     * whenever the bar is hidden, so a holder runs at most one query.
     */
    private Subscription mUploadStateTask;
    public MemberTimelineAlbumVH(View itemView) {
        super(itemView);
        // Stores the holder as the item view's tag, so code holding only the view can reach it.
        itemView.setTag(this);
    }

    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);

        // Only active events get album content; the rest take the reset branch.
        if(mData.getData() != null && mData.getData().active){
            NEvents actual = mData.getData();
            // True when no layout key is recorded or the recorded key differs, ignoring case, from
            // layoutDetailIds. Rebinding the same layout keeps the drawn state, while binding a
            // different layout clears it.
            boolean isUpdate = mMAL.getTag(com.seltanex.soltefen.R.id.item_view_tag_a) == null
                    || !((String)mMAL.getTag(com.seltanex.soltefen.R.id.item_view_tag_a)).equalsIgnoreCase(actual.layoutDetailIds);

            // The transition name is the event id, which clickAlbum passes to
            // makeSceneTransitionAnimation.
            ViewHelper.setTransitionName(mMAL, actual.id);
            mMAL.setTag(actual.id);

            // The key is stored only after isUpdate is computed, because that check reads the
            // previous value.
            mMAL.setTag(com.seltanex.soltefen.R.id.item_view_tag_a, actual.layoutDetailIds);
            if(isUpdate)
                mMAL.clearState();
            // The cover arrives asynchronously and is drawn at the album width. A failed load
            // changes nothing.
            actual.familyVersionGetCoverBean(new THDataCallback<MainAlbumBean>() {
                @Override
                public void dataLoadSuccess(int resultCode, MainAlbumBean result) {
                    mMAL.setData(result, false, getAlbumWidth());
                }

                @Override
                public void dataLoadFail(int resultCode, ServerError serverError) {

                }
            });
            // The caption stays hidden until getEventCaption reports a non-empty description for
            // this event.
            mCaptionTV.setVisibility(View.GONE);
            actual.getCaption(this);

            mWhiteView.setVisibility(View.GONE);
            // Polling starts after mData refers to the new event, because the query reads its id.
            queryUploadState();
        }else{
            // A null tag on the upload bar makes a pending delayed re-poll skip querying.
            mAllData = null;
            mMAL.setData(null);
            mUploadStateView.setTag(null);
            hideUploadStateView();
        }
    }

    /**
     * Screen width minus 20 dp, the same width the ad row uses.
     */
    private int getAlbumWidth(){
        return DeviceUtils.screenWPixels-DeviceUtils.dpToPx(20);
    }

    /***********************************************************************************************************/
    @Override
    public void getEventCaption(String eventId, String description) {
        // A caption can arrive after the holder is rebound, so only a callback whose id matches
        // the bound event updates the text.
        if(null != eventId && eventId.equals(mData.getData().id)){
            if(!TextUtils.isEmpty(description)){
                // Turns the two-character sequence backslash-n in the stored text into real line
                // breaks.
                mCaptionTV.setText(description.replace("\\n", "\n"));
                mCaptionTV.setVisibility(View.VISIBLE);
            }
            else {
                mCaptionTV.setVisibility(View.GONE);
            }
        }
    }

    /***********************************************************************************************************/
    @Override
    protected void refreshMomentsCount(MemberTimelineEvent data) {
        super.refreshMomentsCount(data);

        int photoCount = data.getPhotosCount();
        int videoCount = data.getVideosCount();
        // Both shadow views are hidden on every refresh.
        shadow1.setVisibility(View.GONE);
        shadow2.setVisibility(View.GONE);
    }

    /***********************************************************************************************************/
    private void queryUploadState(){
        // A finishing activity gets no new query; the bar is hidden instead.
        boolean isFinish = mUploadStateView.getContext() instanceof Activity && ((Activity) mUploadStateView.getContext()).isFinishing();
        // A query also needs a valid layout position and at least one upload task. Otherwise the
        // bar is hidden and any running query is cancelled.
        if(mData != null && !isFinish && getLayoutPosition() >= 0 && THUploadTaskManager.getInstance().getAllTaskCount()>=1) {
            clearUploadStateQuery();
            String id = mData.getData().id;
            // Records which event this poll serves. Responses and re-polls are checked against it.
            mUploadStateView.setTag(id);

            // The pool lookup runs on a computation thread and the result is applied on the main
            // thread. The id is paired with the result so onNext can check it still matches the
            // tag.
            mUploadStateTask = Observable.just(id)
                    .map(notifyId -> new Pair<>(id, UploadStatePool.getInstance().requestUploadState(notifyId)))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Pair<String, UploadStatePool.HomeUploadStateItem>>() {
                        @Override
                        public void onError(Throwable e) {
                            hideUploadStateView();
                        }

                        @Override
                        public void onNext(Pair<String, UploadStatePool.HomeUploadStateItem> stateItem) {
                            // A missing state or a cleared tag leaves nothing to show.
                            if (stateItem == null || mUploadStateView.getTag() == null || stateItem.second == null) {
                                hideUploadStateView();
                            } else {
                                String notifyId = stateItem.first;
                                // If the holder was rebound while the lookup ran, the tag no
                                // longer matches and the bar is hidden rather than showing another
                                // event's progress.
                                if (((String) mUploadStateView.getTag()).equals(notifyId)) {
                                    // An error swaps the progress bar for the error icon.
                                    if (stateItem.second.isError) {
                                        mUploadStatePB.setVisibility(View.GONE);
                                        mUploadStateIV.setVisibility(View.VISIBLE);
                                    } else {
                                        mUploadStatePB.setProgress(stateItem.second.progress);
                                        mUploadStatePB.setVisibility(View.VISIBLE);
                                        mUploadStateIV.setVisibility(View.GONE);
                                    }
                                    mUploadStateTV.setText(stateItem.second.stateInfo);

                                    // The extra button is shown only when the event's baby needs
                                    // payment according to isNeedMoney.
                                    IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
                                    if(member != null && member.getBaby() != null && member.getBaby().isNeedMoney()) {
                                        mUploadStateBtn.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        mUploadStateBtn.setVisibility(View.GONE);
                                    }

                                    mUploadStateView.setVisibility(View.VISIBLE);

                                    // Queries again one second later, but only while the holder
                                    // has a position and is still bound to the same event id.
                                    // Progress therefore refreshes about once a second until no
                                    // upload task remains or the holder moves to another event.
                                    mUploadStateView.postDelayed(() -> {
                                        if (getLayoutPosition() >= 0 && mUploadStateView.getTag() != null && mData != null && mData.getData() != null && mData.getData().id.equals(mUploadStateView.getTag())) {
                                            queryUploadState();
                                        }
                                    }, 1000L);
                                } else hideUploadStateView();
                            }
                        }
                    });
            }
        else
            hideUploadStateView();
    }

    /**
     * Hides the bar and cancels any query in flight.
     */
    private void hideUploadStateView(){
        mUploadStateView.setVisibility(View.GONE);
        clearUploadStateQuery();
    }

    private void clearUploadStateQuery() {
        if (mUploadStateTask != null) {
            mUploadStateTask.unsubscribe();
            mUploadStateTask = null;
        }
    }

    /***********************************************************************************************************/
    private boolean checkIsVIPOverflow(){
        // True when the baby is not a VIP account and the event was taken before hidden_before.
        // hidden_before is multiplied by 1000 before the comparison, so a hidden_before of
        // 1,600,000,000 marks events with taken_at_gmt below 1,600,000,000,000.
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
        return member != null && member.getBaby() != null && !member.getBaby().isVipAccount() && mData.getData().taken_at_gmt < (member.getBaby().hidden_before * 1000L);
    }

    private void showVIPSpaceOverflow() {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
        Baby baby = member != null ? member.getBaby() : null;
        // With no member, baby or vip data, the whole VIP panel is hidden.
        if(baby == null || baby.vip == null) {
            mVIPView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(baby.vip.tips)) {
                mVIPTV.setVisibility(View.GONE);
            } else {
                String tips = baby.vip.tips;
                // The %{remove_date} placeholder is replaced by vip.remove_date, falling back to
                // 30 when that value is zero or negative. For example, remove_date 7 gives "7" and
                // remove_date 0 gives "30".
                if(tips.contains("%{remove_date}")){
                    int removeDate = 30;
                    if(baby.vip.remove_date > 0)
                        removeDate = baby.vip.remove_date;
                    if(removeDate < 1)
                        removeDate = 1;
                    tips = tips.replace("%{remove_date}", "" + removeDate);
                }
                mVIPTV.setText(tips);
                mVIPTV.setVisibility(View.VISIBLE);
            }

            // Each button appears only when the server supplied its label text.
            if(TextUtils.isEmpty(baby.vip.btn_renew_show)) {
                mVIPUpgradeBtn.setVisibility(View.GONE);
            } else {
                mVIPUpgradeBtn.setText(baby.vip.btn_renew_show);
                mVIPUpgradeBtn.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(baby.vip.btn_backup_show)) {
                mVIPEnterBtn.setVisibility(View.GONE);
            } else {
                mVIPEnterBtn.setText(baby.vip.btn_backup_show);
                mVIPEnterBtn.setVisibility(View.VISIBLE);
            }

            mVIPView.setVisibility(View.VISIBLE);
        }
    }

    /***********************************************************************************************************/
    @OnClick(R.id.member_timeline_album_upload_state_root)
    void clickToUploading(View view) {
        // Tapping the upload bar opens the upload queue screen.
        IntentHelper.startUploadQueueActivity(view.getContext());
    }

    /**
     * One handler serves the row, the album grid, its image cells and the VIP buttons, and it
     * branches on the clicked view's id.
     */
    @OnClick({R.id.member_timeline_album_root, R.id.member_timeline_album_upload_state_btn
            , R.id.member_timeline_album_mal, R.id.member_timeline_album_iv1_fl, R.id.member_timeline_album_iv2_fl
            , R.id.album_layout_iv1, R.id.album_layout_iv2, R.id.album_layout_iv3, R.id.member_timeline_album_vip_enter_btn, R.id.member_timeline_album_vip_upgrade_btn})
    void clickAlbum(View view) {
        //快速点击 握手
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        // The upload bar button opens the VIP detail page before the overflow and feed checks run.
        if(view.getId() == R.id.member_timeline_album_upload_state_btn) {
            VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(view.getContext(), mData.getData().baby_id, "expire_no_show");
            return;
        }

        // For an overflowed event, the upgrade button opens the VIP detail page and the enter
        // button opens the download screen for this event.
        if(checkIsVIPOverflow()) {
            switch (view.getId()) {
                case R.id.member_timeline_album_vip_upgrade_btn:
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(view.getContext(), mData.getData().baby_id, "expire_no_show");
                    break;
                case R.id.member_timeline_album_vip_enter_btn:
                    new EnterBean().launchDownloadMoments(view.getContext(), mData.getData().id);
                    break;
            }
        } else if (mData == null || mData.isNoSocialFeedItem()) {
            //加入无意义点击拦截
            return;
        }

        // The row root opens the album with a shared-element animation on Lollipop and newer; any
        // other id opens it without one.
        switch (view.getId()) {
            case R.id.member_timeline_album_root:
                Bundle b = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // makeSceneTransitionAnimation needs an Activity, so this path requires the
                    // view's context to be one.
                    ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation((Activity) view.getContext(), view, mMAL.getTransitionName());
                    b = activityOptions.toBundle();
                }
                clickRoot(view.getContext(),false, b);
                break;
            default:
                // Walks the three image cells and takes only VISIBLE ones. Each adds a transition
                // pair when its name is non-empty, and the tapped cell supplies the moment id from
                // its tag.
                List<Pair<View, String>> albumPairs = new ArrayList<>();
                String momentId = null;

                View v = itemView.findViewById(R.id.album_layout_iv1);
                if(v.getVisibility() == View.VISIBLE) {
                    if (DeviceUtils.isUpAsLollipop()) {
                        String transitionName = itemView.findViewById(R.id.album_layout_iv1).getTransitionName();
                        if(!TextUtils.isEmpty(transitionName)) {
                            albumPairs.add(new Pair<>(itemView.findViewById(R.id.album_layout_iv1), transitionName));
                        }
                    }
                    if(view.getId() == R.id.album_layout_iv1) {
                        momentId = (String) itemView.findViewById(R.id.album_layout_iv1).getTag(R.id.item_view_tag_a);
                    }
                }
                v = itemView.findViewById(R.id.album_layout_iv2);
                if(v.getVisibility() == View.VISIBLE) {
                    if (DeviceUtils.isUpAsLollipop()) {
                        String transitionName = itemView.findViewById(R.id.album_layout_iv2).getTransitionName();
                        if(!TextUtils.isEmpty(transitionName)) {
                            albumPairs.add(new Pair<>(itemView.findViewById(R.id.album_layout_iv2), transitionName));
                        }
                    }
                    if(view.getId() == R.id.album_layout_iv2) {
                        momentId = (String) itemView.findViewById(R.id.album_layout_iv2).getTag(R.id.item_view_tag_a);
                    }
                }
                v = itemView.findViewById(R.id.album_layout_iv3);
                if(v.getVisibility() == View.VISIBLE) {
                    if (DeviceUtils.isUpAsLollipop()) {
                        String transitionName = itemView.findViewById(R.id.album_layout_iv3).getTransitionName();
                        if(!TextUtils.isEmpty(transitionName)) {
                            albumPairs.add(new Pair<>(itemView.findViewById(R.id.album_layout_iv3), transitionName));
                        }
                    }
                    if(view.getId() == R.id.album_layout_iv3) {
                        momentId = (String) itemView.findViewById(R.id.album_layout_iv3).getTag(R.id.item_view_tag_a);
                    }
                }

                // When the tapped view sits directly inside an image cell, the view's own tag
                // supplies the moment id.
                View parent = (View) view.getParent();
                switch (parent.getId()) {
                    case R.id.album_layout_iv1:
                    case R.id.album_layout_iv2:
                    case R.id.album_layout_iv3:
                        momentId = (String) view.getTag(R.id.item_view_tag_a);
                        break;
                }

                Bundle b2 = null;
                // Opens the album with no options bundle.
                clickRoot(view.getContext(),false, b2);
                break;
        }
    }

    /**
     * The parent's two-argument form delegates here with no transition bundle.
     */
    @Override
    void clickRoot(Context context, boolean keyboard) {
        clickRoot(context,keyboard, null);
    }

    /**
     * Builds the entry bean from the bound event, the keyboard flag, the event's index in the
     * timeline together with the full timeline list, and the optional bundle, then launches the
     * album social screen.
     */
    void clickRoot(Context context, boolean keyboard, Bundle bundle) {
        AlbumSocialActivity.launchActivity(context, new AlbumSocialEnterBean(mData.getData()).setShowKeyboard(keyboard).setTimelineAllData(mData.getData().indexInTimeline, mAllData).setBundle(bundle));
    }
}
