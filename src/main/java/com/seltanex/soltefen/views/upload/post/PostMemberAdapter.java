/*
 * Lists members by avatar and name and lets the user toggle each one's selection by tapping its
 * row. The selection is a set of member ids held by the adapter; each holder reads it on bind,
 * changes it on tap, then has every row redrawn. setSelectedMember stores the caller's set itself,
 * so taps change that same set and getSelectedMember returns it.
 */
package com.seltanex.soltefen.views.upload.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;

import java.util.HashSet;

public class PostMemberAdapter extends BaseRecycleViewAdapter<IMember, PostMemberAdapter.VH> {
    /**
     * Null until setSelectedMember is called or the first tap creates it.
     */
    private HashSet<String> selectedSet;
    private ChangeListener mListener;

    public interface ChangeListener {
        void onItemSelected(IMember iMember, HashSet<IMember> hashSet);
    }

    public static class VH extends BaseViewHolder<IMember> {
        PostMemberAdapter adapter;
        @BindView(R.id.post_member_adapter_cb)
        View cb;
        @BindView(R.id.post_member_adapter_iv)
        ImageView iv;
        @BindView(R.id.post_member_adapter_tv)
        TextView tv;

        public VH(View v) {
            super(v);
        }

        public void bindData(IMember data, PostMemberAdapter adapter) {
            super.bindData(data);
            this.adapter = adapter;
            data.showMemberAvatar(this.iv);
            this.tv.setText(data.getMDisplayName());
            // 8 is View.GONE and 0 is View.VISIBLE, so the check shows only for an id in a
            // non-null set.
            this.cb.setVisibility((adapter.selectedSet == null || !adapter.selectedSet.contains(data.getMId())) ? 8 : 0);
        }

        // Toggles this member's selection
        @OnClick(R.id.post_member_adapter_root)
        void clickRoot(View v) {
            // Created on the first tap, so getSelectedMember may return null before any tap.
            if (this.adapter.selectedSet == null) {
                this.adapter.selectedSet = new HashSet<>();
            }
            if (this.adapter.selectedSet.contains(this.mData.getMId())) {
                this.adapter.selectedSet.remove(this.mData.getMId());
            } else {
                this.adapter.selectedSet.add(this.mData.getMId());
            }
            // Every row is rebound, not just this one.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int setLayoutContent() {
        return R.layout.post_member_adapter;
    }

    @Override
    public PostMemberAdapter.VH createNewViewHolder(View view) {
        return new PostMemberAdapter.VH(view);
    }

    @Override
    public void onBaseBindViewHolder(PostMemberAdapter.VH holder, int position) {
        // Passing this adapter lets the holder read and change selectedSet.
        holder.bindData(getDataWithPosition(position), this);
    }

    public void setSelectedMember(HashSet<String> selectedSet) {
        this.selectedSet = selectedSet;
    }

    public void setChangeListener(ChangeListener listener) {
        this.mListener = listener;
    }

    public HashSet<String> getSelectedMember() {
        return this.selectedSet;
    }
}
