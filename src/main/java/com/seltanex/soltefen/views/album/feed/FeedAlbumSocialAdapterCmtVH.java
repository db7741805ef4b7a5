/*
 * Renders one comment of an album event as a single styled line in the compact text view and keeps
 * the fuller comment layout hidden. The constructor indents the row and shows the left divider
 * once per holder. bindData picks the comment by the item's comment index and builds a
 * SpannableString that colors the author and any reply target. A tap on the comment root passes
 * the adapter index and that comment to the hosting FeedAlbumSocialActivity.
 */
package com.seltanex.soltefen.views.album.feed;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.CommentModel;

public class FeedAlbumSocialAdapterCmtVH extends BaseViewHolder<FeedAlbumSocialAdapterItemBean> {
    @BindView(R.id.album_social_adapter_cmt_main)
    ViewGroup mTopRoot;
    @BindView(R.id.babybook_cmts_item_bg_root)
    ViewGroup mCmtRoot;
    @BindView(R.id.album_social_adapter_tag_flow_view_left_divider)
    ViewGroup mLeftDivider;

    @BindView(R.id.babybook_cmts_item_root)
    ViewGroup mRoot;
    @BindView(R.id.babybook_cmts_item_avatar_iv)
    ImageView mAvatarIV;
    @BindView(R.id.babybook_cmts_item_name_tv)
    TextView mNameTV;
    @BindView(R.id.babybook_cmts_item_cmt_tv)
    TextView mContentTV;
    @BindView(R.id.babybook_cmts_item_time_tv)
    TextView mTimeTV;
    @BindView(R.id.album_social_adapter_cmt_tv)
    TextView mLiteTV;

    public FeedAlbumSocialAdapterCmtVH(View itemView) {
        super(itemView);
        // The row is shifted right by 42dp here rather than per bind, because the value never
        // depends on the item.
        ViewHelper.resetLayoutParams(mTopRoot).setLeftMargin(DeviceUtils.dpToPx(42)).requestLayout();
        mLeftDivider.setVisibility(View.VISIBLE);

        // Only the compact text line is shown, so the avatar, name, content and time views inside
        // mRoot stay hidden on every bind.
        mLiteTV.setVisibility(View.VISIBLE);
        mRoot.setVisibility(View.GONE);
    }

    @Override
    public void bindData(FeedAlbumSocialAdapterItemBean data) {
        super.bindData(data);

        if(data == null || data.getData() == null)
            return;

        // The comment is looked up by the item's comment index, so that index must be within the
        // event's comments list.
        CommentModel cmt = mData.getEventData().comments.get(mData.getCmtIndex());
        // When a comment has no display name, mLiteTV keeps whatever text it had before, because
        // nothing is set before returning.
        if(cmt.display_name == null)
            return;

        SpannableString ss;
        if(TextUtils.isEmpty(cmt.getReply())) {
            ss = new SpannableString(cmt.display_name+": "+cmt.content);
            // The end index is display_name.length()+1 so the blue span also covers the colon. For
            // "Ann: hi" it spans indices 0 to 4, which is "Ann:".
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.th_blue)), 0, cmt.display_name.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            String rep = cmt.display_name +Global.getString(R.string.reply)+cmt.getReply()+": "+cmt.content;
            ss = new SpannableString(rep);

            // With an author name of length 3 and a reply word of length r, the author is blue
            // over 0..3 and the reply word is bold over 3..3+r. The reply target and its colon are
            // blue from 3+r up to 3+r+reply length+1.
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.th_blue)), 0, cmt.display_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), cmt.display_name.length(), cmt.display_name.length()+Global.getString(R.string.reply).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.th_blue)), cmt.display_name.length()+Global.getString(R.string.reply).length(), cmt.display_name.length()+Global.getString(R.string.reply).length()+cmt.getReply().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mLiteTV.setText(ss);
    }

    @OnClick(R.id.babybook_cmts_item_root)
    void clickCmt(View v){
        // Any other context is ignored, so this row reacts to taps only inside
        // FeedAlbumSocialActivity.
        if(v.getContext() instanceof FeedAlbumSocialActivity) {
            FeedAlbumSocialActivity sv = (FeedAlbumSocialActivity) v.getContext();
            CommentModel cmt = mData.getEventData().comments.get(mData.getCmtIndex());
            sv.replaySb(mData.getAdapterIndex(), cmt);
        }
    }
}
