/*
 * Adds or updates the moment held in the shared reference at run time; an element that is not an
 * NMoment throws ClassCastException.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.moment.NMomentFactory
import kotlin.jvm.internal.Ref

class SaveParentMomentRunnable(private val parent: Ref.ObjectRef<Any?>) : Runnable {

    override fun run() {
        NMomentFactory.getInstance().addOrUpdateData(parent.element as NMoment?)
    }
}
