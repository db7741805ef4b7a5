/*
 * Binds an alarm notification message: after the shared base binding, it fills a title line and a
 * content line from the message's notification model.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class ChatMsgAlarmNotifyVH extends ChatMsgBaseVH {
    @BindView(R.id.tv_alarm_title) TextView tvAlarmTitle;
    @BindView(R.id.tv_alarm_content) TextView tvAlarmContent;
    @BindView(R.id.layoutRoot) public LinearLayout layoutRoot;

    ChatMsgAlarmNotifyVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);
        // The text is picked by message gravity; index 0 feeds the title and index 1 the content.
        tvAlarmTitle.setText(msg.notificationV2Model.getTextByPosition(msg.gravity, 0));
        tvAlarmContent.setText(msg.notificationV2Model.getTextByPosition(msg.gravity, 1));
    }
}
