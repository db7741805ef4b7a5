/*
 * Takes the moment produced by the next-step action and sends it to the UI thread, where
 * ClickNextMomentRunnable returns it as the activity result.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.models.NMoment
import com.soltefen.thcommon.thread.ThreadHelper

class ClickNextCallback(val activity: MiceBeautify4VideoActivity) : BBSimpleCallback<NMoment> {

    override fun onCallback(moment: NMoment?) {
        ThreadHelper.runOnUIThread(ClickNextMomentRunnable(this, moment))
    }
}
