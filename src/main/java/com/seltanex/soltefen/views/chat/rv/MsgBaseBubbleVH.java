/*
 * Base holder for chat bubbles. It binds the avatar, sender name, send-status indicators and an
 * optional location row from a MsgVM, and it offers a resend and delete menu. setData calls the
 * base setData first, then resets every status view to gone and turns on only those that match the
 * gravity and status, so a reused holder carries no leftover state. Long-pressing the bubble or
 * tapping the fail icon opens a dialog that resends or deletes through THIMClient. Tapping an
 * active location row opens the history map for the sender.
 */
package com.seltanex.soltefen.views.chat.rv;

import static com.seltanex.soltefen.views.im.model.MsgGravity.LEFT;
import static com.seltanex.soltefen.views.im.model.MsgGravity.RIGHT;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Optional;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.chat.map.HistoryPositionMapActivity;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgStatus;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class MsgBaseBubbleVH extends MsgBaseVH {

    /**
     * The labels are read once when the class loads, and the chosen item is found by comparing
     * text, so the two strings must differ.
     */
    private static final String optionResend = Global.getString(R.string.retry_verify);
    private static final String optionDelete = Global.getString(R.string.remove);
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.layout_chat_status)
    ViewGroup layoutChatStatus;
    @BindView(R.id.ivSendFail)
    ImageView ivSendFail;
    @BindView(R.id.tvRead)
    TextView tvRead;
    @BindView(R.id.pgbSending)
    ProgressBar pgbSending;
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatarLeft;
    @BindView(R.id.tv_nick_name)
    TextView tvSenderName;
    @BindView(R.id.bubble)
    ViewGroup layoutBubble;
    @BindView(R.id.layoutMsgContent)
    View layoutMsgContent;
    @BindView(R.id.ivImLocation)
    ImageView ivImLocation;
    @BindView(R.id.arrowImLocation)
    View arrowImLocation;
    @BindView(R.id.tvImLocation)
    TextView tvImLocation;
    @BindView(R.id.layoutImLocation)
    View layoutImLocation;
    @BindView(R.id.img_avatar_hide_loc)
    ImageView imgAvatarHideLoc;
    @BindView(R.id.tvSendSuccess)
    TextView tvSendSuccess;

    MsgBaseBubbleVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM msg, int position) {
        super.setData(msg, position);

        // With no sender the default avatar is used; a sender whose account is "0" gets the app
        // icon; otherwise the member draws its own avatar.
        if (msg.sender == null) {
            ivAvatarLeft.setImageResource(R.drawable.avatar_male);
        } else if ("0".equals(msg.fromAccount)) {
            ivAvatarLeft.setImageResource(R.mipmap.ic_launcher_2);
        }
        else
            msg.sender.showMemberAvatar(ivAvatarLeft);

        if (imgAvatarHideLoc != null) {
            imgAvatarHideLoc.setVisibility(View.GONE);
        }

        if (tvSenderName != null) {
            // The name shows only in team sessions, for incoming messages with a known sender that
            // are not collapsed into the previous message.
            if (sessionTypeEnum == SessionTypeEnum.Team && msg.sender != null && msg.gravity == LEFT && !msg.collapsePrev) {
                tvSenderName.setVisibility(View.VISIBLE);
                tvSenderName.setText(msg.sender.getMDisplayName());
            } else {
                tvSenderName.setVisibility(View.GONE);
            }
        }

        tvTime.setText(DateFormat.format("HH:mm", new Date(msg.time)));
        // Every indicator starts hidden so a reused holder drops the previous message's state; the
        // status switch below then turns on the matching one.
        tvTime.setVisibility(View.GONE);
        ivSendFail.setVisibility(View.GONE);
        tvRead.setVisibility(View.GONE);
        tvSendSuccess.setVisibility(View.GONE);
        pgbSending.setVisibility(View.GONE);

        // Outgoing messages hide the avatar and show one indicator per status: a spinner while
        // sending, the sent or read mark when showRead allows, and the fail icon on failure.
        if (msg.gravity == RIGHT) {
            ivAvatarLeft.setVisibility(View.GONE);
            switch (msg.status) {
                case SENDING: {
                    pgbSending.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    break;
                }
                case SEND_SUCCESS: {
                    if (mMsg.showRead()) {
                        tvSendSuccess.setVisibility(View.VISIBLE);
                    }
                    tvTime.setVisibility(View.GONE);
                    break;
                }
                case SEND_FAIL: {
                    ivSendFail.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    break;
                }
                case READ: {
                    if (mMsg.showRead()) {
                        tvRead.setVisibility(View.VISIBLE);
                    }
                    tvTime.setVisibility(View.GONE);
                    break;
                }
            }

            // && binds tighter than ||, so this means (SEND_SUCCESS and remoteRead) or
            // THIMClient.isRemoteRead(msg). In either case the read mark replaces every other
            // indicator.
            if (msg.status == MsgStatus.SEND_SUCCESS && msg.remoteRead || THIMClient.isRemoteRead(msg)) {
                ivSendFail.setVisibility(View.GONE);
                tvRead.setVisibility(View.VISIBLE);
                tvSendSuccess.setVisibility(View.GONE);
                pgbSending.setVisibility(View.GONE);
            }
        } else {
            if (msg.collapseNext) {
                tvTime.setVisibility(View.GONE);
            }
        }

        // The location row is handled only when all four of its views exist in this layout. The
        // visible icon and arrow appear only when clActive is set, which is the same condition
        // onClickLocation needs to open the map.
        if (layoutImLocation != null && tvImLocation != null && ivImLocation != null && arrowImLocation != null) {
            tvImLocation.setText(mMsg.clStr);
            if (mMsg.showCl) {
                layoutImLocation.setVisibility(View.VISIBLE);
                if (mMsg.clActive) {
                    ivImLocation.setImageResource(R.drawable.ic_msg_location_visible);
                    arrowImLocation.setVisibility(View.VISIBLE);
                } else {
                    ivImLocation.setImageResource(R.drawable.ic_msg_location_invisible);
                    arrowImLocation.setVisibility(View.GONE);
                }
            } else {
                layoutImLocation.setVisibility(View.GONE);
            }
        }

        // Returning true consumes a long press on the avatar in team sessions; in other sessions
        // it returns false and the press is not consumed.
        ivAvatarLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (sessionTypeEnum == SessionTypeEnum.Team) {
                    String account = mMsg.fromAccount;
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.ivAvatar)
    void onClickAvatar(View v) {
        // Returns early on taps that AntiShakeUtils reports as invalid.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        MemberProvider.getInstance().getMemberByIMID(mMsg.sessionId);
        IMember sender = mMsg.sender;
    }

    @OnClick(R.id.ivSendFail)
    void onClickFail(View v) {
        // Tapping the fail icon opens the same menu as a long press, which for a failed outgoing
        // message includes resend.
        onMenu(v);
    }

    @OnLongClick(R.id.bubble)
    boolean OnLongClick(View v) {
        onMenu(v);
        // Returning true consumes the long press.
        return true;
    }

    @OnClick(R.id.layoutImLocation)
    @Optional
    void onClickLocation(View v) {
        // Only an active location opens the map. It reads the sender's user entity, so the sender
        // must be non-null here.
        if (mMsg.clActive) {
            HistoryPositionMapActivity.launchActivity(mContext, mMsg.sender.getUserEntity(), mMsg.cl);
        }
    }

    private void onMenu(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        List<String> options = new ArrayList<>();
        // Resend is offered only for failed outgoing messages, and delete is always offered; a
        // failed own message gets [resend, delete], any other gets [delete].
        if (mMsg.gravity == MsgGravity.RIGHT && mMsg.status == MsgStatus.SEND_FAIL) {
            options.add(optionResend);
        }
        options.add(optionDelete);
        final String[] strings = options.toArray(new String[options.size()]);
        // which indexes the array built above, so the option's text decides the action.
        builder.setItems(strings, (dialog, which) -> {
            String option = strings[which];
            if (optionResend.equals(option)) {
                THIMClient.send(mMsg, sessionTypeEnum);
            } else if (optionDelete.equals(option)) {
                THIMClient.delete(mMsg);
            }
        });
        // The window is read after show, which creates it, so the rounded white background can
        // then be applied.
        Window window = builder.show().getWindow();
        window.setBackgroundDrawableResource(R.drawable.rect_r10_white);
    }

    /**
     * Outgoing bubbles get a 5dp top margin. Incoming ones get 5dp when collapsed into the
     * previous message and 8dp otherwise, plus an 8dp bottom margin unless collapsed into the next
     * one.
     */
    private void adjustMargin(boolean collapsePrev, boolean collapseNext) {
        if (mMsg.gravity == RIGHT) {
            ViewUtils.setViewMargin(layoutMsgContent, 0, DeviceUtils.dpToPx(5.0), 0, 0);
        } else {
            ViewUtils.setViewMargin(layoutMsgContent, 0, DeviceUtils.dpToPx(collapsePrev ? 5.0 : 8.0), 0, collapseNext ? 0 : DeviceUtils.dpToPx(8.0));
        }
    }
}
