/*
 * RecyclerView adapter for a member list, with a header row at position 0 only when
 * canAddFamilyForChild returns true. onBindViewHolder converts each adapter position into an index
 * into mData. It places a section title above the first member and above any non-family member
 * that directly follows a family member. The list passed to setData is kept by reference:
 * removeMemberById and updateMember change it in place, then redraw everything with
 * notifyDataSetChanged.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.Iterator;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section titles depend on this order, since the relative title appears wherever a non-family
     * member follows a family member.
     */
    private List<IMember> mData;
    /**
     * Owner of the list; it is passed to every row and to the header.
     */
    private IMember member;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FAMILY_MEMBER = 1;

    public void setData(IMember memberObject, List<IMember> data) {
        mData = data;
        this.member = memberObject;
        refresh();
    }

    /**
     * Walks the whole list on every call and needs setData to have supplied a list first.
     */
    public int getFamilyCount() {
        int familyCount = 0;
        for (IMember member : mData) {
            if (member.isOurFamily()) {
                familyCount++;
            }
        }
        return familyCount;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_add, parent, false);
                return new HeaderVH(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_normal_item, parent, false);
                return new MemberListItemVH(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_HEADER) {
            boolean needStart2Tips = false;
            boolean isFirstItem = false;
            boolean isLastItem = false;
            if (canAddFamilyForChild()) {
                if (position == 0) {
                    isFirstItem = true;
                }
                if (position == getItemCount() - 1) {
                    isLastItem = true;
                }
                // With a header, adapter position 1 maps to mData index 0.
                position--;
            }
            String title = null;
            // Positions past the end of the list bind nothing.
            if (mData != null && position < mData.size()) {
                IMember currentItem = mData.get(position);
                if (position == 0) {
                    // first member after the header gets the top divider
                    needStart2Tips = canAddFamilyForChild();
                    title = ResourceUtils.getString(R.string.family_has_relation, getFamilyCount());
                } else {
                    IMember previousItem = mData.get(position - 1);
                    if (!currentItem.isOurFamily() && previousItem.isOurFamily()) {
                        needStart2Tips = true;
                        // Example: with five members, three of them family first, index 0 is
                        // titled with 3 and index 3, the first relative, with 5 - 3 = 2.
                        title =  ResourceUtils.getString(R.string.relative_has_relation, mData.size() - getFamilyCount());
                    }
                }
                // The top divider shows at a section start and, when a header exists, on the first
                // member row. The manager and invite flags are always passed as false.
                boolean finalIsFirstItem = needStart2Tips || isFirstItem;
                ((MemberListItemVH)holder).setData(member, currentItem, false, false, finalIsFirstItem, isLastItem, title);
            }
        } else {
            ((HeaderVH)holder).bindData(member, mData.size());
        }
    }

    public void isManager(boolean isManager) {

    }

    @Override
    public int getItemViewType(int position) {
        if (canAddFamilyForChild() && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_FAMILY_MEMBER;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header when enabled; a null list counts as empty.
        return (canAddFamilyForChild() ? 1 : 0) + (mData != null ? mData.size() : 0);
    }

    private boolean canAddFamilyForChild() {
        return false;
    }

    public static class HeaderVH extends BaseViewHolder<IMember> {
        public HeaderVH(View view) {
            super(view);
        }

        @BindView(R.id.btnAddChild)
        View btnAddChild;
        @BindView(R.id.btnAddPet)
        View btnAddPet;

        public void bindData(IMember dto, Integer count) {
            super.bindData(dto);
            // Both add buttons are shown or hidden together according to isAdopted.
            if (dto.isAdopted()) {
                btnAddPet.setVisibility(View.VISIBLE);
                btnAddChild.setVisibility(View.VISIBLE);
            } else {
                btnAddPet.setVisibility(View.GONE);
                btnAddChild.setVisibility(View.GONE);
            }
        }

        @OnClick({R.id.btnAddChild, R.id.btnAddPet})
        void clickBtn(View view) {
            // A click that AntiShakeUtils rejects returns before any launch.
            if (AntiShakeUtils.isInvalidClick(view)) return;
            switch (view.getId()) {
                case R.id.btnAddChild:
                    CreateMemberActivity.launchActivity(view.getContext(), false);
                    break;
                case R.id.btnAddPet:
                    // The pet button passes an extra true, while the child button uses the
                    // two-argument form.
                    CreateMemberActivity.launchActivity(view.getContext(), false, true);
                    break;
            }
        }
    }

    /**
     * Removes only the first member whose id matches. The list is redrawn even when nothing
     * matched.
     */
    public void removeMemberById(String id) {
        if (mData == null) return;
        for (Iterator<IMember> iter = mData.iterator(); iter.hasNext();) {
            IMember item = iter.next();
            if (item.getMId().equals(id)) {
                iter.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first entry with the same id and keeps its position. A member not already in
     * the list is not added, but the list is still redrawn.
     */
    public void updateMember(IMember member) {
        if (mData == null || member == null) return;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getMId().equals(member.getMId())) {
                mData.set(i, member);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
