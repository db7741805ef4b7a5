/*
 * Listens to a filter resource download. It reapplies the filter only when the finished resource
 * still matches the activity's current filter.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper

class MiceBeautify4VideoFilterResListener(
    val owner: MiceBeautify4VideoFilterCallback,
    val bean: BBResServerBean
) : VideoResourceHelper.VideoResProcessListener {

    override fun onVideoResStateChanged(
        bb: BBResInterface,
        state: Int,
        info: String?,
        progress: Float
    ) {
        //相同ID的资源已经下载完成
        if (state == 200 &&
            owner.activity.currentFilter != null && bb.getFId() == owner.activity.currentFilter!!.getFId()
        ) {
            // Both state 200 and an equal FId are required, so a download that finishes after the
            // user picked another filter is ignored. The captured bean is applied, not bb.
            owner.activity.applyFilter(bean, true)
        }
    }

}
