/*
 * Fills in the post header with the uploader's avatar, the title and the date description, and
 * hides the date bar once in the constructor. Tapping the avatar opens the member detail screen
 * for the post's upload member.
 */
package com.seltanex.soltefen.views.album.feed;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;

public class FeedAlbumSocialAdapterHeaderVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> {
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

    public FeedAlbumSocialAdapterHeaderVH(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.babybook_diary_feed_date_bar).setVisibility(View.GONE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean data) {
        super.bindData(data);

        if(data == null || data.getData() == null)
            return;

        IMember member = data.getData().getUploadMember();
        // The avatar loads only when an upload member exists. Otherwise the image is cleared.
        if(member!=null)
            member.showMemberAvatar(mAvatarIvs);
        else
            mAvatarIvs.setImageDrawable(null);
        // LinkMovementMethod lets clickable spans inside the title respond to taps.
        mNameTv.setMovementMethod(LinkMovementMethod.getInstance());
        mNameTv.setText(data.getData().getTitle());
        mDateTv.setText(data.getData().getDateDesc());
    }

    @OnClick(R.id.babybook_diary_post_to_avatar)
    void clickAvatar(View v) {
        // Before any item has been bound there is nothing to open, so the tap is ignored.
        if(mData == null)
            return;
        MemberDetailActivity.launchActivity(v.getContext(), mData.getData().getUploadMember());
    }
}
