/*
 * Turns a picked audio Uri into a music bean that carries only a local path, then posts it on the
 * default EventBus; a null Uri posts nothing.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.net.Uri
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean
import org.greenrobot.eventbus.EventBus

class ActivityResultMusicRunnable(private val uri: Uri?) : Runnable {

    override fun run() {
        if (uri != null) {
            // Every server field is null and the last value is 0L; only the local path is set
            // next.
            val musicAudio = BBMusicServerAudio(null, null, null, null, null, null, null, null, null,
                    null, null, null, null, 0L)
            musicAudio.setLocalMusicPath(uri)
            EventBus.getDefault().post(BBMusicServerBean(musicAudio, null, false))
        }
    }
}
