/*
 * View holder for one member in the chain. setData draws the avatar, then picks the label from two
 * flags. The "me" row shows a fixed string, the owner row shows the relation and hides the chain
 * icon, and any other row shows a formatted "other has" text. A tap posts a NodeSetEvent with the
 * bound member to the default EventBus.
 */
package com.seltanex.soltefen.views.familytree.circle.rv.chain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.circle.event.NodeSetEvent;

import org.greenrobot.eventbus.EventBus;

public class FamiChainVH extends RecyclerView.ViewHolder {
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(com.seltanex.soltefen.R.id.ivChain)
    ImageView ivChain;

    private IMember member;

    public FamiChainVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(IMember member, boolean isMe, boolean isOwner) {
        this.member = member;
        // The relation is built from the member's relationship with two null arguments. It is
        // computed before the branch, even though the isMe branch does not use it.
        String relation = StringHelper.getMemberInternationalizingRelation(null, null, member.getMRelationship());
        member.showMemberAvatar(ivAvatar);
        // The icon is made visible on every bind, because a recycled holder may still be hidden
        // from an earlier owner row.
        ivChain.setVisibility(View.VISIBLE);
        if (isMe) {
            tvName.setText(com.seltanex.soltefen.R.string.mine);
        } else if (isOwner) {
            tvName.setText(relation);
            // INVISIBLE rather than GONE, so the owner row keeps the icon's space and the row
            // layout stays aligned.
            ivChain.setVisibility(View.INVISIBLE);
        } else {
            // Middle rows fill the other_has format string with the possessive form of the
            // relation from getSomebodysStr.
            tvName.setText(ResourceUtils.getString(com.seltanex.soltefen.R.string.other_has,
                    StringHelper.getSomebodysStr(relation)));
        }
    }

    @OnClick
    void onClick(View view) {
        // Subscribers receive the member last passed to setData. A click before any bind would
        // post a null member.
        EventBus.getDefault().post(new NodeSetEvent(member));
    }
}
