/*
 * Receives the preview's playback position in milliseconds, or 100 on completion.
 */
package com.seltanex.soltefen.widgets

interface BBVideoPreviewViewListener {
    fun onVideoPreviewPlayStateChange(progress:Int)
}
