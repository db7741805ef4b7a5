/*
 * Row holder used for both the audio-call and video-call message types: it runs the base holder's
 * binding, shows the message text, and hides the read and sent-success markers.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

class AVChatMsgAudioVH extends ChatMsgBaseVH {

    @BindView(R.id.tvMessage)
    TextView tvMessage;

    AVChatMsgAudioVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM msgBefore) {
        super.setData(msg, msgBefore);
        tvMessage.setText(msg.text);
        tvRead.setVisibility(View.GONE);
        tvSendSuccess.setVisibility(View.GONE);
    }
}
