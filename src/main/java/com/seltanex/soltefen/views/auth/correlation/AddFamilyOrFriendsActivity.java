/*
 * Lets the user pick which of their children and pets to share, then invite family or friends with
 * a default album permission. The intent's "family" flag sets isFamily, which chooses the titles,
 * the default permission ("can_upload" or "can_view"), the analytics type and the invite call.
 * Each row's selection is stored on the IMember itself through setAdapterSelect. Tapping the
 * invite button reads it back through getSelectMember and getShareMemberList. Tapping the subtitle
 * opens RelationPermissionSettingActivity, and its OK result replaces mDefaultPermission and
 * redraws the subtitle.
 */
package com.seltanex.soltefen.views.auth.correlation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFamilyOrFriendsActivity extends BaseActivityV2 {

    @BindView(R.id.add_family_or_friends_activity_top_title_tv)
    TextView mTopTitleTV;
    @BindView(R.id.add_family_or_friends_activity_sub_title_tv)
    TextView mSubTitleTV;
    @BindView(R.id.add_family_or_friends_activity_rv)
    RecyclerView mRV;
    @BindView(R.id.add_family_or_friends_activity_invite_with_phone_btn)
    TextView mPhoneInviteBtn;

    /**
     * Role key given to every selected member when inviting; it starts from the family flag and is
     * then replaced by the permission page's result.
     */
    String mDefaultPermission;
    private Adapter mAdapter;
    private boolean isFamily;

    /**
     * Row holder whose cb image mirrors the member's adapter-select flag; bindData reads that flag
     * and clickRoot toggles it.
     */
    public static class VH extends BaseViewHolder<IMember> {
        @BindView(R.id.add_family_or_friends_item_avatar)
        ImageView avatar;
        @BindView(R.id.add_family_or_friends_item_name)
        TextView name;
        @BindView(R.id.add_family_or_friends_item_age)
        TextView age;
        @BindView(R.id.add_family_or_friends_item_cb)
        ImageView cb;

        Adapter adapter;

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * Runs on each bind with the owning adapter; both branches set the checkbox image, so a
         * recycled row never keeps the previous member's mark.
         */
        public void bindData(Adapter adapter, IMember data) {
            super.bindData(data);

            this.adapter = adapter;

            data.showMemberAvatar(avatar);
            name.setText(data.getMDisplayName());
            age.setText(data.getMDisplayBirthdayAge());
            if(data.isAdapterSelect()) {
                cb.setImageResource(R.drawable.icon_cartoon_avatar_saved);
            } else {
                cb.setImageResource(R.drawable.hollow_gray);
            }
        }

        /**
         * Flips the bound member's selection in place and updates only this row's image, without
         * notifying the adapter; getSelectMember later reads the flag straight from the members.
         */
        @OnClick(R.id.add_family_or_friends_item)
        void clickRoot(View v) {
            if(mData.isAdapterSelect()) {
                mData.setAdapterSelect(false);
                cb.setImageResource(R.drawable.hollow_gray);
            } else {
                mData.setAdapterSelect(true);
                cb.setImageResource(R.drawable.icon_cartoon_avatar_saved);
            }
        }
    }

    public static class Adapter extends BaseRecycleViewAdapter<IMember, VH> {
        @Override
        public int setLayoutContent() {
            return R.layout.add_family_or_friends_item;
        }

        @Override
        public VH createNewViewHolder(View itemView) {
            return new VH(itemView);
        }

        @Override
        public void onBaseBindViewHolder(VH holder, int position) {
            holder.bindData(this, getDataWithPosition(position));
        }

        /**
         * Gathers members whose selection flag is set, in list order, and returns an empty list
         * when none are selected.
         */
        public List<IMember> getSelectMember() {
            List<IMember> selectList = new ArrayList<>();
            for (IMember p: mData) {
                if(p.isAdapterSelect())
                    selectList.add(p);
            }

            return selectList;
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Defaults to the family flow when the extra is absent.
        isFamily = getIntent().getBooleanExtra("family", true);
    }

    @Override
    protected void initActivityBaseView() {
        if(isFamily) {
            setTitle(R.string.add_family);
            mTopTitleTV.setText(R.string.add_family_permission_tips);
            // Family invitees start with upload rights and friends with view rights; both the
            // subtitle and the invites use this key.
            mDefaultPermission = "can_upload";
        } else {
            setTitle(R.string.add_friends);
            mTopTitleTV.setText(R.string.add_friends_permission_tips);
            mDefaultPermission = "can_view";
        }
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Adapter();
        List<IMember> kids = MemberProvider.getInstance().getMyChildrenAndPets();
        // With no children or pets, the section title switches to the no-child text and a tip is
        // shown; the null or empty list is still handed to the adapter below.
        if(kids == null || kids.isEmpty()){
            ((TextView)findViewById(R.id.add_family_or_friends_activity_children_title_tv)).setText(R.string.no_child);
            findViewById(R.id.add_family_or_friends_activity_no_child_tips).setVisibility(View.VISIBLE);
        } else {
            // Preselects each member that isMyChildOrPet reports as the user's own, so a default
            // invite covers them.
            for (IMember p : kids) {
                if(p.isMyChildOrPet())
                    p.setAdapterSelect(true);
            }
        }
        mAdapter.setData(kids);
        mRV.setAdapter(mAdapter);
        // With more than four rows, the list gets weight 1 in a linear layout and takes the
        // remaining space instead of wrapping its content.
        if(kids != null && kids.size() > 4) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            mRV.setLayoutParams(lp);
        }

        // Shows the subtitle for the starting default permission.
        refreshAlbumPermission();
    }

    @Override
    protected void loadDataOnCreate() {
        // The source comes from the "from" extra and may be null when the launcher passed none.
        Bundle bundle = new Bundle();
        bundle.putString("from", getIntent().getStringExtra("from"));
        bundle.putString("type", (isFamily? "family": "friend"));
        THStatisticsUtils.recordEventOnlyToFB("enter_add_family_page", bundle);
    }

    /**
     * Builds the subtitle as HTML: the family or friends prefix, then the role name from
     * Role.getRole for the current permission, set inside a font tag and followed by '>'.
     */
    private void refreshAlbumPermission(){
        if(isFamily) {
            mSubTitleTV.setText(Html.fromHtml(Global.getString(R.string.add_family_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        } else {
            mSubTitleTV.setText(Html.fromHtml(Global.getString(R.string.add_friends_permission) + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        }
    }

    @OnClick(R.id.add_family_or_friends_activity_sub_title_tv)
    void clickPermissionBtn(View v){
        // Drops rapid repeated taps as judged by AntiShakeUtils.
        if(AntiShakeUtils.isInvalidClick(v))
            return;

        RelationPermissionSettingActivity.launchActivity(this, mDefaultPermission);
    }

    @OnClick(R.id.add_family_or_friends_activity_invite_with_phone_btn)
    void clickInviteWithPhoneBtn(View v) {
        if(AntiShakeUtils.isInvalidClick(v))
            return;

        // Pairs the default permission with the selected members; when nothing is selected, the
        // member list passed is null.
        InviteBabyPermissionBean defaultP = new InviteBabyPermissionBean(mDefaultPermission, getShareMemberList());
        // Sends the invite on the "other" channel, with the current user id as a string.
        Pig2019InviteMsgHelper.getInstance().inviteBySource(this
                , UserProvider.getUserId() + ""
                , "other"
                , isFamily
                , defaultP
                , getIntent().getStringExtra("from"));

        Bundle bundle = new Bundle();
        bundle.putString("from", getIntent().getStringExtra("from"));
        bundle.putString("type", (isFamily? "family": "friend"));
        bundle.putString("via", "other");
        THStatisticsUtils.recordEventOnlyToFB("add_family_event", bundle);
    }

    /**
     * Wraps each selected member in an InviteBabyPermissionBean and overwrites its permission with
     * the current default, so all shared members get the same role; returns null, not an empty
     * list, when nothing is selected.
     */
    private List<InviteBabyPermissionBean> getShareMemberList() {
        List<InviteBabyPermissionBean> ret = null;
        List<IMember> sets = mAdapter.getSelectMember();
        if(!sets.isEmpty()) {
            ret = new ArrayList<>();
            for (IMember p : sets) {
                InviteBabyPermissionBean pp = new InviteBabyPermissionBean(p);
                pp.permission = mDefaultPermission;
                ret.add(pp);
            }
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the permission setting page
        if(requestCode == RelationPermissionSettingActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The permission chosen on the settings page becomes the default for the subtitle and
            // for later invites.
            mDefaultPermission = data.getStringExtra("permission");
            refreshAlbumPermission();
        }
    }

    /**
     * Starts the screen; the stored "family" extra is the inverse of isFamilyOrFriend, so passing
     * true opens the friends flow.
     */
    public static void launchActivity(Context context, boolean isFamilyOrFriend, String from) {
        Intent intent = new Intent(context, AddFamilyOrFriendsActivity.class);
        intent.putExtra("family", !isFamilyOrFriend);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        // Layout resource for this screen, returned to the base activity.
        return R.layout.add_family_or_friends_activity;
    }
}
