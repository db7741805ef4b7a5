package com.ixsatia.lottierecordertest

/**
 * Writes the frames of a recording; end() finishes the file.
 */
interface Recorder {
    fun end()
}
