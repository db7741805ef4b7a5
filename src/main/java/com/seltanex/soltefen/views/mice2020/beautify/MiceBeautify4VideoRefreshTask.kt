package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.moment.NMomentFactory
import kotlin.jvm.internal.Ref

/**
 * Stores the moment held in the holder again, now that it points at its downloaded video.
 */
internal class MiceBeautify4VideoRefreshTask(private val moment: Ref.ObjectRef<NMoment?>) : Runnable {
    override fun run() {
        moment.element?.let { NMomentFactory.getInstance().addOrUpdateData(it) }
    }
}
