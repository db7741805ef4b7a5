/*
 * Draws a notification bubble for a single shared picture or video. The title follows the
 * message's side. The first moment supplies the thumbnail and, when it has a positive duration, a
 * video badge showing the length. setData runs on each bind, after the base holder's setData.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationSharePictureVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_share_pic_title)
    TextView tvSharePicTitle;
    @BindView(R.id.img_share_pic)
    ImageView imgShare;
    @BindView(R.id.layout_video_flag)
    LinearLayout layoutVideoFlag;
    @BindView(R.id.tv_video_duration)
    TextView tvVideoDuration;

    ChatMsgNotificationSharePictureVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM item, MsgVM oldItem) {
        super.setData(item, oldItem);
        // LEFT uses msg. RIGHT prefers sender_message and falls back to msg when it is empty.
        // Other gravities show empty text.
        if(item.gravity == MsgGravity.LEFT){
            tvSharePicTitle.setText(item.notificationV2Model.msg);
        }else if(item.gravity == MsgGravity.RIGHT){
            if (StringUtils.isEmpty(item.notificationV2Model.sender_message)){
                tvSharePicTitle.setText(item.notificationV2Model.msg);
            }else {
                tvSharePicTitle.setText(item.notificationV2Model.sender_message);
            }
        }else {
            tvSharePicTitle.setText("");
        }

        if (CollectionUtils.isNotEmpty(item.notificationV2Model.moments)) {
            // Only the first moment is shown, even when the list holds several.
            NMoment moment = item.notificationV2Model.moments.get(0);

            // duration is multiplied by 1000 before convertMillis2Time, so a duration of 65 is
            // passed on as 65000. A value of 0 or less hides the video badge.
            if (moment.duration > 0) {
                layoutVideoFlag.setVisibility(View.VISIBLE);
                tvVideoDuration.setText(DateHelper.convertMillis2Time(moment.duration * 1000));
            }else {
                layoutVideoFlag.setVisibility(View.GONE);
            }

            // The thumbnail is requested at the middle width, and ImageLoaderHelper loads it into
            // imgShare.
            String picture = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
            ImageLoaderHelper.getInstance().show(picture, imgShare);
        }

    }
}
