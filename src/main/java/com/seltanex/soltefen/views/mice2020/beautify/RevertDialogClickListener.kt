/*
 * Handles the revert dialog's confirm button. It shows a progress dialog, then in a
 * runOnPrimeThread task wipes the moment's beauty results and edits. It also asks NMomentFactory
 * to restore beauty by moment id, records a statistic and posts two EventBus events. Finally it
 * returns RESULT_OK with the id and finishes the activity.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.app.Activity
import android.content.Intent
import android.view.View
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.event.MomentDBEvent
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent
import com.seltanex.soltefen.moment.NMomentFactory
import com.soltefen.thcommon.thread.ThreadHelper
import org.greenrobot.eventbus.EventBus

class RevertDialogClickListener(private val activity: MiceBeautify4PhotoActivity) : BaseDialog.DialogBtnClickListener {

    override fun onBtnClicked(view: View?) {
        activity.showDataLoadProgressDialog()
        ThreadHelper.runOnPrimeThread {
            // Both remote and local beauty paths are cleared, as are both edit forms (edits_str
            // and edits). This way the moment object posted below carries no beauty result.
            activity.moment!!.beauty_picture = null
            activity.moment!!.beauty_video_path = null
            activity.moment!!.l_beauty_picture = null
            activity.moment!!.l_beauty_video = null
            activity.moment!!.edits_str = null
            activity.moment!!.edits = null
            NMomentFactory.getInstance().restoreBeauty(activity.moment!!.id)

            THStatisticsUtils.record2Umeng("beautify_revert", "from", "photo", null, null)
            // Posted after the fields are cleared, so subscribers receive the reverted moment.
            EventBus.getDefault().post(UpdateMomentContentEvent(activity.moment))
            EventBus.getDefault().post(MomentDBEvent(2, activity.moment))

            val intent = Intent()
            // The caller gets the moment id and an empty action string.
            intent.putExtra("id", activity.moment!!.id)
            intent.putExtra("action", "")
            activity.setResult(Activity.RESULT_OK, intent)

            activity.finish()
        }
    }
}
