/*
 * Lists candidate children as selectable rows and tracks which of them are picked. setData
 * replaces the rows and pre-selects each entry that MemberProvider does not already know by id.
 * Each bound holder then shows one of three states. A tap on a selectable row adds the entry to or
 * removes it from the shared selectedBabies list, then notifies the ClickListener. getSelectMId
 * and getSelectBabyName read that list to produce the chosen ids and a joined display name.
 */
package com.seltanex.soltefen.views.familytree.management.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FindChildrenAdapter extends BaseRecycleViewAdapter<UserEntity, FindChildrenAdapter.VH> {

    /**
     * Callback fired after each selection toggle. recycle clears it, after which taps still toggle
     * the selection but notify no one.
     */
    private ClickListener l;

    public interface ClickListener {
        void onItemClick();
    }

    public FindChildrenAdapter(ClickListener l) {
        this.l = l;
    }

    /**
     * Holds the selection as member objects. Holders read and change this list directly, and
     * contains and remove depend on the members' equals.
     */
    public List<IMember> selectedBabies = new ArrayList<>();

    @Override
    public VH createNewViewHolder(View v) {
        return new VH(v);
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        holder.bindData(this, getDataWithPosition(position));
    }

    @Override
    public void setData(List<UserEntity> data) {
        super.setData(data);

        // The selection is reset on every setData, so earlier picks are lost. For example, with
        // three entries where one is already a known member, the other two start selected.
        selectedBabies.clear();
        if (data != null) {
            for (IMember member : data) {
                if (MemberProvider.getInstance().getMemberById(member.getMId()) == null) {
                    selectedBabies.add(member);
                }
            }
        }
    }

    /**
     * Duplicate ids collapse in the set, and an empty selection yields an empty set.
     */
    public HashSet<String> getSelectMId() {
        HashSet<String> selectBabyIds = new HashSet<>();
        for (IMember member : selectedBabies) {
            selectBabyIds.add(member.getMId());
        }
        return selectBabyIds;
    }

    public String getSelectBabyName() {
        StringBuilder stringBuilder = new StringBuilder();
        int size = selectedBabies.size();
        for (int position = 0; position < size; position++) {
            IMember member = selectedBabies.get(position);
            // A single name is appended on its own. For names A, B and C the loop appends "A,"
            // then "B", then the family_tree_feed_post_to_and string followed by "C", giving "A,B"
            // plus that string plus "C".
            if (position == size - 1 && position == 0) {
                stringBuilder.append(member.getMDisplayName());
            } else if (position == size - 1) {
                stringBuilder.append(Global.getString(R.string.family_tree_feed_post_to_and));
                stringBuilder.append(member.getMDisplayName());
            } else if (position == size - 2) {
                stringBuilder.append(member.getMDisplayName());
            } else {
                stringBuilder.append(member.getMDisplayName());
                stringBuilder.append(",");
            }
        }
        // An empty selection returns the empty literal.
        return stringBuilder.length() == 0 ? "" : stringBuilder.toString();
    }

    public List<IMember> getSelectedBabies() {
        return selectedBabies;
    }

    public void recycle() {
        l = null;
    }

    @Override
    public int setLayoutContent() {
        return R.layout.find_children_item;
    }

    public static class VH extends BaseViewHolder<IMember> {
        FindChildrenAdapter adapter;

        @BindView(R.id.add_family_or_friends_item)
        ViewGroup mRoot;
        @BindView(R.id.add_family_or_friends_item_avatar)
        ImageView avatar;
        @BindView(R.id.add_family_or_friends_item_name)
        TextView name;
        @BindView(R.id.add_family_or_friends_item_age)
        TextView age;
        @BindView(R.id.add_family_or_friends_item_cb)
        ImageView cb;

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * Stores the adapter so that clickRoot can reach the shared selection and the listener.
         */
        public void bindData(FindChildrenAdapter _adapter, IMember data) {
            super.bindData(data);

            adapter = _adapter;

            data.showMemberAvatar(avatar);
            name.setText(data.getMDisplayName());
            age.setText(data.getMDisplayBirthdayAge());

            // Members already known to MemberProvider get a fixed icon and are made unclickable,
            // so they can never be toggled.
            if (MemberProvider.getInstance().getMemberById(data.getMId()) != null) {
                cb.setImageResource(R.drawable.image_unselect_photo_big);
                mRoot.setClickable(false);
            } else if (adapter.selectedBabies.contains(data)) {
                cb.setImageResource(R.drawable.icon_cartoon_avatar_saved);
                mRoot.setClickable(true);
            } else {
                cb.setImageResource(R.drawable.hollow_gray);
                mRoot.setClickable(true);
            }
        }

        @OnClick(R.id.add_family_or_friends_item)
        void clickRoot(View view) {
            // Toggles the bound item in the shared list and swaps the check icon in place, without
            // asking the adapter to rebind.
            if (adapter.selectedBabies.contains(mData)) {
                adapter.selectedBabies.remove(mData);
                cb.setImageResource(R.drawable.hollow_gray);
            } else {
                adapter.selectedBabies.add(mData);
                cb.setImageResource(R.drawable.icon_cartoon_avatar_saved);
            }
            if (adapter.l != null) adapter.l.onItemClick();
        }
    }
}
