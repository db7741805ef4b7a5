/*
 * A recycler adapter that shows comments, each as an avatar, a name, a relative time and the text.
 * The base adapter calls onCreate to inflate a row and onBind with the item for a position. The
 * row holder fills in the views, and gives replies a bold, coloured reply label in front of the
 * text.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

public class CmtsAdapter extends BaseRecyclerAdapter<CommentModel> {
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup viewGroup, int type) {
        // Inflating with attachToRoot set to false lets the RecyclerView add the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.babybook_cmts_item, viewGroup, false);
        return new CmtsHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, CommentModel commentModel) {
        ((CmtsHolder) viewHolder).bindData(commentModel);
    }

    static class CmtsHolder extends BaseHolder {

        @BindView(R.id.babybook_cmts_item_root)
        LinearLayout cmtsItem;
        @BindView(R.id.babybook_cmts_item_avatar_iv)
        ImageView cmtItemAvatarIV;
        @BindView(R.id.babybook_cmts_item_name_tv)
        TextView cmtItemNameTV;
        @BindView(R.id.babybook_cmts_item_cmt_tv)
        TextView cmtItemTV;
        @BindView(R.id.babybook_cmts_item_time_tv)
        TextView cmtTimeTV;

        public CmtsHolder(View itemView) {
            super(itemView);
        }

        public void bindData(CommentModel data) {
            // Set visible on every bind because holders are reused between positions.
            cmtsItem.setVisibility(View.VISIBLE);

            // Comments without a picture URL get the default avatar drawable instead of a loader
            // call.
            if (TextUtils.isEmpty(data.profile_picture)) {
                cmtItemAvatarIV.setImageResource(R.drawable.avatar_male);
            } else {
                ImageLoaderHelper.getInstance().showCircle(data.profile_picture, cmtItemAvatarIV);
            }
            cmtItemNameTV.setText(data.display_name);
            // The creation time goes to the formatter as epoch milliseconds from Date.getTime.
            cmtTimeTV.setText(DateHelper.getDistanceNowTime(data.created_at.getTime()));
            cmtTimeTV.setVisibility(View.VISIBLE);


            if (TextUtils.isEmpty(data.getReply())) {
                cmtItemTV.setText(data.content);
            } else {
                // The label is the formatted reply string plus a trailing space: a label "L" with
                // content "hi" gives "L hi", and the spans cover indices 0 to 2, which is just the
                // label and its space.
                String preText = ResourceUtils.getString(R.string.replyBaby_to, data.getReply()) + " ";
                String tmp = preText + data.content;
                final SpannableString ss = new SpannableString(tmp);

                ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.reply_text_color));
                // Exclusive-exclusive spans do not grow over text inserted at their edges; both
                // the colour and the bold cover only the label.
                ss.setSpan(fcs, 0, preText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                ss.setSpan(bss, 0, preText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                cmtItemTV.setText(ss);
            }
        }
    }
}
