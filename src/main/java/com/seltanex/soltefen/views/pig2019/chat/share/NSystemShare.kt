/*
 * Shares through the system chooser instead of a fixed app, so its availability check always
 * passes. Pictures and videos go through shareMedia, which requires an existing file, builds an
 * ACTION_SEND stream intent with a MIME type, and passes it to launchShare. shareUrl sends webUrl
 * as plain text through the same launcher. launchShare reports the chosen target to
 * SystemShareBroadcastReceiver and starts the chooser for a result.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.SystemShareBroadcastReceiver
import com.seltanex.soltefen.widgets.THToast
import java.io.File
import velvenor.freedom.os.io.FileUtils

class NSystemShare(shareBean: THNewShareHelper.Builder):ITHNewShare(shareBean) {

    override fun reallySharePicture() {
        shareMedia(false, shareBean.photoUrl)
    }

    override fun shareVideo(): Boolean {
        // The base call always returns false and is ignored; the result comes from shareMedia.
        super.shareVideo()
        return shareMedia(true, shareBean.videoUrl)
    }

    fun shareMedia(isVideo:Boolean, localPath: String?): Boolean {
        var path = localPath
        if(!FileUtils.isFileExists(path)) {
            THToast.show(R.string.prompt_share_failed)
            return false
        }
        // A media-store path (content://) is shared as it is; pictures in other formats are
        // shared as a .jpg copy in the external cache
        val isMediaStore = localPath!!.startsWith("content://")
        if(!isVideo && !isMediaStore && !(localPath!!.endsWith(".png", true) || localPath!!.endsWith(".jpeg", true) || localPath!!.endsWith(".jpg", true))) {
            val cacheFile = File(SolteFenApplication.getInstance().externalCacheDir, "${System.currentTimeMillis()}.jpg")
            FileUtils.copyFile(File(localPath), cacheFile)
            path = cacheFile.absolutePath
        }

        val image = if (isMediaStore) Uri.parse(path) else FileUtils.getFileUri(path)

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, image)
        var mimeType = FileUtils.getMimeType(localPath)
        if(TextUtils.isEmpty(mimeType))
            mimeType = (if(isVideo) "video" else "image") + "/*"
        shareIntent.type = mimeType
        return launchShare(shareIntent)
    }

    override fun shareUrl(): Boolean {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBean.webUrl)

        return launchShare(shareIntent)
    }

    private fun launchShare(shareIntent:Intent): Boolean {
        try {
            // The IntentSender lets SystemShareBroadcastReceiver learn the chosen target.
            // FLAG_UPDATE_CURRENT reuses the pending intent with request code SYSTEM_SHARE_RESULT,
            // which is also the activity-result code.
            val taskPending = PendingIntent.getBroadcast(shareBean.activity, SystemShareBroadcastReceiver.SYSTEM_SHARE_RESULT,
                    Intent(shareBean.activity, SystemShareBroadcastReceiver::class.java),  PendingIntent.FLAG_UPDATE_CURRENT)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name))
            shareBean.activity.startActivityForResult(Intent.createChooser(shareIntent, Global.getString(R.string.label_share), taskPending.intentSender), SystemShareBroadcastReceiver.SYSTEM_SHARE_RESULT)
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }

    override fun checkShareTypeCanUsable(): Boolean {
        return true
    }
}
