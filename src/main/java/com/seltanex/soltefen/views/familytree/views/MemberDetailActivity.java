/*
 * Shows one family member's profile: avatar, name, phone or age, the member's family list, pending
 * requests and a domain label. The member comes from a sticky MemberDetailEnterBean or an "id"
 * extra; getIntentDataInActivityBase must set mMemberId and mIMember before loadDataOnCreate shows
 * the cached data and fetches the server copy. Each server result goes through setData, which
 * fills the views and sizes the family list; refreshInviteBtnHeight then places the invite button
 * from rvHeight and the request count. The activity is registered on EventBus from
 * initActivityBaseView to onDestroy, and member, request and user events trigger reloads.
 * isPostEventeByMyself makes the screen skip the next MemberUpdateEvent after it posts one itself.
 */
package com.seltanex.soltefen.views.familytree.views;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.FeatureConfig;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.views.MyInfo.edit.EditUserInfoActivity;
import com.seltanex.soltefen.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.memberlist.MemberQRCodeDialog;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.views.helper.MemberDetailRequestAdapter;
import com.seltanex.soltefen.views.familytree.views.helper.MemberFamilyAdapter;
import com.seltanex.soltefen.views.familytree.widgets.FamilyMemberAvatarListView;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.home.list.views.GuideView;
import com.seltanex.soltefen.views.mice2020.dialog.MemberDeleteDialog;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent;
import com.seltanex.soltefen.views.notification.RecentVisitManager;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;
import com.seltanex.soltefen.views.notification.view.RecentVisitActivity;
import com.seltanex.soltefen.views.register.SelectDomainActivity;
import com.seltanex.soltefen.widgets.THToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberDetailActivity extends BaseActivityV2 {
    /**
     * Request code that onActivityResult matches to upload the returned photo as the member's
     * background.
     */
    public static final int BABY_INFO_CHANGE_COVER_GET_PHOTO = 26;
    @BindView(R.id.member_add_btn)
    View addFamilyBtn;
    @BindView(R.id.member_detail_invite_btn)
    View addFamilyBtn2;
    @BindView(R.id.member_detail_empty_tv)
    TextView emptyTV;
    @BindView(R.id.member_detail_avatar_iv)
    ImageView mAvatarIV;
    @BindView(R.id.btnChangeAvatar)
    View btnChangeAvatar;
    @BindView(R.id.member_detail_name_tv)
    TextView mNameTV;
    @BindView(R.id.member_detail_phone_tv)
    TextView mPhoneTV;
    @BindView(R.id.member_custom_domain_tv)
    TextView mDomainTV;
    @BindView(R.id.member_detail_request_more_btn)
    TextView mRequestsExpandBtn;
    @BindView(R.id.member_detail_children_rv)
    RecyclerView mRV;
    @BindView(R.id.member_detail_request_rv)
    RecyclerView mRequestRV;
    @BindView(R.id.member_detail_requests_root)
    ViewGroup mRequestsRoot;

    @BindView(R.id.layoutRecent)
    ViewGroup layoutRecent;
    @BindView(R.id.avatars_view)
    FamilyMemberAvatarListView recentAvatarList;
    @BindView(R.id.recent_tv)
    TextView recentTv;

    public static class MemberDetailEnterBean {
        public IMember member;

        public MemberDetailEnterBean(IMember member) {
            this.member = member;
        }
    }

    /**
     * Reads the "id" extra first; a pending sticky MemberDetailEnterBean overrides both the id and
     * the member. The bean is removed after use so a later launch by id does not pick up this
     * member. Without an id the screen finishes.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mMemberId = getIntent().getStringExtra("id");

        MemberDetailEnterBean bean = EventBus.getDefault().getStickyEvent(MemberDetailEnterBean.class);
        if(bean != null) {
            mIMember = bean.member;
            mMemberId = mIMember.getMId();
            EventBus.getDefault().removeStickyEvent(MemberDetailEnterBean.class);
        }

        if(TextUtils.isEmpty(mMemberId))
            finish();
    }

    @Override
    protected void initActivityBaseView() {
        // EventBus registration here pairs with the unregister in onDestroy.
        setTitle(null);
        EventBus.getDefault().register(this);
        setNavBarTransparent();

        // Family rows wrap onto new lines and start at the leading edge.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mRV.setLayoutManager(flexboxLayoutManager);
        MemberFamilyAdapter adapter = new MemberFamilyAdapter();
        mRV.setAdapter(adapter);
    }

    /**
     * Computes the invite button's top margin so it sits near the bottom of the screen, clamped at
     * 0. Example in dp: with 2 family rows rvHeight is 200, so familyRVHeight is 192. With 3
     * requests and no expand button, requestRVHeight is 52 + 3*70 = 262. The margin is screen
     * height - status bar - action bar - 155 - 262 - 192 - 220.
     */
    private void refreshInviteBtnHeight() {
        int height = DeviceUtils.statusBarHeight + DeviceUtils.getActionBarHeight()
                + DeviceUtils.dpToPx(110) + DeviceUtils.dpToPx(45);
        int requestRVHeight = mRequestsExpandBtn.getVisibility() == View.VISIBLE ? DeviceUtils.dpToPx(60) : 0;
        // The request adapter stays null until loadRequests first finds requests, so before that
        // the request list adds nothing beyond the expand button.
        if(mRequestRV != null && mRequestRV.getAdapter() != null) {
            requestRVHeight += DeviceUtils.dpToPx(52) + (DeviceUtils.dpToPx(70) * mRequestRV.getAdapter().getItemCount());
        }

        // rvHeight is 0 until setData has run at least once.
        int familyRVHeight = rvHeight + DeviceUtils.dpToPx(52) - DeviceUtils.dpToPx(60);

        // Push the invite button towards the bottom of the screen
        int margin = DeviceUtils.screenHPixels - height - requestRVHeight - familyRVHeight
                - DeviceUtils.dpToPx(120) - DeviceUtils.dpToPx(100);
        if(margin < 0)
            margin = 0;

        // Fewer than two family members, or an unknown count, shows the empty tip and fixes the
        // margin at 38dp, overriding the computed value.
        if(mIMember != null && (mIMember.getFamilyMembersCount() == null || mIMember.getFamilyMembersCount() < 2)) {
            emptyTV.setText(LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.member_family_empty_tips, mIMember.getMDisplayName())));
            emptyTV.setVisibility(View.VISIBLE);
            margin = DeviceUtils.dpToPx(38);
        } else {
            emptyTV.setVisibility(View.GONE);
        }

        ViewHelper.resetLayoutParams(addFamilyBtn2)
                .setTopMargin(margin)
                .requestLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // dtoHelper gets the back press first, for example to close a zoomed photo. It is null
        // before loadDataOnCreate runs.
        if(dtoHelper == null || !dtoHelper.handleBackPressed())
            super.onBackPressed();
    }

    DragToOffHelper dtoHelper;
    @Override
    protected void loadDataOnCreate() {
        // A member handed over at launch is shown at once, before the server reply arrives.
        if(mIMember != null) {
            setData(mIMember);
        }
        // The domain row appears only for an admin viewing a child with the feature enabled.
        // Nothing in this class shows the row again once it is hidden, so a launch by id alone
        // keeps it hidden.
        if(mIMember != null && mIMember.isAdmin() && mIMember.isChild() && FeatureConfig.enableBabyDomain()) {
            refreshDomainState();
        } else {
            findViewById(R.id.member_domain_setting).setVisibility(View.GONE);
        }

        showDataLoadProgressDialog();
        loadDataFromServer();
        dtoHelper = new DragToOffHelper(this);
        loadRequests();
    }

    /**
     * Pixel height given to the family list by setData; refreshInviteBtnHeight reads it.
     */
    int rvHeight;
    private void loadDataFromServer() {
        // Fetches the member's full family detail. On success it updates the cache, refreshes the
        // member provider and redraws the screen. Any failure, including a reload triggered by an
        // event, closes the screen.
        FamilyServerFactory.getFamilyDetailById(mMemberId, new THDataCallback<FamilyRelation>() {
            @Override
            public void dataLoadSuccess(int code, FamilyRelation bean) {
                IMember cachedMember = MemberProvider.getInstance().getMemberById(mMemberId);
                // A member missing from the cache skips the merge; the server bean is still shown.
                if(cachedMember != null) {
                    // Only the remark name, baby address and family are copied into the cached
                    // member. refreshDomainState reads the cache, so this must run before it.
                    cachedMember.setRemarksName(bean.getRemarksName());
                    if(cachedMember.getBaby() != null && bean.getBaby() != null) {
                        cachedMember.getBaby().address = bean.getBaby().address;
                    }
                    cachedMember.setMFamily(bean.family);
                    MemberProvider.getInstance().updateMemberCache(cachedMember);
                }

                ((MemberFamilyAdapter)mRV.getAdapter()).setMainMember(bean);
                // The flag is set just before posting, so this screen's own onEvent skips the
                // update it caused.
                MemberProvider.getInstance().refreshFromServer("member_datail", new DataCallback() {
                    @Override
                    public void dataLoadSuccess(Object data, Object... params) {
                        isPostEventeByMyself = true;
                        EventBus.getDefault().post(new MemberUpdateEvent(bean));
                    }

                    @Override
                    public void dataLoadFail(Object... params) {

                    }
                });
                refreshDomainState();
                hideProgressDialog();
                // The screen shows the server bean, not the cached member.
                setData(bean);
                // The menu depends on mIMember, which is null on a launch by id until this point.
                invalidateOptionsMenu();
                showSetRelationGuide();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                THToast.show(R.string.data_load_failed);
                hideProgressDialog();
                finish();
            }
        });
    }

    /**
     * Set once by the expand button; after that every request stays listed for this screen's life.
     */
    private boolean isRequestExpand = false;
    /**
     * Lists pending requests for this member from the global map keyed by member id. The adapter
     * is created once and then reused. More than 3 requests show only the first 3 until expanded,
     * for example 5 requests show 3 rows and an expand label for 2. The method ends by recomputing
     * the invite button margin, because the request rows change the available height.
     */
    private void loadRequests() {
        if(GlobalData.bbRequest == null) {
            mRequestsRoot.setVisibility(View.GONE);
        } else {
            List requests = GlobalData.bbRequest.get(mMemberId);
            if (requests == null || requests.size() <= 0) {
                mRequestsRoot.setVisibility(View.GONE);
            } else {
                if(requests.size() > 3 && !isRequestExpand) {
                    mRequestsExpandBtn.setText(Global.getString(R.string.expand_num, requests.size() - 3));
                    mRequestsExpandBtn.setVisibility(View.VISIBLE);
                } else {
                    mRequestsExpandBtn.setVisibility(View.GONE);
                }

                if(mRequestRV.getAdapter() == null) {
                    mRequestRV.setLayoutManager(new LinearLayoutManager(this));
                    mRequestRV.setAdapter(new MemberDetailRequestAdapter(mMemberId));
                }
                if(requests.size() > 3 && !isRequestExpand) {
                    // Only show the first 3 requests until expanded
                    List beans = new ArrayList<>();
                    for(int i = 0; i < 3; i++) {
                        beans.add(requests.get(i));
                    }
                    ((MemberDetailRequestAdapter)mRequestRV.getAdapter()).setData(beans);
                } else {
                    ((MemberDetailRequestAdapter)mRequestRV.getAdapter()).setData(requests);
                }
                mRequestRV.getAdapter().notifyDataSetChanged();
                mRequestsRoot.setVisibility(View.VISIBLE);
            }
        }

        refreshInviteBtnHeight();
    }

    @OnClick(R.id.member_detail_request_more_btn)
    void clickExpandAll() {
        isRequestExpand = true;
        loadRequests();
    }

    /**
     * Reads the cached member rather than mIMember, so an address merged in loadDataFromServer or
     * set in onActivityResult is shown. A missing address shows the set-now prompt.
     */
    private void refreshDomainState() {
        IMember bean = MemberProvider.getInstance().getMemberById(mMemberId);
        if(bean != null && bean.getBaby() != null && !TextUtils.isEmpty(bean.getBaby().address)) {
            mDomainTV.setText(bean.getBaby().address);
        } else {
            mDomainTV.setText(R.string.set_now);
        }
    }

    /**
     * A null member closes the screen. Otherwise every view is redrawn from the member, and
     * mIMember is replaced by it.
     */
    private void setData(IMember bean) {
        mIMember = bean;
        if(bean == null) {
            finish();
            return;
        }

        // Server-hosted avatars load as circles through the image loader. Anything else, such as a
        // local path set after picking a photo, goes through the member's own display method.
        if(!TextUtils.isEmpty(mIMember.getMAvatar())
                && THUploadTask.isTHServerUri(mIMember.getMAvatar())) {
            ImageLoaderHelper.getInstance().showCircle(mIMember.getMAvatar(), mAvatarIV);
        }
        else {
            mIMember.showMemberAvatar(mAvatarIV);
        }

        mNameTV.setText(mIMember.getMName());
        mIMember.showVIPDiamond(mNameTV);

        // Adopted members show a formatted phone, or the phone-or-email text when no phone is set;
        // others show their birthday age.
        if(mIMember.isAdopted()) {
            if(TextUtils.isEmpty(mIMember.getMPhone())) {
                mPhoneTV.setText(mIMember.getPhoneOrEmail());
            }
            else {
                mPhoneTV.setText(StringHelper.showPrettyPhoneNum(mIMember.getMPhone()));
            }
        } else {
            mPhoneTV.setText(mIMember.getMDisplayBirthdayAge());
        }

        if(!mIMember.isAdmin() && !mIMember.isMyself()) {
            findViewById(R.id.member_detail_change_avatar_ic).setVisibility(View.GONE);
            btnChangeAvatar.setVisibility(View.GONE);
        } else {
            findViewById(R.id.member_detail_change_avatar_ic).setVisibility(View.VISIBLE);
            btnChangeAvatar.setVisibility(View.VISIBLE);
        }

        // Recent visits appear only for someone else who is the user's child or pet, or whom the
        // user administers.
        if(!mIMember.isMyself() && (mIMember.isMyChildOrPet() || mIMember.isAdmin())){
            layoutRecent.setVisibility(View.VISIBLE);
            findViewById(R.id.member_detail_divider).setVisibility(View.VISIBLE);
            initRecentView();
        } else {
            findViewById(R.id.member_detail_divider).setVisibility(View.GONE);
            layoutRecent.setVisibility(View.GONE);
        }

        // Confirmed family members come first, then members whose role is still pending, in one
        // list.
        IMember[] familyMembers = mIMember.getFamilyMembers();
        IMember[] pendingRoleMembers = mIMember.getPendingFamilyMembers();
        List<IMember> members = new ArrayList<>();
        if(familyMembers != null && familyMembers.length > 0) {
            members.addAll(Arrays.asList(familyMembers));
        }
        if(pendingRoleMembers != null && pendingRoleMembers.length > 0) {
            members.addAll(Arrays.asList(pendingRoleMembers));
        }
        ((MemberFamilyAdapter)mRV.getAdapter()).setData(members);
        // Every family row gets 70dp, plus 60dp extra. Example: 3 rows give 270dp.
        rvHeight = DeviceUtils.dpToPx(70) * mRV.getAdapter().getItemCount() + DeviceUtils.dpToPx(60);
        ViewHelper.resetLayoutParams(mRV)
                .setHeight(rvHeight)
                .requestLayout();
        refreshInviteBtnHeight();

        if(!bean.isChild()) {
            addFamilyBtn.setVisibility(View.GONE);
            addFamilyBtn2.setVisibility(View.GONE);
        } else {
            // For a child, more than 3 rows uses the top add button; 3 or fewer uses the invite
            // button below the list. Example: 2 family plus 1 pending gives 3, so the lower button
            // shows.
            if(mRV.getAdapter().getItemCount() > 3) {
                addFamilyBtn.setVisibility(View.VISIBLE);
                addFamilyBtn2.setVisibility(View.GONE);
            } else {
                addFamilyBtn.setVisibility(View.GONE);
                addFamilyBtn2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the user's children and pets from the member's family list. The result is empty
     * unless mIMember is a FamilyRelation with a non-null families list. Removal goes through the
     * iterator because the list is filtered while it is walked.
     */
    private List<IMember> getChildrenAndPets() {
        List<IMember> ret = new ArrayList<>();
        if(mIMember == null)
            return ret;
        if (mIMember instanceof FamilyRelation && ((FamilyRelation) mIMember).families != null) {
            ret.addAll(((FamilyRelation) mIMember).families);

            Iterator<IMember> itr = ret.iterator();
            while (itr.hasNext()) {
                IMember memberBean = itr.next();
                if (!memberBean.isMyChildOrPet()) {
                    itr.remove();
                }
            }
        }

        return ret;
    }

    /**
     * setData can run several times per screen, so this flag limits the recent-visit load to the
     * first call.
     */
    private boolean isLoadedRecentVisitData;
    private void initRecentView() {
        if(isLoadedRecentVisitData) return;
        isLoadedRecentVisitData = true;

        RecentVisitManager.getInstance().loadBabyRecentData(mIMember.getBabyId(), 0, new RecentVisitManager.RecentVisitManagerListener() {
            @Override
            public void onRecentVisitUnreadCountGet(int count) {

            }

            @Override
            public void onRecentVisitLoadDone(RecentVisitServerBean bean) {
                if(bean != null){
                    List<RecentVisitBean> recentVisitBeanList = bean.list;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the family rows each time the screen returns to the foreground.
        mRV.getAdapter().notifyDataSetChanged();
    }

    @OnLongClick({ R.id.member_detail_phone_tv })
    boolean copyPhoneNum(View view) {
        String num = null;
        if(mIMember != null) {
            num = mIMember.getPhoneOrEmail();
        }
        if(!TextUtils.isEmpty(num)) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("phoneNum", num);
            clipboard.setPrimaryClip(clip);
            THToast.show(R.string.copyToClipboardDone);
            return true;
        }

        return false;
    }

    @OnClick({ R.id.member_detail_invite_btn, R.id.member_add_btn,
            R.id.member_detail_avatar_iv, R.id.member_detail_name_tv,
            R.id.layoutRecent, R.id.btnChangeAvatar, R.id.member_domain_setting })
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.layoutRecent: {
                RecentVisitActivity.launchActivity(this, mIMember);
                break;
            }
            case R.id.member_domain_setting: {
                SelectDomainActivity.Companion.launchActivity(this, "member_detail", mIMember.getMId());
                break;
            }
            // An admin picks a new photo; anyone else sees the current avatar enlarged.
            case R.id.member_detail_avatar_iv: {
                if(mIMember != null) {
                    if (canEditProfile()) {
                        GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE);
                    } else {
                        dtoHelper.showSinglePhoto(mAvatarIV, mIMember.getMAvatar());
                    }
                }
                break;
            }
            case R.id.btnChangeAvatar: {
                if(mIMember != null && mIMember.isMyself()) {
                    EditUserInfoActivity.launchActivity(this);
                } else {
                    MemberEditActivity.launchActivity(this, mIMember);
                }
                break;
            }
            case R.id.member_detail_name_tv: {
                // The name opens VIP details only when the member has a VIP expiration and a baby.
                if(mIMember.getMVIPExpiration() > 0 && mIMember.getBaby() != null) {
                    VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(view.getContext(), mIMember.getBaby().id, "member_detail");
                }
                break;
            }
            case R.id.member_detail_invite_btn:
            case R.id.member_add_btn: {
                GroupAlbumInviteActivity.launchActivity(this, mIMember, "detail", mIMember.getGroupType());
                break;
            }
            default:{
                MemberEditActivity.launchActivity(this, mIMember);
                break;
            }
        }
    }

    /**
     * True when the screen was launched through the member overload from the timeline screen,
     * whose class simple name is written into "from".
     */
    private boolean isEnterFromTimeline(){
        return getIntent() != null && "MemberTimelineActivity".equals(getIntent().getStringExtra("from"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // showMenu is true whenever mIMember is set, so on a launch by id the menu appears only
        // after invalidateOptionsMenu following the server load.
        if(showMenu()) {
            getMenuInflater().inflate(R.menu.member_detail_activity_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(showMenu()) {
            // QR code and edit-info items are always hidden; "more" is hidden when viewing
            // oneself.
            menu.findItem(R.id.menu_qrcode).setVisible(false);

            menu.findItem(R.id.more).setVisible(!isMe());

            menu.findItem(R.id.menu_edit_info).setVisible(false);
            // When the member can't be edited, the delete item reads as remove for own-family
            // members and as relative-remove for others.
            if(!canEdit() && mIMember != null){
                if (mIMember.isOurFamily()){
                    menu.findItem(R.id.menu_delete).setTitle(R.string.remove);
                }else {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.relative_remove);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean showMenu(){
        return isMe() || canEdit() || mIMember != null;
    }

    private boolean canEdit(){
        // Requires a manager role in the member's permission, and only for members who are not
        // adopted.
        return mIMember != null && Role.isManager(mIMember.getPermissionTo()) && !mIMember.isAdopted();
    }

    private boolean canEditProfile(){
        return mIMember != null && mIMember.isAdmin();
    }

    private boolean isMe(){
        // Compares the member id with the signed-in user id as text, ignoring case.
        return mIMember != null && mIMember.getMId().equalsIgnoreCase(""+UserProvider.getUserId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_qrcode:
                MemberQRCodeDialog.showIt(getSupportFragmentManager(), mIMember);
                break;
            case R.id.menu_edit_info:
                if(mIMember.isMyself()) {
                    EditUserInfoActivity.launchActivity(this);
                } else {
                    MemberEditActivity.launchActivity(this, mIMember);
                }
                break;
            case R.id.menu_delete:
                // After confirmation the member is deleted on the server, dropped from the cache
                // and announced through MemberDeleteEvent, and the screen closes. A failure only
                // hides the progress dialog.
                MemberDeleteDialog.Companion.showIt(this, mIMember, null, new MemberDeleteDialog.MemberDeleteListener() {
                    @Override
                    public void onMemberDelete(IMember member) {
                        showDataLoadProgressDialog();
                        FamilyServerFactory.delete(mMemberId, null, new THDataCallback<ResponseBody>() {
                            @Override
                            public void dataLoadSuccess(int code, ResponseBody bean) {
                                MemberProvider.getInstance().removeMemberFromCache(mMemberId);
                                EventBus.getDefault().post(new MemberDeleteEvent(mMemberId));
                                hideProgressDialog();
                                finish();
                            }

                            @Override
                            public void dataLoadFail(int errorCode, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void editRelation() {
        if (mIMember == null){
            return;
        }
        // Family members pass their relation as the preset, or null when it is unset; non-family
        // members are preset to "relative". The remove option is hidden only when the member is a
        // FamilyRelation created by the current user.
        String title = LocalizationUtils.getSettingRelationTitle(mIMember, null);
        String tips = Global.getString(R.string.dlg_choose_relation, mIMember.getMName(), Global.getString(R.string.relation_me2));
        String oldRelation = null;
        if (mIMember.isOurFamily()){
            oldRelation = mIMember.isUnsetRelation()?null:mIMember.getMRelationship();
        }else {
            oldRelation = "relative";
        }

        boolean showRemoveItem = !(mIMember instanceof FamilyRelation) || !(UserProvider.getUserId()+"").equals(((FamilyRelation) mIMember).creator_id);
        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), title,tips, title, mIMember.getMGender(), oldRelation, showRemoveItem, (relation)-> {
            updateUserRelation(relation);
        });
    }


    private void showCustomRelationDialog(){
        String title = LocalizationUtils.getSettingRelationTitle(mIMember, null);

        // Takes free text as the relation, which goes through the same update as a picked
        // relation.
        InputDialog.showDialog(getSupportFragmentManager(), title, null, (relation)-> {
            updateUserRelation(relation);
        });
    }

    /**
     * "relative" means no specific relation, so it is sent as null with hasRelation false; any
     * other value is sent as-is. On success the local relationship is updated and the change is
     * announced, with the own-post flag set.
     */
    private void updateUserRelation(String relation) {
        showWaitingUncancelDialog();

        boolean hasRelation = !"relative".equals(relation);
        THStatisticsUtils.recordEventOnlyToOurServer("A_update_member_relation", relation);

        FamilyServerFactory.updateRelation(mIMember.getMId(), null, !hasRelation ? null : relation, hasRelation, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation relationBean) {
                if(relationBean != null) {
                    mIMember.setMRelationship(relationBean.getMRelationship());
                    isPostEventeByMyself = true;
                    EventBus.getDefault().post(new MemberUpdateEvent(relationBean));
                }
                hideProgressDialog();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                THToast.show(R.string.prompt_modify_fail);
                hideProgressDialog();
            }
        });
    }

    boolean isPostEventeByMyself = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // Ignore the event this screen just posted itself
        boolean isMyEvent = isPostEventeByMyself;
        isPostEventeByMyself = false;

        if(isMyEvent) return;

        if(mIMember != null && event.member != null && mIMember.getMId().equals(event.member.getMId())) {
            if(!event.forAvatarUpdate)
                loadDataFromServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestProcessEvent event) {
        // Event types of 0 or below are ignored; others reload both the requests and the member
        // detail.
        if(event.getEventType() <= 0)
            return;

        loadRequests();
        loadDataFromServer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdatedEvent event) {
        // Only a screen showing the signed-in user reloads on a user-info change.
        if(mIMember != null && mIMember.isMyself()) {
            loadDataFromServer();
        }
    }

    String mMemberId;
    IMember mIMember;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A domain result that carries a "caption" ends handling here whatever its result code. On
        // OK, a missing cached member or baby throws, the exception is caught, and the label stays
        // unchanged.
        if(requestCode == 301 && intent != null) {
            String newDomainCaption = intent.getStringExtra("caption");
            if(newDomainCaption != null) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        MemberProvider.getInstance().getMemberById(mMemberId).getBaby().address = newDomainCaption;
                        mDomainTV.setText(newDomainCaption);
                    } catch (Throwable e) {
                    }
                }
                return;
            }
        }

        // Any result with an "output" path returns after this block, even when the file is missing
        // or empty.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String photoFile = intent.getStringExtra("output");
            if(photoFile != null) {
                File file = new File(photoFile);
                if(file.exists() && file.length() > 0) {
                    if(requestCode == 8000) {
                        showDataLoadProgressDialog();
                        // The local path is applied first so the new avatar shows before the
                        // upload finishes. The event is posted as an avatar update, which onEvent
                        // does not reload for.
                        mIMember.setMAvatar(photoFile);
                        mIMember.showMemberAvatar(mAvatarIV);
                        FamilyServerFactory.update(mIMember, new THDataCallback<UserRelation>() {
                            @Override
                            public void dataLoadSuccess(int code, UserRelation bean) {
                                MemberProvider.getInstance().updateMemberCache(bean);
                                if(bean.isMyself()) {
                                    UserProvider.setUser(bean.withUser);
                                }

                                isPostEventeByMyself = true;
                                EventBus.getDefault().post(new MemberUpdateEvent(true, bean));

                                THToast.show(R.string.saveDraftSuccess);
                                hideProgressDialog();
                            }

                            @Override
                            public void dataLoadFail(int errorCode, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                    else if (requestCode == BABY_INFO_CHANGE_COVER_GET_PHOTO) {
                        showDataLoadProgressDialog();
                        FamilyServerFactory.updateBackground(mMemberId, photoFile, new THDataCallback<UserRelation>() {
                            @Override
                            public void dataLoadSuccess(int code, UserRelation bean) {
                                MemberProvider.getInstance().updateMemberCache(bean);

                                isPostEventeByMyself = true;
                                EventBus.getDefault().post(new MemberUpdateEvent(bean));
                                hideProgressDialog();

                                THToast.show(R.string.prompt_update_successfully);
                            }

                            @Override
                            public void dataLoadFail(int errorCode, ServerError error) {
                                hideProgressDialog();
                                THToast.show(R.string.shop_upload_photos_failed);
                            }
                        });
                    }
                }
                return;
            }
        }

        // Request code 1901 with an OK result reloads the detail from the server.
        if(requestCode == 1901 && resultCode == Activity.RESULT_OK){
            loadDataFromServer();
        }
    }

    GuideView guideView;

    private void showSetRelationGuide() {
        // Does nothing unless the "flag" extra, set for relation-entry launches, is true.
        if (!getIntent().getBooleanExtra("flag", false))
            return;

        if(guideView != null) {
        }
    }

    public static void launchActivity(Context context, String memberId){
        launchActivity(context, memberId, null, null);
    }
    /**
     * A cached member with no key takes the member-based launch. Otherwise the screen starts by
     * id, storing key under "key_name" and from under "key".
     */
    public static void launchActivity(Context context, String memberId, String from, String key){
        IMember imember = MemberProvider.getInstance().getMemberById(memberId);
        if (imember != null && TextUtils.isEmpty(key)){
            launchActivity(context, imember);
        }else{
            Intent intent = new Intent(context, MemberDetailActivity.class);
            intent.putExtra("id", memberId);
            intent.putExtra("key_name", key);
            intent.putExtra("key", from);
            context.startActivity(intent);
        }
    }
    public static void launchActivity(Context context, IMember member) {
        launchActivity(context, member, false, true);
    }
    public static void launchActivity(Context context, IMember member, boolean showEvents) {
        launchActivity(context, member, false, showEvents);
    }
    /**
     * The member travels as a sticky event, which getIntentDataInActivityBase consumes. "from"
     * records the caller's class simple name for isEnterFromTimeline.
     */
    public static void launchActivity(Context context, IMember member, boolean relationEntry, boolean showEvents) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("flag", relationEntry);
        intent.putExtra("from", context.getClass().getSimpleName());
        intent.putExtra("tag_show_events", showEvents);

        EventBus.getDefault().postSticky(new MemberDetailEnterBean(member));

        context.startActivity(intent);
    }
    /**
     * Builds an id-only launch, so the screen shows nothing until the server reply.
     */
    public static Intent getLaunchIntent(Context context, String mid) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra("id", mid);
        return intent;
    }
    @Override
    public int onCreateBase() {
        return R.layout.member_detail_activity;
    }
}
