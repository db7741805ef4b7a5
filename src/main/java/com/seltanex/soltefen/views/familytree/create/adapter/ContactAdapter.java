/*
 * Shows a sorted list of phone contacts in a RecyclerView, one row per PeopleSelectModel, with a
 * letter header at the first row of each letter group. Each row picks its invite button's label
 * and state from three sources: contacts known as members (MemberProvider), the adapter's member's
 * own phone, and the invitedList of numbers already sent. A static map keyed by phone, filled from
 * a server response, marks which contacts are registered; it is shared by every adapter instance.
 * Taps on the invite button go to an OnInviteListener.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.PeopleSelectModel;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseRecyclerAdapter<PeopleSelectModel> {

    /**
     * True only when the source is "telephone", ignoring case; it controls whether rows show the
     * invite button at all.
     */
    private boolean isForInvite;
    private OnInviteListener listener;
    /**
     * When its phone matches a row's number, that row is labelled as self and cannot be tapped.
     */
    public IMember member;
    private String source;
    /**
     * Numbers in this list show a disabled "sent" button; callers must add to it and rebind rows
     * for the change to appear.
     */
    public List<String> invitedList = new ArrayList<>();

    public void setSource(String source) {
        this.source = source;
        isForInvite = (!TextUtils.isEmpty(source) && "telephone".equalsIgnoreCase(source));
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_contact, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, PeopleSelectModel item) {
        ContactHolder h = (ContactHolder) holder;
        h.bindData(this, position, item);
    }

    /**
     * Returns the first position whose letter starts with the given character, after upper-casing;
     * '*' always maps to 0, rows with empty letters are skipped, and -1 means no row matches. E.g.
     * letters "a","b","B": section 'B' returns 1.
     */
    public int getPositionForSection(int sectionIndex) {
        if(sectionIndex == '*'){
            return  0;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            String sortStr = mDatas.get(i).letter;
            if(TextUtils.isEmpty(sortStr)){
                continue;
            }
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Static, so entries outlive any one adapter and are seen by all of them.
     */
    public static HashMap<String, FamilyServerFactory.ContactFromServerSubBean> mISoltefenContacts = new HashMap<>();

    /**
     * A non-empty response is merged into the existing map, not swapped in, so old entries stay; a
     * null or empty response clears the map. Every row is then rebound.
     */
    public void setSoltefenContactData(FamilyServerFactory.ContactFromServerBean contacts){
        if(contacts != null && contacts.list != null && contacts.list.size()>0){
            for (FamilyServerFactory.ContactFromServerSubBean bean : contacts.list){
                mISoltefenContacts.put(bean.phone, bean);
            }
        }
        else {
            mISoltefenContacts.clear();
        }
        notifyDataSetChanged();
    }

    public HashMap<String, FamilyServerFactory.ContactFromServerSubBean> getSolteFenContactMap(){
        return mISoltefenContacts;
    }

    /**
     * Keeps the first bean for a phone and does not refresh the list, so visible rows change only
     * on their next bind.
     */
    public void addSolteFenContact(FamilyServerFactory.ContactFromServerSubBean bean) {
        if(!mISoltefenContacts.containsKey(bean.phone)){
            mISoltefenContacts.put(bean.phone, bean);
        }
    }

    public static class ContactHolder extends BaseHolder{

        @BindView(R.id.invite_btn)
        TextView inviteBtn;
        @BindView(R.id.catalog)
        TextView sortKeyTV;
        @BindView(R.id.name)
        TextView nameTV;
        @BindView(R.id.number)
        TextView numberTV;
        @BindView(R.id.v_devide)
        View divideView;
        @BindView(R.id.tv_registered)
        TextView tvRegisteredSolteFen;

        PeopleSelectModel model;
        ContactAdapter mAdapter;

        public ContactHolder(View itemView) {
            super(itemView);
        }

        /**
         * Stores the model and adapter for inviteClick, then sets the views from the adapter's
         * state; a null model returns early and leaves the recycled views as they were.
         */
        public void bindData(ContactAdapter mAdapter, int position, PeopleSelectModel model){
            this.model = model;
            this.mAdapter = mAdapter;

            if (model == null) {
                return;
            }
            if(mAdapter.isForInvite) {
                inviteBtn.setVisibility(View.VISIBLE);
            }else {
                inviteBtn.setVisibility(View.GONE);
            }

            // The lookup key is model.getEmail(), matched against the phone keys of
            // mISoltefenContacts.
            if(mISoltefenContacts.containsKey(model.getEmail())){
                tvRegisteredSolteFen.setVisibility(View.VISIBLE);
            }
            else {
                tvRegisteredSolteFen.setVisibility(View.GONE);
            }

            // Reset on every bind so a model rebound after losing its member match does not keep
            // an earlier true.
            model.isOnlyShareBaby = false;
            // Branch order matters: a known member wins over the self check, which wins over the
            // plain add/sent button.
            IMember memberByPhone = MemberProvider.getInstance().getMemberByPhone(model.getEmail());
            if(memberByPhone != null) {
                boolean isSent = mAdapter.invitedList.contains(model.getEmail());
                inviteBtn.setEnabled(!isSent);
                inviteBtn.setText(isSent?R.string.sent:R.string.authorize_baby);
                inviteBtn.setBackgroundResource(isSent?R.drawable.btn_round_rectangle_gray_r22dp:R.drawable.btn_round_rectangle_yellow_r22dp);

                model.isOnlyShareBaby = true;
                tvRegisteredSolteFen.setVisibility(View.VISIBLE);
            }
            else if (mAdapter.member != null && !TextUtils.isEmpty(mAdapter.member.getMPhone())
                && mAdapter.member.getMPhone().equalsIgnoreCase(model.getEmail())) {
                inviteBtn.setEnabled(false);
                inviteBtn.setText(R.string.self);
                inviteBtn.setBackground(null);
            }
            else {
                //Show invited when user was sent invitation
                boolean isSent = mAdapter.invitedList.contains(model.getEmail());
                inviteBtn.setEnabled(!isSent);
                inviteBtn.setText(isSent?R.string.sent:R.string.add);
                inviteBtn.setBackgroundResource(isSent?R.drawable.btn_round_rectangle_gray_r22dp:R.drawable.btn_round_rectangle_yellow_r22dp);
            }

            // A header shows only on the first row of its letter group. E.g. letters "A","A","B":
            // row 1 gets 0 back for 'A', which is not 1, so it shows a divider; row 2 gets 2 for
            // 'B' and shows the header.
            int section = model.letter.toUpperCase(Locale.CHINESE).charAt(0);
            int s = mAdapter.getPositionForSection(section);
            if(position == s){
                sortKeyTV.setVisibility(View.VISIBLE);
                divideView.setVisibility(View.GONE);
            }
            else {
                divideView.setVisibility(View.VISIBLE);
                sortKeyTV.setVisibility(View.GONE);
            }
            sortKeyTV.setText(model.letter.toUpperCase(Locale.CHINESE));
            nameTV.setText(model.getName());
            // These two avatar ids show the not-in-address-book text in place of the number.
            if(model.getAvatarId()==-9999 || model.getAvatarId() == -9998){
                numberTV.setText(Global.getString(R.string.not_contact_in_the_address_book));
            }
            else {
                numberTV.setText(model.getEmail());
            }
        }

        @OnClick(R.id.invite_btn)
        void inviteClick(View view){
            if(model != null && mAdapter.listener != null) {
                mAdapter.listener.onInvite(model);
            }

            ((AppCompatActivity)view.getContext()).setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Receives the tapped row's model; the adapter does not update invitedList itself.
     */
    public interface OnInviteListener{
        void onInvite(PeopleSelectModel model);
    }
}
