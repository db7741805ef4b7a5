/*
 * Renders a server hint row with an optional icon and up to two text lines. Two static timestamps,
 * one for sent hints and one for received hints, are shared by all holders of this class. A hint's
 * text is shown only if its time is not earlier than the latest hint bound so far in the same
 * direction, and binding it moves that mark forward.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;

class ChatMsgServerHintVH extends RecyclerView.ViewHolder {
    /**
     * These marks are static and are not reset in this class. Binding an older hint after a newer
     * one on the same side therefore leaves the older hint's row blank.
     */
    static long latestSendHintTime = 0;
    static long latestReceiveHintTime = 0;

    @BindView(R.id.ivServerHint)
    ImageView ivServerHint;
    @BindView(R.id.tvServerHint1)
    TextView tvServerHint1;
    @BindView(R.id.tvServerHint2)
    TextView tvServerHint2;

    ChatMsgServerHintVH(View itemView) {
        super(itemView);

        // ButterKnife.bind creates ChatMsgServerHintVH_ViewBinding, which fills the three view
        // fields.
        ButterKnife.bind( this,itemView);
    }

    void setData(MsgVM msg, MsgVM prevMsg) {
        // 只显示不早于上一条同方向提示的内容
        String content = null;
        String icon = msg.serverHintModel.iconUrl;
        if (msg.gravity == MsgGravity.RIGHT) {
            // Suppose latestSendHintTime is 1000. A sent hint at 900 shows nothing, while one at
            // 1000 or 1200 shows and stores its time. Because the comparison uses >=, the same
            // message shows again when it is rebound.
            if (msg.time >= latestSendHintTime) {
                content = msg.serverHintModel.senderContent;
                latestSendHintTime = msg.time;
            }
        } else {
            if (msg.time >= latestReceiveHintTime) {
                content = msg.serverHintModel.content;
                latestReceiveHintTime = msg.time;
            }
        }

        // All three views are hidden first so a recycled row drops what a previous hint showed.
        ivServerHint.setVisibility(View.GONE);
        tvServerHint1.setVisibility(View.GONE);
        tvServerHint2.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(content)) {
            // Only the first two lines are displayed, so "a\nb\nc" shows a and b. The icon is
            // handled only in the first-line step, so it never appears without text.
            String[] contents = content.split("\n");
            for(int i=0; i<contents.length; i++) {
                if(i==0) {
                    //第一行
                    if(contents.length > 0) {
                        tvServerHint1.setVisibility(View.VISIBLE);
                        tvServerHint1.setText(contents[0]);
                    }
                    if(!TextUtils.isEmpty(icon)) {
                        ivServerHint.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.getInstance().show(icon, ivServerHint);
                    }
                } else if(i==1) {
                    //第二行
                    if(contents.length > 1) {
                        tvServerHint2.setVisibility(View.VISIBLE);
                        tvServerHint2.setText(contents[1]);
                    }
                }
                //第三行以上不显示
            }
        }
    }
}
