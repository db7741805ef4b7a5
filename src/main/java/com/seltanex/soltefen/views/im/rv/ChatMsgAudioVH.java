/*
 * Binds a voice message: it shows the length in seconds, widens the bubble with that length, and
 * plays the voice on a bubble tap. A frame animation on the playing icon runs between startAnim
 * and stopAnim.
 */
package com.seltanex.soltefen.views.im.rv;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.chat.helper.ChatVoiceHelper;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.ViewUtils;

class ChatMsgAudioVH extends ChatMsgBaseVH implements ChatMsgAnimListener {
    @BindView(R.id.bubble) View bubble;
    @BindView(R.id.ivPlaying) ImageView ivPlaying;
    @BindView(R.id.tvDuration) TextView tvDuration;

    private AnimationDrawable voiceAnimation;

    ChatMsgAudioVH(View view) {
        super(view);
    }

    @Override
    public void startAnim() {
        // The resource must be an animation list, since the drawable read back is cast to
        // AnimationDrawable.
        ivPlaying.setImageResource(R.drawable.anim_chat_voice);
        voiceAnimation = (AnimationDrawable) ivPlaying.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void stopAnim() {
        // Both null checks let this run before any start and after unbind has cleared the views.
        // The icon then returns to a still frame.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (ivPlaying != null) {
            ivPlaying.setImageResource(R.drawable.icon_chat_voice_playing_f3);
        }
    }

    @Override
    void setData(MsgVM msg, MsgVM prevMsg) {
        super.setData(msg, prevMsg);
        // Milliseconds are cut to whole seconds, so 2500 becomes 2 and shows as 2".
        long duration = msg.duration / 1000;
        tvDuration.setText(duration + "\"");
        ViewUtils.setViewWH(bubble, calcLength(duration), -1);
    }

    // Bubble width grows with the voice duration, capped at 200dp
    private int calcLength(long duration) {
        double length = 90d;
        if (duration > 2) {
            // Example: 5 s gives 90 + 0 + 3*8 = 114 dp, and 20 s gives 90 + 10 + 64 = 164 dp. At
            // 60 s the sum is 204, clipped to 200 dp, and 2 s or less stays at 90.
            length += Math.max(0, duration - 10) * 1d + Math.min(8, duration - 2) * 8d;
        }

        return DeviceUtils.dpToPx(Math.min(200d, length));
    }

    @OnClick(R.id.bubble) void onClick() {
        // Plays the message stored by the last setData.
        ChatVoiceHelper.play(mMsg);
    }
}
