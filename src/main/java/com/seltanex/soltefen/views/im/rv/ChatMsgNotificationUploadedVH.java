/*
 * Renders a chat notification row about uploaded media. After the base setData call, it shows the
 * notification text and a "+N" total, loads or clears a picture, and pads the info block on the
 * side that matches the bubble's gravity.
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
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;

class ChatMsgNotificationUploadedVH extends ChatMsgNotificationBaseVH {

    @BindView(R.id.layoutInfo)
    View layoutInfo;
    @BindView(R.id.ivMoment)
    ImageView ivMoment;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    ChatMsgNotificationUploadedVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);

        tvTitle.setText(data.msg);
        // Pictures and videos are added as ints before concatenation, so 3 pictures and 2 videos
        // show "+5".
        tvCount.setText("+" + (data.pictures+data.videos));

        if (TextUtils.isEmpty(data.image_url)) {
            // Clearing the image keeps a recycled holder from showing the picture left by an
            // earlier message.
            ivMoment.setImageDrawable(null);
        } else {
            ImageLoaderHelper.getInstance().show(data.image_url, ivMoment);
        }

        // Right-aligned rows get 8dp on the right edge; every other gravity gets it on the left.
        if (msg.gravity == MsgGravity.RIGHT) {
            layoutInfo.setPadding(0, 0, DeviceUtils.dpToPx(8.0), 0);
        } else {
            layoutInfo.setPadding(DeviceUtils.dpToPx(8.0), 0, 0, 0);
        }
    }
}
