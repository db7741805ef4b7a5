/*
 * Handles the broadcast sent after the user picks a target in the system share chooser. It reads
 * the chosen component from the intent, posts a SystemShareClickedEvent on the default EventBus,
 * and then records the target's package name together with the current shareEditFlag.
 */
package com.seltanex.soltefen.base

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.event.SystemShareClickedEvent

import org.greenrobot.eventbus.EventBus

/**
 * Receives the app picked in the system share chooser and records it.
 * */
class SystemShareBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        //从intent获取用户点击了哪一个应用
        val componentName = intent!!.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)

        EventBus.getDefault().post(SystemShareClickedEvent())
        THStatisticsUtils.record2Umeng(
            "moment_share",
            "platform",
            componentName!!.packageName,
            "edited",
            shareEditFlag.toString()
        )
    }

    companion object {
        const val SYSTEM_SHARE_RESULT = 20

        /**
         * This is a shared mutable flag that is read only when the broadcast arrives, so its value
         * must be set before the chooser result comes back.
         */
        var shareEditFlag = true
    }
}
