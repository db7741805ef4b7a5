/*
 * Shared chat row holder. Binding a message sets the avatar, a time header when enough time has
 * passed since the previous message, a delivery mark for right-aligned messages and an optional
 * location line. Subclasses call setData first, then fill their own content. A tap on the
 * failed-send icon or a long press on the bubble opens a resend or delete menu that acts through
 * the IM client on the message bound last. Tapping the avatar opens the member detail screen.
 */
package com.seltanex.soltefen.views.im.rv;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgStatus;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ChatMsgBaseVH extends RecyclerView.ViewHolder {
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvSendTime)
    TextView tvSendTime;
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;

    @BindView(R.id.layout_chat_status)
    ViewGroup layoutChatStatus;
    @BindView(R.id.ivSendFail)
    ImageView ivSendFail;
    @BindView(R.id.tvSendSuccess)
    TextView tvSendSuccess;
    @BindView(R.id.tvRead)
    TextView tvRead;
    @BindView(R.id.pgbSending)
    ProgressBar pgbSending;

    @BindView(R.id.layoutImLocation)
    View layoutImLocation;
    @BindView(R.id.tvImLocation)
    TextView tvImLocation;

    /**
     * Set on each bind and read by the click handlers and the menu, so they are only usable after
     * the first setData.
     */
    MsgVM mMsg;
    MsgVM mPrevMsg;

    /**
     * Computed once when the class initializes, from the screen width known at that moment.
     */
    static final int bubbleMaxWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(130.0);

    /**
     * Five minutes in milliseconds (300000); a gap of at most this hides the time header.
     */
    private static final long MIN_MSG_GAP = 5 * 60 * 1000L;

    /**
     * Resolved once. The menu matches taps by comparing these strings, so the two labels must
     * differ for delete to be reachable.
     */
    private static final String optionResend = ResourceUtils.getString(R.string.resend);
    private static final String optionDelete = ResourceUtils.getString(R.string.remove);

    ChatMsgBaseVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @SuppressLint("SetTextI18n")
    void setData(MsgVM msg, MsgVM prevMsg) {
        mMsg = msg;
        mPrevMsg = prevMsg;

        // A message with no sender falls back to a default avatar image.
        if (msg.sender == null) {
            ivAvatar.setImageResource(R.drawable.avatar_female);
        } else {
            msg.sender.showMemberAvatar(ivAvatar);
        }
        // The short time text is set, but the label stays hidden on every path in this method.
        tvTime.setText(DateFormat.format("HH:mm", new Date(msg.time)));
        tvTime.setVisibility(View.GONE);

        tvSendTime.setVisibility(View.GONE);
        // With no previous message the gap is measured from 0, so the first message always shows a
        // header.
        setMsgTime(msg.time, mPrevMsg == null ? 0 : mPrevMsg.time);

        // Every mark is reset because a reused holder may still show an earlier message's state.
        ivSendFail.setVisibility(View.GONE);
        tvRead.setVisibility(View.GONE);
        tvSendSuccess.setVisibility(View.GONE);
        pgbSending.setVisibility(View.GONE);
        if (msg.gravity == MsgGravity.RIGHT) {
            ivAvatar.setVisibility(View.GONE);
            // Each listed status shows exactly one mark; any other status leaves all four hidden.
            switch (msg.status) {
                case SENDING:
                    pgbSending.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    break;
                case SEND_SUCCESS:
                    tvSendSuccess.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    break;
                case SEND_FAIL:
                    ivSendFail.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    break;
                case READ:
                    tvRead.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Read wins over every other mark. A sent message flagged remoteRead, or one the
            // client reports as read, shows only the read mark.
            if ((msg.status == MsgStatus.SEND_SUCCESS && msg.remoteRead) || THIMClient.isRemoteRead(msg)) {
                ivSendFail.setVisibility(View.GONE);
                tvRead.setVisibility(View.VISIBLE);
                tvSendSuccess.setVisibility(View.GONE);
                pgbSending.setVisibility(View.GONE);
            }
        }

        // Layouts without the location views leave these null, so they skip this block.
        if (layoutImLocation != null && tvImLocation != null) {
            layoutImLocation.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mMsg.clStr)) {
                layoutImLocation.setVisibility(View.VISIBLE);
                tvImLocation.setText(mMsg.clStr);
            }
        }
    }

    private void setMsgTime(long msgTime, long preMsgTime) {
        // Example: a previous message at 10:00:00 and this one at 10:05:00 give exactly 300000 ms,
        // which still hides the header; one more second shows it.
        long dTime = msgTime - preMsgTime;
        if (dTime <= MIN_MSG_GAP) {
            tvSendTime.setVisibility(View.GONE);
        } else {
            tvSendTime.setVisibility(View.VISIBLE);
            // The checks run from nearest to farthest. Today shows HH:mm, yesterday adds a label,
            // this week adds the weekday, this year uses month, day and time, and older messages
            // show the full date with seconds.
            if (DateHelper.isToday(msgTime)) {
                tvSendTime.setText(TimeUtils.convertHHMM_24(msgTime));
            } else {
                if (DateHelper.isYesterday(msgTime)) {
                    tvSendTime.setText(Global.getString(R.string.yesterday) + " " + TimeUtils.convertHHMM_24(msgTime));
                } else {
                    if (DateHelper.isThisWeek(msgTime)) {
                        tvSendTime.setText(DateHelper.getWeekStr(msgTime) + " " + TimeUtils.convertHHMM_24(msgTime));
                    } else {
                        if (DateHelper.isThisYear(msgTime)) {
                            tvSendTime.setText(TimeUtils.convertMMDDHHMM(msgTime));
                        } else {
                            tvSendTime.setText(TimeUtils.convert(msgTime, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }
                }
            }
        }
    }

    @OnClick(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    void onClickAvatar(View v) {
        IMember member = mMsg.sender;
        // Rapid repeat taps are dropped before the sender is checked.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        if (member == null) {
            return;
        }

        if (member.isAssistant()) {
            return;
        }

        MemberDetailActivity.launchActivity(v.getContext(), member);
    }

    @OnClick({R.id.ivSendFail})
    void onClickFail(View v) {
        onMenu(v);
    }

    @OnLongClick({R.id.bubble})
    boolean OnLongClick(View v) {
        onMenu(v);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void onMenu(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogCustom);
        List<String> options = new ArrayList<>();
        // Resend is offered only for a right-aligned message whose send failed. Delete is always
        // offered, so the list is never empty.
        if (mMsg.gravity == MsgGravity.RIGHT && mMsg.status == MsgStatus.SEND_FAIL) {
            options.add(optionResend);
        }
        options.add(optionDelete);

        final String[] optionArr = options.toArray(new String[options.size()]);
        // The handler reads mMsg when an item is tapped. It matches by label, not by position,
        // because the resend entry may be absent.
        builder.setItems(optionArr, (di, i) -> {
            final String opt = optionArr[i];
            if (optionResend.equals(opt)) {
                THIMClient.send(mMsg);
            }
            else if (optionDelete.equals(opt)) {
                THIMClient.delete(mMsg);
            }
        });

        AlertDialog dialog = builder.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.fillet_white);
    }
}
