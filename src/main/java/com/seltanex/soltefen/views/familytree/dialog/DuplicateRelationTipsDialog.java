/*
 * Shows a two-button dialog with a family member's relation, avatar, name and phone. The static
 * show ignores a null member, opens the dialog, and then stores the activity, member and listener.
 * initView binds the views and sets a 280 dp width, and processData fills them from the member.
 * ok_btn calls the listener's onOkClick before dismissing; cancel_btn only dismisses.
 */
package com.seltanex.soltefen.views.familytree.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;

public class DuplicateRelationTipsDialog extends BaseDialog{


    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;

    /**
     * May stay null; then both buttons just dismiss.
     */
    SimpleDialogListener listener;
    IMember member;
    ActivityBase mActivity;
    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_duplicate_relation_tips;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    @Override
    public void processData() {
        // A missing member closes the dialog rather than leaving it open with the layout's own
        // texts.
        if(member==null) {
            dismiss();
            return;
        }

        msgTv.setText(Global.getString(R.string.duplicate_relation_tips, member.getDisplayRelation()));
        // The member draws its own avatar into the view.
        member.showMemberAvatar(avatarIv);
        nameTv.setText(member.getMDisplayName());
        phoneTv.setText(member.getMPhone());
        // The phone row is hidden when the number is null or has length zero. The text is set
        // before this check either way.
        phoneTv.setVisibility(TextUtils.isEmpty(member.getMPhone()) ? View.GONE : View.VISIBLE);
    }

    public void setMember(IMember member){
        this.member = member;
    }

    public void setActivity(ActivityBase activity){
        mActivity = activity;
    }

    public interface SimpleDialogListener {
        void onOkClick();
    }

    /**
     * 点击
     */
    @OnClick({R.id.ok_btn, R.id.cancel_btn})
    void onClick(View v) {
        if(listener != null) {
            if(v.getId() == R.id.ok_btn)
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

    public static void show(ActivityBase activity, IMember member,SimpleDialogListener listener){
        // A null member opens nothing, so the listener is never called.
        if(member==null)
            return;
        DuplicateRelationTipsDialog dialog = new DuplicateRelationTipsDialog();
        dialog.show(activity.getSupportFragmentManager());
        dialog.setActivity(activity);
        dialog.setMember(member);
        dialog.setDialogListener(listener);
    }
}
