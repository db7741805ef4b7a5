/*
 * Plays short sound resources through one SoundPool of up to five streams. Each resource is loaded
 * once and its sample id is cached in resMap until destroy unloads and releases them.
 */
package com.seltanex.soltefen.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class SoundUtils {
    SparseArray<Integer> resMap = new SparseArray<>();
    SoundPool pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    /**
     * 播放音效
     */
    public void playSoundEffect(Context context, final int resId) {
        if (pool == null) {
            pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // A first request loads the sample and plays it from the load-complete listener, because a
        // sample cannot play before loading. The listener is set again on each first load and
        // plays whichever sample finishes.
        if (resMap.get(resId) == null) {
            resMap.put(resId, pool.load(context, resId, 1));
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
        } else {

            pool.play(resMap.get(resId), 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    public void destroy() {
        if (pool == null)
            return;
        for(int i = 0; i < resMap.size(); i++){
            pool.unload(resMap.valueAt(i));
        }
        resMap.clear();
        pool.release();
    }
}
