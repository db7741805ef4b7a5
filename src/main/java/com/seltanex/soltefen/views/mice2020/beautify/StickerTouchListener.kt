/*
 * Passes every touch on the view to the gesture detector and reports the event as consumed only
 * when the detector handles it.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class StickerTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}
