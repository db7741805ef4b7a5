/*
 * Shares to the Twitter app by addressing ACTION_SEND intents to its package. The installed check
 * guards both paths and shows a toast when the app is absent. Pictures are sent as a JPEG stream
 * of the local photoUrl file together with shareDesc, and shareUrl posts shareDesc as plain text.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.content.Intent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.widgets.THToast
import velvenor.freedom.os.io.FileUtils

class NTwitterShare(shareBean: THNewShareHelper.Builder): ITHNewShare(shareBean) {
    override fun checkShareTypeCanUsable(): Boolean {
        if(DeviceUtils.isTwitterInstalled()) {
            return true
        }
        THToast.show(R.string.non_install_twitter)
        return false
    }

    override fun reallySharePicture() {
        val intent = Intent()
        intent.apply {
            action = Intent.ACTION_SEND
            setPackage(DeviceUtils.getTwitterPackageName())
            putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
            // The base sharePicture has already turned a remote photoUrl into a local path, and
            // the read-grant flag lets Twitter read the stream URI.
            putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shareBean.photoUrl))
            type = "image/jpeg"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareBean.activity.startActivity(intent)
    }

    override fun shareUrl(): Boolean {
        // The super call runs only the installed check, so a missing app ends here with false
        // after the toast.
        if (!super.shareUrl()) {
            return false
        }
        val intent = Intent()
        intent.apply {
            action = Intent.ACTION_SEND
            setPackage(DeviceUtils.getTwitterPackageName())
            putExtra(Intent.EXTRA_TEXT, shareBean.shareDesc)
            type = "text/plain"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareBean.activity.startActivity(intent)
        return true
    }
}
