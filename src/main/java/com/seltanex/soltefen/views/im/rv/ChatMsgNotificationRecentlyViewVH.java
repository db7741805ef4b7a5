/*
 * Fills a recently-viewed notification row from three texts read by position for the message's
 * gravity. Position 0 is the title, 1 goes to tvMsg and 2 goes to tvContent. Whether those two are
 * present decides the divider, the text colors and whether the arrow shows. The optional picture
 * comes from the inherited data. Tapping the bubble opens the recently-viewed screen whatever the
 * message holds.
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
import com.seltanex.soltefen.views.notification.view.ChatRecentlyViewActivity;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationRecentlyViewVH extends ChatMsgNotificationBaseVH {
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

    ChatMsgNotificationRecentlyViewVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM vm, MsgVM lastMsgVM) {
        super.setData(vm, lastMsgVM);

        // Position 0 is only the title. The variable sub is reused for position 2 further down.
        String sub = vm.notificationV2Model.getTextByPosition(vm.gravity,0);

        if(StringUtils.isEmpty(sub)){
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(sub);
        }

        // msg keeps the position-1 text for the divider, color and arrow checks below.
        String msg = vm.notificationV2Model.getTextByPosition(vm.gravity,1);
        if(StringUtils.isEmpty(msg)){
            tvMsg.setVisibility(View.GONE);
        }else{
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }

        // From here on, sub holds the position-2 text, not the title.
        sub = vm.notificationV2Model.getTextByPosition(vm.gravity,2);
        if(StringUtils.isEmpty(sub)){
            tvContent.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(sub);
        }

        // The divider hides only when positions 1 and 2 are both empty, for example when only a
        // title is present.
        if(StringUtils.isEmpty(msg) && StringUtils.isEmpty(sub)){
            titleDivider.setVisibility(View.GONE);
        }else{
            titleDivider.setVisibility(View.VISIBLE);
        }

        // With both texts present, tvMsg gets a different color from tvContent. Otherwise both get
        // the same color, so a lone line looks the same whichever slot it came from.
        if(StringUtils.isNotEmpty(msg) && StringUtils.isNotEmpty(sub)){
            tvMsg.setTextColor(0xffb5b5b5);
            tvContent.setTextColor(0xff575757);
        }else{
            tvMsg.setTextColor(0xff575757);
            tvContent.setTextColor(0xff575757);
        }

        // image_displayed_as_circle chooses the loader only when image_url is non-empty.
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

        // The arrow needs a non-empty open_url and at least one of positions 1 and 2. Example:
        // open_url set with only a title shows no arrow.
        if(StringUtils.isEmpty(data.open_url)){
            imgArrow.setVisibility(View.GONE);
        }else{
            if(StringUtils.isEmpty(msg) && StringUtils.isEmpty(sub)){
                imgArrow.setVisibility(View.GONE);
            }else{
                imgArrow.setVisibility(View.VISIBLE);
            }
        }

        // Always hidden, and set after super.setData so it overrides the base.
        layoutChatStatus.setVisibility(View.GONE);
    }

    /**
     * Bound to the bubble view through the binding's click listener. It ignores the message data
     * and only needs the view's context to start the screen.
     */
    @OnClick(R.id.bubble)
    @Override
    void onClick(final View v) {
        ChatRecentlyViewActivity.launchActivity(v.getContext());
    }
}
