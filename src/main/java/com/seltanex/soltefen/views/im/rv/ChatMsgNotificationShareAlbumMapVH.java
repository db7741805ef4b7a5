/*
 * Fills a shared-album notification row that has a title, an optional location line, two images
 * and a picture count, all from the message's notification model. The title depends on gravity: a
 * left-side message shows msg, and a right-side one prefers sender_message. The status area is
 * hidden first, after super.setData, and the remaining views are filled from the model.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationShareAlbumMapVH extends ChatMsgNotificationBaseVH {

    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_share_pic_title)
    TextView tvSharePicTitle;
    @BindView(R.id.tv_share_location)
    TextView tvShareLocation;
    @BindView(R.id.img_share_pic)
    ImageView imgShare;
    @BindView(R.id.img_map_picture)
    public ImageView imgMapPicture;
    @BindView(R.id.tv_pic_count)
    TextView tvPicCount;

    ChatMsgNotificationShareAlbumMapVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM vm, MsgVM lastMsgVM) {
        super.setData(vm, lastMsgVM);

        // Hidden unconditionally, and after super.setData, so it overrides the base.
        layoutChatStatus.setVisibility(View.GONE);
        // LEFT always uses msg. RIGHT uses sender_message and falls back to msg when it is empty.
        // Any other gravity leaves the title's earlier text in place.
        if (vm.gravity == MsgGravity.LEFT) {
            tvSharePicTitle.setText(vm.notificationV2Model.msg);
        } else if (vm.gravity == MsgGravity.RIGHT) {
            if (StringUtils.isEmpty(vm.notificationV2Model.sender_message)) {
                tvSharePicTitle.setText(vm.notificationV2Model.msg);
            } else {
                tvSharePicTitle.setText(vm.notificationV2Model.sender_message);
            }
        }

        // An empty content hides the location line, and a non-empty one shows and sets it.
        if (StringUtils.isEmpty(vm.notificationV2Model.content)) {
            tvShareLocation.setVisibility(View.GONE);
        } else {
            tvShareLocation.setVisibility(View.VISIBLE);
            tvShareLocation.setText(vm.notificationV2Model.content);
        }
        // map_url is loaded into imgShare, while image_url goes to imgMapPicture on the next line.
        String map_url = vm.notificationV2Model.map_url;

        // Neither image load checks for an empty URL, and neither view's visibility is changed
        // here.
        ImageLoaderHelper.getInstance().show(map_url, imgShare);
        ImageLoaderHelper.getInstance().show(vm.notificationV2Model.image_url, imgMapPicture);
        int moments_count = vm.notificationV2Model.moments_count;
        // The count is always shown as decimal text, so a count of 0 displays "0" and the view is
        // never hidden.
        tvPicCount.setText(moments_count + "");
    }
}
