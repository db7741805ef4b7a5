/*
 * Shows one group album member's avatar, name and role permission, and lets an owner admin change
 * that member's role or remove the member. Input comes one of two ways. launchActivity posts a
 * sticky EventBus EnterBean with the album and member objects already in hand.
 * getLaunchActivityIntent passes only ids, so the member relation is fetched from the server first
 * and loadDataOnCreate runs again. A role change is applied to the model at once and undone if the
 * server rejects it. A successful removal returns RESULT_OK to the caller.
 */
package com.seltanex.soltefen.views.groupAlbum.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.dialog.MemberDeleteDialog;
import com.seltanex.soltefen.widgets.RolePermissionView;
import com.seltanex.soltefen.widgets.THToast;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class GroupAlbumMemberDetailActivity extends BaseActivityV2 {

    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPermission)
    TextView tvPermission;
    @BindView(R.id.rolePermissionView)
    RolePermissionView rolePermissionView;
    @BindView(R.id.dividerBottom)
    View dividerBottom;
    @BindView(R.id.btnRemove)
    View btnRemove;
    /**
     * Holds the album, the member and whether the viewer is an owner admin; filled in
     * getIntentDataInActivityBase.
     */
    private EnterBean enterBean;

    /**
     * This id-only intent carries no "tag" extra, so ownerAdmin later falls back to true.
     */
    public static Intent getLaunchActivityIntent(Context context, String groupId, String userId) {
        Intent intent = new Intent(context, GroupAlbumMemberDetailActivity.class);
        intent.putExtra("id", groupId);
        intent.putExtra("user_id", userId);
        return intent;
    }

    public static void launchActivity(Context context, IMember groupAlbum, IMember groupAlbumMember, boolean ownAdmin) {
        Intent intent = new Intent(context, GroupAlbumMemberDetailActivity.class);
        intent.putExtra("tag", ownAdmin);

        // The sticky post must happen before the start call so that the new screen can pick the
        // bean up in getIntentDataInActivityBase.
        EventBus.getDefault().postSticky(new EnterBean(groupAlbum, groupAlbumMember));
        // Only AppCompatActivity callers get a result back, under request code 1901; other
        // contexts start the screen without one.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, 1901);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event, rather than only reading it, stops a later launch from seeing
        // this bean again.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (enterBean == null) {
            // An empty bean sends loadDataOnCreate down the server-fetch path.
            enterBean = new EnterBean(null, null);
        }
        // The value defaults to true when the extra is missing, as it is for intents built by
        // getLaunchActivityIntent.
        enterBean.ownerAdmin = getIntent().getBooleanExtra("tag", true);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_group_album_member_detail;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
    }

    @Override
    protected void loadDataOnCreate() {
        if (enterBean.groupAlbumMember == null) {

            String groupAlbumId = getIntent().getStringExtra("user_id");
            String id = getIntent().getStringExtra("id");
            // With no "user_id" extra there is nothing to fetch, so the screen closes.
            if (TextUtils.isEmpty(groupAlbumId)) {
                finish();
                return;
            }
            // Fetch the member relation, then reload the screen with it
            FamilyServerFactory.getFamilyDetailById(groupAlbumId, id, new THDataCallback<FamilyRelation>() {
                @Override
                public void dataLoadSuccess(int statesCode, FamilyRelation data) {
                    // The album is looked up by its id in the local member cache.
                    enterBean.groupAlbum = MemberProvider.getInstance().getMemberById(id);
                    enterBean.groupAlbumMember = data;
                    if (enterBean.groupAlbumMember != null) {
                        invalidateOptionsMenu();
                        // Running again, now with the member set, takes the display path below.
                        loadDataOnCreate();
                    }
                }

                @Override
                public void dataLoadFail(int statesCode, ServerError error) {
                    // Any fetch failure closes the screen.
                    finish();
                }
            });
            return;
        }

        // An owner admin viewing someone other than themselves keeps the layout's default editable
        // controls. Everyone else gets the removal controls hidden and a read-only permission
        // picker.
        if (enterBean.ownerAdmin && !enterBean.groupAlbumMember.isMyself()) {

        } else {
            dividerBottom.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
            tvPermission.setText(R.string.ga_permission);
            rolePermissionView.setOwnerAdmin(false);
        }

        rolePermissionView.setMainMemberName(ResourceUtils.getString(R.string.group_album));
        // The old permission is saved before the new role is set, so savePermission can restore it
        // if the server refuses.
        rolePermissionView.setOnRoleSelectListener(role -> {
            String saved = enterBean.groupAlbumMember.getPermission();
            enterBean.groupAlbumMember.setPermission(role);
            savePermission(saved);
        });
        // Shows the member's current role as selected.
        rolePermissionView.refreshPermission(enterBean.groupAlbumMember.getPermission());
        updateMemberInfo();
    }

    private void updateMemberInfo() {
        enterBean.groupAlbumMember.showMemberAvatar(ivAvatar);
        // The display name depends on the album, so the album's id is passed in.
        tvName.setText(enterBean.groupAlbumMember.getMDisplayName4Member(enterBean.groupAlbum.getMId()));
    }

    private void savePermission(String saved) {
        FamilyServerFactory.modifyRelationPermission(enterBean.groupAlbum.getMId(), enterBean.groupAlbumMember.getMId(), enterBean.groupAlbumMember.getPermission(), new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int statesCode, UserRelation data) {
                // On success, a MemberUpdateEvent tells other screens about the updated relation.
                EventBus.getDefault().post(new MemberUpdateEvent(data));
            }

            @Override
            public void dataLoadFail(int statesCode, ServerError error) {
                THToast.show(R.string.prompt_modify_fail);
                // The unsaved role is dropped from the model and the picker
                enterBean.groupAlbumMember.setPermission(saved);
                rolePermissionView.refreshPermission(saved);
            }
        });
    }

    @OnClick({R.id.btnRemove})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnRemove:
                // The delete request starts only after the dialog confirms.
                MemberDeleteDialog.Companion.showIt(this, enterBean.groupAlbumMember, enterBean.groupAlbum, member -> {
                    showDataLoadProgressDialog();
                    FamilyServerFactory.delete(enterBean.groupAlbumMember.getMId(), enterBean.groupAlbum.getMId(), new THDataCallback<ResponseBody>() {
                        @Override
                        public void dataLoadSuccess(int statesCode, ResponseBody data) {
                            // The result is set before finish so a caller that started this screen
                            // with request code 1901 receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void dataLoadFail(int statesCode, ServerError error) {
                            // On failure the progress dialog closes and the screen stays open.
                            hideProgressDialog();
                        }
                    });
                });
                break;
        }
    }

    /**
     * Carries the album and member between screens through the sticky EventBus; its fields are
     * left package-private for the activity.
     */
    public static class EnterBean {

        boolean ownerAdmin;
        IMember groupAlbum;
        IMember groupAlbumMember;

        EnterBean(IMember groupAlbum, IMember groupAlbumMember) {
            this.groupAlbum = groupAlbum;
            this.groupAlbumMember = groupAlbumMember;
        }

    }

}
