/*
 * Binds a shared-location chat message to its bubble view: after the base class handles the
 * message, the place text goes into the title and the re_geocode text into the description. The
 * bubble's click handler is wired by the matching generated binding.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.model.MsgVM;

public class MsgShareLocationVH extends MsgBaseBubbleVH {

    @BindView(R.id.tvLocationTitle)
    TextView tvLocationTitle;
    @BindView(R.id.tvLocationDesc)
    TextView tvLocationDesc;
    @BindView(R.id.ivHolder)
    ImageView ivHolder;
    @BindView(R.id.ivMap)
    ImageView ivMap;

    public MsgShareLocationVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM msgVM, int position) {
        super.setData(msgVM, position);
        refreshView();
    }

    /**
     * Reads mMsg.shareLocation with no null check, so that object must be present on the message.
     */
    private void refreshView() {
        tvLocationTitle.setText(mMsg.shareLocation.place);
        tvLocationDesc.setText(mMsg.shareLocation.re_geocode);
    }

    @OnClick(R.id.bubble)
    void onClick(View view) {
    }
}
