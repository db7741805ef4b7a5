/*
 * Shows the time line of a feed post: either an age string followed by the post date, or the post
 * date alone. The constructor hides the top header part of the shared layout once. bindData leaves
 * the views untouched when the item, its data or its upload member is missing.
 */
package com.seltanex.soltefen.views.album.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;

public class FeedAlbumSocialAdapterDateVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> {
    @BindView(R.id.babybook_diary_feed_header_top)
    ViewGroup mRoot;
    @BindView(R.id.babybook_diary_post_to_avatar)
    ImageView mAvatarIvs;
    @BindView(R.id.babybook_diary_feed_tv1)
    TextView mNameTv;
    @BindView(R.id.babybook_diary_feed_tv2)
    TextView mDateTv;
    @BindView(R.id.babybook_diary_feed_header_time1TV)
    TextView mHeaderTime1;
    @BindView(R.id.babybook_diary_feed_header_time2TV)
    TextView mHeaderTime2;

    public FeedAlbumSocialAdapterDateVH(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.babybook_diary_feed_header_top).setVisibility(View.GONE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean data) {
        super.bindData(data);

        if(data == null || data.getData() == null || data.getData().getUploadMember() == null)
            return;

        // With age text A and post date D, time1 shows "A" and time2 shows " · D". Without age
        // text, time2 is cleared so text from a reused item does not remain.
        if(!TextUtils.isEmpty(data.getBirthdayAgeStr())) {
            mHeaderTime1.setText(data.getBirthdayAgeStr());
            mHeaderTime2.setText(" \u00B7 " + data.getPostDateStr());
        }else {
            mHeaderTime1.setText(data.getPostDateStr());
            mHeaderTime2.setText(null);
        }
    }
}
