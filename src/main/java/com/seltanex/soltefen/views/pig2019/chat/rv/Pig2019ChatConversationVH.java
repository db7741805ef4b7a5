/*
 * The constructor binds the views with ButterKnife, then gives the phone-panel helper its views
 * and an action listener. The listener reads the vm field, which each setData replaces, so audio
 * and phone actions always use the member bound last. Message, badge, upload progress and battery
 * are read from their caches at bind time, so they stay as they were until the row is bound again.
 * The owning list can close the panel through closePhone and read its state through getPhoneMode.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.model.ConversationVM;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.pig2019.chat.helper.ChatDateHelper;
import com.seltanex.soltefen.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatUploadingStateBean;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;
import com.seltanex.soltefen.widgets.DeviceBatteryView;
import com.soltefen.thcommon.util.AntiShakeUtils;

/**
 * Row of one family member's conversation: avatar, relation, last message, time and unread badge,
 * the member's upload progress and phone battery, and the phone panel that slides in from the
 * phone icon.
 */
public class Pig2019ChatConversationVH extends RecyclerView.ViewHolder {
    /**
     * Hidden for the row at adapter position 0 only.
     */
    @BindView(R.id.pig_chat_conversation_divider)
    View topDivider;
    @BindView(R.id.layoutItem)
    ViewGroup mRoot;
    @BindView(R.id.conversation_left)
    ViewGroup leftContent;
    /**
     * Public so the owning screen can reach the phone and audio icons directly.
     */
    @BindView(R.id.icon_btn)
    public ImageView imgPhone;
    @BindView(R.id.img_audio)
    public ImageView imgAudio;
    @BindView(R.id.icon_battery_circle)
    DeviceBatteryView deviceBatteryView;
    @BindView(R.id.tv_device_battery)
    TextView tvDeviceBattery;
    /**
     * This id comes from another module's R class, not from this package's R.
     */
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvBadge)
    TextView tvBadge;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvTime)
    TextView tvTime;
    /**
     * Always hidden by setData.
     */
    @BindView(R.id.chat_list_info_root)
    ViewGroup infoView;
    @BindView(R.id.chat_list_info_tv1)
    TextView infoTV1;
    @BindView(R.id.chat_list_conversation_uploading_state_root)
    ViewGroup uploadingStateRoot;
    @BindView(R.id.chat_list_conversation_uploading_state_tv)
    TextView uploadingStateTitle;
    @BindView(R.id.chat_list_conversation_uploading_state_pb)
    ProgressBar uploadingStatePB;
    @BindView(R.id.audio_divider_left)
    View audioDividerLeft;
    @BindView(R.id.audio_divider_right)
    View audioDividerRight;
    @BindView(R.id.tv_phone_label)
    TextView tvPhoneLabel;
    @BindView(R.id.tv_audio_label)
    TextView tvAudioLabel;

    /**
     * One helper per holder, kept across rebinds. setData passes it the current row model each
     * time.
     */
    private final ChatPhoneAnimatorHelper phoneHelper = new ChatPhoneAnimatorHelper();
    /**
     * Null until the first setData; the click handlers check it.
     */
    private Pig2019ChatVM vm;

    public Pig2019ChatConversationVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Must run after ButterKnife.bind, because the bound fields are null before it.
        phoneHelper.setTarget(leftContent, imgPhone, imgAudio, deviceBatteryView, tvDeviceBattery,
                audioDividerLeft, audioDividerRight, tvPhoneLabel, tvAudioLabel);
        phoneHelper.setOnActionListener(new ChatPhoneAnimatorHelper.OnActionListener() {
            @Override
            public void onClickAudio() {
                // Clicks that arrive before the first bind do nothing.
                if (vm != null) {
                    ChatActivity.launchActivity(itemView.getContext(), vm.member);
                }
            }

            @Override
            public void onClickPhone() {
                if (vm != null) {
                    // Dials the number that setData checked before it showed the phone icon.
                    Global.callAPhone(itemView.getContext(), vm.member.getMPhone());
                }
            }
        });
    }

    public void setData(Pig2019ChatVM vm, int position) {
        this.vm = vm;
        // Position is the adapter position, so when the recommendation row takes position 0, even
        // the first member row keeps its divider.
        topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        vm.member.showMemberAvatar(ivAvatar);
        tvTitle.setText(vm.member.getDisplayRelation());

        // The conversation is looked up by the member's IM account. If there is none, or its text
        // is empty, the description is cleared and the time hidden.
        ConversationVM conv = ConversationCache.get(vm.member.getIMAccount());
        if (conv != null && !TextUtils.isEmpty(conv.content)) {
            tvDesc.setText(conv.content);
            tvTime.setText(ChatDateHelper.getTime(conv.time));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setText(null);
            tvTime.setVisibility(View.GONE);
        }
        // A missing conversation counts as 0 unread. For example, 7 shows "7", 150 shows "99+",
        // and 0 hides the badge.
        int unread = conv == null ? 0 : conv.getNotifyCount();
        if (unread > 0) {
            tvBadge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            tvBadge.setVisibility(View.VISIBLE);
        } else {
            tvBadge.setVisibility(View.GONE);
        }
        infoView.setVisibility(View.GONE);

        // Shown only while the hint manager reports an upload state for this member. Its progress
        // is a percent value.
        Pig2019ChatUploadingStateBean uploading = THHintManager.getInstance().getUploadingState(vm.member);
        if (uploading != null) {
            uploadingStateRoot.setVisibility(View.VISIBLE);
            uploadingStateTitle.setText(uploading.title);
            uploadingStatePB.setProgress(uploading.progress);
        } else {
            uploadingStateRoot.setVisibility(View.GONE);
        }

        // Battery comes from the location map keyed by IM id, not by IM account. For example, a
        // battery of 45 shows the gauge and "45%"; without a location or battery, both are hidden.
        CustomLocation location = THLocation.getMap(vm.member.getIMId());
        if (location != null && location.battery != null) {
            deviceBatteryView.setVisibility(View.VISIBLE);
            deviceBatteryView.setBattery(location.battery);
            tvDeviceBattery.setVisibility(View.VISIBLE);
            tvDeviceBattery.setText(location.battery + "%");
        } else {
            deviceBatteryView.setVisibility(View.GONE);
            tvDeviceBattery.setVisibility(View.GONE);
        }

        // The assistant and members without a phone number have no phone panel.
        boolean canCall = !vm.member.isAssistant() && !TextUtils.isEmpty(vm.member.getMPhone());
        // With the icon hidden, the toggle below cannot be tapped for this row.
        imgPhone.setVisibility(canCall ? View.VISIBLE : View.GONE);
        // Called last, after vm and the visible views have been set for this bind.
        phoneHelper.setVM(vm);
    }

    @OnClick(R.id.layoutItem)
    void onClick(View view) {
        // Repeated quick taps are dropped, as are taps made before any bind.
        if (AntiShakeUtils.isInvalidClick(view) || vm == null) return;
        ChatActivity.launchActivity(view.getContext(), vm.member);
    }

    @OnClick(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    void onClickAvatar(View view) {
        if (AntiShakeUtils.isInvalidClick(view) || vm == null) return;
        // The assistant has no member detail page to open, so tapping its avatar opens the chat
        // like tapping the row.
        if (vm.member.isAssistant()) {
            ChatActivity.launchActivity(view.getContext(), vm.member);
        } else {
            MemberDetailActivity.launchActivity(view.getContext(), vm.member);
        }
    }

    @OnClick(R.id.icon_btn)
    void callChatPhone(View view) {
        // Opens the panel when closed and closes it when open, as the helper decides from its
        // current mode.
        phoneHelper.toggle();
    }

    /**
     * Lets the owner close this row's panel, for example when another row's panel opens.
     */
    public void closePhone() {
        phoneHelper.hide();
    }

    public ChatPhoneAnimatorHelper.PhoneUIMode getPhoneMode() {
        return phoneHelper.getCurrentMode();
    }
}
