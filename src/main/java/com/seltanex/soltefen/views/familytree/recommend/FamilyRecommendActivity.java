/*
 * Shows a screen where the user accepts or ignores family and relative invitations and member
 * recommendations, one model at a time. The caller posts an EnterBean as a sticky EventBus event,
 * and the activity takes it back when it reads its intent data. When the bean carries no models,
 * recommendations and then invitations are fetched and appended to the bean before the presenter
 * starts showing them. The presenter calls showWithData for each model and drives ignore, confirm
 * and reload, while the activity renders the model and keeps its permission choice and avatar URL.
 * A group-album invitation switches the screen to a separate card filled from the bean's group
 * summary.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.groupAlbum.detail.GroupAlbumMemberSmallAdapter;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyRecommendActivity extends BaseActivityV2 {

    /**
     * Carries the launch input, handed over as a sticky event. data holds the models to walk
     * through, fromWhere tells which flow opened the screen, and groupSummary is filled in when
     * the intent data is read.
     */
    public static class EnterBean {
        public EnterBean(RecommendModel md) {
            data = new ArrayList<>();
            data.add(md);
        }

        /**
         * data stays null here, so loadDataOnCreate fetches recommendations and invitations from
         * the server instead.
         */
        public EnterBean(String fromWhere) {
            this.fromWhere = fromWhere;
        }

        public InvitationForFamiHouse.GroupSummary groupSummary;
        public List<RecommendModel> data;
        public String fromWhere;
    }

    private FamilyRecommendPresenter presenter;
    @BindView(R.id.family_recommend_avatar)
    ImageView mAvatarIV;
    @BindView(R.id.family_recommend_ignore)
    TextView mIgnoreBtn;
    @BindView(R.id.family_recommend_invite)
    TextView mConfirmBtn;
    @BindView(R.id.family_recommend_permission_tv)
    TextView mPermissionTV;
    @BindView(R.id.family_recommend_name)
    TextView mNameTV;
    @BindView(R.id.family_recommend_phone)
    TextView mPhoneTV;
    @BindView(R.id.family_recommend_rv)
    RecyclerView mRV;
    @BindView(R.id.family_recommend_tips)
    TextView mTips;
    @BindView(R.id.family_recommend_bottom_menu)
    ViewGroup mBottomMenu;
    @BindView(R.id.family_recommend_desc)
    TextView mDescTV;

    @BindView(R.id.loGaInvitation)
    View loGaInvitation;
    @BindView(R.id.RVGaMembers)
    RecyclerView RVGaMembers;
    @BindView(R.id.tvGaName)
    TextView tvGaName;
    @BindView(R.id.tvGaCount)
    TextView tvGaCount;
    @BindView(R.id.tvGaPermission)
    TextView tvGaPermission;
    @BindView(R.id.loLoverLink)
    View loLoverLink;
    @BindView(R.id.ivLover1)
    ImageView ivLover1;
    @BindView(R.id.ivLover2)
    ImageView ivLover2;
    @BindView(R.id.vBG)
    View vBG;
    @BindView(R.id.tvGaMembersCount)
    TextView tvGaMembersCount;
    @BindView(R.id.family_recommend_title)
    TextView tvTitle;

    private GroupAlbumMemberSmallAdapter gaAdapter;
    /**
     * Backs the small member-avatar row. refreshGaMembers refills this same list in place and then
     * notifies the adapter it was handed to.
     */
    private final List<IMember> gaMembers = new ArrayList<>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A relaunch delivers a new sticky bean that this instance never reads, so it is removed
        // to keep it from reaching a later launch; the current enterBean stays in place.
        EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // removeStickyEvent returns the posted bean and clears it in one call, so each bean is
        // taken only once. With no bean the screen finishes at once.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (enterBean != null) {
            if (enterBean.data != null) {
                // Only the first model whose invitation has a group summary is copied up. That
                // bean-level summary is what switches loadDataOnCreate to the group-album card.
                for (RecommendModel model : enterBean.data) {
                    if (model.invitation != null && model.invitation.groupSummary != null) {
                        enterBean.groupSummary = model.invitation.groupSummary;
                        break;
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        mRV.setLayoutManager(new LinearLayoutManager(this));
        presenter = new FamilyRecommendPresenter(this);

        if (enterBean != null) {
            // Each of these three flows hides the back button, and the registration-code flow also
            // logs its own event. Any other fromWhere, or a null one, keeps the button.
            if ("register_code_to_ai".equals(enterBean.fromWhere)) {
                hideBackBtn();
                THStatisticsUtils.recordEventOnlyToFB("login_register_request");
            } else if ("register_code2confirm".equals(enterBean.fromWhere)) {
                hideBackBtn();
            } else if ("email_invitation".equals(enterBean.fromWhere)) {
                hideBackBtn();
            }
        }
        THStatisticsUtils.recordEventOnlyToFB("ir_member_enter", "from", enterBean != null ? enterBean.fromWhere : null);
    }

    @Override
    public void onBackPressed() {
        // Back is handled only in the overseas configuration, where the email-invitation and
        // register flows ignore it. An open photo viewer closes first. Outside that configuration
        // the method does nothing, so back does not close the screen.
        if (FeatureConfig.isOversea()) {
            if ("email_invitation".equals(enterBean.fromWhere))
                return;
            else if ("register".equals(enterBean.fromWhere))
                return;
            else if (dtoHelper != null && dtoHelper.handleBackPressed())
                return;
            else
                ///海外强制返回时，记得要把上一次check的inviteKEY设置为空
                FamilyServerFactory.gLatestInviteKey = null;
                super.onBackPressed();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        if (enterBean == null) {
            finish();
            return;
        }

        // With no models supplied, the two loads run in sequence: invitations are requested only
        // after recommendations succeed. Each non-empty batch is appended and presenter.loadData
        // runs again. A failed recommendation load finishes the screen, while a failed invitation
        // load is ignored.
        if (enterBean.data == null || enterBean.data.isEmpty()) {
            presenter.loadRecommendData(new DataCallback<List<RecommendModel>>() {
                @Override
                public void dataLoadSuccess(List<RecommendModel> recommendModels, Object... objects) {
                    if (enterBean.data == null)
                        enterBean.data = new ArrayList<>();
                    if (recommendModels != null && !recommendModels.isEmpty()) {
                        enterBean.data.addAll(recommendModels);
                        presenter.loadData();
                    }
                    presenter.loadInviteData(new DataCallback<List<RecommendModel>>() {
                        @Override
                        public void dataLoadSuccess(List<RecommendModel> invite, Object... objects) {
                            if (enterBean.data == null)
                                enterBean.data = new ArrayList<>();
                            if (invite != null && !invite.isEmpty()) {
                                enterBean.data.addAll(invite);
                                presenter.loadData();
                            }
                        }

                        @Override
                        public void dataLoadFail(Object... objects) {

                        }
                    });
                }

                @Override
                public void dataLoadFail(Object... objects) {
                    finish();
                }
            });
        } else {
            presenter.loadData();
        }

        // This runs right after the loads above are started, so the group card appears only when
        // the summary came with the supplied models. Its texts use the name of the first model's
        // inviting user.
        if (enterBean.groupSummary != null) {
            User u = enterBean.data.get(0).invitation.user;
            String inviterName = u.name;
            String gaName = enterBean.groupSummary.name;
            // Lover groups show both avatars as a link (the inviter and the signed-in user) in
            // place of the member row and count. Pet, baby and any other group type share the
            // green background and differ only in their strings.
            if ("lover".equals(enterBean.groupSummary.groupType)) {
                tvTitle.setText(R.string.family_member_request_lover);
                mDescTV.setText(ResourceUtils.getString(R.string.family_member_request_desc_lover, inviterName, gaName));
                vBG.setBackgroundResource(R.drawable.bg_ga_invitation_red);
                tvGaMembersCount.setVisibility(View.INVISIBLE);
                loLoverLink.setVisibility(View.VISIBLE);
                RVGaMembers.setVisibility(View.INVISIBLE);

                ImageLoaderHelper.getInstance().show(u.getAvatar(), ivLover1);
                ImageLoaderHelper.getInstance().show(UserProvider.getUser().getAvatar(), ivLover2);
            } else if ("pet".equals(enterBean.groupSummary.groupType)) {
                tvTitle.setText(R.string.family_member_request_pet);
                mDescTV.setText(ResourceUtils.getString(R.string.family_member_request_desc_pet, inviterName, gaName));
                vBG.setBackgroundResource(R.drawable.bg_ga_invitation_green);
                tvGaMembersCount.setText(ResourceUtils.getString(R.string.ga_member_count2_pet, enterBean.groupSummary.membersCount));
                loLoverLink.setVisibility(View.GONE);
            } else if ("baby".equals(enterBean.groupSummary.groupType)) {
                tvTitle.setText(R.string.family_member_request_baby);
                mDescTV.setText(ResourceUtils.getString(R.string.family_member_request_desc_baby, inviterName, gaName));
                vBG.setBackgroundResource(R.drawable.bg_ga_invitation_green);
                tvGaMembersCount.setText(ResourceUtils.getString(R.string.ga_member_count2_baby, enterBean.groupSummary.membersCount));
                loLoverLink.setVisibility(View.GONE);
            } else {
                tvTitle.setText(R.string.family_member_request_other);
                mDescTV.setText(ResourceUtils.getString(R.string.family_member_request_desc_other, inviterName, gaName));
                vBG.setBackgroundResource(R.drawable.bg_ga_invitation_green);
                tvGaMembersCount.setText(ResourceUtils.getString(R.string.ga_member_count2_other, enterBean.groupSummary.membersCount));
                loLoverLink.setVisibility(View.GONE);
            }
            tvGaName.setText(enterBean.groupSummary.name);
            String date = DateHelper.prettifyDate(enterBean.groupSummary.createdAt);
            tvGaCount.setText("创建时间：" + date);
            // The group card replaces the recommendation list and the invite button. Acceptance
            // then goes through btnGaAccept, which clickConfirmBtn also handles.
            mRV.setVisibility(View.INVISIBLE);
            mConfirmBtn.setVisibility(View.GONE);
            loGaInvitation.setVisibility(View.VISIBLE);

            // The permission is taken from the first model's invitation. A value other than these
            // three leaves tvGaPermission with the text it already had.
            switch (enterBean.data.get(0).invitation.permission) {
                case "can_upload":
                    tvGaPermission.setText(R.string.accept_permission_upload);
                    break;
                case "can_manage":
                    tvGaPermission.setText(R.string.accept_permission_manage);
                    break;
                case "can_view":
                    tvGaPermission.setText(R.string.accept_permission_view);
                    break;
            }
            List<IMember> list = new ArrayList<>();
            // Each avatar URL becomes a bare UserEntity that carries only its avatar, which is all
            // the small member row needs.
            for(String str : enterBean.groupSummary.members) {
                IMember m = new UserEntity();
                m.setMAvatar(str);
                list.add(m);
            }
            refreshGaMembers(list);
        }
    }

    private void refreshGaMembers(List<IMember> members) {
        if(gaAdapter == null) {
            gaAdapter = new GroupAlbumMemberSmallAdapter();
            gaAdapter.setData(gaMembers);
            RVGaMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            RVGaMembers.setAdapter(gaAdapter);
        }

        gaMembers.clear();
        gaMembers.addAll(members);
        gaAdapter.notifyDataSetChanged();

        // The row is sized to 30dp per avatar and capped at eight. For example, 5 members give a
        // width of 150dp and 12 members give 240dp, with a height of 30dp in both cases.
        if(members.size() > 8) {
            ViewUtils.setViewWH(RVGaMembers, DeviceUtils.dpToPx(30) * 8, DeviceUtils.dpToPx(30));
        } else {
            ViewUtils.setViewWH(RVGaMembers, DeviceUtils.dpToPx(30) * members.size(), DeviceUtils.dpToPx(30));
        }
    }

    /**
     * Called for each model the presenter shows. It hides the processed tip and the permission
     * line first, so neither carries over from the previous model. Models with an invitation are
     * shown as invites and all others as recommendations.
     */
    public void showWithData(RecommendModel model) {
        mTips.setVisibility(View.GONE);
        mPermissionTV.setVisibility(View.GONE);

        if (model.invitation != null) {
            showInvite(model.invitation);
        } else {
            showRecommend(model.member);
        }
    }

    private void showInvite(InvitationForFamiHouse.Invitation invitation) {
        // addToFamily is later passed to presenter.confirm, so accepting adds the inviter as
        // family or as a relative depending on the invitation.
        addToFamily = invitation.isFamily();
        setTitle(invitation.isFamily() ? R.string.family_member_request : R.string.relative_request);
        avatarUrl = invitation.from_user.getAvatar();
        ImageLoaderHelper.getInstance().showCircle(invitation.from_user.getAvatar(), mAvatarIV);
        mNameTV.setText(invitation.from_user.getName());
        mPhoneTV.setText(invitation.from_user.email);

        if ("female".equals(invitation.from_user.gender)) {
            Global.getString(R.string.cap_she);
        } else {
            Global.getString(R.string.cap_he);
        }

        // In the registration-code flows every baby in the invitation is listed as it is. When
        // there is exactly one, its family detail is fetched so the member cache holds it, and a
        // failure there is ignored.
        if ("register_code_to_ai".equals(enterBean.fromWhere)
                || "register_code2confirm".equals(enterBean.fromWhere)) {
            List<InviteBabyPermissionBean> list = new ArrayList<>();
            if (invitation.babies != null) {
                list.addAll(invitation.babies);
                if (invitation.babies.size() == 1) {
                    FamilyServerFactory.getFamilyDetailById("" + invitation.babies.get(0).id, new THDataCallback<FamilyRelation>() {
                        @Override
                        public void dataLoadSuccess(int requestCode, FamilyRelation data) {
                            MemberProvider.getInstance().updateMemberCache(data);
                        }

                        @Override
                        public void dataLoadFail(int requestCode, ServerError error) {

                        }
                    });
                }
            }
            if (list.isEmpty()) {
                mRV.setVisibility(View.GONE);
            } else {
                // The list is made visible only when no group card is showing, since the group
                // card keeps mRV invisible. The adapter is created once and then reused with new
                // data.
                if (enterBean.groupSummary == null) mRV.setVisibility(View.VISIBLE);
                if (mRV.getAdapter() == null) {
                    FamilyRecommendAuthorizedToMeAdapter adapter = new FamilyRecommendAuthorizedToMeAdapter();
                    adapter.setData(list);
                    mRV.setAdapter(adapter);
                } else {
                    ((FamilyRecommendAuthorizedToMeAdapter) mRV.getAdapter()).setData(list);
                    mRV.getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            // Babies of the invitee are listed here. The default permission is set only while it
            // is still null, to upload for family and view-only otherwise, so a value the user
            // already picked is kept. The permission line appears only when the invitation has no
            // permission set.
            if (invitation.invitee_babies != null && !invitation.invitee_babies.isEmpty()) {
                if (mDefaultPermission == null) {
                    if (invitation.isFamily()) {
                        mDefaultPermission = "can_upload";
                    } else {
                        mDefaultPermission = "can_view";
                    }
                }

                if (invitation.permission_nil) {
                    refreshAlbumPermission();
                }

                if (enterBean.groupSummary == null) mRV.setVisibility(View.VISIBLE);
                if (mRV.getAdapter() == null) {
                    FamilyRecommendAuthorizedToMeAdapter adapter = new FamilyRecommendAuthorizedToMeAdapter();
                    adapter.setData(invitation.invitee_babies);
                    mRV.setAdapter(adapter);
                } else {
                    ((FamilyRecommendAuthorizedToMeAdapter) mRV.getAdapter()).setData(invitation.invitee_babies);
                    mRV.getAdapter().notifyDataSetChanged();
                }
            } else {
                // Here the invitation's babies are filtered, and any baby the member cache already
                // knows is dropped. That leaves only babies that are still new to the user.
                List<InviteBabyPermissionBean> list = new ArrayList<>();
                if (invitation.babies != null) {
                    list.addAll(invitation.babies);
                    Iterator<InviteBabyPermissionBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        InviteBabyPermissionBean item = iterator.next();
                        IMember member = MemberProvider.getInstance().getMemberById("" + item.id);
                        if (member != null)
                            iterator.remove();
                    }
                }

                if (list.isEmpty()) {
                    mRV.setVisibility(View.GONE);
                } else {
                    if (enterBean.groupSummary == null) mRV.setVisibility(View.VISIBLE);
                    if (mRV.getAdapter() == null) {
                        FamilyRecommendAuthorizedToMeAdapter adapter = new FamilyRecommendAuthorizedToMeAdapter();
                        adapter.setData(list);
                        mRV.setAdapter(adapter);
                    } else {
                        ((FamilyRecommendAuthorizedToMeAdapter) mRV.getAdapter()).setData(list);
                        mRV.getAdapter().notifyDataSetChanged();
                    }
                }

                // The invitation is ignored automatically when it targets the current user, the
                // inviter is already cached with the same family-or-relative tie, and no new
                // babies are left. The early return also skips the padding step and the fake
                // member below.
                if (invitation.invitee.isCurrentUser()) {
                    IMember inviter = MemberProvider.getInstance().getMemberById("" + invitation.from_user.id);
                    if (inviter != null
                            && ((inviter.isOurFamily() && invitation.isFamily()) || (!inviter.isOurFamily() && !invitation.isFamily()))
                            && list.isEmpty()) {
                        presenter.ignore();
                        return;
                    }
                }
            }
        }

        // With a single listed item, or with the group card, the bottom menu is pushed down. The
        // padding is the usable screen height (screen minus status bar and action bar) minus
        // 500dp, applied only when above 5dp. For example, a usable height of 700dp gives 200dp of
        // padding.
        if ((mRV.getAdapter() != null && mRV.getAdapter().getItemCount() == 1) || enterBean.groupSummary != null) {
            int permissionHeight = DeviceUtils.dpToPx(500);
            int height = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight - DeviceUtils.getActionBarHeight();
            height = height - permissionHeight;
            if (height > DeviceUtils.dpToPx(5)) {
                mBottomMenu.setPadding(0, 0, 0, height);
            }
        }

        permissionWithMeFakeMember = invitation.getPermissionWithMeFakeMember();
    }

    private void showRecommend(final IMember member) {
        // A recommended member who counts as our family is added to the family, and anyone else as
        // a friend. The title and button text switch on the same test.
        addToFamily = member.isOurFamily();

        setTitle(member.isOurFamily() ? R.string.family_member_recommend : R.string.friend_member_recommend);
        avatarUrl = member.getMAvatar();
        member.showMemberAvatar(mAvatarIV);

        mNameTV.setText(member.getMName());

        String desc = "";
        // A UserRelation with a reason uses that reason. Otherwise the text is built from the
        // member's display relation.
        if (member instanceof UserRelation) {
            if (!TextUtils.isEmpty(((UserRelation) member).reason)) {
                desc += ((UserRelation) member).reason;
            } else {
                desc += Global.getString(R.string.yours_sb, member.getDisplayRelation());
            }
        } else {
            desc += Global.getString(R.string.yours_sb, member.getDisplayRelation());
        }
        // Adopted members show their phone or email, and all others show their birthday or age.
        if (member.isAdopted()) {
            mPhoneTV.setText(member.getPhoneOrEmail());
        } else {
            mPhoneTV.setText(member.getMDisplayBirthdayAge());
        }

        if (member instanceof UserRelation && !TextUtils.isEmpty(((UserRelation)member).long_reason)) {

        }

        mRV.setVisibility(View.GONE);
        mConfirmBtn.setText(member.isOurFamily() ? Global.getString(R.string.add_to_my_family) : Global.getString(R.string.add_to_my_family_relative, Global.getString(R.string.friend)));
    }

    /**
     * Called by the presenter to show the tip once the current recommendation has been handled.
     */
    public void showRecommendProcessedView() {
        mTips.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canReloadData is set only in onPause, so the first resume does not reload. Each return
        // after a pause reloads once and then clears the flag.
        if (canReloadData) {
            presenter.reload();
            canReloadData = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canReloadData = true;
    }


    boolean canReloadData = false;
    private boolean addToFamily;
    /**
     * Public so the presenter can read the launch input. It is null only when no sticky bean was
     * found, and in that case the screen finishes.
     */
    public EnterBean enterBean;
    private String avatarUrl;
    /**
     * Created on the first avatar tap. onBackPressed also uses it to close the photo viewer before
     * leaving.
     */
    private DragToOffHelper dtoHelper;
    /**
     * Taken from the last shown invitation and passed on when the permission-with-me settings
     * screen is opened.
     */
    IMember permissionWithMeFakeMember;

    @OnClick(R.id.family_recommend_avatar)
    void clickAvatarView(View v) {
        // Tapping does nothing until a model has set avatarUrl.
        if (TextUtils.isEmpty(avatarUrl))
            return;
        if (dtoHelper == null)
            dtoHelper = new DragToOffHelper(this);
        dtoHelper.showSinglePhoto(mAvatarIV, avatarUrl);
    }

    void clickPermissionWithMe(View v) {
        RelationPermissionSettingActivity.launchActivity(v.getContext(), MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + ""), permissionWithMeFakeMember);
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_family_recommend_change_permission", null);
    }

    @OnClick(R.id.family_recommend_ignore)
    void clickIgnoreBtn(View v) {
        // The clipboard is cleared after ignoring or confirming.
        presenter.ignore();
        clearClipboard();
    }

    @OnClick({R.id.family_recommend_invite, R.id.btnGaAccept})
    void clickConfirmBtn(View v) {
        presenter.confirm(addToFamily);
        clearClipboard();
    }

    @OnClick(R.id.family_recommend_permission_tv)
    void clickPermissionBtn(View v) {
        RelationPermissionSettingActivity.launchActivity(this, mDefaultPermission);
    }

    /**
     * Public so the presenter can read it. It holds the permission granted on accept: it defaults
     * in showInvite and is replaced by the result of the permission settings screen.
     */
    public String mDefaultPermission;
    private void refreshAlbumPermission() {
        // Only invitations have a permission line. The role name for mDefaultPermission is
        // appended as colored HTML after the family or friends label.
        if (presenter.getCurrentRecommendModel().invitation == null) {
            return;
        }
        if (presenter.getCurrentRecommendModel().invitation.isFamily()) {
            mPermissionTV.setText(Html.fromHtml(Global.getString(R.string.add_family_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        } else {
            mPermissionTV.setText(Html.fromHtml(Global.getString(R.string.add_friends_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        }
        mPermissionTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //修改默认权限的回调
            case 543:
                // A successful result carries the chosen role in the "permission" extra, and the
                // permission line is redrawn with it. Any other result code changes nothing.
                if (resultCode == RESULT_OK) {
                    mDefaultPermission = data.getStringExtra("permission");
                    refreshAlbumPermission();
                    return;
                }
                break;

            // Any result for this request code makes the presenter move on to the next model.
            case 1001:
                presenter.processToNext();
                break;
        }
    }

    public static void launchActivity(Context context, EnterBean bean) {
        Intent intent = new Intent(context, FamilyRecommendActivity.class);
        // The bean has to be posted before the activity starts, because the activity reads and
        // removes it while reading its intent data.
        EventBus.getDefault().postSticky(bean);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_recommend_activity;
    }
}
