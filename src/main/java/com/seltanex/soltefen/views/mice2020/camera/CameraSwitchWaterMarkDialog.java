/*
 * Runs a dialog that lets the user pick which member the camera watermark belongs to from a
 * horizontal avatar list, then shows either upload privacy options or group-album members for that
 * pick. showDialog builds the list in server timeline order, and setData must run before initView,
 * which reads member and members to build both lists. A tap in VH.onClick moves the adapter
 * selection and calls the adapter callback, which stores the member, forwards it to the caller's
 * callback, refreshes the panels and dismisses. refreshFamilyMembers uses the member's cached
 * family array when it holds full IMember objects, and otherwise loads it from the server.
 * EventBus registration in initView is paired with unregistration in onDestroyView, and a
 * MemberAddEvent reloads the avatar list while the dialog is open.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.listener.DialogVisibleListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserLite;
import com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumOldActivity;
import com.seltanex.soltefen.views.groupAlbum.detail.GroupAlbumMemberSmallAdapter;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.mice2020.dialog.VideoBaseDialog;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraSwitchWaterMarkDialog extends VideoBaseDialog {
    /**
     * Divider drawn just after the last avatar; initView moves or hides it from the member count.
     */
    @BindView(R.id.camera_switch_water_mark_line)   View markLine;
    @BindView(R.id.camera_switch_water_mark_rv)     RecyclerView mRV;
    @BindView(R.id.water_mark_invite_btn)
    View inviteBtn;
    @BindView(R.id.water_mark_privacy_rv)
    RecyclerView    mPrivacyRV;

    @BindView(R.id.tvGaMembersCount) TextView tvGaMembersCount;
    @BindView(R.id.btnInviteGa) TextView btnInviteGa;
    @BindView(R.id.RVGaMembers) RecyclerView RVGaMembers;
    private GroupAlbumMemberSmallAdapter gaAdapter;
    /**
     * Backing list shared with gaAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private final List<IMember> gaMembers = new ArrayList<>();

    /**
     * Currently picked member; while it is null, refreshFamilyMembers does nothing.
     */
    private IMember member;
    private List<IMember> members;
    private DialogVisibleListener   vLis;
    private DataCallback<IMember>   callback;
    private PigUploadPermissionActivity.EnterBean familyPrivacy;
    private PigUploadPermissionAdapter  privacyAdapter;

    /**
     * Reloads from getTimelineShowAllMembers, which skips the canUpload/isMyself filter that
     * showDialog applies, then re-reads the selection from the provider. MAIN thread mode is
     * needed because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        ((Adapter) mRV.getAdapter()).refreshData(MemberProvider.getInstance().getTimelineShowAllMembers());
        member = MemberProvider.getInstance().getCurrentSelectedMember();
        ((Adapter) mRV.getAdapter()).setSelected(member);
        refreshFamilyMembers(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so the bus no longer delivers events to a
        // dialog whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // Full screen width and a fixed 620dp height.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels, DeviceUtils.dpToPx(620));
        EventBus.getDefault().register(this);
        mRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        Adapter adapter = new Adapter();
        // Runs for every avatar tap made through VH.onClick; the "add" tile never reaches it.
        adapter.setData(members, new DataCallback<IMember>() {
            @Override
            public void dataLoadSuccess(IMember pickedMember, Object... args) {
                member = pickedMember;
                if(callback != null)
                    callback.dataLoadSuccess(pickedMember);
                refreshFamilyMembers(getView());
                // Dismissing here also triggers onDismiss, which tells vLis the dialog is gone.
                dismiss();
            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });
        adapter.setSelected(member);
        mRV.setAdapter(adapter);
        // Assumes each avatar tile is 88dp wide and ignores the trailing add tile. Example: on a
        // density of 3, three members give 3 × 264 = 792px, which is under a 1080px screen, so the
        // line sits at 792px. Thirteen members give 3432px, so the line is hidden. When members is
        // null, the line keeps its layout state.
        if(members != null) {
            int left = members.size() * DeviceUtils.dpToPx(88);
            if(left < DeviceUtils.screenWPixels) {
                ViewHelper.resetLayoutParams(markLine).setLeftMargin(left).requestLayout();
                markLine.setVisibility(View.VISIBLE);
            } else {
                markLine.setVisibility(View.GONE);
            }
        }

        mPrivacyRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty id; refreshFamilyMembers sets the real member id before privacy is
        // read.
        familyPrivacy = new PigUploadPermissionActivity.EnterBean("");
        privacyAdapter = new PigUploadPermissionAdapter(familyPrivacy);
        privacyAdapter.setMode(1);
        mPrivacyRV.setAdapter(privacyAdapter);
        // A privacy pick updates the type index, saves it, and broadcasts the new value to other
        // subscribers.
        privacyAdapter.mPrivacyChangeListener = new PigUploadPermissionAdapter.PigUploadPermissionClickListener() {
            @Override
            public void onPrivacyChange(String privacy) {
                refreshPrivacy(privacy);
                familyPrivacy.saveType();

                EventBus.getDefault().post(new WaterMarkPrivacyChangeEvent(privacy));
            }
        };

        refreshFamilyMembers(v);

        inviteBtn.setOnClickListener(onView -> {
            // Uses the provider's selected member rather than this dialog's member field.
            GroupAlbumInviteActivity.launchActivity(getContext(), MemberProvider.getInstance().getCurrentSelectedMember(),
                    "camera", MemberProvider.getInstance().getCurrentSelectedMember().getGroupType());
        });

        btnInviteGa.setOnClickListener(onView -> {
            // Uses the member picked in this dialog.
            GroupAlbumInviteActivity.launchActivity(getContext(), member, "camera", member.getGroupType());
        });

        // Shown notification comes last, after all views are set up; onDismiss sends the matching
        // dismissed notification.
        if(vLis != null) {
            vLis.onDialogShow();
        }
    }

    /**
     * The v argument may be null, for example when getView() returns null; then the panel
     * visibility changes are skipped, but the adapter and privacy state are still updated.
     */
    private void refreshFamilyMembers(View v) {
        if(member == null) {
            return;
        }
        // Invite button appears only for a child member.
        inviteBtn.setVisibility(member.isChild() ? View.VISIBLE : View.GONE);
        familyPrivacy.setMemberId(member.getMId());
        refreshPrivacy(familyPrivacy.getPrivacy());
        // Three cases. For the user's own member, the privacy panel is shown and limited to
        // private only. For a group album or a child or pet, the group-album panel is shown. For
        // anyone else, both panels are hidden.
        if(member.isMyself()){
            if(v != null){
                v.findViewById(R.id.water_mark_privacy_root).setVisibility(View.VISIBLE);
                v.findViewById(R.id.loGroupAlbum).setVisibility(View.GONE);
            }
            privacyAdapter.setMyselfPrivateOnly(true);
        } else if(member.isGroupAlbum() || member.isMyChildOrPet()) {
            if(v != null){
                v.findViewById(R.id.water_mark_privacy_root).setVisibility(View.GONE);
                v.findViewById(R.id.loGroupAlbum).setVisibility(View.VISIBLE);
            }
            privacyAdapter.setMyselfPrivateOnly(false);
        } else {
            if(v != null){
                v.findViewById(R.id.water_mark_privacy_root).setVisibility(View.GONE);
                v.findViewById(R.id.loGroupAlbum).setVisibility(View.GONE);
            }
            privacyAdapter.setMyselfPrivateOnly(false);
        }
        // Only the first element is checked: a non-empty array whose first entry is not a UserLite
        // counts as full member data. An empty array, a null array or a UserLite-backed array goes
        // to the server.
        if (member.getFamilyMembers() != null && member.getFamilyMembers().length > 0 && !(member.getFamilyMembers()[0] instanceof UserLite)) {
            List<IMember> familyMemberList = new ArrayList<>();
            familyMemberList.addAll(Arrays.asList(member.getFamilyMembers()));
            privacyAdapter.setFamilyMembers(false, familyMemberList);
            if(member.isGroupAlbum() || member.isMyChildOrPet()) {
                refreshGaMembers(familyMemberList);
            }
        } else {
            // Asynchronous call. A null result, an empty family list, or a reply whose id differs
            // from the member picked now is dropped, so a late reply for an earlier pick changes
            // nothing. Failures are ignored and the panels keep their previous content.
            FamilyServerFactory.getFamilyDetailById(member.getMId(), new THDataCallback<FamilyRelation>() {
                @Override
                public void dataLoadSuccess(int status, FamilyRelation result) {
                    if(result == null)  return;
                    IMember[] families = result.getFamilyMembers();
                    if (families != null && families.length >= 1 && result.getMId().equals(member.getMId())) {
                        List<IMember> familyMemberList = new ArrayList<>();
                        familyMemberList.addAll(Arrays.asList(families));
                        privacyAdapter.setFamilyMembers(false, familyMemberList);
                        // Stores the fetched families on the member and in the provider cache.
                        member.setFamilyMembers(result.families);
                        MemberProvider.getInstance().updateMemberCache(result);

                        if (member.isGroupAlbum() || member.isMyChildOrPet()) {
                            // Copies the server's group type so that the label choice in
                            // refreshGaMembers reads the fresh value.
                            member.getUserEntity().groupType = result.user.groupType;
                            refreshGaMembers(familyMemberList);
                        }
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError error) {

                }
            });
        }
    }

    /**
     * With more than one member the count text is shown. With one or zero, the tip and button text
     * are chosen in this order: the "lover" group type, then the user's child, then the generic
     * text. The button text is changed only in the one-or-zero branch.
     */
    private void refreshGaMembers(List<IMember> members) {
        if (members.size() > 1) {
            tvGaMembersCount.setText(ResourceUtils.getString(R.string.ga_member_count2, members.size()));
        } else {
            if ("lover".equals(member.getGroupType())) {
                tvGaMembersCount.setText(R.string.invite_ga_member_tip_lover);
                btnInviteGa.setText(R.string.invite_ga_member_lover);
            } else if (member.isMyChild()) {
                tvGaMembersCount.setText(R.string.invite_ga_member_tip_baby);
                btnInviteGa.setText(R.string.invite_ga_member_baby);
            } else {
                tvGaMembersCount.setText(R.string.invite_ga_member_tip);
                btnInviteGa.setText(R.string.invite_ga_member);
            }
        }

        // Created once on first use and bound to the shared gaMembers list; later calls only
        // refill that list.
        if (gaAdapter == null) {
            gaAdapter = new GroupAlbumMemberSmallAdapter();
            gaAdapter.setData(gaMembers);
            RVGaMembers.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            RVGaMembers.setAdapter(gaAdapter);
        }

        gaMembers.clear();
        gaMembers.addAll(members);
        gaAdapter.notifyDataSetChanged();
        // The strip shows at most 8 avatars of 30dp. Example: 5 members give a 150dp wide strip,
        // 12 members are capped at 240dp, and 0 members give width 0.
        if (members.size() > 8) {
            ViewUtils.setViewWH(RVGaMembers, DeviceUtils.dpToPx(30) * 8, DeviceUtils.dpToPx(30));
        } else {
            ViewUtils.setViewWH(RVGaMembers, DeviceUtils.dpToPx(30) * members.size(), DeviceUtils.dpToPx(30));
        }
    }

    // Maps the privacy string to the selection index of the permission list
    private void refreshPrivacy(String privacy) {
        // Null or empty falls back to "private", which, like any unknown value, maps to index 0.
        // "custom" maps to 2 and "myself" maps to 1.
        if (TextUtils.isEmpty(privacy)) {
            privacy = "private";
        }
        switch (privacy) {
            case "custom":
                familyPrivacy.type = 2;
                break;
            case "myself":
                familyPrivacy.type = 1;
                break;
            default:
                familyPrivacy.type = 0;
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(vLis != null) {
            vLis.onDialogDismiss();
        }
    }

    /**
     * Must be called before the dialog's view is created, because initView reads all four values.
     */
    public void setData(IMember member, List<IMember> members, DialogVisibleListener vL, DataCallback<IMember> callback) {
        this.member = member;
        this.members = members;
        this.vLis = vL;
        this.callback = callback;
    }

    /**
     * A null selection shows no dialog. Ids the provider cannot resolve are skipped, as are
     * members that cannot upload, except the user's own member.
     */
    public static void showDialog(FragmentManager manager, IMember selectMember, DialogVisibleListener vL, DataCallback<IMember> callback) {
        if(selectMember == null)    return;
        List<IMember> members = new ArrayList<>();
        for(String id : MemberProvider.getInstance().getServerTimelineSort()) {
            IMember m = MemberProvider.getInstance().getMemberById(id);
            if(m != null && (m.canUpload() || m.isMyself())) {
                members.add(m);
            }
        }
        CameraSwitchWaterMarkDialog dialog = new CameraSwitchWaterMarkDialog();
        dialog.setData(selectMember, members, vL, callback);
        dialog.show(manager);
    }

    /**
     * Holds the highlighted member and the tap callback for the avatar list; the data list holds
     * members, with one extra add tile counted after them.
     */
    public static class Adapter extends BaseRecycleViewAdapter<IMember, VH> {
        private IMember selectedMember;
        private DataCallback<IMember> callback;

        public void setData(List<IMember> data, DataCallback<IMember> callback) {
            super.setData(data);
            this.callback = callback;
        }

        public void refreshData(List<IMember> members) {
            // Replaces the list reference without copying, so later outside changes to that list
            // show up on the next redraw.
            mData = members;
            notifyDataSetChanged();
        }

        public void setSelected(IMember selected) {
            selectedMember = selected;
            // Redraws every tile so the ring moves from the old selection to the new one.
            notifyDataSetChanged();
        }

        @Override
        public int setLayoutContent() {
            return R.layout.camera_switch_water_mark_item;
        }

        // One extra trailing item for creating a new album
        @Override
        public int getItemCount() {
            return mData.size() + 1;
        }

        @Override
        public VH createNewViewHolder(View view) {
            return new VH(view);
        }

        @Override
        public void onBaseBindViewHolder(VH vh, int position) {
            // bindData draws null data as the add tile.
            vh.bindData(getDataWithPosition(position), this);
        }
    }

    public static class VH extends BaseViewHolder<IMember> implements View.OnClickListener {
        @BindView(R.id.camera_switch_water_mark_ind_1)  View ind1;
        @BindView(R.id.camera_switch_water_mark_ind_2)  View ind2;
        @BindView(R.id.camera_switch_water_mark_iv)     ImageView iv;
        @BindView(R.id.camera_switch_water_mark_tv)     TextView tv;
        @BindView(R.id.ivAddAlbum)                      View ivAddAlbum;
        @BindView(R.id.camera_switch_water_mark_item)   ViewGroup mRoot;

        Adapter adapter;

        public VH(View view) {
            super(view);
            // The whole tile is clickable, not just the avatar.
            mRoot.setOnClickListener(this);
        }

        public void bindData(IMember data, Adapter adapter) {
            super.bindData(data);
            this.adapter = adapter;
            if(data != null) {
                ivAddAlbum.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                data.showMemberAvatar(iv);
                tv.setText(data.getMDisplayName());
                // Selection is matched by member id, not by reference, so a member object from a
                // reloaded list still shows as selected.
                if (adapter != null && adapter.selectedMember != null && adapter.selectedMember.getMId().equals(data.getMId())) {
                    ind1.setVisibility(View.VISIBLE);
                    ind2.setVisibility(View.GONE);
                    iv.setBackgroundResource(R.drawable.avatar_ring_s);
                } else {
                    // Unselected tiles lose the avatar ring and show the second indicator instead.
                    iv.setBackground(null);
                    ind1.setVisibility(View.GONE);
                    ind2.setVisibility(View.VISIBLE);
                }
            } else {
                // Null data is the add tile: no avatar, a plus icon and the "add" label.
                ivAddAlbum.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                tv.setText(R.string.add);
            }
        }

        @Override
        public void onClick(View v) {
            // mData is the member bound to this holder. A real member becomes the selection and
            // goes to the callback; the add tile opens group-album creation instead.
            if(mData != null) {
                adapter.selectedMember = mData;
                adapter.notifyDataSetChanged();
                if(adapter.callback != null)    adapter.callback.dataLoadSuccess(mData);
            } else {
                CreateGroupAlbumOldActivity.launchActivity(v.getContext(), "camera");
            }
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.camera_switch_water_mark_dialog;
    }
}
