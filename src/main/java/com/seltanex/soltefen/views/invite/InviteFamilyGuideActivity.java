/*
 * Lets the user send a family invite for one member, choosing the invitee's relation and upload
 * permission. The member comes from the "id" extra; if it cannot be found, loading finishes the
 * screen. The relation defaults to the other parent and the permission to can_upload. The relation
 * dialog and the permission settings screen can replace either value. Sending wraps both in an
 * InviteBabyPermissionBean for Pig2019InviteMsgHelper. Skipping, or a result for request code
 * 1001, opens the main activity and closes this one.
 */
package com.seltanex.soltefen.views.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.BundleHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPFreeTrialActivity;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

public class InviteFamilyGuideActivity extends BaseActivityV2 {
    /**
     * Permission key that is sent with the invite and shown on the permission labels. It is
     * replaced by the value returned from the permission settings screen.
     */
    private String defPermission = "can_upload";

    @BindView(R.id.invite_family_guide_title_tv)
    TextView title;
    @BindView(R.id.register_create_baby_img_1_iv)
    ImageView babyIv;
    @BindView(R.id.invite_family_guide_relation_btn)
    TextView relationBtn;
    @BindView(R.id.invite_family_guide_permission_btn)
    ViewGroup permissionBtn;
    @BindView(R.id.invite_family_guide_permission_tv)
    TextView permissionTV1;
    @BindView(R.id.invite_family_guide_permission_tv2)
    TextView permissionTV2;

    /**
     * member is looked up from the "id" extra and is null when unknown. loadDataOnCreate finishes
     * the screen in that case, and the click handlers read it without a null check.
     */
    IMember member, myself;
    String babyAvatarPath;
    /**
     * Relation key for the invitee, such as "mom" or "dad". It is set in loadDataOnCreate and
     * again whenever the relation dialog returns a pick.
     */
    String inviteRelation;
    /**
     * Number of send taps, reported with the skip event.
     */
    int clickInviteBtnCount;

    @Override
    public int onCreateBase() {
        return R.layout.invite_family_guide_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        member = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
        babyAvatarPath = getIntent().getStringExtra("path");
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarColorRes(R.color.white);
        hideActionBar();

        // A null member gets the generic title rather than one built from a name.
        if(member == null) {
            title.setText(Global.getString(R.string.invite_my_family));
        } else {
            title.setText(LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.invite_sbs_family, member.getMName())));
        }

        // The free-trial screen opens only when there is a member and the global probation dialog
        // config asks for it after baby creation.
        if (member != null && GlobalData.probation_vip_dialog != null && GlobalData.probation_vip_dialog.afterCreateBaby()) {
            VIPFreeTrialActivity.Companion.launchActivity(this, member.getBabyId(), "create_baby");
        }
    }

    @Override
    protected void loadDataOnCreate() {
        THStatisticsUtils.recordEvent("login_register_baby_invite_enter");

        myself = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");

        if(member == null) {
            finish();
            return;
        }

        // Avatar order: the global first-created avatar file if it exists, then the "path" extra
        // if that file exists, and otherwise the member's stored avatar.
        if (FileUtils.isFileExists(GlobalData.firstCreateBabyAvatarPath)) {
            ImageLoaderHelper.getInstance().show(GlobalData.firstCreateBabyAvatarPath, babyIv);
        } else {
            ImageLoaderHelper.getInstance().show(
                    FileUtils.isFileExists(babyAvatarPath) ? babyAvatarPath : member.getMAvatar(), babyIv);
        }

        // The default invitee is the other parent. A peer relation of "mom", in any case, gives
        // "dad"; anything else, null included, gives "mom".
        if("mom".equalsIgnoreCase(member.getPeerRelation())) {
            relationBtn.setText(R.string.relation_dad);
            inviteRelation = "dad";
        } else {
            inviteRelation = "mom";
            relationBtn.setText(R.string.relation_mom);
        }

        TextView descTV = findViewById(R.id.invite_family_guide_desc_tv);
        descTV.setText(LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.invite_sbs_family_desc, member.getMDisplayName())));
    }

    /**
     * Shows the role name and description for defPermission. It is called after the permission
     * screen returns RESULT_OK.
     */
    private void refreshPermission() {
        permissionTV1.setText(Role.getRole(defPermission));
        permissionTV2.setText(Role.getPermissionDescWithRole(defPermission, member.getMDisplayName()));
    }

    /**
     * Builds the invite payload for the given relation and records the send event with the
     * permission actually sent. It calls back with the relation only when the invite helper
     * returns true. The send button passes a null callback, so there only the helper's own
     * behaviour matters.
     */
    private void inviteFamily(String relation, final DataCallback callback) {
        // The permission shown on the permission button is sent, and the exact relation "parent"
        // always gets upload rights.
        String permission = defPermission;

        if("parent".equals(relation)) {
            permission = "can_upload";
        }

        // The outer bean and the single member entry carry the same permission.
        InviteBabyPermissionBean bean = new InviteBabyPermissionBean(
                permission,
                getShareMemberList(permission, relation)
        );

        BundleHelper bh = new BundleHelper("relation", relation, "permission", permission);
        THStatisticsUtils.recordEventOnlyToFB("login_register_baby_invite_send", bh.getBundle());

        boolean success = Pig2019InviteMsgHelper.getInstance()
                .inviteBySource(this, UserProvider.getUserId() + "", "SHARE_MORE", true, bean, getIntent().getStringExtra("from"));
        if(success && callback != null) {
            callback.dataLoadSuccess(relation);
        }
    }

    /**
     * Returns a one-element list: the member's bean, with the chosen permission and relation
     * written onto it.
     */
    private List<InviteBabyPermissionBean> getShareMemberList(String permission, String relation) {
        List<InviteBabyPermissionBean> list = new ArrayList<>();
        InviteBabyPermissionBean bean = new InviteBabyPermissionBean(member);
        bean.permission = permission;
        bean.relation = relation;
        list.add(bean);

        return list;
    }

    @OnClick(R.id.invite_family_guide_relation_btn)
    void clickRelationBtn(View v) {
        // Each handler ignores clicks that AntiShakeUtils rejects as too quick a repeat.
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        String title = Global.getString(R.string.relation_2sb, member.getMDisplayName());
        // The current relation is passed to the dialog. A pick updates both the field and the
        // button label, so the next send uses it.
        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), title, null, title, null, inviteRelation, new NewSelectRelationDialog.OnRelationSelectedListener() {
            @Override
            public void onSelected(String relation) {
                inviteRelation = relation;
                relationBtn.setText(StringHelper.getMemberInternationalizingRelation(null, null, relation));
            }
        });
    }

    @OnClick(R.id.invite_family_guide_permission_btn)
    void clickPermissionBtn(View v) {
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        // onActivityResult reads the chosen permission when a result arrives with
        // RelationPermissionSettingActivity.REQUEST_CODE and RESULT_OK.
        RelationPermissionSettingActivity.launchActivity(this, defPermission, true);
    }

    @OnClick(R.id.invite_family_guide_send_btn)
    void clickSendBtn(View v) {
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        // The count goes up before sending, so the skip event counts taps, not successful invites.
        clickInviteBtnCount++;
        inviteFamily(inviteRelation, null);
    }

    @OnClick(R.id.invite_family_guide_skip_btn)
    void clickSkipBtn(View v) {
        if(AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        String eventString = "login_register_baby_invite_skip";
        v.getId();

        Bundle bundle = new Bundle();
        // The position is always reported as topbar.
        bundle.putInt("count", clickInviteBtnCount);
        bundle.putString("position", "topbar");
        THStatisticsUtils.recordEventOnlyToFB(eventString, bundle);
        toNextStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 goes straight to the main screen, whatever its result code.
        if(requestCode == 1001) {
            toHome();
        } else if(requestCode == RelationPermissionSettingActivity.REQUEST_CODE
                && resultCode == RESULT_OK) {
            // The permission is replaced only on RESULT_OK; a cancelled settings screen keeps the
            // previous value.
            defPermission = data.getStringExtra("permission");
            refreshPermission();
        }
    }

    /**
     * Skip leads here, and this opens the main screen the same way request code 1001 does.
     */
    private void toNextStep() {
        toHome();
    }

    /**
     * Launches the main activity and finishes this one, so pressing back does not return to the
     * invite screen.
     */
    private void toHome() {
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    /**
     * Callers pass the id that becomes member and a local avatar path, which is used only if that
     * file exists.
     */
    public static void launchActivity(Context context, String id, String path) {
        Intent intent = new Intent(context, InviteFamilyGuideActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }
}
