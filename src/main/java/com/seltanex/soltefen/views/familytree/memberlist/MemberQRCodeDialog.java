/*
 * Shows a dialog with a member's avatar, display name, birthday/age text, identifier and a QR code
 * that encodes that identifier, and copies the identifier to the clipboard when it is tapped.
 * showIt checks the member, stores it through setData and then shows the dialog, so member is set
 * before initView reads it. initView fills the views, keeps the identifier text in idWithSpace for
 * setClipboard, and closes the dialog when no member with a baby is present.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.king.zxing.util.CodeUtils;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.widgets.THToast;

public class MemberQRCodeDialog extends BaseDialog implements View.OnClickListener {
    IMember member;
    /**
     * Filled only in initView, so it stays null when initView dismisses early and nothing has been
     * copied yet.
     */
    private String idWithSpace;
    private void setData(IMember member) {
        this.member = member;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        // Repeats the check in showIt, so the view code can call getBaby without further null
        // checks.
        if(member != null && member.getBaby() != null) {
            ImageView avatarIV = v.findViewById(R.id.member_qrcode_avatar_iv);
            member.showMemberAvatar(avatarIV);

            TextView topBtn = v.findViewById(R.id.member_qrcode_name_tv);
            topBtn.setText(member.getMDisplayName());

            topBtn = v.findViewById(R.id.member_qrcode_birthday_tv);
            topBtn.setText(member.getMDisplayBirthdayAge());

            idWithSpace = member.getBaby().identifier.replaceAll("."+"{1}(?!$)", "$0");
            TextView  babyIdTv = v.findViewById(R.id.member_qrcode_id_tv);
            TextView copyTv = v.findViewById(R.id.tv_copy_member_qrcode_id);
            babyIdTv.setText(ResourceUtils.getString(R.string.qr_code_id, idWithSpace));
            babyIdTv.setOnClickListener(this);
            copyTv.setOnClickListener(this);

            try {
                // The bitmap encodes the raw identifier as a square whose side is 220 dp converted
                // to pixels for the screen density.
                final Bitmap qrcodeImg = CodeUtils.createQRCode(member.getBaby().identifier, DeviceUtils.dpToPx(220));
                if (qrcodeImg == null) {
                    THToast.show(R.string.getQRCodeFail);
                } else {
                    ImageView qrcodeImgIV = v.findViewById(R.id.member_qrcode_iv);
                    qrcodeImgIV.setImageBitmap(qrcodeImg);
                }
            } catch (Exception e) {

            }
        } else {
            // With no member or baby there is nothing to show, so the dialog closes instead of
            // showing empty fields.
            dismiss();
        }
    }

    public static void showIt(FragmentManager fm, IMember member) {
        if(member == null || member.getBaby() == null) {
            return;
        }

        MemberQRCodeDialog dialog = new MemberQRCodeDialog();
        // Must run before show, because initView reads member once the dialog's view is created.
        dialog.setData(member);
        dialog.show(fm);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.member_qrcode_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }


    @Override
    public void onClick(View v) {

        // Both the id label and the copy label use this listener, so tapping either one copies the
        // identifier.
        setClipboard();
    }

    public void setClipboard(){
        // A dialog not attached to an activity cannot reach the clipboard service, so the tap is
        // ignored.
        if (getActivity()==null)return;
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager!=null){
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clipData = ClipData.newPlainText("babyId", idWithSpace);
            // 把数据集设置（复制）到剪贴板
            clipboardManager.setPrimaryClip(clipData);
            THToast.show(R.string.copyToClipboardDone);
        }else {
            THToast.show(R.string.copyToClipboardFail);
        }
    }

}
