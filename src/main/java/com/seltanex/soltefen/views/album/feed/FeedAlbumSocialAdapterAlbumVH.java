/*
 * Shows one row of up to three photos from a feed's moment list, starting at moment photoRow * 3,
 * in a ThreePhotosView. Tapping a photo opens NAlbumBigPhotoActivity at that photo's position in
 * the full list, with the tag button, social bar and option menu hidden.
 */
package com.seltanex.soltefen.views.album.feed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.babybook.widget.ThreePhotosView;

import java.util.ArrayList;
import java.util.List;

public class FeedAlbumSocialAdapterAlbumVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> implements ThreePhotosView.ThreePhotosViewClickListener {
    @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
    ViewGroup mLeftDivider;
    @BindView(R.id.album_social_adapter_album_tpv)
    ThreePhotosView tpv;

    public FeedAlbumSocialAdapterAlbumVH(View view) {
        super(view);

        // Registers for photo taps once at creation, so every later bind reuses the same listener.
        tpv.mListener = this;
        ViewHelper.resetLayoutParams(tpv)
                .setLeftMargin(DeviceUtils.dpToPx(58))
                .setRightMargin(DeviceUtils.getDimension(R.dimen.timeline_left_and_right_padding))
                .requestLayout();
        mLeftDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean beanItem) {
        super.bindData(beanItem);

        if(beanItem == null || beanItem.getData() == null) {
            return;
        }

        List<NMoment> moments = beanItem.getEventData().getMoments();
        ThreePhotosView.ThreePhotoBean bean = new ThreePhotosView.ThreePhotoBean();
        // Row 2 gives offset 6, so the slots take moments 6, 7 and 8; slots past the end of the
        // list stay as ThreePhotoBean created them.
        int offset = beanItem.getPhotoRow() * 3;
        for(int index = 0; index < 3; index++) {
            int i = offset + index;
            if(i < moments.size()) {
                bean.moments[index] = moments.get(i);
            }
        }

        tpv.setData(bean);
    }

    @Override
    public void onThreePhotosViewClick(int index, String biggestImage, boolean isVideo) {
        try {
            // The transition setup only runs on Lollipop and later with an Activity context; any
            // exception is printed, so the launch below still runs.
            if(tpv.getContext() instanceof Activity && DeviceUtils.isUpAsLollipop()) {
                List<Pair> participants = new ArrayList();
                participants.add(new Pair(tpv.mIVs[index], tpv.mIVs[index].getTransitionName()));

                ActivityOptions.makeSceneTransitionAnimation((Activity) tpv.getContext()
                        , participants.toArray(new Pair[participants.size()])).toBundle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NAlbumBigPhotoActivity.launchActivity(tpv.getContext(), tpv.mIVs[index]
                , new NAlbumBigPhotoEnterBean(mData.getPhotoRow() * 3 + index, mData.getEventData().getMoments())
                .setShowTagBtn(false)
                .setShowSocialBar(false)
                .setShowOptionMenu(false));
    }
}
