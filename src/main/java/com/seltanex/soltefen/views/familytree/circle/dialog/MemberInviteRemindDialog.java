/*
 * Dialog that reminds the user a member has not yet accepted an invitation and offers close,
 * resend and forbid actions. show() creates and shows the dialog and then sets the activity and
 * member. processData builds the title from the member's relation to the current user plus a
 * reminder line, fills in the avatar, display name and raw phone, and dismisses the dialog if no
 * member is set. Forbid adds the member id to an ignore list kept in the user's shared
 * preferences. Resend asks MemberProvider for a new invite and closes the dialog only when that
 * succeeds.
 */
package com.seltanex.soltefen.views.familytree.circle.dialog;

import android.text.Html;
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
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class MemberInviteRemindDialog extends BaseDialog {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;

    IMember member;
    ActivityBase mActivity;

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_invite_remind;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        ButterKnife.bind(this, v);

        // Width is fixed at 280 dp converted to pixels, whatever the screen width.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    @Override
    public void processData() {
        if(member == null) {
            dismiss();
            return;
        }
        // The title is parsed as HTML: the relation text, a line break, then the reminder string.
        // The user id is turned into a string by adding "".
        titleTv.setText(Html.fromHtml(member.getRelitionWithSB(UserProvider.getUserId() + "") + "<br>" + Global.getString(R.string.remind_invite_title)));
        member.showMemberAvatar(avatarIv);
        nameTv.setText(member.getMDisplayName());
        // Unlike the pending page, the phone number is shown as stored, without formatting.
        phoneTv.setText(member.getMPhone());
    }

    public void setMember(IMember member) {
        this.member = member;
    }

    public void setActivity(ActivityBase activity) {
        this.mActivity = activity;
    }

    @OnClick({R.id.close_btn, R.id.resend_btn, R.id.forbid_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.resend_btn:
                resendInvite();
                // return rather than break skips the dismiss below, so the dialog waits for the
                // server's reply.
                return;
            case R.id.forbid_btn:
                // The ignore list is one string of ids, each followed by a comma: "" becomes "12,"
                // and then "12,34,". Ids are appended without checking, so forbidding the same
                // member twice stores it twice.
                String ret = SharedPreferenceProvider.getInstance().getUserSP().getString("FAMILY_TREE_INVITE_REMIND_IGNORE", "");
                ret += member.getMId() + ",";
                SharedPreferenceProvider.getInstance().getUserSP().edit().putString("FAMILY_TREE_INVITE_REMIND_IGNORE", ret).apply();
                break;
        }
        // Close and forbid dismiss the dialog after their action; resend dismisses it only once
        // the invite has been sent, so a failed resend leaves the dialog open to retry.
        dismiss();
    }

    private void resendInvite() {
        if(member == null) {
            return;
        }
        MemberProvider.inviteSomebody(member.getMId(), member.getMRelationship(), new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean data) {
                if(data != null && TextUtils.isEmpty(data.url)) {
                }
                // dismissAllowingStateLoss is used because the reply can arrive after the host has
                // saved its state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // The server's own error text is shown when present, otherwise the generic
                // request-failed string.
                THToast.show(error != null && !TextUtils.isEmpty(error.error) ? error.error : Global.getString(R.string.request_failed));
            }
        });
    }

    public static void show(ActivityBase activity, IMember mem) {
        // A null member shows no dialog at all.
        if(mem == null) {
            return;
        }
        MemberInviteRemindDialog inviteRemindDialog = new MemberInviteRemindDialog();
        // Member and activity are set only after show() is called; processData reads the member
        // and dismisses the dialog if it is still null when it runs.
        inviteRemindDialog.show(activity.getSupportFragmentManager());
        inviteRemindDialog.setActivity(activity);
        inviteRemindDialog.setMember(mem);
    }
}
