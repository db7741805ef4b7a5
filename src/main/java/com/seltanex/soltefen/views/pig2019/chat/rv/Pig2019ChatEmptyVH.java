/*
 * Holder for the empty chat list, binding the add-family and add-friends entries; both open
 * AddFamilyOrFriendsActivity.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.auth.correlation.AddFamilyOrFriendsActivity;

public class Pig2019ChatEmptyVH extends RecyclerView.ViewHolder {
    @BindView(R.id.chat_empty_add_family)
    LinearLayout chatEmptyAddFamily;
    @BindView(R.id.line_add_family)
    View lineAddFamily;
    @BindView(R.id.chat_empty_add_friends)
    LinearLayout chatEmptyAddFriends;

    public Pig2019ChatEmptyVH(View itemView) {
        super(itemView);
        // Fills the @BindView fields and hooks the @OnClick methods; the fields stay null before
        // this call.
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.chat_empty_add_family)
    void clickAddFamilyBtn(View view){
        // The two handlers differ only in the boolean passed: false here for family, true below
        // for friends. Both tag the launch with "family_chat".
        AddFamilyOrFriendsActivity.launchActivity(view.getContext(), false, "family_chat");
    }
    @OnClick(R.id.chat_empty_add_friends)
    void clickAddFriendsBtn(View view){
        AddFamilyOrFriendsActivity.launchActivity(view.getContext(), true, "family_chat");
    }
}
