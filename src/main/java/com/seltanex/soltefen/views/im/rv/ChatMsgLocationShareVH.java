/*
 * Chat list holder for a shared location message. setData fills the title, an address line that is
 * hidden when empty, the map image, the sender's round avatar and a status icon. A bubble tap
 * opens the message's open_url through SwitchToUriHelper in the "main_webview" target, and any
 * error is only logged.
 */
package com.seltanex.soltefen.views.im.rv;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

import velvenor.freedom.tools.LogHelper;

public class ChatMsgLocationShareVH extends ChatMsgBaseVH  {

    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_share_loc_title)
    public TextView tvLocTitle;
    @BindView(R.id.tv_share_location)
    public TextView tvLocation;
    @BindView(R.id.img_share_loc_pic)
    public ImageView imgvLocation;
    @BindView(R.id.img_avatar)
    public ImageView imgvAvatar;
    @BindView(R.id.ivStatus)
    public ImageView ivStatus;
    @BindView(R.id.tvLocTime)
    public TextView tvLocTime;

    ChatMsgLocationShareVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM data, MsgVM prevMsg) {
        super.setData(data, prevMsg);
        tvLocTitle.setText(data.requestLocationModel.title);
        // The address line is hidden when the model has no reverse-geocoded text, so the row does
        // not show a blank line.
        if (StringUtils.isEmpty(data.requestLocationModel.re_geocode)) {
            tvLocation.setVisibility(View.GONE);
        }
        else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(data.requestLocationModel.re_geocode);
        }
        String url = data.requestLocationModel.imageUrl;

        ImageLoaderHelper.getInstance().show(url, imgvLocation);

        String owner = data.imMessage.getFromAccount();
        IMember iUser = MemberProvider.getInstance().getMemberByIMID(owner);
        // An unknown sender gets an empty avatar URL, and the image loader is called with that
        // value.
        String ownerUrl = "";
        if (iUser != null)
            ownerUrl = iUser.getMAvatar();
        ImageLoaderHelper.getInstance().showCircle(ownerUrl, imgvAvatar);

        // A throwaway CustomLocation carries only the activity status so its icon mapping can be
        // reused.
        CustomLocation location = new CustomLocation();
        location.activity_status = data.requestLocationModel.activity_status;
        ivStatus.setImageResource(location.getStatusIcon2());
        // The time label always shows the fixed "current" string, whatever the message's
        // timestamp.
        tvLocTime.setText(R.string.time_current);
    }

    @OnClick(R.id.bubble)
    void onClick(View view) {
        // A null URL is skipped. Failures in parsing or navigation are caught and logged, so a bad
        // link can't crash the list.
        try {
            String url = mMsg.requestLocationModel.open_url;
            if (url != null) {
                SwitchToUriHelper.switchTo(view.getContext(), Uri.parse(url), "main_webview");
            }
        } catch (Exception e) {
            LogHelper.e("ERROR:" + e);
            e.printStackTrace();
        }

    }
}
