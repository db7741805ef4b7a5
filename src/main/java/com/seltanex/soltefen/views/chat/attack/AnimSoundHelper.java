/*
 * Plays the attack sound effect and a 200 ms vibration through the application context. The sound
 * pool is built on the first call, and because its sample loads asynchronously, that first call
 * only starts loading. The load-complete listener then calls playSound again so the first request
 * still plays once the sample is ready.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;

public class AnimSoundHelper {
    private static SoundPool soundPool;

    private static int soundId;

    public static void playSound(String type){
        if (soundPool == null) {
            soundPool = new SoundPool(3, 3, 0);
            // Re-entering playSound here finds the pool already built, so it takes the play branch
            // instead of creating a second pool.
            soundPool.setOnLoadCompleteListener((soundPool, i, i1) -> playSound(type));
            soundId = soundPool.load(SolteFenApplication.getInstance(), R.raw.sound_attack, 1);
        } else if (soundId > 0) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    public static void playVibrate() {
        Vibrator vibrator = ((Vibrator) SolteFenApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator != null) {
            vibrator.vibrate(200);
        }

    }

}
