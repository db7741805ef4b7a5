/*
 * Fills the generic notification row from three text slots, an optional image and an optional
 * arrow. Each slot is fetched by getTextByPosition with the message's gravity and an index of 0, 1
 * or 2, and is hidden when empty. The divider, the text colours and the arrow depend on whether
 * the second and third slots have text. Clicks keep the base behaviour of opening open_url and
 * reporting.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

class ChatMsgNotificationDefaultVH extends ChatMsgNotificationBaseVH {

    @BindView(R.id.layoutRoot)
    View layoutRoot;
    @BindView(R.id.view_divider)
    View titleDivider;
    @BindView(R.id.ivMoment)
    ImageView ivMoment;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMsg)
    TextView tvMsg;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;

    ChatMsgNotificationDefaultVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM previousMsg) {
        super.setData(msg, previousMsg);
        String titleValue = msg.notificationV2Model.getTextByPosition(msg.gravity, 0);
        if(StringUtils.isEmpty(titleValue)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleValue);
        }
        String msgValue = msg.notificationV2Model.getTextByPosition(msg.gravity, 1);
        if(StringUtils.isEmpty(msgValue)){
            tvMsg.setVisibility(View.GONE);
        }else{
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msgValue);
        }
        String contentValue = msg.notificationV2Model.getTextByPosition(msg.gravity, 2);
        if(StringUtils.isEmpty(contentValue)){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(contentValue);
        }
        // The divider under the title appears only when there is msg or content text below it.
        if(StringUtils.isEmpty(msgValue) && StringUtils.isEmpty(contentValue)){
            titleDivider.setVisibility(View.GONE);
        }else{
            titleDivider.setVisibility(View.VISIBLE);
        }
        // Only when both msg and content are present does msg take the 0xFFB5B5B5 colour. Colours
        // are set again on every bind because the row is recycled.
        if(StringUtils.isNotEmpty(msgValue) && StringUtils.isNotEmpty(contentValue)){
            tvMsg.setTextColor(0xFFB5B5B5);
            tvContent.setTextColor(0xFF575757);
        }else{
            tvMsg.setTextColor(0xFF575757);
            tvContent.setTextColor(0xFF575757);
        }
        // An empty image_url hides the image; otherwise image_displayed_as_circle chooses the
        // circular loader.
        if(TextUtils.isEmpty(data.image_url)){
            ivMoment.setVisibility(View.GONE);
        }else{
            ivMoment.setVisibility(View.VISIBLE);
            if(data.image_displayed_as_circle){
                ImageLoaderHelper.getInstance().showCircle(data.image_url, ivMoment);
            }else{
                ImageLoaderHelper.getInstance().show(data.image_url, ivMoment);
            }
        }
        // The arrow needs both an open_url and some msg or content text; for example, a title-only
        // notification with a URL shows no arrow.
        if(StringUtils.isEmpty(data.open_url)){
            imgArrow.setVisibility(View.GONE);
        }else{
            if(StringUtils.isEmpty(msgValue) && StringUtils.isEmpty(contentValue)){
                imgArrow.setVisibility(View.GONE);
            }else{
                imgArrow.setVisibility(View.VISIBLE);
            }
        }
        layoutChatStatus.setVisibility(View.GONE);
    }

    @Override
    @OnClick(R.id.bubble)
    void onClick(View v) {
        super.onClick(v);
    }
}
