/*
 * Receives a chosen filter resource. When its local file is missing, it starts a server download
 * whose listener reapplies the filter once the download finishes. Either way, the filter is
 * applied to the activity right away.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper

import velvenor.freedom.os.io.FileUtils

class MiceBeautify4VideoFilterCallback(val activity: MiceBeautify4VideoActivity) :
    BBSimpleCallback<BBResServerBean?> {
    override fun onCallback(bean: BBResServerBean?) {
        //本地没有滤镜资源时先从服务器下载
        if (bean != null && !FileUtils.isFileExists(bean.getFinalLocalFilePath())) {
            VideoResourceHelper.getLocalResFromServer(
                bean,
                MiceBeautify4VideoFilterResListener(this, bean)
            )
        }
        // This runs even while a download is pending, and also when bean is null.
        activity.applyFilter(bean, true)
    }
}
