/*
 * Renders a notification row that refers back to earlier moments. It shows the text, the date, an
 * optional picture, and the originator's round avatar unless that originator is the message
 * sender. It also shows a plural "ago" label computed from the date and a count badge when more
 * than one moment is included.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;

import java.text.SimpleDateFormat;
import java.util.Date;

class ChatMsgNotificationYesteryearVH extends ChatMsgNotificationBaseVH {

    @BindView(R.id.ivMoment)
    ImageView ivMoment;
    @BindView(R.id.tv_image_count)
    TextView tvImageCount;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvGap)
    TextView tvGap;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.ivFrom)
    ImageView ivFrom;

    ChatMsgNotificationYesteryearVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);

        tvTitle.setText(data.msg);
        tvDate.setText(data.date);

        if (TextUtils.isEmpty(data.image_url)) {
            ivMoment.setImageDrawable(null);
        } else {
            ImageLoaderHelper.getInstance().show(data.image_url, ivMoment);
        }
        // The avatar is hidden when there is no picture URL or when from_user_id equals the
        // sender's id, so only a different originator gets one.
        if (TextUtils.isEmpty(data.from_profile_picture) || StringHelper.equal(data.from_user_id, msg.sender.getMId())) {
            ivFrom.setVisibility(View.GONE);
        } else {
            ivFrom.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().showCircle(data.from_profile_picture, ivFrom);
        }

        // If parsing fails, the stack trace is printed and tvGap keeps whatever text it held from
        // its previous bind.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(data.date);
            int days = DateHelper.getGapCount(date, new Date(System.currentTimeMillis()));
            String gap;
            // Years take priority once days reach 365. For example, 400 days gives 400/365 = 1
            // year, 20 days stays in days, and 90 days falls through to the month count from
            // DateHelper.
            if (days / 365 > 0) {
                gap = Global.getQuantityString(R.plurals.years_ago_time, Math.abs(days / 365), Math.abs(days / 365));
            } else if (days < 31) {
                gap = Global.getQuantityString(R.plurals.day_ago_time, Math.abs(days), Math.abs(days));
            } else {
                int months = DateHelper.getMonths(date, new Date(System.currentTimeMillis()));
                gap = Global.getQuantityString(R.plurals.month_ago_time, Math.abs(months), Math.abs(months));
            }
            tvGap.setText(gap);
        }catch(Exception e) {
            e.printStackTrace();
        }

        // The badge appears only for two or more moments; a count of 0 or 1 hides it.
        if (data.moments_count > 1) {
            tvImageCount.setVisibility(View.VISIBLE);
            tvImageCount.setText(data.moments_count + "");
        } else {
            tvImageCount.setVisibility(View.GONE);
        }
    }
}
