/*
 * Shows and edits how one member (memberChildFamily) relates to another (memberChild): name,
 * contact, remark name, relation and photo permission. The two members arrive either as a sticky
 * FamilyDetailEnterBean from launchActivity, or as two ids from getLaunchActivityIntent, in which
 * case loadDataOnCreate fetches the relation from the server and then runs itself again. Once both
 * members are set, updateMemberInfo and updateOptions fill the views. Each edit calls
 * FamilyServerFactory, and its callback changes the shared memberChildFamily object in place and
 * redraws. The activity is registered on the EventBus from initActivityBaseView until onDestroy,
 * so it can receive the remark name entered in FillRemarkNameActivity.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.memberlist.event.FillRemarkNameDoneEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.views.helper.RelationSetGuideHelper;
import com.seltanex.soltefen.views.home.list.views.GuideView;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.dialog.MemberDeleteDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyDetailActivity extends BaseActivityV2 {

    /**
     * Request code for startActivityForResult; the caller gets RESULT_OK with it after a
     * successful delete.
     */
    public static final int FAMILY_DETAIL_REQUEST_CODE = 1901;
    /**
     * Passes ids only: "id" is memberChild's id, looked up locally after the fetch, and "user_id"
     * is the related member fetched from the server. No "tag" extra is set, so updateOptions reads
     * its default of true and shows the editable permission rows.
     */
    public static Intent getLaunchActivityIntent(Context context, String aMemberId, String bMemberId){
        Intent intent = new Intent(context, FamilyDetailActivity.class);
        intent.putExtra("id", aMemberId);
        intent.putExtra("user_id", bMemberId);
        return intent;
    }

    /**
     * The member objects go through a sticky EventBus post instead of intent extras. "tag" picks
     * the permission layout: false shows the current role read-only, and true shows the editable
     * upload/view rows. Only an AppCompatActivity context is started for a result.
     */
    public static void launchActivity(Context context, IMember memberChild, IMember memberChildFamily, boolean needShowPermission){
        Intent intent = new Intent(context, FamilyDetailActivity.class);
        intent.putExtra("tag", needShowPermission);
        // Posted before the activity starts so the sticky event is waiting when
        // getIntentDataInActivityBase runs.
        EventBus.getDefault().postSticky(new FamilyDetailEnterBean(memberChild, memberChildFamily));

        if(context instanceof AppCompatActivity){
            ((AppCompatActivity) context).startActivityForResult(intent, FAMILY_DETAIL_REQUEST_CODE);
        }else{
            context.startActivity(intent);
        }
    }

    /**
     * Carries the two members from launchActivity to the new activity; it is read once and then
     * removed.
     */
    public static class FamilyDetailEnterBean {
        IMember memberChild;
        IMember memberChildFamily;

        FamilyDetailEnterBean(IMember memberChild, IMember memberChildFamily){
            this.memberChild = memberChild;
            this.memberChildFamily = memberChildFamily;
        }
    }

    @BindView(R.id.family_detail_admin_btn) ViewGroup adminBtn;
    @BindView(R.id.family_detail_admin_tv2) TextView permissionTitleTips;
    @BindView(R.id.detail_family_name_tv)   TextView mNameTV;
    @BindView(R.id.detail_family_desc_tv) TextView mDescTV;
    @BindView(R.id.detail_family_relation_btn) ViewGroup relationBtn;
    @BindView(R.id.detail_family_relation_tv) TextView relationTV;
    @BindView(R.id.detail_family_relation_tv2) TextView relationTV2;
    @BindView(R.id.family_detail_p1)          ViewGroup permission1;
    @BindView(R.id.family_detail_t11)           TextView permissionTv1;
    @BindView(R.id.family_detail_t12)           TextView permissionTv2;
    @BindView(R.id.family_detail_p2)          ViewGroup permission2;
    @BindView(R.id.family_detail_c1)            ImageView permissionC1;
    @BindView(R.id.family_detail_c2)            ImageView permissionC2;
    @BindView(R.id.family_detail_admin_switch)  Switch adminSwitch;
    @BindView(R.id.layoutRemarkNameTip) View layoutRemarkNameTip;
    @BindView(R.id.tvRemarkName)        TextView tvRemarkName;
    @BindView(R.id.btnResend)   View btnResend;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvPending)   TextView tvPending;
    GuideView guideView;
    /**
     * The member whose relations are being shown; its admin, family and self flags decide what may
     * be edited.
     */
    IMember memberChild;
    /**
     * The related member being viewed; server callbacks change its permission, relation and remark
     * name in place.
     */
    IMember memberChildFamily;
    /**
     * True while refreshPermission sets the admin switch, so the switch listener does not treat
     * that change as a user tap.
     */
    private boolean refreshingPermission;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // removeStickyEvent reads and clears the event in one step, so a later launch cannot pick
        // up old members. A null result leaves both fields null, and loadDataOnCreate then fetches
        // by id.
        FamilyDetailEnterBean bean = EventBus.getDefault().removeStickyEvent(FamilyDetailEnterBean.class);
        if(bean != null) {
            memberChild = bean.memberChild;
            memberChildFamily = bean.memberChildFamily;
        }
    }

    @Override
    protected void initActivityBaseView() {
        EventBus.getDefault().register(this);
        setTitle(null);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a relation object, the screen fetches it by the two intent ids. The activity
        // finishes if "user_id" is empty or the request fails.
        if(memberChildFamily == null) {
            if(TextUtils.isEmpty(getIntent().getStringExtra("user_id"))){
                finish();
                return;
            }

            FamilyServerFactory.getFamilyDetailById(getIntent().getStringExtra("user_id"), getIntent().getStringExtra("id"), new THDataCallback<FamilyRelation>() {
                @Override
                public void dataLoadSuccess(int code, FamilyRelation data) {
                    // memberChild comes from the local MemberProvider, not from the response.
                    // invalidateOptionsMenu re-runs onPrepareOptionsMenu, which returned early
                    // while memberChildFamily was null. Calling loadDataOnCreate again now takes
                    // the view setup branch. A null response leaves the screen unfilled.
                    memberChild = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
                    memberChildFamily = data;
                    if(memberChildFamily != null) {
                        invalidateOptionsMenu();
                        loadDataOnCreate();
                    }
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    finish();
                }
            });
            return;
        }

        // A long press on the header copies getPhoneOrEmail. A long press on the description text
        // (copyPhoneNum) copies only getMPhone.
        findViewById(R.id.family_detail_header).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String phoneNum = null;
                    if(memberChildFamily != null)
                        phoneNum = memberChildFamily.getPhoneOrEmail();
                    if(!TextUtils.isEmpty(phoneNum)) {
                        ClipboardManager myClipboard = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("phoneNum", phoneNum);
                        myClipboard.setPrimaryClip(myClip);
                        THToast.show(R.string.copyToClipboardDone);
                    }
                    return true;
                }
            });
            // updateOptions reads memberChild's name and flags, so both members must be set by
            // this point.
            updateMemberInfo();
            updateOptions();
            showSetRelationGuide();

            // Added after updateOptions has set the first switch state, so that setup does not
            // fire it. A real toggle is forwarded to adminBtn's click and handled by clickBtn's
            // admin case.
            adminSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!refreshingPermission)
                        adminBtn.performClick();
                }
            });
    }

    /**
     * A pending member gets both the pending label and the resend button. A missing remark name
     * shows the "not set" text.
     */
    private void updateMemberInfo(){
        mNameTV.setText(memberChildFamily.getMDisplayName4Member(memberChildFamily.getMId()));
        memberChildFamily.showVIPDiamond(mNameTV);
        mDescTV.setText(memberChildFamily.getPhoneOrEmail());
        tvPending.setVisibility(memberChildFamily.isPending() ? View.VISIBLE : View.GONE);
        btnResend.setVisibility(memberChildFamily.isPending() ? View.VISIBLE : View.GONE);
        String remarkName = memberChildFamily.getRemarksName();
        if(!TextUtils.isEmpty(remarkName)){
            tvRemarkName.setText(remarkName);
        }else{
            tvRemarkName.setText(R.string.not_set);
        }
    }

    private void updateOptions() {
        relationTV.setText( Global.getString(R.string.relation_2sb, memberChild.getMDisplayName()));

        // A viewed member outside the family, or the current user viewing a non-family
        // memberChild, is set locally to "relative" before the relation text is built.
        if(!memberChildFamily.isOurFamily() || (memberChildFamily.isMyself() && !memberChild.isOurFamily())){
            memberChildFamily.setMRelationship("relative");
        }
        relationTV2.setText(memberChildFamily.getDisplayRelation(true));

        findViewById(R.id.family_detail_relation_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.detail_family_relation_btn).setClickable(true);

        // The admin row starts hidden; only the editable layout shows it, and only when
        // memberChild is an admin.
        adminBtn.setVisibility(View.GONE);
        permissionTitleTips.setText(Global.getString(R.string.setting_permission_admin_desc2, LocalizationUtils.concatSomethingOfSomebody(R.string.photos, memberChild.getMDisplayName())));
        boolean hasPermission = getIntent().getBooleanExtra("tag", true);
        // Read-only layout: one row with the role name and its description for the current
        // permission, with no checkmark and no second row.
        if(!hasPermission) {
            permission2.setVisibility(View.GONE);
            permissionC1.setVisibility(View.GONE);
            permissionTv1.setText(Role.getRole(memberChildFamily.getPermission()));
            permissionTv2.setText(Role.getPermissionDescWithRole(memberChildFamily.getPermission(), memberChild.getMDisplayName()));
            // The relation row stays editable only when the current user is viewing themselves and
            // memberChild is an admin. Otherwise the arrow is hidden, the text is shifted 25dp
            // right into the arrow's space, and the row stops taking clicks. A non-family
            // memberChild is then shown as "friend".
            if (!memberChildFamily.isMyself() || !memberChild.isAdmin()) {
                if (!memberChild.isOurFamily()) {
                    relationTV2.setText(R.string.friend);
                }
                findViewById(R.id.family_detail_relation_arrow).setVisibility(View.INVISIBLE);
                relationTV2.setTranslationX(DeviceUtils.dpToPx(25.0));
                findViewById(R.id.detail_family_relation_btn).setClickable(false);
            }
        }else {
            // Editable layout: row 1 is "can_upload" and row 2 is "can_view"; refreshPermission
            // sets their checkmarks.
            permissionTv1.setText(R.string.setting_permission_album_sub_title_1);
            permissionTv2.setText(Role.getPermissionDescWithRole("can_upload", memberChild.getMDisplayName()));
            ((TextView)(findViewById(R.id.family_detail_t22))).setText(Role.getPermissionDescWithRole("can_view", memberChild.getMDisplayName()));

            permissionC1.setVisibility(View.VISIBLE);
            toggle(permissionC1, false);
            permission2.setVisibility(View.VISIBLE);

            if(memberChild.isAdmin()) {
                adminBtn.setVisibility(View.VISIBLE);
            }

            // A user cannot change their own admin state: the switch is dimmed and unclickable,
            // and clickBtn also returns early for one's own record.
            if(memberChildFamily.isMyself()) {
                adminSwitch.setAlpha(0.4f);
                adminSwitch.setClickable(false);
            }else {
                adminSwitch.setAlpha(1.f);
                adminSwitch.setClickable(true);
            }

            refreshPermission();
        }
    }

    /**
     * Maps the permission string to checkmarks. "can_manage" checks row 1 at 40% alpha and turns
     * the switch on. "can_upload" checks row 1 at full alpha. "can_view" checks row 2. Any other
     * value, null included, checks neither. The switch is reset to off first, so only "can_manage"
     * leaves it on.
     */
    private void refreshPermission() {
        refreshingPermission = true;
        adminSwitch.setChecked(false);
        if("can_manage".equals(memberChildFamily.getPermission())) {
            toggle(permissionC1, true);
            permissionC1.setAlpha(0.4f);
            toggle(permissionC2, false);
            adminSwitch.setChecked(true);
        }else if("can_upload".equals(memberChildFamily.getPermission())) {
            toggle(permissionC1, true);
            permissionC1.setAlpha(1.f);
            toggle(permissionC2, false);
        }else if("can_view".equals(memberChildFamily.getPermission())) {
            toggle(permissionC1, false);
            toggle(permissionC2, true);
        }else {
            toggle(permissionC1, false);
            toggle(permissionC2, false);
        }
        refreshingPermission = false;
    }

    /**
     * Sets the checked or unchecked icon together with its tint.
     */
    private void toggle(ImageView target, boolean toChecked) {
        if(toChecked) {
            target.setImageResource(R.drawable.chk_check_bb);
            target.setColorFilter(ResourceUtils.getColorResource(R.color.soltefen_green));
        }else {
            target.setImageResource(R.drawable.chk_unselected_blue);
            target.setColorFilter(ResourceUtils.getColorResource(R.color.hint));
        }

    }

    void clickAddToFamilyBtn(View v){
        // Stops with a toast when offline, before any dialog is built.
        if(!NetworkUtils.isNetAvailable()){
            THToast.show(R.string.prompt_network_off);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        List<String> data = new ArrayList<>();
        data.add(ResourceUtils.getString(R.string.applyToFamily));
        data.add(ResourceUtils.getString(R.string.invite_to_friends));
        String[] datas = data.toArray(new String[data.size()]);
        // The tapped label is matched back against the resource strings: applyToFamily sends
        // "can_upload" and invite_to_friends sends "can_view" through reallyAddToFamily.
        builder.setItems(datas, (dialog, which) -> {
            String str = datas[which];
            if(ResourceUtils.getString(R.string.applyToFamily).equals(str)){
                reallyAddToFamily(true);
            } else if(ResourceUtils.getString(R.string.invite_to_friends).equals(str)){
                reallyAddToFamily(false);
            }
        });
        AlertDialog alertDialog = builder.show();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    /**
     * Builds an invitation for memberChildFamily with the chosen permission. It is sent with a
     * null callback, so nothing reports the result here.
     */
    private void reallyAddToFamily(boolean addToFamily){
        PostInvitationBean postInvitationBean = new PostInvitationBean();
        PostInvitationBean.InnerFamilyInvitation family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        postInvitationBean.family_invitation = family_invitation;
        postInvitationBean.family_invitation.invitee_id = memberChildFamily.getMId();
        postInvitationBean.family_invitation.permission = addToFamily ? "can_upload" : "can_view";
        FamilyServerFactory.invite(postInvitationBean, null);
    }

    /**
     * A pet gets a free-text InputDialog for its relation; any other member gets the relation
     * picker. Both paths end in updateUserRelation.
     */
    @OnClick(R.id.detail_family_relation_btn)
    void clickRelationBtn(View v) {
        if(memberChildFamily != null && memberChildFamily.isPet()){
            showCustomRelationDialog();
        }else {
            editRelation();
        }
    }

    /**
     * The entered name comes back as a FillRemarkNameDoneEvent to onEvent. On the first tap while
     * the tip is visible, the tip is hidden and a user preference is stored.
     */
    @OnClick({R.id.detail_family_remark_rn, R.id.detail_family_remark_btn})
    void clickRemarkBtn(View v){
        FillRemarkNameActivity.launchActivity(this, memberChildFamily.getRemarksName());
        if(layoutRemarkNameTip.getVisibility() == View.VISIBLE){
            layoutRemarkNameTip.setVisibility(View.GONE);
            SharedPreferenceProvider.getInstance().putUserSPBoolean("ONCE_SHOWN_REMARK_TIP",true);
        }
    }

    /**
     * Opens the permission settings screen for anyone except the user's own record.
     */
    void clickPermission(View v) {
        if(!memberChildFamily.isMyself())
            RelationPermissionSettingActivity.launchActivity(FamilyDetailActivity.this, memberChild, memberChildFamily);
    }

    /**
     * Asks the server to invite memberChildFamily into memberChild's family and shows "request
     * sent" on success.
     */
    void clickAddFamily(View v) {
        FamilyServerFactory.inviteRelative2Family(memberChild.getMId(), memberChildFamily.getMId(), new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean data) {
                THToast.show(R.string.request_sent);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });
    }

    /**
     * Returns true only when a phone number was copied, so the long press is consumed only in that
     * case.
     */
    @OnLongClick(R.id.detail_family_desc_tv)
    boolean copyPhoneNum(View v) {
        String phoneNum = null;
        if(memberChildFamily != null)
            phoneNum = memberChildFamily.getMPhone();
        if(!TextUtils.isEmpty(phoneNum)) {
            ClipboardManager myClipboard = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("phoneNum", phoneNum);
            myClipboard.setPrimaryClip(myClip);
            THToast.show(R.string.copyToClipboardDone);
            return true;
        }

        return false;
    }

    private void showCustomRelationDialog() {
        String title = LocalizationUtils.getSettingRelationTitle(memberChildFamily, memberChild);

        InputDialog.showDialog(getSupportFragmentManager(), title, null, this::updateUserRelation);
    }

    /**
     * Chooses the preselected relation: a family member's stored relationship, or null if it is
     * unset, or "relative" for anyone outside the family. Custom relation types are offered only
     * when memberChild is the user's child and the viewed member is not the user.
     */
    private void editRelation() {
        String title = LocalizationUtils.getSettingRelationTitle(memberChildFamily, memberChild);
        String familyName = memberChildFamily.getMName();
        String subTitle = Global.getString(R.string.dlg_choose_relation, familyName, memberChild.getMDisplayName());
        String nowRelation = null;
        if(memberChildFamily.isOurFamily()){
            nowRelation = memberChildFamily.isUnsetRelation() ? null : memberChildFamily.getMRelationship();
        }else{
            nowRelation = "relative";
        }

        boolean isShowCustomType = !memberChildFamily.isMyself() && memberChild.isMyChild();

        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), title, subTitle, title, memberChildFamily.getMGender(), nowRelation,
                isShowCustomType, (relation) -> updateUserRelation(relation));
    }

    /**
     * A choice of "relative" is sent as a null relation with the custom flag false; any other
     * value is sent as a custom relation. On success the family flag is copied, and also copied to
     * memberChild when the viewed member is the user. The relationship and, for a UserRelation,
     * relationNil are copied too, and updateOptions redraws. The waiting dialog is hidden on both
     * success and failure.
     */
    private void updateUserRelation(String relation) {
        showWaitingUncancelDialog();
        boolean isCustomType = !"relative".equals(relation);
        FamilyServerFactory.updateRelation(memberChildFamily.getMId(), memberChild.getMId(),
                isCustomType ? relation : null, isCustomType,
                new THDataCallback<UserRelation>() {
                    @Override
                    public void dataLoadSuccess(int code, UserRelation data) {
                        if(data != null) {
                            memberChildFamily.setMFamily(data.isOurFamily());
                            if(memberChildFamily.isMyself()) {
                                memberChild.setMFamily(data.isOurFamily());
                            }
                            if(!data.isOurFamily()){
                                memberChildFamily.setMRelationship("relative");
                            }
                            memberChildFamily.setMRelationship(data.getMRelationship());
                            if(memberChildFamily instanceof UserRelation){
                                ((UserRelation) memberChildFamily).relationNil = data.relationNil;
                            }
                            // Other screens get a MemberUpdateEvent only when memberChild is the
                            // current user.
                            if(memberChild.isMyself()){
                                EventBus.getDefault().post(new MemberUpdateEvent(data));
                            }
                            updateOptions();
                        }

                        hideProgressDialog();
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        THToast.show(R.string.prompt_modify_fail);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Delivered on the main thread, where updateRemarkName's callback later updates tvRemarkName.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(FillRemarkNameDoneEvent event){
        updateRemarkName(event.name);
    }

    /**
     * On success the name returned by the server, not the typed one, is shown and stored on
     * memberChildFamily.
     */
    private void updateRemarkName(String name){
        FamilyServerFactory.updateRemarkName(memberChildFamily.getMId(), memberChild.getMId(), name,
                new THDataCallback<UserRelation>() {
                    @Override
                    public void dataLoadSuccess(int code, UserRelation data) {
                        if(data != null) {
                            tvRemarkName.setText(data.name);
                            memberChildFamily.setRemarksName(data.name);
                        }

                        hideProgressDialog();
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        THToast.show(R.string.prompt_modify_fail);
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Only an admin memberChild can change permissions, and never on the user's own record. The
     * change is applied locally and redrawn before the request is sent. If the request fails, the
     * saved oldPermission is restored and redrawn. Example: "can_view", then tap admin, gives
     * "can_manage"; tapping admin again gives "can_upload".
     */
    @OnClick({R.id.family_detail_admin_btn, R.id.family_detail_p1, R.id.family_detail_p2})
    void clickBtn(View v) {
        if((memberChildFamily != null && memberChildFamily.isMyself()) || !memberChild.isAdmin())
            return;

        final String oldPermission = memberChildFamily.getPermission();
        switch (v.getId()) {
            case R.id.family_detail_p1:
                memberChildFamily.setPermission("can_upload");
                break;
            case R.id.family_detail_p2:
                memberChildFamily.setPermission("can_view");
                break;
            case R.id.family_detail_admin_btn:
                if("can_manage".equals(memberChildFamily.getPermission())) {
                    memberChildFamily.setPermission("can_upload");
                }else {
                    memberChildFamily.setPermission("can_manage");
                }
                break;
        }
        refreshPermission();

        // When memberChild is the current user, its id is sent as null.
        FamilyServerFactory.modifyRelationPermission(memberChild.isMyself() ? null : memberChild.getMId(), memberChildFamily.getMId(), memberChildFamily.getPermission(), new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation data) {
                EventBus.getDefault().post(new MemberUpdateEvent(data));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                memberChildFamily.setPermission(oldPermission);
                refreshPermission();
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }

    @OnClick(R.id.btnResend)
    void clickResend(View v){
        // Shown only for pending members; asks the server to send their invitation again.
        FamilyServerFactory.resend4Pending(memberChildFamily.getMId(), memberChild.getMId(), new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                THToast.show(R.string.resend_invitation_success);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THToast.show(R.string.prompt_modify_fail);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.family_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(memberChildFamily == null)
            return super.onPrepareOptionsMenu(menu);

        // "more" is hidden when memberChild is not an admin or when the user views their own
        // record. Otherwise the delete label depends on the member: adopted and in the family
        // shows "remove", adopted and outside shows "relative remove", and any other member shows
        // "delete".
        if((memberChild != null && !memberChild.isAdmin()) || memberChildFamily.isMyself())
            menu.findItem(R.id.more).setVisible(false);
        else {
            if(memberChildFamily.isAdopted()) {
                if(memberChildFamily.isOurFamily()) {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.remove);
                }else {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.relative_remove);
                }
            }else {
                menu.findItem(R.id.menu_delete).setTitle(R.string.delete);
            }
            menu.findItem(R.id.more).setVisible(true);
        }
        // The QR code item is hidden whenever the menu has one.
        if(menu.findItem(R.id.menu_qrcode) != null)
            menu.findItem(R.id.menu_qrcode).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_qrcode:
                MemberQRCodeDialog.showIt(getSupportFragmentManager(), memberChildFamily);
                break;
            case R.id.menu_delete:
                // After confirmation the member is deleted on the server. A MemberDeleteEvent is
                // posted only when memberChild is absent or is the current user. Then RESULT_OK is
                // set and the screen closes, so a caller that used FAMILY_DETAIL_REQUEST_CODE can
                // refresh.
                MemberDeleteDialog.Companion.showIt(this, memberChildFamily, memberChild, new MemberDeleteDialog.MemberDeleteListener() {
                    @Override
                    public void onMemberDelete(IMember member) {
                        showDataLoadProgressDialog();
                        FamilyServerFactory.delete(memberChildFamily.getMId(), memberChild != null ? memberChild.getMId() : null, new THDataCallback<ResponseBody>() {
                            @Override
                            public void dataLoadSuccess(int code, ResponseBody data) {
                                if(memberChild == null || memberChild.isMyself()){
                                    EventBus.getDefault().post(new MemberDeleteEvent(memberChildFamily.getMId()));
                                }
                                setResult(RESULT_OK);
                                hideProgressDialog();
                                finish();
                            }

                            @Override
                            public void dataLoadFail(int code, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Family and non-family members use separate one-time guide flags, and each flag is marked as
     * shown as soon as it is checked.
     */
    private void showSetRelationGuide(){
        if(memberChildFamily.isOurFamily()){
            if (!RelationSetGuideHelper.needShow()) return;
            RelationSetGuideHelper.setHasShowed();
        }else{
            if (!RelationSetGuideHelper.needShow2()) return;
            RelationSetGuideHelper.setHasShowed2();
        }
        if (guideView != null) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initActivityBaseView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_detail_activity;
    }
}
