/*
 * A RecyclerView adapter that shows one row per member with an avatar, a name, an age text and an
 * action button. On each bind, the row checks MemberProvider: members it already knows get their
 * button hidden, and all others get an add button. Tapping add opens a two-item dialog. The choice
 * sends a family invitation with the family flag set to true or false, then marks the button as
 * sent. The mHideBtns flag can hide the button on every row.
 */
package com.seltanex.soltefen.views.familytree.views.helper;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberDetailBabiesAdapter extends BaseRecycleViewAdapter<IMember, MemberDetailBabiesAdapter.VH> {
    /**
     * Set only in the constructor. When true, bindData hides the button and skips the
     * MemberProvider lookup.
     */
    boolean mHideBtns = false;

    public MemberDetailBabiesAdapter(boolean hideBtns) {
        mHideBtns = hideBtns;
    }

    public MemberDetailBabiesAdapter() {
    }

    @Override
    public int setLayoutContent() {
        return R.layout.member_detail_babies_item;
    }

    @Override
    public VH createNewViewHolder(View v) {
        return new VH(v);
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        // Passes the adapter in so the holder can read mHideBtns while binding.
        holder.bindData(this, getDataWithPosition(position));
    }

    public static class VH extends BaseViewHolder<IMember> {
        @BindView(R.id.add_family_or_friends_item_avatar)
        ImageView avatar;
        @BindView(R.id.add_family_or_friends_item_name)
        TextView name;
        @BindView(R.id.add_family_or_friends_item_age)
        TextView age;
        @BindView(R.id.add_family_or_friends_item_btn)
        TextView btn;

        MemberDetailBabiesAdapter adapter;
        public VH(View itemView) {
            super(itemView);
        }

        /**
         * Sets every button property on every branch. Holders are reused, so a row that was shown
         * as added or sent must not leave its state on another member's row.
         */
        public void bindData(MemberDetailBabiesAdapter adapter, IMember data) {
            super.bindData(data);
            this.adapter = adapter;

            data.showMemberAvatar(avatar);
            name.setText(data.getMDisplayName());
            age.setText(data.getMDisplayBirthdayAge());

            if(adapter.mHideBtns){
                btn.setVisibility(View.GONE);
            }else {
                // Any member that MemberProvider already holds counts as added. A null result
                // means the add button is offered.
                IMember member = MemberProvider.getInstance().getMemberById(data.getMId());
                if (member != null) {
                    btn.setText(R.string.added);

                    btn.setBackgroundResource(R.drawable.btn_round_rectangle_gray_r22dp);
                    btn.setClickable(false);
                    // The added text and gray background are set even though the button is then
                    // hidden with GONE.
                    btn.setVisibility(View.GONE);
                } else {
                    btn.setText(R.string.add);
                    btn.setBackgroundResource(R.drawable.btn_round_rectangle_yellow_r22dp);
                    btn.setClickable(true);
                    btn.setVisibility(View.VISIBLE);
                }
            }
        }

        @OnClick(R.id.add_family_or_friends_item_btn)
        void clickRoot(View v){
            // With no network, a toast is shown and no dialog opens, so no invitation can be sent
            // offline.
            if(!NetworkUtils.isNetAvailable()){
                THToast.show(R.string.prompt_network_off);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            List<String> list = new ArrayList<>();
            list.add(ResourceUtils.getString(R.string.applyToFamily));
            list.add(ResourceUtils.getString(R.string.invite_to_friends));
            final String []items = list.toArray(new String[list.size()]);
            // The tapped item is matched by its text against the same string resources rather than
            // by its index. Reordering the list therefore does not change which action runs.
            builder.setItems(items, (dialog, which) -> {
                String tmpStr = items[which];
                if(ResourceUtils.getString(R.string.applyToFamily).equals(tmpStr)){
                    createRelationship(true);
                }else if(ResourceUtils.getString(R.string.invite_to_friends).equals(tmpStr)){
                    createRelationship(false);
                }
            });
            // getWindow is called on the dialog returned by show. Its window background is then
            // replaced with the rounded white drawable.
            AlertDialog dialog = builder.show();
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
        }

        /**
         * Builds the invitation from the member bound in mData and sends it. isFamily becomes the
         * family flag, true for the first dialog item and false for the second. The sent state is
         * set right after the invite call, not in any response handler. The next bindData resets
         * the button from MemberProvider, so the sent state lasts only until the row is bound
         * again.
         */
        private void createRelationship(boolean isFamily) {
            PostInvitationBean.InnerFamilyInvitation f = new PostInvitationBean.InnerFamilyInvitation();
            f.permission_nil = true;
            f.invitee_id = mData.getMId();
            f.family = isFamily;

            PostInvitationBean b = new PostInvitationBean();
            b.family_invitation = f;
            FamilyServerFactory.invite(b, null);
            btn.setText(R.string.sent);
            btn.setBackgroundResource(R.drawable.btn_round_rectangle_gray_r22dp);
            btn.setClickable(false);
        }
    }
}
