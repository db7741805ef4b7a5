/*
 * Plays one voice clip at a time through a single shared MediaPlayer and keeps the animation of
 * the message being played in step with it. The audio mode and speakerphone are set once, when the
 * class is first used. play() either toggles off the clip that is already playing or replaces it
 * with a new one. curAnimListener is the state shared by play(), stop() and the player callbacks.
 */
package com.seltanex.soltefen.views.im.widget.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.im.rv.ChatMsgAnimListener;
import com.seltanex.soltefen.widgets.THToast;

public class ChatVoiceHelper {
    private static final AudioManager audioManager;
    private static final MediaPlayer mediaPlayer;
    /**
     * Listener of the message whose clip is preparing or playing, or null when there is none.
     * play() compares it with the incoming listener to tell a second tap on the same message from
     * a tap on a different one.
     */
    private static ChatMsgAnimListener curAnimListener;

    static {
        // Runs once, on first use of the class, so these settings apply to every later clip; it
        // needs the application instance to exist already.
        audioManager = (AudioManager) SolteFenApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        //设置普通音频模式
        audioManager.setMode(AudioManager.MODE_NORMAL);
        //打开扬声器
        audioManager.setSpeakerphoneOn(true);

        mediaPlayer = new MediaPlayer();
        //设置声音流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public static void play(String path, ChatMsgAnimListener listener) {
        // A second call with the same listener acts as a stop: the player halts and nothing new is
        // prepared. For a different listener, only the old animation is stopped here, and reset()
        // below discards the old clip.
        if (curAnimListener != null) {
            curAnimListener.stopAnim();
            if (curAnimListener == listener) {
                mediaPlayer.stop();
                curAnimListener = null;
                return;
            }
        }
        try {
            MediaPlayer player = mediaPlayer;

            // reset() returns the player to idle so setDataSource is allowed, whatever state the
            // previous clip left it in.
            player.reset();
            player.setDataSource(path);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    listener.startAnim();

                    //音量低于最大音量的1/3时提示
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // This uses integer division: with a maximum of 15 the threshold is 5, so
                    // volume 4 shows the toast and volume 5 does not.
                    if (volume < maxVolume / 3) {
                        THToast.show(ResourceUtils.getString(R.string.chat_msg_audio_low_volume));
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.stopAnim();
                    curAnimListener = null;
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    listener.stopAnim();
                    curAnimListener = null;
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // repeats the same cleanup.
                    return false;
                }
            });
            player.prepareAsync();
            // This is set only after prepareAsync returns; if any step above throws, the catch
            // leaves the field as it was.
            curAnimListener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        MediaPlayer player = mediaPlayer;
        player.stop();

        // The listeners are cleared so no callback from the stopped clip reaches its message
        // listener.
        player.setOnPreparedListener(null);
        player.setOnCompletionListener(null);
        player.setOnErrorListener(null);

        if (curAnimListener != null) {
            curAnimListener.stopAnim();
            curAnimListener = null;
        }
    }
}
