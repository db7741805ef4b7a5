/*
 * Shows a two-button tips dialog about a family member, with the member's display name in the
 * text. The static show opens the dialog and then stores the activity, member and listener.
 * initView binds the views and fixes the width at 280 dp, and processData fills the text. For the
 * "sibling" and "pet" relationships it also swaps in a matching avatar and title; other
 * relationships keep the layout's own. Pressing retain calls the listener's onOkClick and then
 * closes the dialog; cancel only closes it.
 */
package com.seltanex.soltefen.views.familytree.dialog;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;

public class ButtonRemoveTipsDialog extends BaseDialog{


    @BindView(R.id.title1_tv)
    TextView title1Tv;
    @BindView(R.id.tips_tv)
    TextView tipsTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;


    /**
     * May stay null; then both buttons only dismiss without any callback.
     */
    SimpleDialogListener listener;
    IMember member;
    BaseActivityV2 mActivity;
    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_button_remove_tips;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        // The width is 280 dp converted to pixels; the null height is handed to BaseDialog as
        // given.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    @Override
    public void processData() {
        // Without a member the views keep the layout's texts and the dialog stays open.
        if(member==null) {
            return;
        }

        // The formatted string is parsed as HTML, so markup in the resource or in the display name
        // is rendered rather than shown literally.
        tipsTv.setText(Html.fromHtml(Global.getString(R.string.remove_button_tips, member.getMDisplayName())));
        if(member!=null){
            // The relationship match ignores case, so "Sibling" and "PET" both take their branch.
            if ("sibling".equalsIgnoreCase(member.getMRelationship())){
                avatarIv.setImageResource(R.drawable.icon_famihouse_add_male);
                title1Tv.setText(ResourceUtils.getString(R.string.family_member_add_sibling1));
            }else if ("pet".equalsIgnoreCase(member.getMRelationship())){
                avatarIv.setImageResource(R.drawable.icon_famihouse_add_pet);
                title1Tv.setText(ResourceUtils.getString(R.string.add_pet));
            }
        }
    }

    public void setMember(IMember member){
        this.member = member;
    }

    public void setActivity(BaseActivityV2 activity){
        mActivity = activity;
    }

    public interface SimpleDialogListener {
        void onOkClick();
    }

    /**
     * 点击
     */
    @OnClick({R.id.cancel_btn, R.id.retain_btn})
    void onClick(View v) {
        // Only retain_btn reaches the listener. Both buttons end in dismiss, whether or not a
        // listener is set.
        if(listener != null) {
            if(v.getId() == R.id.retain_btn)
                listener.onOkClick();

            dismiss();
        }
        else {
            dismiss();
        }
    }

    /**
     * 设置监听器
     */
    public void setDialogListener(SimpleDialogListener listener) {
        this.listener = listener;
    }
    /**
     * 显示
     */

    public static void show(BaseActivityV2 activity, IMember member,SimpleDialogListener listener){
        ButtonRemoveTipsDialog dialog = new ButtonRemoveTipsDialog();
        dialog.show(activity.getSupportFragmentManager());
        dialog.setActivity(activity);
        dialog.setMember(member);
        dialog.setDialogListener(listener);
    }
}
