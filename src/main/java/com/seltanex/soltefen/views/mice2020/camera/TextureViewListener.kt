/*
 * Ties the video player's lifecycle to the preview TextureView's surface. When the texture becomes
 * available, it creates the player and a Surface in the activity's fields, attaches
 * PlayerListener, and sets the display and source. When the texture is destroyed, it stops and
 * releases both and sets the fields to null. Every frame update copies the TextureView's current
 * image into the slider's indicator, so the thumb shows the frame being previewed.
 */
package com.seltanex.soltefen.views.mice2020.camera

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import com.aliyun.svideo.player.AliyunSVideoPlayerCreator
import com.seltanex.soltefen.R

class TextureViewListener(val activity: SetVideoCoverActivity) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Skipping setup while a player exists keeps a repeated availability callback from
        // creating a second player.
        if (activity.mPlayer == null) {
            activity.mSurface = Surface(surface)
            activity.mPlayer = AliyunSVideoPlayerCreator.createPlayer()
            activity.mPlayer?.init(activity)
            // PlayerListener gets this listener rather than the activity and reaches the activity
            // through its activity property.
            activity.mPlayer?.setPlayerCallback(PlayerListener(this))
            activity.mPlayer?.setDisplay(activity.mSurface)
            activity.mPlayer?.setSource(activity.path)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (activity.mPlayer != null) {
            // The player is stopped and released before its display Surface is released below.
            activity.mPlayer!!.stop()
            activity.mPlayer!!.release()
            activity.mPlayer = null
        }
        if (activity.mSurface != null) {
            activity.mSurface!!.release()
            activity.mSurface = null
        }
        // Returning true lets the TextureView release the SurfaceTexture.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Copies the frame the TextureView currently shows into the slider's thumb image on every
        // update.
        activity.findViewById<ImageView>(R.id.set_video_cover_slice_cover_indiator_iv).setImageBitmap(activity.findViewById<TextureView>(R.id.set_video_cover_iv).bitmap)
    }
}
