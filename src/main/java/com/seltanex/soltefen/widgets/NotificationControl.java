/*
 * Fills one notification row: it picks an icon or avatar from the notification's category and type
 * and from whether its baby is known locally, dims read items, and shows the message and a
 * prettified time. Only a notification with a known baby and a type other than comment or like
 * gets a tappable avatar, which switches the current baby and opens home.
 */
package com.seltanex.soltefen.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;

import java.util.Date;

public class NotificationControl extends LinearLayout {
    /**
     * Context from the constructor, used by the avatar tap to start home; separate from the
     * Activity passed to setNotificationInfo.
     */
    Context context;

    public NotificationControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.notification_info, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
    }

    /**
     * Branches are tried in order: medium editor reviews, then shop, buddy, a locally known baby,
     * and finally system icons. noti.category must be non-null because startsWith is called on it.
     * Each branch sets the click listener, clearing it where there is no tap action, so an earlier
     * listener on this view does not remain.
     */
    public void setNotificationInfo(final Activity context, final NotificaitionModel noti, boolean isFirst) {
        ImagePlus imgNoti = (ImagePlus) findViewById(R.id.imgNoti);
        TextView tvNotiContent = (TextView) findViewById(R.id.tvNotiContent);
        final Baby baby = BabyProvider.getInstance().getBabyById(noti.baby_id);

        if(noti.category.startsWith("medium") && "editor_review".equals(noti.type)) {
            imgNoti.setOnClickListener(null);
            imgNoti.setImageResource(R.drawable.notice_icon_street);
        }else if(noti.category.startsWith("shop")){
            imgNoti.setOnClickListener(null);
            imgNoti.setImageResource(R.drawable.notice_icon_shop);
        }else if("buddy".equalsIgnoreCase(noti.category)){
            imgNoti.setOnClickListener(null);
            // For a buddy whose baby is not stored locally, the avatar URL is built from the API
            // server base, as in base + "/babies/42/avatar" for baby_id 42; otherwise the local
            // avatar is used, or an empty string when there is no baby.
            if(noti.baby_id > 0 && baby == null){
                //本地没有这个baby,头像从服务器加载
                imgNoti.setImageDrawableAvatar(context.getLocalClassName(), THNetworkHelper.getAPIServerUrl(false)+"/babies/"+noti.baby_id+ "/avatar", R.drawable.family_tree_baby_avatar);
            }else {
                imgNoti.setImageDrawableAvatar(context.getLocalClassName(), baby != null ? baby.getAvatar() : "", R.drawable.family_tree_baby_avatar);
            }
        } else if(baby != null){
            if("comment".equalsIgnoreCase(noti.type)){
                imgNoti.setImageResource(R.drawable.notice_icon_comment);
                imgNoti.setOnClickListener(null);
            } else if("like".equalsIgnoreCase(noti.type)){
                imgNoti.setImageResource(R.drawable.notice_icon_like);
                imgNoti.setOnClickListener(null);
            } else {
                // Any other type with a known baby shows the baby's avatar, and tapping it makes
                // that baby current and opens home; exceptions thrown there are swallowed.
                imgNoti.setImageDrawableAvatar(context.getLocalClassName(), baby.getAvatar(), R.drawable.family_tree_baby_avatar);
                imgNoti.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            BabyProvider.getInstance().setCurrentBabyId(noti.baby_id);
                            Global.log4Timeout("TI4OUT-X1:"+NotificationControl.this.context);
                            Global.startHome(NotificationControl.this.context);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }else{
            imgNoti.setOnClickListener(null);
            // All three cases set the same system icon.
            if (noti.category.equalsIgnoreCase("invitation")) {
                imgNoti.setImageResource(R.drawable.notice_icon_system);
            } else if (noti.category.equalsIgnoreCase("system"))  {
                imgNoti.setImageResource(R.drawable.notice_icon_system);
            } else {
                imgNoti.setImageResource(R.drawable.notice_icon_system);
            }
        }

        // Read items get alpha 128 of 255, about half, and light gray text; unread items get full
        // alpha and dark gray text.
        if(noti.read)
        {
            imgNoti.setAlpha(128);
            tvNotiContent.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_lightGray));
        }
        else
        {
            imgNoti.setAlpha(255);
            tvNotiContent.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
        }

        tvNotiContent.setText(noti.msg);

        // noti.time is in seconds; multiplying by 1000L gives milliseconds as a long, so
        // 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
        Date notiDate = new Date(noti.time*1000L);
        String strDate = DateHelper.prettifyDate(notiDate, true);
        TextView tvTime = (TextView) findViewById(R.id.tvNotiTime);
        tvTime.setText(strDate);
    }
}
