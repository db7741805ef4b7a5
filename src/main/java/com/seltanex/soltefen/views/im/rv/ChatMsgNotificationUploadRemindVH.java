/*
 * Shows an upload reminder notification as a single title whose width is capped at the bubble
 * maximum.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

class ChatMsgNotificationUploadRemindVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    ChatMsgNotificationUploadRemindVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM item, MsgVM oldItem) {
        super.setData(item, oldItem);
        // This reads the inherited data and bubbleMaxWidth fields after super.setData has run.
        tvTitle.setText(data.msg);
        tvTitle.setMaxWidth(bubbleMaxWidth);
    }
}
