/*
 * Lists members, one row per IMember, and marks the row whose id equals MemberProvider's current
 * selection. Rows are inflated from mice_tag_member_view, and VH binds each item. Tapping a row
 * stores its id as the new selection and posts a SwitchCurrentMemberEvent on the default EventBus.
 * The adapter does not rebind rows itself, so the mark moves only when the list is refreshed
 * elsewhere.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;

import org.greenrobot.eventbus.EventBus;

public class MiceTagMemberAdapter extends BaseRecycleViewAdapter<IMember, MiceTagMemberAdapter.VH> {

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        holder.bindData(getDataWithPosition(position));
    }

    @Override
    public int setLayoutContent() {
        return R.layout.mice_tag_member_view;
    }

    @Override
    public VH createNewViewHolder(View view) {
        return new VH(view);
    }

    public static class VH extends BaseViewHolder<IMember> {

        @BindView(R.id.mice_tag_member_cv)View cv;
        @BindView(R.id.mice_tag_member_iv)ImageView iv;
        @BindView(R.id.mice_tag_member_tv)TextView tv;


        public VH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(IMember data) {
            super.bindData(data);

            // The selection is compared by id each time a row is bound. INVISIBLE rather than GONE
            // keeps the mark's space, so selected and unselected rows keep the same layout.
            // getMId() must not return null here.
            cv.setVisibility(data.getMId().equals(MemberProvider.getInstance().getCurrentSelectedMemberId()) ? View.VISIBLE : View.INVISIBLE);
            data.showMemberAvatar(iv);
            tv.setText(data.getMDisplayName());
        }

        @OnClick(R.id.mice_tag_member_root)
        void clickRoot(View v) {
            // mData is the member last passed to bindData, so a recycled row acts on the item it
            // currently shows, not the one it was first bound to.
            String id = mData.getMId();
            MemberProvider.getInstance().setCurrentSelectedMemberId(id);
            EventBus.getDefault().post(new SwitchCurrentMemberEvent(id));
        }
    }
}
