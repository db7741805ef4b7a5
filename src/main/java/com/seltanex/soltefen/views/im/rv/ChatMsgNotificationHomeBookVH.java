/*
 * Fills a home-book notification row with an action line and a content line, both read from the
 * notification by index for the message's gravity.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class ChatMsgNotificationHomeBookVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot) public LinearLayout layoutRoot;
    @BindView(R.id.tv_home_book_action) public TextView tv_home_book_action;
    @BindView(R.id.tv_home_book_content) public TextView tv_home_book_content;
    @BindView(R.id.view_divider) public View viewDivider;
    @BindView(R.id.tv_label_name) public TextView tvLabelName;

    ChatMsgNotificationHomeBookVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM data, MsgVM dataPrevious) {
        super.setData(data, dataPrevious);
        // Index 0 supplies the action line and index 1 the content; the gravity is passed so the
        // notification can choose text for either side of the chat.
        tv_home_book_action.setText(data.notificationV2Model.getTextByPosition(data.gravity, 0));
        tv_home_book_content.setText(data.notificationV2Model.getTextByPosition(data.gravity, 1));
    }
}
