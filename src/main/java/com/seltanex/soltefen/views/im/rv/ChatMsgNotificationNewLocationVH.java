/*
 * Fills a new-location notification row. It shows the title from position 0 for the message's
 * gravity and an optional picture from the inherited data. It sizes the map image from the screen
 * width and loads the data's foot image into it. The status area is always hidden after
 * super.setData.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationNewLocationVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot)
    View layoutRoot;
    @BindView(R.id.item_chat_msg_notification_new_location_iv)
    ImageView mapView;
    @BindView(R.id.ivMoment)
    ImageView ivMoment;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    ChatMsgNotificationNewLocationVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM vm, MsgVM lastMsgVM) {
        super.setData(vm, lastMsgVM);

        // An empty position-0 text hides tvTitle, and a non-empty one shows and sets it.
        String sub = vm.notificationV2Model.getTextByPosition(vm.gravity,0);
        if(StringUtils.isEmpty(sub)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(sub);
        }

        // image_displayed_as_circle chooses between showCircle and show only when image_url is
        // non-empty.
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

        // Set after super.setData, so it wins over any visibility the base gave it.
        layoutChatStatus.setVisibility(View.GONE);

        // Height is (screen width minus 75dp in pixels) times 3/5, with the multiply done before
        // the divide. Example: 1080 and 225 give 855 * 3 = 2565, and 2565 / 5 = 513 pixels.
        ViewHelper.resetLayoutParams(mapView).setHeight((DeviceUtils.screenWPixels-DeviceUtils.dpToPx(75.0))*3/5).requestLayout();
        // foot_image_url is loaded with no empty check, and mapView's visibility is never changed
        // here.
        ImageLoaderHelper.getInstance().show(data.foot_image_url, mapView);
    }
}
