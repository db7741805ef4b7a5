/*
 * Asks the user to confirm removing VIP from a baby. setData supplies the baby and a
 * RemoveVipListener, and processData fills the avatar, title and message from that baby. Cancel
 * dismisses the dialog, while submit hands the baby to the listener and does not dismiss it.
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

public class RemoveVipBabyDialog extends BaseDialog {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.btn_cancel)
    PressTextView btnCancel;
    @BindView(R.id.btn_submit)
    PressTextView btnSubmit;

    private Baby mBaby;
    private RemoveVipListener mListener;

    /**
     * Both buttons share this handler and are told apart by view id; any other id falls through
     * with no effect.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_submit:
                // With no listener, submit does nothing. mBaby is passed through unchanged, so it
                // is null when setData was given null.
                if(mListener != null){
                    mListener.confirmDelete(mBaby);
                }
                break;
        }
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        ButterKnife.bind(this, parentView);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_remove_vip_baby;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * Callback for the submit button; it receives the same Baby that was passed to setData.
     */
    public interface RemoveVipListener{
        void confirmDelete(Baby baby);
    }

    /**
     * Call this before processData so the views get filled; the listener may be null.
     */
    public void setData(Baby baby, RemoveVipListener listener){
        mBaby = baby;
        mListener = listener;
    }

    @Override
    public void processData() {
        super.processData();
        if(mBaby == null){
            return;
        }
        ImageLoaderHelper.getInstance().showCircle(mBaby.getAvatar(),ivAvatar);
        tvTitle.setText(String.format(Global.getString(R.string.label_remove_title),mBaby.getDisplayName()));
        // The pronoun resource is chosen by isBoy and lowercased with the default locale, then
        // inserted after the display name.
        tvContent.setText(String.format(Global.getString(R.string.label_remove_vip_content),mBaby.getDisplayName(), Global.getString(mBaby.isBoy()?R.string.cap_he:R.string.cap_she).toLowerCase()));
    }
}
