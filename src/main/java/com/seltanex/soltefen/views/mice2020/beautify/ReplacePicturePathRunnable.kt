/*
 * Replaces the stored picture path for the moment's client_id with the string in the shared
 * reference, which is read only when run executes.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.moment.NMomentFactory
import kotlin.jvm.internal.Ref

class ReplacePicturePathRunnable(private val moment:NMoment, private val localPath: Ref.ObjectRef<Any?>) : Runnable {

    override fun run() {
        // A non-String element throws ClassCastException here.
        NMomentFactory.getInstance().replacePicturePath(moment.client_id, localPath.element as String?)
    }
}
