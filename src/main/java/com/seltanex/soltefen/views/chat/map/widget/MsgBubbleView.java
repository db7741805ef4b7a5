/*
 * Map marker that shows a message bubble with an avatar, a place name and a time status for a
 * CustomLocation. The constructor inflates the layout into this view, binds the three child views
 * and sets the inherited size to 100 dp in pixels. showData fills in the text, then the avatar,
 * and calls refresh after each visible change so the marker redraws.
 */
package com.seltanex.soltefen.views.chat.map.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.im.helper.LocationHelper;
import com.seltanex.soltefen.views.im.map.widget.symbol.MapSymbolView;
import com.seltanex.soltefen.views.im.model.CustomLocation;

public class MsgBubbleView extends MapSymbolView {

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.R.id.tvPlace)
    TextView tvPlace;
    @BindView(com.seltanex.soltefen.R.id.tvTime)
    TextView tvTime;

    public MsgBubbleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(com.seltanex.soltefen.R.layout.layout_msg_bubble, this, true);
        ButterKnife.bind(this);
        size = DeviceUtils.dpToPx(100.0);
    }

    public void showData(User user, final CustomLocation loc){
        tvPlace.setText(LocationHelper.getPoiOrStreetName(loc));
        tvTime.setText(LocationHelper.getTimeStatus(loc.time, false));

        // Refreshes once with the new text before the avatar is ready, because a remote avatar
        // only arrives later in the loader callback.
        refresh();
        // A user whose im_username is "0" gets the launcher icon instead of a loaded avatar.
        if("0".equals(user.im_username)){
            ivAvatar.setImageResource(com.seltanex.soltefen.R.mipmap.ic_launcher_2);
            refresh();
        }else{
            ImageLoaderHelper.getInstance().showCircle(user.getAvatar(), ivAvatar, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String imageUri, Bitmap bitmap) {
                    ivAvatar.setImageBitmap(bitmap);
                    refresh();
                }

                @Override
                public void OnImageLoaderFail(String imageUri, int errorCode) {

                }
            });
        }
    }
}
