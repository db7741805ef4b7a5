/*
 * Renders the answer to a permission request as an icon and one line of text. The icon depends on
 * whether the action is "agree" or "refuse". The text is the content for left-side messages and
 * senderContent for right-side ones.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class ChatMsgPermissionResultVH extends ChatMsgBaseVH {
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_result_title)
    TextView tvResultTitle;
    @BindView(R.id.img_result_icon)
    ImageView imgResultIcon;

    ChatMsgPermissionResultVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(final MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);

        // A null model or any other action leaves the icon and text empty.
        imgResultIcon.setImageDrawable(null);
        tvResultTitle.setText("");
        if (msg.requestLocationModel != null) {
            // Calling equals on the literal lets a null action fall through as no match instead of
            // throwing.
            if ("agree".equals(msg.requestLocationModel.action)) {
                imgResultIcon.setImageResource(R.drawable.icon_request_result_yes);
                // Any gravity other than LEFT or RIGHT gets empty text.
                if (msg.gravity == MsgGravity.LEFT) {
                    tvResultTitle.setText(msg.requestLocationModel.content);
                } else if (msg.gravity == MsgGravity.RIGHT) {
                    tvResultTitle.setText(msg.requestLocationModel.senderContent);
                } else {
                    tvResultTitle.setText("");
                }
            } else if ("refuse".equals(msg.requestLocationModel.action)) {
                // The refuse branch matches the agree branch, with the same side rules for the
                // text but a different icon.
                imgResultIcon.setImageResource(R.drawable.icon_request_result_no);
                if (msg.gravity == MsgGravity.LEFT) {
                    tvResultTitle.setText(msg.requestLocationModel.content);
                } else if (msg.gravity == MsgGravity.RIGHT) {
                    tvResultTitle.setText(msg.requestLocationModel.senderContent);
                } else {
                    tvResultTitle.setText("");
                }
            }
        }
    }
}
