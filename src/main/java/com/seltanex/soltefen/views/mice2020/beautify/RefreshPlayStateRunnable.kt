/*
 * Shows the play button while the activity is not playing and sets it to GONE while it is playing,
 * so it takes no layout space.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.View
import android.widget.ImageView
import com.seltanex.soltefen.R

class RefreshPlayStateRunnable(private val subscriber: RefreshPlayStateSubscriber) : Runnable {

    override fun run() {
        val image = subscriber.activity.findViewById<ImageView>(R.id.mice_beautify_play_btn)
        image.visibility = if (subscriber.activity.mIsPlaying) View.GONE else View.VISIBLE
    }
}
