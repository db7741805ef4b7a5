/*
 * Resolves where a moment's video lives on disk, downloads it when it is missing, then adds it as
 * a clip to the activity's entry bean and reloads the activity's data. localPath and videoUri are
 * Ref.ObjectRef holders, so the path chosen here is written back where the caller can see it.
 * Refresh and save tasks go to the minor thread, and progress and load-data tasks go to the UI
 * thread. The download call runs inline on whichever thread runs run(), so the clip is added only
 * after it returns.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.text.TextUtils

import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.VideoHelper
import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.views.mice2020.utils.BBClip
import com.soltefen.thcommon.thread.ThreadHelper

import kotlin.jvm.internal.Ref

import velvenor.freedom.os.io.FileUtils

//下载视频
internal class MiceBeautify4VideoDownloadTask(
    val activity: MiceBeautify4VideoActivity,
    val localPath: Ref.ObjectRef<String?>,
    val videoUri: Ref.ObjectRef<String?>,
    val moment: NMoment?
) : Runnable {
    override fun run() {
        var shouldAddToLib = false
        val moment = Ref.ObjectRef<NMoment?>().apply { element = this@MiceBeautify4VideoDownloadTask.moment }
        // If localPath has no file, an existing file at videoUri is used as is. Otherwise the URI
        // is treated as a server resource, and its local name is the MD5 of the URI plus ".mp4",
        // so the same URI always maps to the same output file.
        if (!FileUtils.isFileExists(localPath.element)) {
            if (FileUtils.isFileExists(videoUri.element)) {
                localPath.element = videoUri.element
            } else {
                //服务器资源
                localPath.element = AliRecoderHelper.getSVideoFinalOutputPath(SolteFenApplication.getInstance()) + StringHelper.MD5(videoUri.element) + ".mp4"
                shouldAddToLib = true
            }
        }
        // The moment is refreshed only for server resources, and only when it is non-null.
        if (shouldAddToLib && null != moment.element) {
            moment.element!!.local_res_path = localPath.element
            moment.element!!.local_res_path = localPath.element
            ThreadHelper.runOnMinorThread(MiceBeautify4VideoRefreshTask(moment))
        }
        // The resolved path is stored on the moment and persisted by the save task before any
        // download starts.
        this.moment!!.local_res_path = localPath.element
        ThreadHelper.runOnMinorThread(MiceBeautify4VideoSaveTask(this))
        // The progress task is posted first, then the download runs. This is skipped for an empty
        // path or a file that already exists.
        if (!TextUtils.isEmpty(localPath.element) && !FileUtils.isFileExists(localPath.element)) {
            ThreadHelper.runOnUIThread(MiceBeautify4VideoProgressTask(this))
            FileUtils.downloadFileV2(videoUri.element, localPath.element)
        }
        // A clip is added only if the file is really present, so a failed download adds nothing
        // and does not reload.
        if (FileUtils.isFileExists(localPath.element)) {
            activity.enterBean?.videos?.clipList?.add(
                BBClip(
                    localPath.element!!,
                    0, if (this.moment.duration < 1) {
                        // A duration below 1 is treated as unknown and read from the file.
                        // Otherwise it is multiplied by 1000, so 12 becomes 12000 ms. The clip
                        // always starts at 0.
                        VideoHelper.getVideoDurationMS(localPath.element)
                    } else {
                        this.moment.duration * 1000
                    }
                )
            )
            ThreadHelper.runOnUIThread(MiceBeautify4VideoLoadDataTask(this))
        }
    }
}
