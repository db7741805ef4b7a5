/*
 * Shows a binding-change notification as one text line holding the notification's msg. Avatar and
 * time are hidden with INVISIBLE, so they still take up their space. onClick is overridden with an
 * empty body, so tapping the bubble neither opens a URL nor reports a click.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class ChatMsgNotificationBindChangeVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.tv_bind_msg)
    public TextView tvBindMsg;

    ChatMsgNotificationBindChangeVH(View itemView) {
        super(itemView);

    }
    @Override
    void setData(MsgVM msg, MsgVM previousMsg) {
        super.setData(msg, previousMsg);
        tvBindMsg.setText(msg.notificationV2Model.msg);
        ivAvatar.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
    }
    @Override
    @OnClick(R.id.bubble)
    void onClick(View v) {

    }
}
