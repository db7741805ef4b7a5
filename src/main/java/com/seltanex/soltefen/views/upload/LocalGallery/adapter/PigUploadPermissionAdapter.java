/*
 * Fills a RecyclerView with privacy choices for an upload. Positions 0 to 2 are option rows, 3 is
 * a strip of member tags, and positions from 4 map to single-member rows. The shared EnterBean
 * holds the chosen type and the custom member selection. Option rows change the type through
 * setStatus; tags and member rows change the selection through selectCustomMember and then
 * saveType, and each change redraws rows from the bean. Until setFamilyMembers supplies a list,
 * the custom option stays greyed and cannot be chosen.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PigUploadPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_MEMBER = 2;
    public static final int ITEM_TYPE_NAME_TAG = 3;
    private final PigUploadPermissionActivity.EnterBean bean;
    /**
     * 0 uses themed text colours and a green or grey checkbox tint; 1 turns all text white and
     * removes the tint.
     */
    private int mode = 0;
    public PigUploadPermissionClickListener mPrivacyChangeListener;
    private List<IMember> familyMembers;
    /**
     * 是否仅自己可见
     */
    private boolean justMyself = true;
    /**
     * 是否置灰选项
     */
    private boolean myselfDisable = false;
    /**
     * 只有仅自己可见可选
     */
    private boolean myselfPrivateOnly = false;
    /**
     * 只有全部可见可选
     */
    private boolean groupPublicOnly = false;
    /**
     * When true, member rows hide the relation line for everyone except the current user.
     */
    boolean multiBaby;

    public void setMode(int mode){
        this.mode = mode;
    }

    private boolean isCustom(){
        return bean.type == PigUploadPermissionActivity.EnterBean.TYPE_CUSTOM;
    }

    /**
     * Reorders the given list in place, so the caller's list also ends up with the current user
     * first. Example: [A, Me, B] becomes [Me, A, B]. If no entry reports isMyself, the member
     * looked up by the logged-in user id is inserted at index 0 instead, and the list grows by
     * one.
     */
    public void setFamilyMembers(boolean multiBaby, List<IMember> familyMembers) {
        this.multiBaby = multiBaby;
        this.familyMembers = familyMembers;
        if (familyMembers != null) {
            // 把自己挪到首位
            IMember me = null;
            for (int i = 0; i < familyMembers.size(); i++) {
                me = familyMembers.get(i);
                if (me.isMyself()) {
                    familyMembers.remove(me);
                    break;
                } else {
                    // Reset on each miss so that a loop ending without a match leaves me null and
                    // takes the lookup branch.
                    me = null;
                }
            }
            if (me != null) {
                familyMembers.add(0, me);
            } else {
                familyMembers.add(0, MemberProvider.getInstance().getMemberById(UserProvider.getUserId() +""));
            }
        }
        // Runs even for a null list, so the option rows rebind and the custom option greys out.
        notifyDataSetChanged();
    }

    /**
     * The row count comes from bean.showCustom, so this changes how many rows exist; without a
     * bean it only redraws.
     */
    public void setShowCustom(boolean showCustom) {
        if (bean != null) {
            bean.showCustom = showCustom;
        }
        notifyDataSetChanged();
    }

    public interface PigUploadPermissionClickListener{
        void onPrivacyChange(String privacyType);
    }

    public PigUploadPermissionAdapter(PigUploadPermissionActivity.EnterBean bean){
        this.bean = bean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any type other than group or tag falls through to the member layout.
        switch (type) {
            case ITEM_TYPE_GROUP:
                View view = inflater.inflate(R.layout.mission_permission_group_item, parent, false);
                return new GroupVH(view, this);
            case ITEM_TYPE_NAME_TAG:
                view = inflater.inflate(R.layout.mission_permission_name_tag_item, parent, false);
                return new NameTagVH(view, this, inflater);
            default:
                view = inflater.inflate(R.layout.mission_permission_member_item, parent, false);
                return new MemberVH(view, this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions act as option indexes. Positions 0 to 2 bind as option rows and 3 binds as the
        // tag strip. From 4 on, the member at position minus 4 is used, so position 5 shows the
        // second list entry.
        if (position < 3) {
            GroupVH vh = (GroupVH) holder;
            vh.setData(position, justMyself, myselfDisable, myselfPrivateOnly, groupPublicOnly);
        } else if (position == 3) {
            NameTagVH vh = (NameTagVH) holder;
            vh.setData(familyMembers);
        }
        else {
            MemberVH vh = (MemberVH) holder;
            vh.setData(familyMembers.get(position - 4));
        }
    }

    @Override
    public int getItemCount() {
        // Four rows are the three options plus the tag strip; two rows leave only the private and
        // myself options.
        return bean.showCustom ? 4 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 3) {
            return ITEM_TYPE_GROUP;
        } else if (position == 3) {
            return ITEM_TYPE_NAME_TAG;
        }
        else {
            return ITEM_TYPE_MEMBER;
        }
    }

    /**
     * Writes the chosen option into the shared bean and redraws every row. Checkboxes, tag
     * selection and member checkbox visibility then all follow the new type.
     */
    public void setStatus (int type) {
        if (bean == null) return;
        bean.type = type;
        notifyDataSetChanged();
    }

    /**
     * Redraws row 1 only on a real change; its label switches between the just-myself and
     * myself-and-others texts.
     */
    public void setMyselfPrivacyJustMyself(boolean justMyself) {
        if (this.justMyself != justMyself) {
            this.justMyself = justMyself;
            notifyItemChanged(1);
        }
    }

    /**
     * Any change to this flag moves a "myself" choice back to private. Row 1 is redrawn, and row 0
     * as well when the choice moves back to private.
     */
    public void setMyselfDisable(boolean disable) {
        if (this.myselfDisable != disable) {
            this.myselfDisable = disable;
            if (bean.type == PigUploadPermissionActivity.EnterBean.TYPE_MYSELF) {
                bean.type = PigUploadPermissionActivity.EnterBean.TYPE_FAMILY;
                notifyItemChanged(0);
            }
            notifyItemChanged(1);
        }
    }

    /**
     * Neither this setter nor setGroupPublicOnly notifies the list, so the flag takes effect only
     * when rows are next bound.
     */
    public void setMyselfPrivateOnly(boolean myselfPrivateOnly) {
        this.myselfPrivateOnly = myselfPrivateOnly;
    }

    public void setGroupPublicOnly(boolean groupPublicOnly) {
        this.groupPublicOnly = groupPublicOnly;
    }

    /**
     * TYPE_FAMILY maps to "private", the same string row 0 sends to the listener. A type that
     * matches none of the three cases gives "custom".
     */
    public String getPrivacyType() {
        String type = "custom";
        switch (bean.type){
            case PigUploadPermissionActivity.EnterBean.TYPE_FAMILY:
                type = "private";
                break;
            case PigUploadPermissionActivity.EnterBean.TYPE_MYSELF:
                type = "myself";
                break;
            case PigUploadPermissionActivity.EnterBean.TYPE_CUSTOM:
                type = "custom";
                break;
        }
        return type;
    }

    public PigUploadPermissionActivity.EnterBean getBean() {
        return bean;
    }

    public static class GroupVH extends RecyclerView.ViewHolder {

        @BindView(R.id.mission_permission_group_root)
        View root;
        @BindView(R.id.mission_permission_group_cb)
        ImageView mCB;
        @BindView(R.id.mission_permission_group_name_tv)
        TextView mNameTV;
        @BindView(R.id.mission_permission_group_desc_tv)
        TextView mDescTV;

        PigUploadPermissionAdapter mAdapter;

        /**
         * Set to the row index in setData and compared directly with bean.type, both for the
         * checkbox and for ignoring repeat taps.
         */
        int type;
        private boolean myselfDisable;
        private boolean myselfPrivateOnly;
        private boolean groupPublicOnly;
        public GroupVH(View itemView, PigUploadPermissionAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.mission_permission_group_root)
        void clickGroupRoot(View view) {
            // A tap on the option already chosen does nothing, and while either lock flag is set
            // every option row ignores taps.
            if (type == mAdapter.bean.type) {
                return;
            }
            if (myselfPrivateOnly || groupPublicOnly) {
                return;
            }
            switch (type){
                case 0:
                    mAdapter.setStatus(PigUploadPermissionActivity.EnterBean.TYPE_FAMILY);
                    if(mAdapter.mPrivacyChangeListener != null) {
                        mAdapter.mPrivacyChangeListener.onPrivacyChange("private");
                    }
                    break;
                case 1:
                    // The greyed myself row refuses the tap without notifying the listener.
                    if (myselfDisable) {
                        return;
                    }
                    mAdapter.setStatus(PigUploadPermissionActivity.EnterBean.TYPE_MYSELF);
                    if (mAdapter.mPrivacyChangeListener != null) {
                        mAdapter.mPrivacyChangeListener.onPrivacyChange("myself");
                    }
                    break;
                default:
                    // With no family members the type is left as it was, but the listener still
                    // receives "custom".
                    if(canCustomGroupEnable()) {
                        mAdapter.setStatus(PigUploadPermissionActivity.EnterBean.TYPE_CUSTOM);
                    }
                    if(mAdapter.mPrivacyChangeListener != null) {
                        mAdapter.mPrivacyChangeListener.onPrivacyChange("custom");
                    }
                    break;
            }
        }

        /**
         * Keeps the adapter's flags as of this bind, so a later tap reads the same values the row
         * was drawn with.
         */
        public void setData(int type, boolean justMyself, boolean myselfDisable, boolean myselfPrivateOnly, boolean groupPublicOnly) {
            this.type = type;
            this.myselfDisable = myselfDisable;
            this.myselfPrivateOnly = myselfPrivateOnly;
            this.groupPublicOnly = groupPublicOnly;

            // Colours are reset on every bind because holders are recycled; the greyed hint
            // colours set below override them for disabled rows.
            mNameTV.setTextColor(mAdapter.mode == 1 ? Color.WHITE : ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            mDescTV.setTextColor(mAdapter.mode == 1 ? Color.WHITE : ResourceUtils.getColorResource(R.color.hint));
            ViewHelper.resetLayoutParams(mCB).setLeftMargin(DeviceUtils.dpToPx(10)).requestLayout();

            switch (type){
                case 0:
                    mNameTV.setText(R.string.rdo_visibility_private);
                    mDescTV.setText(R.string.chat_msg_group_select_all);

                    break;
                case 1:
                    mNameTV.setText(justMyself ? R.string.rdo_visibility_myself : R.string.privacy_myself_and_otherself);
                    mDescTV.setText(justMyself ? R.string.visible_to_me : R.string.privacy_myself_and_otherself_tips);
                    if (myselfDisable) {
                        mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }
                    break;
                default:
                    mNameTV.setText(R.string.me_and_others_can_see2);
                    mDescTV.setText(R.string.family_part_can_see_tips);
                    if (!canCustomGroupEnable()) {
                        mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }
                    break;
            }

            // Normally a row is checked when its index equals bean.type. A lock overrides this:
            // myselfPrivateOnly forces row 1 and wins over groupPublicOnly, which forces row 0.
            // For example, with both flags true only the myself row is checked, whatever the bean
            // holds.
            boolean selected = mAdapter.bean != null && mAdapter.bean.type == type;
            if (myselfPrivateOnly || groupPublicOnly) {
                root.setAlpha(0.5f);
                selected = type == (myselfPrivateOnly ? 1 : 0);
            } else {
                root.setAlpha(1f);
            }
            mCB.setImageResource(selected ? R.drawable.chk_check_bb : R.drawable.chk_unselected_blue);
            mCB.setAlpha(selected ? 1f : 0.5f);
            // A checked box has no padding; an unchecked one is drawn with a 16dp inset on each
            // side.
            if (selected) {
                mCB.setPadding(0,0,0,0);
            } else {
                mCB.setPadding(DeviceUtils.dpToPx(16),DeviceUtils.dpToPx(16),DeviceUtils.dpToPx(16),DeviceUtils.dpToPx(16));
            }
            // Only mode 0 tints the checkbox; mode 1 clears any filter left from an earlier bind.
            if(mAdapter.mode == 0){
                if(selected){
                    mCB.setColorFilter(ResourceUtils.getColorResource(R.color.soltefen_green));
                }else {
                    mCB.setColorFilter(ResourceUtils.getColorResource(R.color.hint));
                }
            }else {
                mCB.setColorFilter(null);
            }
        }

        /**
         * True once setFamilyMembers has run with a non-null list, because that call always adds
         * the current user at index 0.
         */
        private boolean canCustomGroupEnable() {
            return mAdapter.familyMembers != null && mAdapter.familyMembers.size() > 0;
        }
    }

    public static class MemberVH extends RecyclerView.ViewHolder {

        @BindView(R.id.mission_permission_member_cb)
        ImageView mCB;
        @BindView(R.id.mission_permission_member_avatar_iv)
        ImageView mAvatarIV;
        @BindView(R.id.mission_permission_member_name_tv)
        TextView mNameTV;
        @BindView(R.id.mission_permission_member_desc_tv)
        TextView mDescTV;

        private final PigUploadPermissionAdapter mAdapter;
        /**
         * Stored by setData so that clickItem acts on the member this recycled row currently
         * shows.
         */
        private IMember member;

        public MemberVH(View itemView, PigUploadPermissionAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        public void setData(IMember member) {
            this.member = member;

            member.showMemberAvatar(mAvatarIV);
            mNameTV.setText(member.getReallyName());
            // The current user is labelled as "me". The relation line is hidden when the relation
            // is unset or several babies are involved; otherwise it shows the display relation.
            if (member.isMyself()) {
                mDescTV.setText(Global.getString(R.string.relation_me));
                mDescTV.setVisibility(View.VISIBLE);
            } else if (member.isUnsetRelation() || mAdapter.multiBaby) {
                mDescTV.setVisibility(View.GONE);
            } else {
                mDescTV.setText(member.getDisplayRelation());
                mDescTV.setVisibility(View.VISIBLE);
            }

            mNameTV.setTextColor(mAdapter.mode == 1 ? Color.WHITE : ResourceUtils.getAppMainColor());
            mDescTV.setTextColor(mAdapter.mode == 1 ? Color.WHITE : ResourceUtils.getColorResource(R.color.hint));

            // The current user is always drawn checked, because clickItem ignores taps on them;
            // other members are checked when the bean reports their id as selected.
            mCB.setAlpha(mAdapter.bean.isCustomMemberSelected(member.getMId()) || member.isMyself() ? 1f : 0.5f);
            mCB.setImageResource((mAdapter.bean.isCustomMemberSelected(member.getMId()) || member.isMyself()) ? R.drawable.cb_s_c : R.drawable.cb_s_u);

            // The checkbox appears only while the custom option is chosen, so setStatus changes
            // its visibility on the next redraw.
            if(mAdapter.isCustom()){
                mCB.setVisibility(View.VISIBLE);
            }else {
                mCB.setVisibility(View.GONE);
            }

            itemView.findViewById(R.id.mission_permission_member_root).setPadding(DeviceUtils.dpToPx(67), 0, 0, 0);
        }

        @OnClick(R.id.mission_permission_member_root)
        void clickItem(View view) {
            // The current user cannot be removed from a custom selection, so their row ignores
            // taps.
            if (member.isMyself()) {
                return;
            }
            // A full redraw follows the bean update so the tag strip shows the new selection as
            // well. The bean's saveType then runs after the change.
            mAdapter.bean.selectCustomMember(member.getMId());
            mAdapter.notifyDataSetChanged();

            mAdapter.bean.saveType();
        }
    }

    /**
     * An inner class, so getView can read the outer adapter's bean.memberId directly.
     */
    public class NameTagVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tagFlowLayout)
        TagFlowLayout tagFlowLayout;
        private final TagAdapter<IMember> tagAdapter;
        /**
         * The same list object the tag adapter was built with; setData refills it in place so the
         * adapter sees the new entries.
         */
        private final List<IMember> members = new ArrayList<>();
        private final PigUploadPermissionAdapter mAdapter;

        public NameTagVH(View itemView, PigUploadPermissionAdapter adapter, LayoutInflater inflater) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mAdapter = adapter;

            tagAdapter = new TagAdapter<IMember>(members) {
                @Override
                public View getView(FlowLayout parent, int position, IMember member) {
                    View view = inflater.inflate(R.layout.item_privacy_custom_tag, tagFlowLayout, false);
                    TextView tvTag = view.findViewById(R.id.tvTag);
                    // Each tag shows the member's name as given for the bean's memberId.
                    tvTag.setText(member.getMDisplayName4Baby(bean.memberId));
                    tvTag.setTextColor(mAdapter.mode == 1 ? Color.WHITE : ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                    tvTag.setBackgroundResource(
                            mAdapter.mode == 1 ? R.drawable.hollow_r15_s2_white :  R.drawable.hollow_r15_s2_dark_grey);
                    return view;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    if (mAdapter.isCustom()) {
                        view.setAlpha(1f);
                    }
                }

                @Override
                public void unSelected(int position, View view) {
                    super.unSelected(position, view);
                    // Index 0 holds the current user after setFamilyMembers, so that tag never
                    // dims. In other modes tags keep their alpha unchanged.
                    if (mAdapter.isCustom()) {
                        if (position > 0) {
                            view.setAlpha(0.5f);
                        }
                    }
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);

            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Taps outside custom mode, and taps on index 0, change nothing; true is
                    // returned in every case.
                    if (mAdapter.isCustom()) {
                        if (position > 0) {
                            //toggle customSelectedMembers
                            mAdapter.bean.selectCustomMember(members.get(position).getMId());
                            mAdapter.notifyDataSetChanged();

                            mAdapter.bean.saveType();
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Outside custom mode the selected set stays empty, so no tag is marked. In custom mode
         * index i is marked when that member is the current user or its id is in
         * customSelectedMembersId. Example: members [Me, A, B] with only B's id saved gives {0,
         * 2}.
         */
        public void setData(List<IMember> members) {
            this.members.clear();
            HashSet<Integer> set = new HashSet<>();
            if (members != null) {
                this.members.addAll(members);

                if (mAdapter.isCustom()) {
                    for (int i = 0; i < members.size(); i++) {
                        IMember member = members.get(i);
                        String mid = member.getMId();
                        boolean selected = member.isMyself();
                        if (!selected) {
                            // A linear scan that stops at the first id equal to this member's id.
                            for (String s : mAdapter.bean.customSelectedMembersId) {
                                if (mid.equals(s)) {
                                    selected = true;
                                    break;
                                }
                            }
                        }
                        if (selected) {
                            set.add(i);
                        }
                    }
                }
            }

            tagAdapter.setSelectedList(set);
            // Rebuilds the tag views from the refilled list and the new selection set.
            tagFlowLayout.onChanged();
        }
    }
}
