/*
 * Runs the invitation screen for one member, whose data arrives from launchActivity as a sticky
 * EventBus event instead of intent extras. On start, it chooses artwork, texts and the permission
 * and relation to send, based on whether the member is the user's child, a group album (lover or
 * other) or a pet. The permission is limited by the user's own permission toward that member.
 * Tapping share passes an InviteBabyPermissionBean to Pig2019InviteMsgHelper. A
 * SystemShareClickedEvent, or on Huawei devices the tap itself, sets clickShare, and the next
 * onResume switches to the shared layout with a splash animation. Skip and later close the screen,
 * or go to the main screen when the user came from registration.
 */
package com.seltanex.soltefen.views.groupAlbum.invite;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.SystemShareClickedEvent;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.widgets.RolePermissionView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupAlbumInviteActivity extends BaseActivityV2 {

    @BindView(R.id.ivDurian)
    ImageView ivDurian;
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvInvite)
    TextView tvInvite;
    @BindView(R.id.tvInviteDesc)
    TextView tvInviteDesc;
    @BindView(R.id.ivSplash)
    View ivSplash;
    @BindView(R.id.tvSharedDesc)
    TextView tvSharedDesc;

    @BindView(R.id.tvContinueShare)
    TextView tvContinueShare;
    @BindView(R.id.btnLater)
    View btnLater;
    @BindView(R.id.btnSkip)
    View btnSkip;
    @BindView(R.id.layoutShare)
    View layoutShare;
    @BindView(R.id.layoutShared)
    View layoutShared;
    @BindView(R.id.loBaby)
    View loBaby;
    @BindView(R.id.loGroup)
    View loGroup;
    @BindView(R.id.rolePermissionView)
    RolePermissionView rolePermissionView;
    @BindView(com.seltanex.soltefen.llxj.R.id.invite_member_album_permission_tv1)
    TextView tvBabyPermission1;
    @BindView(com.seltanex.soltefen.llxj.R.id.invite_member_album_permission_tv2)
    TextView tvBabyPermission2;
    @BindView(com.seltanex.soltefen.llxj.R.id.invite_member_relation_btn)
    TextView tvBabyRelation;

    /**
     * Taken from the sticky event in getIntentDataInActivityBase. When no event is there, the
     * activity finishes and view setup returns early.
     */
    private EnterBean enterBean;
    /**
     * Set when a share starts and consumed in onResume, so the success layout appears once the
     * activity resumes after sharing.
     */
    private boolean clickShare;
    /**
     * The permission given to the invitee. It starts as "can_upload" and is replaced by
     * myPermission unless that is "can_manage". After that, the role picker or the permission
     * screen result can change it.
     */
    private String albumPermission = "can_upload";
    /**
     * The relation sent with the invite. For a child it is the passed default or one derived from
     * the peer relation; for any other member it is "group_album".
     */
    private String babyRelation;
    /**
     * The user's own permission toward the member, read from MemberProvider; it stays null when
     * the member isn't found there.
     */
    private String myPermission;

    public static void launchActivity(Context context, IMember member, String from, String type) {
        launchActivity(context, member, null, from, type);
    }

    /**
     * Posts the data as a sticky event before startActivity, so it is already waiting when
     * getIntentDataInActivityBase removes it; the Intent itself carries nothing.
     */
    public static void launchActivity(Context context, IMember member, String defaultRelation, String from, String type) {
        Intent intent = new Intent(context, GroupAlbumInviteActivity.class);
        EventBus.getDefault().postSticky(new EnterBean(member, defaultRelation, from, type));
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means an instance started without a fresh post finds null and
        // closes at once.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (enterBean == null) {
            finish();
            return;
        }

        THStatisticsUtils.record2Umeng("album_enter_invite",
                "from", enterBean.from,
                "type", enterBean.type);
    }

    private boolean isRegister() {
        return UserProvider.getUser().isRegisterNow();
    }

    @Override
    public void onBackPressed() {
        // While isRegisterNow is true, back presses are ignored, so the screen can only be left
        // through its buttons.
        if (!isRegister()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Registers before the null check, so the unregister in onDestroy always has a matching
        // registration, even when setup returns early.
        EventBus.getDefault().register(this);
        if (enterBean == null) {
            return;
        }

        // In the registration flow the back button is hidden; otherwise the later and skip buttons
        // are removed and back becomes the way out.
        if (isRegister()) {
            hideBackBtn();
        }else {
            btnLater.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
        }

        enterBean.member.showMemberAvatar(ivAvatar);
        tvName.setText(enterBean.member.getMName());

        // Starts on the share layout; only showSharedSuccess or btnShare2 switch between the two
        // layouts.
        layoutShared.setVisibility(View.GONE);

        IMember member = MemberProvider.getInstance().getMemberById(enterBean.member.getMId());
        if (member != null) {
            myPermission = member.getPermissionTo();
        }
        // For example, a myPermission of "can_manage" keeps the default "can_upload". Any other
        // value, including null from a failed lookup, replaces it.
        if (!"can_manage".equals(myPermission)) {
            albumPermission = myPermission;
        }

        // These family texts are the default. The child, group album and pet branches below
        // overwrite them, and a member that is none of these keeps them.
        tvInvite.setText(R.string.invite_family_members);
        tvInviteDesc.setText(R.string.invite_group_album_member_desc_family);

        if (enterBean.member.isMyChild()) {
            ivDurian.setImageResource(R.drawable.bg_durian_invite_baby);
            tvInvite.setText(R.string.invite_group_album_member_baby);
            tvInviteDesc.setText(R.string.invite_group_album_member_desc_baby);
            tvSharedDesc.setText(R.string.invite_sent_desc_baby);

            // The launcher's explicit default relation wins; otherwise the relation is derived
            // from the member's peer relation.
            if (!TextUtils.isEmpty(enterBean.defaultRelation)) {
                babyRelation = enterBean.defaultRelation;
            }else {
                babyRelation = getDefaultRelationship(enterBean.member.getPeerRelation());
            }

            refreshRelation4Baby();
            refreshPermission4Baby();
        }else {
            if (enterBean.member.isGroupAlbum()) {
                if (enterBean.member.isLover()) {
                    ivDurian.setImageResource(R.drawable.bg_durian_invite_lover);
                    tvInvite.setText(R.string.invite_group_album_member_lover);
                    tvInviteDesc.setText(R.string.invite_group_album_member_desc_lover);
                    tvSharedDesc.setText(R.string.invite_sent_desc_lover);
                    // When entered from registration, the continue button gets a fixed text label;
                    // in other flows it shows the confirm string.
                    if ("register".equals(enterBean.from)) {
                        tvContinueShare.setText("进入相机");
                    }else
                        tvContinueShare.setText(R.string.confirm);
                    // INVISIBLE rather than GONE, so the skip button still takes up its space in
                    // the layout.
                    btnSkip.setVisibility(View.INVISIBLE);
                }else {
                    ivDurian.setImageResource(R.drawable.bg_durian_invite_other);
                    tvInvite.setText(R.string.invite_group_album_member_other);
                    tvInviteDesc.setText(R.string.invite_group_album_member_desc_other);
                    tvSharedDesc.setText(R.string.invite_sent_desc_other);
                }
            }else if (enterBean.member.isPet()) {
                ivDurian.setImageResource(R.drawable.bg_durian_invite_pet);
                tvInvite.setText(R.string.invite_group_album_member_pet);
                tvInviteDesc.setText(R.string.invite_group_album_member_desc_pet);
                tvSharedDesc.setText(R.string.invite_sent_desc_pet);
            }

            // Every member that isn't a child sends the relation "group_album", whatever its type.
            babyRelation = "group_album";

            if (enterBean.member.isGroupAlbum()) {
                rolePermissionView.setMainMemberName(ResourceUtils.getString(R.string.group_album));
            }else {
                rolePermissionView.setMainMemberName(enterBean.member.getMName());
            }
            // A role pick only updates albumPermission. The picker is limited to myPermission and
            // opens on the current value.
            rolePermissionView.setOnRoleSelectListener(albumPermission -> this.albumPermission = albumPermission);
            rolePermissionView.setMaxPermission(myPermission);
            rolePermissionView.refreshPermission(albumPermission);
        }
    }

    private void refreshPermission4Baby() {
        tvBabyPermission1.setText(Role.getRole(albumPermission));
        // Both labels come from albumPermission, so this must run again whenever it changes, as
        // onActivityResult does.
        tvBabyPermission2.setText(Role.getPermissionDescWithRole(albumPermission, enterBean.member.getMDisplayName()));
    }

    private String getDefaultRelationship(String peerRelation) {
        // Example: a peer relation of "grandma" gives "dad"; any other value, such as "dad", gives
        // "mom".
        switch (peerRelation) {
            case "mom":
            case "grandpa":
            case "grandma":
                return "dad";
            default:
                return "mom";
        }
    }

    private void refreshRelation4Baby() {
        // Turns the relation key into the label shown on the relation button; call it after every
        // change to babyRelation.
        tvBabyRelation.setText(StringHelper.getMemberInternationalizingRelation(null, null, babyRelation));
    }

    private void showSharedSuccess() {
        layoutShared.setVisibility(View.VISIBLE);
        layoutShare.setVisibility(View.GONE);
        // Cleared so a later resume doesn't show the success state again.
        clickShare = false;
        startSplashAnimation();

        THStatisticsUtils.record2Umeng("album_group_invite_enter_result",
                "from", enterBean.from,
                "type", enterBean.type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sharing takes the user away from this activity; when it resumes with clickShare still
        // set, the success layout is shown.
        if (clickShare) {
            showSharedSuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SystemShareClickedEvent e) {
        // Only sets the flag; the layout change waits for the next onResume.
        clickShare = true;
    }

    private void startSplashAnimation() {
        // Starts at zero scale, so nothing shows during the 200 ms delay before the view grows to
        // full size over 600 ms.
        ivSplash.setScaleX(0);
        ivSplash.setScaleY(0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivSplash, "scaleX", 0, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivSplash, "scaleY", 0, 1f);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(scaleX, scaleY);
        anim.setStartDelay(200);
        anim.setDuration(600);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_invite_group_album;
    }

    private void toHome() {
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    private void doSkip() {
        // From registration, skipping opens the main screen before finishing; in other flows it
        // just finishes.
        if ("register".equals(enterBean.from)) {
            toHome();
        } else {
            finish();
        }
    }

    @OnClick({R.id.btnSkip, R.id.btnShare, R.id.btnShare2, R.id.btnLater,
            com.seltanex.soltefen.llxj.R.id.invite_member_permission_btn,
            com.seltanex.soltefen.llxj.R.id.invite_member_relation_btn})
    void onViewClick(View v) {
        switch (v.getId()) {
            // Only the skip button is logged; btnLater leaves the same way without a statistics
            // record.
            case R.id.btnSkip:
                THStatisticsUtils.record2Umeng("album_group_invite_result_skip",
                        "from", enterBean.from,
                        "type", enterBean.type);
                // falls through to skip
            case R.id.btnLater:
                doSkip();
                break;
            case R.id.btnShare:
                // Cleared first, so for this attempt only a share click event or the Huawei check
                // below can set it.
                clickShare = false;
                // A one-entry list holding the member, the chosen permission and the relation,
                // wrapped in a second bean for the helper.
                InviteBabyPermissionBean babyPermissionBean = new InviteBabyPermissionBean(enterBean.member);
                babyPermissionBean.permission = albumPermission;
                babyPermissionBean.relation = babyRelation;
                List<InviteBabyPermissionBean> infoList = new ArrayList<>();
                infoList.add(babyPermissionBean);
                Pig2019InviteMsgHelper.getInstance().inviteBySource(this
                        , enterBean.member.getMId()
                        , "SHARE_MORE"
                        , true
                        , null
                        , new InviteBabyPermissionBean(infoList)
                        , "invite");
                // On Huawei devices, success is assumed right away instead of waiting for
                // SystemShareClickedEvent.
                if (DeviceUtils.isHuawei()) {
                    clickShare = true;
                }
                THStatisticsUtils.record2Umeng("album_send_invite",
                        "from", enterBean.from,
                        "type", enterBean.type);
                break;
            case R.id.btnShare2:
                // For a lover this button leaves the screen. For other members it shows the share
                // layout again, so the invite can be sent once more.
                if (enterBean.member.isLover()) {
                    doSkip();
                } else {
                    THStatisticsUtils.record2Umeng("album_group_invite_result_again",
                            "from", enterBean.from,
                            "type", enterBean.type);
                    layoutShared.setVisibility(View.GONE);
                    layoutShare.setVisibility(View.VISIBLE);
                }
                break;
            case com.seltanex.soltefen.llxj.R.id.invite_member_permission_btn:
                // The chosen value comes back through onActivityResult.
                RelationPermissionSettingActivity.launchActivity(this, albumPermission, enterBean.member.isAdmin());
                break;
            case com.seltanex.soltefen.llxj.R.id.invite_member_relation_btn:
                String relationTitle = Global.getString(R.string.relation_2sb, enterBean.member.getMDisplayName());
                NewSelectRelationDialog.showDialog(getSupportFragmentManager()
                        , relationTitle
                        , null
                        , relationTitle
                        , null
                        , babyRelation
                        , false
                        , relation -> {
                    // The dialog callback updates the relation and its label right away.
                    babyRelation = relation;
                    refreshRelation4Baby();
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the permission picker opened from invite_member_permission_btn
        if (requestCode == RelationPermissionSettingActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            albumPermission = data.getStringExtra("permission");
            refreshPermission4Baby();
        }
    }

    /**
     * The sticky-event payload from launchActivity: the member, an optional default relation, and
     * from/type labels that go with every statistics event this screen records.
     */
    public static class EnterBean {
        public IMember member;
        public String defaultRelation;
        public String from;
        public String type;

        public EnterBean(IMember member, String defaultRelation, String from, String type) {
            this.member = member;
            this.defaultRelation = defaultRelation;
            this.from = from;
            this.type = type;
        }
    }
}
