/*
 * Screen for setting one member's album permission (upload or view only) and admin status. It runs
 * in one of two modes. Launched with a permission string, it returns the first choice through
 * setResult and closes. Launched with two members, it gets them from a sticky EventBus ViewModel,
 * then either keeps the choice on the target member locally or sends it to the server after a 400
 * ms debounce. albumPermission and isAdmin are the shared state: each click updates them,
 * refreshView redraws the checks, and submit stores the value.
 */
package com.seltanex.soltefen.views.im.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class RelationPermissionSettingActivity extends BaseActivityV2 {

    private String albumPermission;             //相册权限设置
    private boolean isAdmin;                    //管理员权限设置
    /**
     * Filled into the three description texts as their argument.
     */
    private String mainStr;                     //为宝宝？为我？
    private PublishSubject debounceSubmitPS;    //防抖处理
    /**
     * Set in getIntentDataInActivityBase. initActivityBaseView, submit and the statistics checks
     * all branch on whether it is null.
     */
    private ViewModel vm;

    @BindView(R.id.layoutAdmin) View layoutAdmin;
    @BindView(R.id.swAdmin) Switch swAdmin;
    @BindView(R.id.tvAdminDesc) TextView adminTips;
    @BindView(R.id.tvDesc1) TextView tvDesc1;
    @BindView(R.id.tvDesc2) TextView tvDesc2;
    @BindViews({R.id.ivCheck1, R.id.ivCheck2}) ImageView[] ivChecks;

    /**
     * Album-only mode with the admin row hidden. The caller gets the value back in
     * onActivityResult under REQUEST_CODE, in the "permission" extra.
     */
    public static void launchActivity(AppCompatActivity appCompatActivity, String permission) {
        launchActivity(appCompatActivity, permission, false);
    }
    /**
     * In this mode showAdmin only decides whether the admin row is visible.
     */
    public static void launchActivity(AppCompatActivity appCompatActivity, String permission, boolean showAdmin) {
        Intent it = new Intent(appCompatActivity, RelationPermissionSettingActivity.class);
        it.putExtra("permission", permission);
        it.putExtra("showAdmin", showAdmin);
        appCompatActivity.startActivityForResult(it, REQUEST_CODE);
    }

    public static void launchActivity(Context context, IMember member, IMember targetMember) {
        launchActivity(context, false, member, targetMember);
    }
    /**
     * A null mainMember falls back to the logged-in user's member record. If that or the target is
     * missing, the screen does not open.
     */
    public static void launchActivity(Context context, boolean hideAdminLayout, IMember mainMember, IMember targetMember) {
        if(mainMember == null)
            mainMember = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
        if(mainMember == null || targetMember == null)
            return;

        Intent it = new Intent(context, RelationPermissionSettingActivity.class);
        ViewModel vm = new ViewModel();
        vm.mainMember = mainMember;
        vm.targetMember = targetMember;
        vm.hideAdminOpt = hideAdminLayout;
        // Posted sticky before the start, so the new screen can read it while it is created. A
        // later postSticky of the same class replaces it.
        EventBus.getDefault().postSticky(vm);

        // Only an AppCompatActivity asks for a result. Any other context starts the screen
        // plainly.
        if(context instanceof AppCompatActivity) {
            ((AppCompatActivity)context).startActivityForResult(it, REQUEST_CODE);
        } else {
            context.startActivity(it);
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Returns null when no sticky ViewModel was posted. That selects the permission-string
        // mode everywhere below. Read without removing, so a recreated screen (e.g. after
        // rotation) reads the same ViewModel; onDestroy removes it once the screen finishes.
        vm = EventBus.getDefault().getStickyEvent(ViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStickyEvent(Object) only removes the ViewModel if it is still this one, so one
        // already posted for a newer launch stays.
        if(isFinishing() && vm != null) EventBus.getDefault().removeStickyEvent(vm);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_relation_permission_setting;
    }

    @Override
    protected void initActivityBaseView() {
        // Permission-string mode: album title, admin row only when the caller asked for it, and
        // texts about the baby's photos.
        if(vm == null) {
            albumPermission = getIntent().getStringExtra("permission");
            setTitle(R.string.setting_permission_album_title);

            layoutAdmin.setVisibility(getIntent().getBooleanExtra("showAdmin", false)?View.VISIBLE:View.GONE);
            mainStr = LocalizationUtils.concatSomethingOfSomebody(R.string.photos, ResourceUtils.getString(R.string.baby));
        } else if(vm.mainMember.isMyself()) {
            setTitle(R.string.setting_permission_with_me);
            layoutAdmin.setVisibility(View.GONE);
            mainStr = ResourceUtils.getString(R.string.mine);
        } else {
            if(vm.mainMember.isPet()) {
                setTitle(R.string.setting_permission_with_pet);
            } else {
                setTitle(R.string.setting_permission_with_child);
            }

            /* 当前登陆者为管理员，且被操作者没有亲属关系时才显示管理员开关
             *   管理员不能再编辑管理员
             */
            if(vm.mainMember.isAdmin() && !vm.hideAdminOpt && vm.targetMember.isOurFamily() && TextUtils.isEmpty(vm.targetMember.getMRelationship()))
                layoutAdmin.setVisibility(View.VISIBLE);
            else
                layoutAdmin.setVisibility(View.GONE);

            mainStr = LocalizationUtils.concatSomethingOfSomebody(R.string.photos, ResourceUtils.getString(R.string.baby));

        }

        // The pet and child branches also use the baby wording, so only the self and
        // permission-string paths set other text.
        adminTips.setText(ResourceUtils.getString(R.string.setting_permission_admin_desc2, mainStr));
        tvDesc1.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_1, mainStr));
        tvDesc2.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_2, mainStr));

        if(vm != null) {
            // Member mode starts from the target's stored permission. The permission-string branch
            // above took its value from the intent instead.
            albumPermission = vm.targetMember.getPermission();
        }

        // Admin is not kept apart from the album value: only "can_manage" counts as admin.
        isAdmin = "can_manage".equals(albumPermission);
        refreshView();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    /**
     * Redraws from albumPermission and isAdmin. A null or empty permission leaves the checks as
     * they were, and an unknown value matches no case.
     */
    private void refreshView() {
        swAdmin.setChecked(isAdmin);

        if(!TextUtils.isEmpty(albumPermission)) {
            switch (albumPermission) {
                case "cannot_view":
                    // Index 3 fails setAlbumCheck's guard, so "cannot_view" leaves the checks
                    // unchanged.
                    setAlbumCheck(3);
                    break;
                case "can_upload":
                case "can_manage":
                    // Upload and admin both light the first check.
                    setAlbumCheck(0);
                    break;
                case "can_view":
                    setAlbumCheck(1);
                    break;
                case "can_view_latest":
                    // Index 2 passes setAlbumCheck's guard but matches neither of the two checks,
                    // so both appear unchecked.
                    setAlbumCheck(2);
                    break;
            }
        }

        /* 如果是管理员，则屏蔽开关；设置1只针对不是管理员的人员 */
        if(isAdmin) {
            // Dimmed to 0.4 alpha while admin. It stays clickable, and a click on it drops admin.
            ivChecks[0].setAlpha(0.4f);
        } else {
            ivChecks[0].setAlpha(1);
        }
    }

    /**
     * Checks the option at index and unchecks the other. Nothing changes while admin for any index
     * above 0, or for any index above 2. Example: admin with "can_manage" gives index 0 and lights
     * check 1, while index 3 changes nothing.
     */
    private void setAlbumCheck(int index) {
        if(!(isAdmin && index > 0) && !(index > 2)) {
            int count = ivChecks.length;
            for (int i = 0; i < count; i++) {
                toggle(ivChecks[i], i == index);
            }
        }
    }

    private void toggle(ImageView iv, boolean checked) {
        if(checked) {
            iv.setImageResource(R.drawable.chk_check_bb);
            iv.setColorFilter(ResourceUtils.getColorResource(R.color.soltefen_green));
        } else {
            iv.setImageResource(R.drawable.chk_unselected_blue);
            iv.setColorFilter(ResourceUtils.getColorResource(R.color.hint));
        }
    }

    @OnClick({R.id.permission_admin_btn, R.id.btnCheck1, R.id.btnCheck2, R.id.swAdmin})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheck1: //同意上传
                // Choosing upload also clears admin, since both live in the same permission value.
                albumPermission = "can_upload";
                isAdmin = false;
                refreshView();
                submit();

                // True in permission-string mode too. There submit has already called finish, but
                // this method still runs to the end, so the event is recorded.
                if(is4FakeSetPermission())
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission", isSet4Myself()?"myself":"baby", albumPermission);
                break;

            case R.id.btnCheck2: //只能查看
                // View-only also clears admin and lights the second check.
                albumPermission = "can_view";
                isAdmin = false;
                refreshView();
                submit();

                if(is4FakeSetPermission())
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission", isSet4Myself()?"myself":"baby", albumPermission);
                break;

            case R.id.swAdmin:
            case R.id.permission_admin_btn: //管理员权限
                // A click on the Switch has already toggled it, and a click on the row has not.
                // Setting it from !isAdmin makes both paths end on the flipped value before
                // isAdmin is read back.
                swAdmin.setChecked(!isAdmin);
                isAdmin = swAdmin.isChecked();
                if(isAdmin) {
                    albumPermission = "can_manage";
                } else {
                    // Turning admin off falls back to upload.
                    albumPermission = "can_upload";
                }
                refreshView();
                submit();

                if(is4FakeSetPermission())
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_admin_permission", isSet4Myself()?"myself":"baby", isAdmin?"true":"false");
                break;
        }
    }

    private boolean is4FakeSetPermission() {
        // True in permission-string mode and for a target without a server id (null or "0"). Such
        // targets only keep the choice on the local member.
        return vm == null || vm.targetMember.getMId() == null || "0".equals(vm.targetMember.getMId());
    }

    private boolean isSet4Myself() {
        // True when the main member's member id or IM id equals the logged-in user id. Always
        // false in permission-string mode.
        return vm != null && ((UserProvider.getUserId() + "").equals(vm.mainMember.getMId()) ||(UserProvider.getUserId() + "").equals(vm.mainMember.getIMId()));
    }

    private void submit() {
        // Permission-string mode: the first choice is returned and the screen closes.
        if(vm == null) {
            Intent it = new Intent();
            it.putExtra("permission", albumPermission);
            setResult(Activity.RESULT_OK, it);
            finish();
        } else if(is4FakeSetPermission()) { //假数据，只在本地记录权限
            vm.targetMember.setPermission(albumPermission);
        } else {
            // Created on the first server submit. The single subscription then serves every later
            // click.
            if(debounceSubmitPS == null) {
                debounceSubmitPS = PublishSubject.create();
                // Clicks within 400 ms of each other collapse into one request, sent 400 ms after
                // the last click. onNext ignores the emitted value and reads albumPermission at
                // that moment. Example: upload then admin 300 ms apart sends only "can_manage".
                debounceSubmitPS.debounce(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean selected) {
                                // Captured so the success handler stores the value that was sent,
                                // even if albumPermission changes while the request runs.
                                final String permission = albumPermission;
                                // A null main id is sent when the main member is the user;
                                // otherwise the main member's id goes.
                                FamilyServerFactory.modifyRelationPermission(vm.mainMember.isMyself()?null:vm.mainMember.getMId(), vm.targetMember.getMId(), permission, new THDataCallback<UserRelation>() {
                                    @Override
                                    public void dataLoadSuccess(int data, UserRelation userRelation) {
                                        // The local member changes only after the server accepts.
                                        // The returned relation is then posted in a
                                        // MemberUpdateEvent for subscribers.
                                        vm.targetMember.setPermission(permission);
                                        EventBus.getDefault().post(new MemberUpdateEvent(userRelation));
                                    }

                                    @Override
                                    public void dataLoadFail(int errorCode, ServerError error) {
                                        // The member keeps the last saved permission, which the
                                        // screen shows again.
                                        albumPermission = vm.targetMember.getPermission();
                                        // The admin state is derived again from the restored
                                        // value, so the switch and checks match it.
                                        isAdmin = "can_manage".equals(albumPermission);
                                        refreshView();
                                        THToast.show(R.string.prompt_modify_fail);
                                    }
                                });
                            }
                        });
            }
            // Feeds the debounce stream. The value itself is never read.
            debounceSubmitPS.onNext(false);
        }
    }

    /**
     * Passed as a sticky EventBus event, not in intent extras. mainMember decides the title and
     * texts, and targetMember holds the permission being changed.
     */
    static class ViewModel {
        IMember mainMember;
        IMember targetMember;

        /* 当前登陆者为管理员，且被操作者没有亲属关系 - 管理员不能再编辑管理员 */
        boolean hideAdminOpt;
    }

    /**
     * Request code used by the launch methods that start this screen for a result.
     */
    public static final int REQUEST_CODE = 543;
}
