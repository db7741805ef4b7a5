/*
 * Renders a server hint as up to two text lines with an optional icon. It also records, in static
 * fields, the time of the latest sent and received hints it has bound. Both gravity branches read
 * the same content and differ only in which timestamp they update.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;

class MsgServerHintVH extends MsgBaseVH {
    @BindView(R.id.ivServerHint)
    ImageView ivServerHint;
    @BindView(R.id.tvServerHint1)
    TextView tvServerHint1;
    @BindView(R.id.tvServerHint2)
    TextView tvServerHint2;

    /**
     * Static, so every holder in the process shares them; each holds the time of whichever hint
     * was bound last on that side, so scrolling back to an older hint stores its older time.
     */
    static long latestSendHintTime = 0;
    static long latestReceiveHintTime = 0;

    MsgServerHintVH(View itemView) {
        super(itemView);
        // Binds the @BindView fields of this holder from itemView.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setData(MsgVM data, int pos) {
        super.setData(data, pos);

        String icon = data.serverHintModel.iconUrl;
        String content;
        if (data.gravity == MsgGravity.RIGHT) {
            //  right
            content = data.serverHintModel.getContent();
            latestSendHintTime = data.time;
        } else {
            //  Left
            content = data.serverHintModel.getContent();
            latestReceiveHintTime = data.time;
        }

        // All three views are hidden first so a reused holder shows nothing left over from its
        // previous message.
        ivServerHint.setVisibility(View.GONE);
        tvServerHint1.setVisibility(View.GONE);
        tvServerHint2.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(content)) {
            // Only the first two parts are shown: "a\nb\nc" shows a and b and drops c. Content
            // "\n" splits into an empty array, which the length check turns into no visible views.
            String[] array = content.split("\n");
            if (array.length > 0) {
                tvServerHint1.setVisibility(View.VISIBLE);
                tvServerHint1.setText(array[0]);

                // The icon appears only when there is a first line to show beside it.
                if (!TextUtils.isEmpty(icon)) {
                    ivServerHint.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.getInstance().show(icon, ivServerHint);
                }

                if (array.length > 1) {
                    tvServerHint2.setVisibility(View.VISIBLE);
                    tvServerHint2.setText(array[1]);
                }
            }
        }
    }
}
