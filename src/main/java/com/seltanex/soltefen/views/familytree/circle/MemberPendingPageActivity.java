/*
 * Shows a member whose invitation is still pending and lets the user resend or cancel it. The
 * launcher posts the member and an optional invitation bean as a sticky EventBus event and then
 * starts the activity. getIntentDataInActivityBase removes that event, so each post is consumed
 * once, and finishes if it holds no member. loadDataOnCreate fills in the message, avatar,
 * relation label and formatted phone. The resend and cancel buttons both pass through onClick.
 * Cancel deletes the invitation on the server, drops the member's inviting state locally and posts
 * NodeRefreshEvent so listeners can redraw the tree.
 */
package com.seltanex.soltefen.views.familytree.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.event.NodeRefreshEvent;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.widgets.THToast;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class MemberPendingPageActivity extends ActivityBase {

    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;

    /**
     * Member taken from the sticky bean; stays null if the bean was missing or empty.
     */
    IMember member;
    MemberPendingBean bean;

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_pending_page;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent returns the posted bean and clears it in one step, so a later launch
        // without a fresh post cannot pick up this member again.
        bean = EventBus.getDefault().removeStickyEvent(MemberPendingBean.class);
        if(bean == null || bean.member == null) {
            finish();
            return;
        }
        member = bean.member;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        hideActionbarShadow();
    }

    @Override
    protected void loadDataOnCreate() {
        // Second guard so the view code below never dereferences a null member.
        if(member == null) {
            finish();
            return;
        }
        // The relation label is used both inside the tip message and as the name line; the
        // member's display name is not shown on this page.
        msgTv.setText(Global.getString(R.string.not_accepte_invite_tips, StringHelper.getMemberInternationalizingRelation(null, null, member.getMRelationship())));
        member.showMemberAvatar(avatarIv);
        nameTv.setText(StringHelper.getMemberInternationalizingRelation(null, null, member.getMRelationship()));
        phoneTv.setText(StringHelper.getFormatPhoneNum(member.getMPhone()));
    }

    @OnClick({R.id.resend_btn, R.id.cancel_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.resend_btn:
                resendInvite();
                break;
            case R.id.cancel_btn:
                deletePendingMember();
                break;
        }
    }

    private void resendInvite() {
        if(member == null) {
            return;
        }
        // A new invite is requested only when no invitation bean came with the launch.
        if(bean.invitationBean == null) {
            MemberProvider.inviteSomebody(member.getMId(), member.getMRelationship(), new THDataCallback<MemberInvitationBean>() {
                @Override
                public void dataLoadSuccess(int code, MemberInvitationBean data) {
                    // The invitation's text carries its link, for the user to send again.
                    if(data != null && !TextUtils.isEmpty(data.url)) {
                        SNSShareHelper.shareTextToSystem(MemberPendingPageActivity.this, data.short_message);
                    } else {
                        // If the reply has no link, a toast confirms the resend instead of opening
                        // the share sheet.
                        THToast.show(R.string.resend_invitation_success);
                    }
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    // Shows the server's own error text when there is any, otherwise the generic
                    // request-failed string.
                    THToast.show(error != null && !TextUtils.isEmpty(error.error) ? error.error : Global.getString(R.string.request_failed));
                }
            });
        }
    }

    private void deletePendingMember() {
        // The progress dialog stays up until the server answers; both callbacks hide it.
        showDataLoadProgressDialog();
        // Precondition: the member must be a UserRelation, because its invitationId names the
        // invitation to delete.
        FamilyServerFactory.deleteInvitation(((UserRelation)member).invitationId, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                // Local state is cleared only after the server confirms. The refresh event is
                // posted before finish() so the tree behind this page redraws without the pending
                // member.
                MemberProvider.getInstance().removeInvitingStateMember(member.getMId());
                EventBus.getDefault().post(new NodeRefreshEvent());
                hideProgressDialog();
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the page stays open and the member is unchanged, so the user can try
                // again.
                hideProgressDialog();
            }
        });
    }

    public static void launchActivity(Context context, IMember member) {
        launchActivity(context, member, null);
    }

    /**
     * A null member posts no bean, so the started activity finishes in getIntentDataInActivityBase
     * unless an older bean is still posted.
     */
    public static void launchActivity(Context context, IMember member, MemberInvitationBean invitationBean) {
        Intent intent = new Intent(context, MemberPendingPageActivity.class);
        if(member != null) {
            // A sticky post keeps the bean until the activity removes it, so it survives the gap
            // between startActivity and the activity reading it.
            EventBus.getDefault().postSticky(new MemberPendingBean(member, invitationBean));
        }
        context.startActivity(intent);
    }

    /**
     * Payload of the sticky event; invitationBean may be null, and resendInvite reads that null as
     * the signal to request a new invite.
     */
    public static class MemberPendingBean {
        public IMember member;
        public MemberInvitationBean invitationBean;

        public MemberPendingBean(IMember member, MemberInvitationBean invitationBean) {
            this.member = member;
            this.invitationBean = invitationBean;
        }
    }
}
