/*
 * Runs as the video player's callback. When the player reports the decoded frame size, it shrinks
 * the activity's preview TextureView to the largest box that fits inside the view's current bounds
 * and keeps the video's aspect ratio. It then tells the player to render at that same size. Errors
 * and playback completion are ignored.
 */
package com.seltanex.soltefen.views.mice2020.camera

import android.view.TextureView
import com.aliyun.svideo.player.PlayerCallback
import com.seltanex.soltefen.R

class PlayerListener(private val listener: TextureViewListener) : PlayerCallback {
    override fun onError(i: Int) {}
    override fun onPlayComplete() {}

    override fun onDataSize(dataWidth: Int, dataHeight: Int) {
        val activity = listener.activity
        val layoutParams = activity.findViewById<TextureView>(R.id.set_video_cover_iv).layoutParams
        val videoWidth = dataWidth.toFloat()
        val videoHeight = dataHeight.toFloat()
        val videoRatio = videoWidth / videoHeight
        val containerRatio: Float = activity.findViewById<TextureView>(R.id.set_video_cover_iv).width.toFloat() /
                activity.findViewById<TextureView>(R.id.set_video_cover_iv).height
        // A video wider than the view fills the width, otherwise the height. For example, a
        // 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio 0.5625) gets width 1080 and
        // height 1080/1.78 = 607.
        if (videoRatio >= containerRatio) {
            layoutParams.width = activity.findViewById<TextureView>(R.id.set_video_cover_iv).width
            layoutParams.height = (activity.findViewById<TextureView>(R.id.set_video_cover_iv).width / videoRatio).toInt()
        } else {
            layoutParams.height = activity.findViewById<TextureView>(R.id.set_video_cover_iv).height
            layoutParams.width = (activity.findViewById<TextureView>(R.id.set_video_cover_iv).height * videoRatio).toInt()
        }
        activity.findViewById<TextureView>(R.id.set_video_cover_iv).setLayoutParams(layoutParams)
        // The player may already be cleared by surface teardown, so the safe call skips it.
        activity.mPlayer?.setDisplaySize(layoutParams.width, layoutParams.height)
    }
}
