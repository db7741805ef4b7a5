/*
 * Fills a new-family notification row. A title, an avatar and a content line are read by position
 * from the notification model for this message's gravity, and an optional picture comes from the
 * inherited data. An arrow shows only when data has an open URL. After super.setData, the status
 * area is always hidden and the divider always shown. Each view gets its state set on every call,
 * so nothing left from an earlier message stays visible.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationNewFamilyVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot)
    View layoutRoot;
    @BindView(R.id.view_divider)
    View titleDivider;
    @BindView(R.id.ivMoment)
    ImageView ivMoment;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.chat_msg_notification_new_family_avatar)
    ImageView avatar;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;

    ChatMsgNotificationNewFamilyVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM vm, MsgVM lastMsgVM) {
        super.setData(vm, lastMsgVM);

        // Position 0 for this gravity supplies the title, and an empty value hides tvTitle.
        String sub = vm.notificationV2Model.getTextByPosition(vm.gravity, 0);

        if(StringUtils.isEmpty(sub)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(sub);
        }

        // With no profile picture the bitmap is cleared, so an avatar from an earlier message is
        // not left in place.
        if(!TextUtils.isEmpty(vm.notificationV2Model.profile_picture)){
            ImageLoaderHelper.getInstance().showCircle(vm.notificationV2Model.profile_picture, avatar);
        }else{
            avatar.setImageBitmap(null);
        }

        // Fall back to the text at position 2 when position 1 is empty
        String msg = vm.notificationV2Model.getTextByPosition(vm.gravity, 1);
        // Example: position 1 empty and position 2 "Hi" shows "Hi", while both empty hides
        // tvContent.
        if (StringUtils.isEmpty(msg)) {
            msg = vm.notificationV2Model.getTextByPosition(vm.gravity, 2);
        }
        if(StringUtils.isEmpty(msg)){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(msg);
        }

        // The divider is shown no matter whether the title or content are present.
        titleDivider.setVisibility(View.VISIBLE);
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

        // The arrow only reflects whether open_url is empty; this method attaches no click
        // handling to it.
        if(StringUtils.isEmpty(data.open_url)){
            imgArrow.setVisibility(View.GONE);
        }else{
            imgArrow.setVisibility(View.VISIBLE);
        }

        // This is set after super.setData, so it overrides any visibility the base call gave the
        // status layout.
        layoutChatStatus.setVisibility(View.GONE);
    }
}
