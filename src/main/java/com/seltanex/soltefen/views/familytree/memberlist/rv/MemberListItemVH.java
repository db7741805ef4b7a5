/*
 * Row view for one member of the member list. The first setData draws an IMember: a name line and
 * a relation line when the member is family and has a set, non-empty relation, otherwise a single
 * name line. It also sets the optional section title, the dividers, the admin label and the arrow.
 * The second setData draws a RelationshipModel entry with the title, the arrow and the bottom
 * divider hidden. onClick reads the fields these calls store to show a toast, send an invite or
 * post a MemberListClickEvent.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.views.familytree.events.MemberListClickEvent;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

public class MemberListItemVH extends RecyclerView.ViewHolder {

    @BindView(R.id.family_management_normal_title_root)
    ViewGroup titleLayout;

    @BindView(R.id.family_management_normal_title_tv)
    TextView tvTitle;

    @BindView(R.id.family_management_normal_arrow)
    ImageView ivArrow;

    @BindView(R.id.family_management_normal_avatar_iv)
    ImageView ivAvatar;

    @BindView(R.id.family_management_normal_name_single_tv)
    TextView singleTV;

    @BindView(R.id.family_management_normal_name_tv)
    TextView tvRelation;

    @BindView(R.id.family_management_normal_detail_tv)
    TextView tvRemark;
    @BindView(R.id.tvRightDesc)
    TextView tvRightDesc;

    @BindView(R.id.family_management_normal_bottom_white)
    View bottomDivideView;

    @BindView(R.id.topDivideView)
    View topDivideView;

    private boolean iAmManager;
    /**
     * When true and the owner is an admin, a click sends an invite instead of posting an event.
     */
    private boolean isInviteBtn;

    /**
     * Member drawn by the first setData and carried in posted click events.
     */
    private IMember member;

    /**
     * Set only by the second setData; while non-null, an admin's click shows a toast.
     */
    private RelationshipModel oldMember;

    /**
     * Owner of the list; its admin flag decides both the arrow and the click path.
     */
    private IMember ownerMember;

    public MemberListItemVH(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // Starting visibility only, since each setData call sets both views again.
        ivArrow.setVisibility(View.VISIBLE);
        singleTV.setVisibility(View.VISIBLE);
    }

    public void setData(IMember memberObj, IMember member, boolean iAmManager, boolean isInviteBtn, boolean showTopDivide, boolean showBottomDivide, String headerText) {
        this.isInviteBtn = isInviteBtn;
        this.ownerMember = memberObj;
        this.member = member;
        this.iAmManager = iAmManager;

        member.showMemberAvatar(ivAvatar);
        // Cleared first, so a recycled row never keeps the previous member's single-line text.
        singleTV.setText(null);
        if (!TextUtils.isEmpty(member.getDisplayRelation()) && !member.isUnsetRelation() && member.isOurFamily()) {
            String te;
            // A gender of "girl" or "female" selects the "her" string; any other value, or no
            // owner, selects "his".
            if(memberObj != null && ("girl".equals(memberObj.getMGender()) || "female".equals(memberObj.getMGender())))
                te = Global.getString(R.string.cap_her);
            else
                te = Global.getString(R.string.cap_his);

            tvRelation.setText(this.member.isMyself() ? Global.getString(R.string.relation_me) : member.getMName());
            // For a pet, the remark is the fixed text "Its owner" instead of a pronoun plus the
            // relation.
            if (memberObj.isPet()) tvRemark.setText("Its owner");
            else tvRemark.setText(te + " " + member.getDisplayRelation());

            singleTV.setVisibility(View.GONE);

            tvRelation.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
        }
        else {
            singleTV.setText(member.getMDisplayName());
            singleTV.setVisibility(View.VISIBLE);

            tvRelation.setVisibility(View.GONE);
            tvRemark.setVisibility(View.GONE);
        }

        // The title shows only for non-empty text, which the adapter supplies at section starts.
        if (TextUtils.isEmpty(headerText)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(headerText);
            tvTitle.setVisibility(View.VISIBLE);
        }

        topDivideView.setVisibility(showTopDivide ? View.VISIBLE : View.GONE);
        bottomDivideView.setVisibility(showBottomDivide ? View.VISIBLE : View.GONE);
        // The arrow follows the owner's admin flag, not the row member's.
        ivArrow.setVisibility(memberObj.isAdmin() ? View.VISIBLE : View.GONE);

        // Only the exact permission "can_manage" shows the admin label on the right.
        if("can_manage".equals(member.getPermission())) {
            tvRightDesc.setVisibility(View.VISIBLE);
            tvRightDesc.setText(R.string.admin);
        }
        else {
            tvRightDesc.setVisibility(View.GONE);
        }
    }

    public void setData(IMember memberObj, RelationshipModel oldMember) {
        this.ownerMember = memberObj;
        this.oldMember = oldMember;

        oldMember.user.showAvatar(ivAvatar);
        singleTV.setText(null);
        if (!TextUtils.isEmpty(oldMember.relation)){
            // Uses the same pronoun rule as the first setData; StringHelper turns the relation key
            // into visible text.
            tvRemark.setText(Global.getString(memberObj != null && ("girl".equals(memberObj.getMGender()) || "female".equals(memberObj.getMGender())) ? R.string.cap_her : R.string.cap_his) + " " + StringHelper.getRelationVisibleByKey(oldMember.relation));
            tvRelation.setText(oldMember.user.getName());

            singleTV.setVisibility(View.GONE);

            tvRelation.setVisibility(View.VISIBLE);
            tvRemark.setVisibility(View.VISIBLE);
        }
        else {
            singleTV.setText(oldMember.user.getName());
            singleTV.setVisibility(View.VISIBLE);

            tvRelation.setVisibility(View.GONE);
            tvRemark.setVisibility(View.GONE);
        }

        // Both the title text and its container are hidden, so these entries never show a section
        // header.
        tvTitle.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        bottomDivideView.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
    }

    @OnClick
    void onClick(View view) {
        // Without an owner, a click does nothing.
        if (ownerMember != null) {
            if (ownerMember.isAdmin()) {
                // Precedence for admins: a stored relationship entry comes before the invite flag,
                // and the invite flag comes before posting an event.
                if (oldMember != null) {
                    THToast.show(R.string.chat_version_update_hint);
                } else if (isInviteBtn) {
                    Pig2019InviteMsgHelper.getInstance().inviteByWechat(view.getContext(), ownerMember != null ? ownerMember.getMId() : null, "member_list_item");
                } else {
                    EventBus.getDefault().post(new MemberListClickEvent(ownerMember.isAdmin(), member));
                }
            } else {
                // Non-admins always post the event, whatever oldMember or isInviteBtn hold.
                EventBus.getDefault().post(new MemberListClickEvent(ownerMember.isAdmin(), member));
            }
        }
    }

}
