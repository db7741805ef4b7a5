package com.seltanex.soltefen.views.pig2019.chat.share

import android.app.Activity
import android.text.TextUtils
import com.seltanex.soltefen.app.Constants

/**
 * Entry of the new share: builds what is shared (a web link, one picture or one video) and hands
 * it to the ITHNewShare of the chosen platform.
 */
class THNewShareHelper {

    companion object {
        fun shareUrl(activity: Activity, platform: String, url: String?): Builder {
            return Builder(activity, platform, Builder.TYPE_URL).apply {
                webUrl = url
                shareDesc = url
            }
        }

        fun shareSinglePhoto(activity: Activity, platform: String, photoUrl: String?): Builder {
            return Builder(activity, platform, Builder.TYPE_PHOTO).apply { this.photoUrl = photoUrl }
        }

        fun shareAVideo(activity: Activity, platform: String, videoUrl: String?): Builder {
            return Builder(activity, platform, Builder.TYPE_VIDEO).apply { this.videoUrl = videoUrl }
        }
    }

    class Builder(val activity: Activity, val platform: String, private val type: Int) {
        var photoUrl: String? = null
        var videoUrl: String? = null
        var webUrl: String? = null
        var shareDesc: String? = null
        var title: String? = null

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        /** The text sent with the share; a link share keeps its link after the text. */
        fun setContent(content: String?): Builder {
            shareDesc = if (TextUtils.isEmpty(webUrl)) content
            else if (TextUtils.isEmpty(content)) webUrl else "$content\n$webUrl"
            return this
        }

        /** Returns true once the share has started or been scheduled. */
        fun share(): Boolean {
            val target: ITHNewShare = when (platform) {
                Constants.SHARE_FACEBOOK -> NFacebookShare(this)
                Constants.SHARE_FACEBOOK_MSG -> NFBMsgShare(this)
                Constants.SHARE_TWITTER -> NTwitterShare(this)
                Constants.SHARE_INSTAGRAM -> NInstagramShare(this)
                else -> NSystemShare(this)
            }
            return when (type) {
                TYPE_PHOTO -> target.sharePicture()
                TYPE_VIDEO -> target.shareVideo()
                else -> target.shareUrl()
            }
        }

        companion object {
            const val TYPE_URL = 0
            const val TYPE_PHOTO = 1
            const val TYPE_VIDEO = 2
        }
    }
}
