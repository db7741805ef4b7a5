/*
 * Shows a voice-message bubble whose width grows with the clip length, along with a seconds label
 * and, on incoming messages, an unread dot. Tapping the bubble starts playback through
 * ChatVoiceHelper, hides the dot and marks the message read. While attached to the window, the
 * holder listens on EventBus for AudioMsgEvent. When an event's message uuid matches its own, it
 * switches the icon between the animated playing drawable and a still frame.
 */
package com.seltanex.soltefen.views.chat.rv;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.chat.event.AudioMsgEvent;
import com.seltanex.soltefen.views.chat.helper.ChatVoiceHelper;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.soltefen.thcommon.util.StringUtils;
import com.soltefen.thcommon.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgAudioVH extends MsgBaseBubbleVH {

    @BindView(R.id.bubble)
    View bubble;

    @BindView(R.id.ivPlaying)
    ImageView ivPlaying;

    @BindView(R.id.tvDuration)
    TextView tvDuration;

    @BindView(R.id.layout_dot_voice)
    ViewGroup layoutDotVoice;

    @BindView(R.id.view_dot_voice)
    View viewDotVoice;

    private AnimationDrawable voiceAnimation;

    public MsgAudioVH(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MsgVM msg, int position) {
        super.setData(msg, position);

        // Dividing by 1000 gives whole seconds and drops the remainder; for example 2900 becomes 2
        // and the label reads 2".
        long duration = msg.duration / 1000;
        tvDuration.setText(duration + "\"");
        int width = calcLength(duration);
        ViewUtils.setViewWH(bubble, width, -1);
        if (msg.gravity == MsgGravity.LEFT) {
            // Only incoming bubbles use the dot, which stays visible until the message status is
            // read.
            if (msg.imMessage.getStatus() != MsgStatusEnum.read) {
                if (viewDotVoice != null) {
                    viewDotVoice.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewDotVoice != null) {
                    viewDotVoice.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Restores the play state on each bind, because a reused holder may show a clip that is
        // still playing.
        if (msg.isAudioPlay) {
            showStartUI();
        } else {
            showStopUI();
        }
    }

    /**
     * The width in dp starts at 90. Above 2 seconds it adds 8 per second for up to 8 more seconds,
     * plus 1 per second beyond 10, and the total is capped at 200. For example, 5 s gives
     * 90+0+24=114 and 20 s gives 90+10+64=164.
     */
    private int calcLength(long duration) {
        double length = 90;
        if (duration > 2) {
            length += Math.max(0, duration - 10) * 1;
            length += Math.min(8, duration - 2) * 8;
        }
        return DeviceUtils.dpToPx(Math.min(200, length));
    }

    @OnClick(R.id.bubble)
    public void onClick() {
        ChatVoiceHelper.play(mMsg);
        if (viewDotVoice != null) {
            viewDotVoice.setVisibility(View.INVISIBLE);
        }
        // Setting the status on the message object means the next setData finds it read and keeps
        // the dot hidden.
        mMsg.imMessage.setStatus(MsgStatusEnum.read);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Registering on attach and unregistering on detach keeps the two calls paired, so
        // detached holders receive no events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioMsgEvent event) {
        if (event.mMsg == null) {
            return;
        }
        // Every attached audio holder receives every event, so each one checks that the uuid is
        // its own.
        if (!StringUtils.equals(event.mMsg.imMessage.getUuid(), mMsg.getUUID())) {
            return;
        }

        // Action 1 starts the animation; actions 2 and 3 both stop it.
        if (event.action == 1) {
            showStartUI();
        } else if (event.action == 2) {
            showStopUI();
        } else if (event.action == 3) {
            showStopUI();
        }
    }

    private void showStartUI() {
        ivPlaying.setImageResource(R.drawable.anim_chat_voice);
        if (viewDotVoice != null) {
            viewDotVoice.setVisibility(View.INVISIBLE);
        }
        // Casts the drawable set just above and keeps it so that showStopUI can stop that same
        // animation later.
        voiceAnimation = (AnimationDrawable) ivPlaying.getDrawable();
        voiceAnimation.start();
    }

    private void showStopUI() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (ivPlaying != null) {
            ivPlaying.setImageResource(R.drawable.icon_chat_voice_playing_f3);
        }
    }

}
