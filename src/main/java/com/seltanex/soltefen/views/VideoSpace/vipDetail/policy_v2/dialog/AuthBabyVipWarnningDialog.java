/*
 * Shows a fixed-width warning dialog about one baby's VIP state. The caller passes the baby with
 * setData, initView binds the layout's views, and processData fills the avatar, name, message and
 * state text from that baby. The confirm button only closes the dialog.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.widgets.PressTextView;

public class AuthBabyVipWarnningDialog extends BaseDialog {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_space_usage)
    TextView tvSpaceUsage;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_confirm)
    PressTextView btnConfirm;

    private Baby mBaby;

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        // Binding must happen before processData touches the fields, because until then they are
        // null.
        ButterKnife.bind(this,parentView);

        // Width is 280 dp converted to pixels for the current density; height is passed as null.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0),null);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_auth_baby_vip_warnning;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public void setData(Baby baby){
        mBaby = baby;
    }

    @Override
    public void processData() {
        super.processData();
        // Without setData the views keep their layout contents.
        if(mBaby == null){
            return;
        }
        ImageLoaderHelper.getInstance().showCircle(mBaby.getAvatar(),ivAvatar);
        tvTitle.setText(mBaby.getDisplayName());
        // The format receives the display name, then a pronoun string chosen by isBoy, so the
        // template must take two strings in that order.
        tvContent.setText(String.format(Global.getString(R.string.label_cant_add_vip_content),mBaby.getDisplayName(), Global.getString(mBaby.isBoy()?R.string.be_him:R.string.be_her)));
        tvSpaceUsage.setText(mBaby.getVIPStateDesc());
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked(View view) {
        dismissAllowingStateLoss();
    }

}
