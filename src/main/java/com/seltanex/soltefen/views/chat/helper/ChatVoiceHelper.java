/*
 * Plays one voice chat message at a time through a single shared MediaPlayer and reports each
 * playback change on the default EventBus as an AudioMsgEvent. play() replaces whatever is playing
 * and prepares the new file asynchronously. Its prepared, completion and error callbacks update
 * msgVMPlaying and its isAudioPlay flag before posting START or COMPLETE. All state is static, so
 * every caller shares the same player and current message.
 */
package com.seltanex.soltefen.views.chat.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.chat.event.AudioMsgEvent;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

public class ChatVoiceHelper {

    private static final AudioManager audioManager;
    private static final MediaPlayer mediaPlayer;
    /**
     * The message that is playing or preparing, or null when idle. The callbacks read this field
     * when they fire, not the message passed to play().
     */
    private static MsgVM msgVMPlaying;

    static {
        // Runs once, on first use of the class: audio goes to the speakerphone in normal mode, and
        // playback uses the music stream, whose volume is checked later.
        audioManager = (AudioManager) SolteFenApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Posts COMPLETE, not STOP, and builds the event before clearing the field so it still carries
     * the message. Listeners are then detached because they dereference msgVMPlaying, which is now
     * null.
     */
    public static void stop() {
        if (msgVMPlaying != null) {
            AudioMsgEvent audioMsgEvent = new AudioMsgEvent(msgVMPlaying, AudioMsgEvent.ACTION_COMPLETE);
            msgVMPlaying.isAudioPlay = false;
            msgVMPlaying = null;
            EventBus.getDefault().post(audioMsgEvent);
        }
        mediaPlayer.stop();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnErrorListener(null);
    }

    public static void play(MsgVM msgVM) {
        // An interrupted message gets STOP and has its flag cleared before the new message takes
        // its place.
        if (msgVMPlaying != null) {
            AudioMsgEvent audioMsgEvent = new AudioMsgEvent(msgVMPlaying, AudioMsgEvent.ACTION_STOP);
            msgVMPlaying.isAudioPlay = false;
            EventBus.getDefault().post(audioMsgEvent);
            mediaPlayer.stop();
            msgVMPlaying = null;
        }
        msgVMPlaying = msgVM;
        try {
            // The reset returns the player to its idle state, and only from that state does
            // MediaPlayer accept a new data source.
            mediaPlayer.reset();

            mediaPlayer.setDataSource(msgVMPlaying.path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();

                    AudioMsgEvent audioMsgEvent = new AudioMsgEvent(msgVMPlaying, AudioMsgEvent.ACTION_START);
                    msgVMPlaying.isAudioPlay = true;
                    EventBus.getDefault().post(audioMsgEvent);

                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Integer division sets the limit: with a maximum of 15 the limit is 5, so a
                    // volume of 4 shows the low-volume toast.
                    if (currentVolume < maxVolume / 3) {
                        THToast.show(ResourceUtils.getString(R.string.chat_msg_audio_low_volume));
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioMsgEvent audioMsgEvent = new AudioMsgEvent(msgVMPlaying, AudioMsgEvent.ACTION_COMPLETE);
                    msgVMPlaying.isAudioPlay = false;
                    msgVMPlaying = null;
                    EventBus.getDefault().post(audioMsgEvent);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AudioMsgEvent audioMsgEvent = new AudioMsgEvent(msgVMPlaying, AudioMsgEvent.ACTION_COMPLETE);
                    msgVMPlaying.isAudioPlay = false;
                    msgVMPlaying = null;
                    EventBus.getDefault().post(audioMsgEvent);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure while setting the source or preparing is reported as COMPLETE, so
            // listeners see the message as finished.
            e.printStackTrace();
            if (msgVMPlaying != null) {
                AudioMsgEvent audioMsgEvent = new AudioMsgEvent(msgVMPlaying, AudioMsgEvent.ACTION_COMPLETE);
                msgVMPlaying.isAudioPlay = false;
                msgVMPlaying = null;
                EventBus.getDefault().post(audioMsgEvent);
            }
        }
    }
}
