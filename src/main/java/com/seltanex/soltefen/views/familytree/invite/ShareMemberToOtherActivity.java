/*
 * Lets the user share their children and pets with another member, as family or as a friend, by
 * sending one invitation. launchActivity opens the screen only when the user has at least one
 * child or pet. It hands the target member over as a sticky EventBus event, which
 * getIntentDataInActivityBase reads and onDestroy removes. initActivityBaseView drops babies the
 * member is already linked to and preselects the remaining children and pets. The send button
 * turns the adapter's selection into a PostInvitationBean with mDefaultPermission for each baby,
 * and the subtitle opens a permission screen whose result replaces that permission.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareMemberToOtherActivity extends BaseActivityV2 {
    
    @BindView(R.id.share_member_to_other_title)
    TextView title;
    @BindView(R.id.share_member_to_other_sub_title)
    TextView subTitle;
    @BindView(R.id.share_member_to_other_rv)
    RecyclerView rv;

    /**
     * Permission given to every shared baby. It starts as "can_upload" for family and "can_view"
     * for friends, then becomes whatever the permission screen returns.
     */
    String mDefaultPermission;
    /**
     * Set once in getIntentDataInActivityBase; the view and click code reads it without a null
     * check.
     */
    EnterBean enterBean;

    private AddFamilyOrFriendsActivity.Adapter adapter;
    
    /**
     * Carries the target member, and whether they are family, from launchActivity to the screen
     * through EventBus. isFamily picks the default permission, the subtitle text and which
     * statistics slot gets the count.
     */
    public static class EnterBean {
        public EnterBean(boolean isFamily, IMember member) {
            this.isFamily = isFamily;
            this.member = member;
        }
        public boolean isFamily;
        public IMember member;
    }
    
    /**
     * Returns without opening anything when getMyChildrenAndPets gives null or an empty list. The
     * bean is posted before startActivity, so it is already there when the new activity reads it.
     */
    public static void launchActivity(Context context, boolean isFamily, IMember member) {
        List<IMember> babies = MemberProvider.getInstance().getMyChildrenAndPets();
        if (babies == null || babies.isEmpty()) {
            return;
        }

        Intent it = new Intent(context, ShareMemberToOtherActivity.class);
        EnterBean enterBean = new EnterBean(isFamily, member);
        EventBus.getDefault().postSticky(enterBean);
        context.startActivity(it);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Read without removing, so a recreated screen (e.g. after rotation) reads the same bean;
        // onDestroy removes it once the screen finishes. Only launchActivity posts one, so
        // starting the activity any other way leaves nothing to read.
        enterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
        mDefaultPermission = enterBean.isFamily ? "can_upload" : "can_view";
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        // Needs enterBean and mDefaultPermission, both set in getIntentDataInActivityBase.
        refreshAlbumPermission();
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddFamilyOrFriendsActivity.Adapter();

        List<IMember> babies = MemberProvider.getInstance().getMyChildrenAndPets();
        if (babies == null || babies.isEmpty()) {
            finish();
            return;
        }
        // Linked ids come from the member only when it is a UserEntity or a UserRelation with a
        // non-null list; for any other type ids stays null and no baby is removed.
        List<String> ids = null;
        if(enterBean.member instanceof UserEntity && ((UserEntity) enterBean.member).with_user_family_relation_ids != null) {
            ids = ((UserEntity) enterBean.member).with_user_family_relation_ids;
        } else if(enterBean.member instanceof UserRelation && ((UserRelation) enterBean.member).with_user_family_relation_ids != null) {
            ids = ((UserRelation) enterBean.member).with_user_family_relation_ids;
        }
        // Removing through the iterator avoids a ConcurrentModificationException; for babies A, B,
        // C and ids [B] the list becomes A, C.
        if(ids != null && !ids.isEmpty()) {
            Iterator<IMember> iterator = babies.iterator();
            while (iterator.hasNext()) {
                IMember baby = iterator.next();
                if(ids.contains(baby.getMId()))
                    iterator.remove();
            }
        }
        // If every baby was already linked to the member, there is nothing to share, so the screen
        // closes.
        if(babies == null || babies.isEmpty()) {
            finish();
            return;
        }

        // Only the user's children and pets start selected; any other entry is shown unselected.
        for(IMember member: babies) {
            if(!member.isMyChild() && !member.isPet())
                continue;

            member.setAdapterSelect(true);
        }
        adapter.setData(babies);
        rv.setAdapter(adapter);
    }

    /**
     * The subtitle is the family or friends prompt, followed by the name Role.getRole gives for
     * the current permission, in blue with a trailing " >". It is rerun whenever the permission
     * changes.
     */
    private void refreshAlbumPermission() {
        if(enterBean.isFamily)
            subTitle.setText(Html.fromHtml(Global.getString(R.string.add_family_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        else
            subTitle.setText(Html.fromHtml(Global.getString(R.string.add_friends_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
    }

    @Override
    protected void loadDataOnCreate() {
        // Uses the "she" string when the gender is "female" or "girl", and "he" for anything else,
        // null included.
        title.setText(Global.getString(R.string.member_authorized_to_with2, Global.getString(!"female".equals(enterBean.member.getMGender()) && !"girl".equals(enterBean.member.getMGender()) ? R.string.cap_he : R.string.cap_she)));
    }

    @OnClick(R.id.share_member_to_other_btn)
    void clickSendBtn(View v) {
        List<IMember> members = adapter.getSelectMember();

        // With no selection nothing is sent, but the screen still finishes.
        if(members != null && !members.isEmpty()) {
            PostInvitationBean bean = new PostInvitationBean();
            bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
            bean.family_invitation.only_share_babies = true;
            bean.family_invitation.invitee_id = enterBean.member.getMId();
            // Every selected baby gets the same mDefaultPermission; there is no per-baby choice
            // here.
            bean.family_invitation.babies = new ArrayList<>();
            for (IMember member : members) {
                InviteBabyPermissionBean permissionBean = new InviteBabyPermissionBean(member);
                permissionBean.permission = mDefaultPermission;
                bean.family_invitation.babies.add(permissionBean);
            }
            // Passes a null callback, so the result isn't observed and the screen finishes
            // straight after.
            FamilyServerFactory.invite(bean, null);

            // The baby count goes in the second argument for family and in the third for friends,
            // with the other left null. For example, two babies for a friend give null, "2".
            THStatisticsUtils.recordEventOnlyToOurServer("baby_authrize_page_click_send", enterBean.isFamily ? ""+bean.family_invitation.babies.size() : null, !enterBean.isFamily ? ""+bean.family_invitation.babies.size() : null);
        }

        finish();
    }

    @OnClick(R.id.share_member_to_other_skip_btn)
    void clickSkipBtn(View btn) {
        THStatisticsUtils.recordEventOnlyToOurServer("baby_authrize_page_click_skip", null);
        finish();
    }

    @OnClick(R.id.share_member_to_other_sub_title)
    void clickPermissionBtn(View v) {
        // Opens the permission screen with the current value; a result with request code 543 is
        // handled in onActivityResult.
        RelationPermissionSettingActivity.launchActivity(this, mDefaultPermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 543 with RESULT_OK takes the returned "permission" extra; a cancelled
        // screen keeps the old value.
        if(requestCode == 543 && resultCode == Activity.RESULT_OK) {
            mDefaultPermission = data.getStringExtra("permission");
            refreshAlbumPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStickyEvent(Object) only removes the bean if it is still this one, so a bean
        // already posted for a newer launch stays.
        if(isFinishing() && enterBean != null) EventBus.getDefault().removeStickyEvent(enterBean);
    }

    @Override
    public int onCreateBase() {
        return R.layout.share_member_to_other_activity;
    }
}
