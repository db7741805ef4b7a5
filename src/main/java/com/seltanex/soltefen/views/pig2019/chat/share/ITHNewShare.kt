/*
 * Base for sharing to one target: subclasses supply the availability check and the picture-sending
 * step, and this class decides when to call them. shareText defers to shareUrl, so a subclass's
 * shareUrl also serves text shares, while the base shareUrl only runs the check. sharePicture runs
 * the check and, for an http photoUrl, resolves a local file. It rewrites shareBean.photoUrl to
 * that file's path before calling reallySharePicture, because subclasses read that field. Any
 * other photoUrl reaches reallySharePicture unchanged.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.text.TextUtils
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.soltefen.thcommon.thread.ThreadHelper
import java.io.File
import velvenor.freedom.os.io.FileUtils
import velvenor.freedom.os.io.IOHelper

abstract class ITHNewShare(val shareBean: THNewShareHelper.Builder) {

    /**
     * 分享基本判断
     * @return true 可以继续分享，否则return false
     */
    open fun shareText(): Boolean {
        return shareUrl()
    }

    open fun shareUrl() : Boolean {
        if(!checkShareTypeCanUsable())
            return false
        return true
    }

    /**
     * Returns false only when the check fails. For a remote picture it returns true as soon as the
     * lookup begins, and if no file is ever found or downloaded, reallySharePicture is not called.
     */
    fun sharePicture(): Boolean {
        if (!checkShareTypeCanUsable()) {
            return false
        }
        // Remote picture: try the image cache, then the cache folder, then download it
        if (!TextUtils.isEmpty(shareBean.photoUrl) && shareBean.photoUrl!!.startsWith("http")) {
            getPictureFromCache(shareBean.photoUrl, object : BBSimpleCallback<File> {
                override fun onCallback(t: File?) {
                    if (FileUtils.isFileExists(t)) {
                        shareBean.photoUrl = t!!.absolutePath
                        reallySharePicture()
                    } else {
                        // The cache name is the URL's last segment, so a URL ending in /a/b.png
                        // maps to the cache folder path plus b.png.
                        val cacheFilePath: String = IOHelper.getCacheFolder() + shareBean.photoUrl?.substring(shareBean.photoUrl!!.lastIndexOf("/") + 1)
                        if (FileUtils.isFileExists(cacheFilePath)) {
                            shareBean.photoUrl = cacheFilePath
                            reallySharePicture()
                        } else {
                            ThreadHelper.runOnPrimeThread {
                                val f = FileUtils.downloadFileV2(shareBean.photoUrl, cacheFilePath)
                                if (FileUtils.isFileExists(f)) {
                                    shareBean.photoUrl = f.absolutePath
                                    ThreadHelper.runOnUIThread {
                                        reallySharePicture()
                                    }
                                }
                            }
                        }
                    }
                }
            })
            return true
        }

        reallySharePicture()
        return true
    }

    /**
     * An empty uri answers null at once without querying the loader, and a loader failure also
     * answers null, so callers only need the file-exists test.
     */
    fun getPictureFromCache(uri: String?, callback: BBSimpleCallback<File>?) {
        if (TextUtils.isEmpty(uri)) {
            callback?.onCallback(null)
            return
        }

        ImageLoaderHelper.getInstance()
                .getBmpFileInCache(uri, object : DataCallback<File?> {
                    override fun dataLoadSuccess(t: File?, vararg info: Any?) {
                        callback?.onCallback(t)
                    }

                    override fun dataLoadFail(vararg info: Any?) {
                        callback?.onCallback(null)
                    }
                })
    }


    open fun shareVideo():Boolean {
        return false
    }

    abstract fun checkShareTypeCanUsable(): Boolean

    abstract fun reallySharePicture()

}
