package com.ixsatia.lottierecordertest

import com.soltefen.th_camera.editor.FrameCreator

class RecordingOperation(private val recorder: Recorder, private val frameCreator: FrameCreator, private val listener: () -> Unit) {

    fun start() {
        while (isRecording()) {
        }
        // The recorder is ended before the listener runs, so the callback sees a finished
        // recording.
        recorder.end()
        listener()
    }

    // Recording state is not tracked; always reports false
    private fun isRecording(): Boolean = false
}
