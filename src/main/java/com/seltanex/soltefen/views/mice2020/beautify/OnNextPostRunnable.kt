package com.seltanex.soltefen.views.mice2020.beautify

import androidx.constraintlayout.widget.ConstraintLayout
import com.seltanex.soltefen.R

/**
 * After the photo is on show, sets the editing area up at its next layout pass
 * (InitEditRootLayoutListener restores the saved edits there).
 */
class OnNextPostRunnable(private val owner: BitmapLoadSubscriber) : Runnable {
    override fun run() {
        val root = owner.activity.findViewById<ConstraintLayout>(R.id.beautify_4_photo_root)
        root.viewTreeObserver.addOnGlobalLayoutListener(InitEditRootLayoutListener(owner.activity))
        root.requestLayout()
    }
}
