/*
 * View holder that sizes its root to a square and shows one member's avatar, which the member
 * itself draws into the image view.
 */
package com.seltanex.soltefen.views.letter.mailbox.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.models.IMember;

public class MemberStackVH extends RecyclerView.ViewHolder {

    @BindView(com.seltanex.soltefen.R.id.root)
    View root;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;

    public MemberStackVH(View itemView, int sizePixels) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // Width and height both get sizePixels, so each tile is the same square.
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        lp.width = sizePixels;
        lp.height = sizePixels;
    }

    public void setData(IMember member) {
        // A null member leaves the image view as it was.
        if(member != null)
            member.showMemberAvatar(ivAvatar);
    }
}
