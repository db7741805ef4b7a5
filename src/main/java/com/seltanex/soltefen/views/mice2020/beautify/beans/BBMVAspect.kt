/*
 * Describes one downloadable aspect-ratio variant of an MV and converts it into the SDK's
 * AspectForm.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.aliyun.svideo.base.Form.AspectForm
import com.google.gson.annotations.SerializedName
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager

class BBMVAspect constructor(
    val aspect: Int?,
    @field:SerializedName("aspectName") val aspectName: String?,
    val download_url: String?,
    val download_path: String?,
    val filesize: Long?,
    val md5: String?
) {

    /**
     * Uses download_url when it is present, and otherwise builds a viewer URL from download_path.
     */
    val downloadUrl: String get() = if (download_url != null) download_url else UploaderTokenManager.getOSSViewerUrl(download_path)

    /**
     * Builds a fresh AspectForm on every read, and a null aspect becomes 0.
     */
    val ALIAspect: AspectForm
        get() {
            val aspectForm = AspectForm()
            aspectForm.aspect = aspect ?: 0
            aspectForm.download = downloadUrl
            aspectForm.md5 = md5
            return aspectForm
        }
}
