/*
 * View holder for the social bar row, with the like and comment counts and the like icon. Tapping
 * like first swaps the icon and flips the item's like flag, plays a short scale pulse and then
 * sends the request. On success it posts a FeedAlbumSocialAdapterRefreshEvent. On failure it
 * restores the flag and redraws. Tapping comment stores the feed item on the hosting
 * FeedAlbumSocialActivity and opens the comment bar at this row's adapter index.
 */
package com.seltanex.soltefen.views.album.feed;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class FeedAlbumSocialAdapterSocialVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> {

    @BindView(R.id.album_social_adapter_social_bar)
    ViewGroup mSocialBar;
    @BindView(R.id.album_social_adapter_social_bar_left_divider)
    ViewGroup mSocialBarLeftDivider;

    @BindView(R.id.babybook_social_like_iv)
    ImageView mLikeIV;
    @BindView(R.id.babybook_social_like_count_tv)
    TextView mLikeTV;
    @BindView(R.id.babybook_social_cmt_count_tv)
    TextView mCmtTV;

    @BindView(R.id.babybook_social_shareBtn)
    ViewGroup layoutShareBtn;

    public FeedAlbumSocialAdapterSocialVH(View itemView) {
        super(itemView);

        // The layout tweaks run once per holder, not on every bind.
        ViewHelper.resetLayoutParams(mSocialBar).setLeftMargin(DeviceUtils.dpToPx(42)).requestLayout();
        mSocialBar.setPadding(DeviceUtils.dpToPx(15), 0, 0, 0);
        mSocialBarLeftDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean data) {
        super.bindData(data);

        if(data==null || data.getData()==null)
            return;

        showLikesInfo();
        showCmtsInfo();
    }

    private void showLikesInfo(){

        // A positive count shows as " · n" (3 gives " · 3"); zero or a negative count clears the
        // text.
        int count = mData.getEventData().likes_count;
        if(count>0)
            mLikeTV.setText(" · "+count);
        else
            mLikeTV.setText(null);
        // The tag records which drawable is shown, because an ImageView cannot report its resource
        // id; clickLikeBtn reads the tag to decide which way to swap.
        if(mData.getEventData().getIsLike()){
            mLikeIV.setImageResource(R.drawable.babybook_liked);
            mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_liked);
        }else{
            mLikeIV.setImageResource(R.drawable.babybook_like_normal);
            mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_like_normal);
        }
    }

    private void showCmtsInfo(){

        int count = mData.getEventData().comments_count;
        if(count>0)
            mCmtTV.setText(" · "+count);
        else
            mCmtTV.setText(null);
    }

    @OnClick(R.id.babybook_social_likeBtn)
    void clickLikeBtn(){

        // With no network the click only shows a toast; neither the icon nor the like flag
        // changes.
        if(!NetworkUtils.isNetAvailable()){
            THToast.show(R.string.prompt_network_off);
            return;
        }

        // The icon is swapped at once, before the request, and the tag is kept in step with it.
        Object dataTag = mLikeIV.getTag(R.id.imageTag);
        // If the tag was never set, the icon is left alone, but the like flag below still toggles.
        if (dataTag != null) {
            if (R.drawable.babybook_like_normal == (int) dataTag) {
                mLikeIV.setImageResource(R.drawable.babybook_liked);
                mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_liked);
            } else {
                mLikeIV.setImageResource(R.drawable.babybook_like_normal);
                mLikeIV.setTag(R.id.imageTag, R.drawable.babybook_like_normal);
            }
        }

        // Cancelling first stops a pulse that is still running from a fast second tap. The pulse
        // grows the icon to 1.2x in 200ms, and its end listener shrinks it back to 1.0x at the
        // default duration.
        mLikeIV.animate().cancel();
        mLikeIV.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).setListener(new THAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mLikeIV.animate().scaleX(1.0f).scaleY(1.0f).setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mLikeIV.animate().cancel();
                    }
                }).start();
            }
        }).start();

        // The flag is toggled before the request and the new value is sent. On failure the flag
        // and icon are restored and a toast is shown.
        mData.getEventData().setIsLike(!mData.getEventData().getIsLike());
        // The item and the new flag value are captured because this holder may be rebound to
        // another row before the callback runs.
        final FeedAlbumSocialAdapterItemBean item = mData;
        final boolean liked = mData.getEventData().getIsLike();
        NEventsFactory.getInstance().postEventLikeOrDislike(mData.getEventData().user_upload_id, mData.getEventData().isLike, 12,
                new THDataCallback<LikesModel>() {
                    @Override
                    public void dataLoadSuccess(int errorCode, LikesModel data) {

                        // Success redraws nothing here; it only posts the refresh event.
                        EventBus.getDefault().post(new FeedAlbumSocialAdapterRefreshEvent());
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {

                        // The flag is restored on the captured item. The icon is redrawn only if
                        // this holder still shows that item, so a recycled holder is not repainted
                        // with another row's state.
                        item.getEventData().setIsLike(!liked);
                        if (mData == item)
                            showLikesInfo();
                        THToast.show(R.string.apply_request_failed);
                    }
                });
    }

    @OnClick(R.id.babybook_social_cmtBtn)
    void clickCmtBtn(View v){

        if(!NetworkUtils.isNetAvailable()){
            THToast.show(R.string.prompt_network_off);
            return;
        }

        Context context = v.getContext();
        // The click works only inside FeedAlbumSocialActivity. mCmtBean is set before showCmtBar,
        // so the bar already has the feed item when it opens.
        if(context instanceof FeedAlbumSocialActivity){

            FeedAlbumSocialActivity activity = (FeedAlbumSocialActivity) context;
            activity.mCmtBean=mData.getEventData();

            activity.showCmtBar(mData.getAdapterIndex());
        }
    }
}
