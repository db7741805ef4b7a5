/*
 * Draws a shared to-do notification. After the base setData, it sets the label text according to
 * the message's side. The other bound views, for the abstract, the date, the time, the divider and
 * the date row, are only looked up here and are not written in this class.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationShareTodoVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    /**
     * Bound to the to-do label id, not to a view with a title id.
     */
    @BindView(R.id.tv_todo_label)
    TextView tvTitle;
    @BindView(R.id.tv_todo_abstract)
    TextView tvTodoAbstract;
    @BindView(R.id.tv_todo_notify_date)
    TextView tvTodoNotifyDate;
    @BindView(R.id.tv_todo_notify_time)
    TextView tvTodoNotifyTime;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.layout_todo_date)
    LinearLayout layoutTodoDate;

    ChatMsgNotificationShareTodoVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM item, MsgVM oldItem) {
        super.setData(item, oldItem);
        // LEFT shows msg. RIGHT shows sender_message and uses msg when that is empty. Any other
        // gravity leaves the label as it was.
        if(item.gravity == MsgGravity.LEFT){
            tvTitle.setText(item.notificationV2Model.msg);
        }else if(item.gravity == MsgGravity.RIGHT) {
            if (StringUtils.isEmpty(item.notificationV2Model.sender_message)){
                tvTitle.setText(item.notificationV2Model.msg);
            }else {
                tvTitle.setText(item.notificationV2Model.sender_message);
            }
        }
    }
}
