/*
 * View holder for the likes row of a feed item. When it is created, it indents the likes view by
 * 42dp, sets 24dp avatars and shows a left divider. On each bind it hands the item's likes list to
 * that view.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView;

public class FeedAlbumSocialAdapterLikeVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> {

    @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
    ViewGroup mLeftDivider;
    @BindView(R.id.babybook_social_likesView)
    BabyBookLikesView mLikesView;

    public FeedAlbumSocialAdapterLikeVH(View itemView) {
        super(itemView);

        // The layout is set once in the constructor, because a recycled holder keeps these
        // settings across binds.
        ViewHelper.resetLayoutParams(mLikesView).setLeftMargin(DeviceUtils.dpToPx(42)).requestLayout();
        mLikesView.setAvatarWidth(DeviceUtils.dpToPx(24));
        mLeftDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean data) {
        super.bindData(data);

        // This guard checks only the row and its enter bean; getEventData still indexes the feed
        // list.
        if(data==null || data.getData()==null)
            return;

        mLikesView.setLikesData(data.getEventData().getLikes());
    }
}
