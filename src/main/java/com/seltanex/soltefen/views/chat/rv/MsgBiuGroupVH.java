/*
 * Shows a bubble for a grouped hit message. It holds one text line with a marker image and count
 * for each known member, the weapon image and name for the hit type, the summed count as up to
 * three number images, and a replay button. setData passes the message to the parent, takes its
 * biuGroup and rebuilds every view in refreshView. A tap posts a replay event only when
 * refreshView made the button visible.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.chat.attack.model.AnimType;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.attack.model.THBiuGroup;
import com.seltanex.soltefen.views.chat.attack.util.NumberUtils;
import com.seltanex.soltefen.views.chat.event.ReplayBiuEvent;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MsgBiuGroupVH extends MsgBaseBubbleVH {
    @BindView(R.id.tvText)
    TextView tvText;
    @BindView(R.id.ivWeapon)
    ImageView ivWeapon;
    @BindView(R.id.ivNum1)
    ImageView ivNum1;
    @BindView(R.id.ivNum2)
    ImageView ivNum2;
    @BindView(R.id.ivNum3)
    ImageView ivNum3;
    @BindView(R.id.ivBiuTip)
    ImageView ivBiuTip;
    @BindView(R.id.ivPlay)
    View ivPlay;

    /**
     * The current user's entry from the group, or null when the user has none; it decides whether
     * the play button shows and is what the replay event carries.
     */
    private THBiuGroup mBiuGroup;
    private THBiu mBiu;

    public MsgBiuGroupVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM vm, int position) {
        super.setData(vm, position);
        mBiuGroup = vm.biuGroup;
        refreshView();
    }

    private void refreshView() {
        StringBuilder tip = new StringBuilder();
        String type = null;
        mBiu = null;
        List<Integer> highLightIndex = new ArrayList<>();
        int total = 0;
        // Entries whose key maps to no known member are skipped: they add no text and nothing to
        // total. type ends up as the type of the last known entry in the map's iteration order.
        for (Map.Entry<String, THBiu> entry : mBiuGroup.map.entrySet()) {
            IMember im = MemberProvider.getInstance().getMemberByIMID(entry.getKey());
            if (im != null) {
                THBiu biu = entry.getValue();
                type = biu.type;
                total = total + biu.count;
                if (im.isMyself()) {
                    mBiu = biu;
                    mBiu.fromAccount = mMsg.fromAccount;
                }

                // Each entry's start offset is stored before its text is appended; two members
                // counted 2 and 3 give "[Hit] X x2, [Hit] Y x3", offsets 0 and 12, and total 5.
                highLightIndex.add(tip.length());
                String nick = im.getMDisplayName();
                tip.append("[Hit] ");
                tip.append(nick);
                tip.append(" x");
                tip.append(biu.count);
                tip.append(", ");
            }
        }
        String text = tip.toString();
        // Drops the final ", " separator; with no known members the text stays empty and no span
        // is added.
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 2);
        }
        SpannableString spannableString = new SpannableString(text);
        for (int s : highLightIndex) {
            // the image replaces the "[Hit]" marker
            int start = s;
            // Five is the length of "[Hit]", so the span leaves the following space as text;
            // alignment 1 is ImageSpan.ALIGN_BASELINE.
            int end = s + 5;
            spannableString.setSpan(new ImageSpan(mContext,
                    mMsg.gravity == MsgGravity.LEFT? R.drawable.ic_biu_group_left : R.drawable.bitmap_biu_group_right_black,
                    1), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvText.setText(spannableString);
        ivWeapon.setImageBitmap(AnimType.getPropRes(type));
        String url = AnimType.getPropAnimatedUrl(type);
        Glide.with(ivWeapon.getContext()).load(url).into(ivWeapon);
        ivBiuTip.setImageBitmap(AnimType.getPropName(type));
        ivNum1.setVisibility(View.GONE);
        ivNum2.setVisibility(View.GONE);
        ivNum3.setVisibility(View.GONE);
        // Number images fill from the right: the last bitmap goes to ivNum3, the one before it to
        // ivNum2, then ivNum1. One bitmap shows only ivNum3, and bitmaps before the last three are
        // not shown. All three are hidden first so a recycled row keeps none from an earlier
        // message.
        List<Bitmap> bitList = NumberUtils.getBitmap(mContext, total);
        if (bitList != null) {
            int len = bitList.size();
            if (len > 0) {
                ivNum3.setVisibility(View.VISIBLE);
                ivNum3.setImageBitmap(bitList.get(len - 1));
                if (len > 1) {
                    ivNum2.setVisibility(View.VISIBLE);
                    ivNum2.setImageBitmap(bitList.get(len - 2));
                    if (len > 2) {
                        ivNum1.setVisibility(View.VISIBLE);
                        ivNum1.setImageBitmap(bitList.get(len - 3));
                    }
                }
            }
        }
        ivPlay.setVisibility(View.GONE);
        // Only bubbles not on the right side and only when the user has an entry, so mBiu is
        // non-null whenever onClick posts it.
        if (mMsg.gravity != MsgGravity.RIGHT) {
            if (mBiu != null) {
                ivPlay.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.layoutBiuRoot, R.id.bubble})
    void onClick(View view) {
        if (ivPlay.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new ReplayBiuEvent(mBiu));
        }
    }
}
