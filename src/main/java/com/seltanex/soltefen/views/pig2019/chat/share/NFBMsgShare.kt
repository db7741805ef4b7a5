/*
 * Shares to the Messenger app by sending ACTION_SEND intents addressed to its package.
 * checkShareTypeCanUsable gates both paths and shows a toast when the app is missing.
 * reallySharePicture sends shareDesc with the photoUrl file as a JPEG stream, and shareUrl sends
 * shareDesc alone as plain text.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.content.Intent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.widgets.THToast
import velvenor.freedom.os.io.FileUtils

class NFBMsgShare(shareBean: THNewShareHelper.Builder): ITHNewShare(shareBean) {
    override fun checkShareTypeCanUsable(): Boolean {
        if(DeviceUtils.isFacebookMessageInstalled()) {
            return true
        }
        THToast.show(R.string.non_install_fbmsg)
        return false
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.apply {
            action = Intent.ACTION_SEND
            setPackage(DeviceUtils.getMessengerPackageName())
            putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
            // photoUrl is a local path here, rewritten by the base sharePicture for remote
            // pictures; the read-grant flag gives Messenger access to the stream URI.
            putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl))
            type = "image/jpeg"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareBean.activity.startActivity(intent)
    }

    override fun shareUrl(): Boolean {
        if (!super.shareUrl()) {
            return false
        }
        val fbm_intent = Intent()
        fbm_intent.apply {
            action = Intent.ACTION_SEND
            setPackage(DeviceUtils.getMessengerPackageName())
            putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
            type = "text/plain"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareBean.activity.startActivity(fbm_intent)
        return true
    }
}
