/*
 * Stores the delivered bitmap in a shared reference so the caller can read it later; a null bitmap
 * replaces any earlier value.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import com.seltanex.soltefen.base.BBSimpleCallback
import kotlin.jvm.internal.Ref

class BeautyThumbCallback(private val beautyBmp: Ref.ObjectRef<Bitmap?>) : BBSimpleCallback<Bitmap> {

    override fun onCallback(t: Bitmap?) {
        beautyBmp.element = t
    }
}
