/*
 * Fills a milestone notification row from the message model. It shows a title line only when the
 * model has a title, and always writes the message text. It shows an image only when the inherited
 * data holds an image URL, loaded as a circle or as a plain picture. The shared parts of the row
 * are filled by super.setData before any of this runs.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.StringUtils;

public class ChatMsgNotificationMilestoneV2VH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_mile_action)
    public TextView tvMileAction;
    @BindView(R.id.tv_mile_abstract)
    public TextView tvMileComment;
    @BindView(R.id.img_mile_stone)
    public ImageView imgMileStone;

    ChatMsgNotificationMilestoneV2VH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM vm, MsgVM lastMsgVM) {
        super.setData(vm, lastMsgVM);

        // Both branches set visibility, so a row filled earlier with a title does not keep showing
        // it when the new title is empty.
        if(StringUtils.isEmpty(vm.notificationV2Model.title)){
            tvMileAction.setVisibility(View.GONE);
        }else{
            tvMileAction.setVisibility(View.VISIBLE);
            tvMileAction.setText(vm.notificationV2Model.title);
        }
        // The message is written with no empty check, and this method never changes the view's
        // visibility.
        tvMileComment.setText(vm.notificationV2Model.msg);

        // An empty or null image_url hides the image, and the loader is not called.
        if(TextUtils.isEmpty(data.image_url)){
            imgMileStone.setVisibility(View.GONE);
        }else{
            imgMileStone.setVisibility(View.VISIBLE);
            // image_displayed_as_circle picks the loader call: true uses showCircle, false uses
            // show, and both target the same ImageView.
            if(data.image_displayed_as_circle){
                ImageLoaderHelper.getInstance().showCircle(data.image_url, imgMileStone);
            }else{
                ImageLoaderHelper.getInstance().show(data.image_url, imgMileStone);
            }
        }
    }
}
