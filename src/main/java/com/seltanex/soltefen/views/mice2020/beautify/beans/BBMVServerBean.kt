/*
 * Describes a server MV resource with per-aspect download variants and finds its unpacked files on
 * disk. setCameraRate picks the aspect code, and that code then names the local directory and
 * chooses which variant getFilePathUrl returns. configFile searches that directory for
 * config.json.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.google.gson.annotations.SerializedName
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import java.io.File
import velvenor.freedom.os.io.FileUtils

class BBMVServerBean constructor(
    val eid: Int?,
    val name: String?,
    @field:SerializedName("groupName") val groupName: String?,
    val duration: Int?,
    val repeat: Boolean?,
    val icon_url: String?, val icon_path: String?,
    @field:SerializedName("aspectList") val aspectList: Array<BBMVAspect>?
) : BBResInterface {

    /**
     * Aspect code used for local paths and for the default URL lookup. It stays 0 until
     * setCameraRate is called.
     */
    private var defaultAspect: Int? = 0

    val iconUrl: String
        get() = if (icon_url != null) icon_url else UploaderTokenManager.getOSSViewerUrl(icon_path)

    fun setCameraRate(cameraRate: Int?) {
        defaultAspect = cameraRate
    }

    override fun getFinalLocalFilePath(): String {
        // Example: eid 7 with aspect 916 gives a directory ending in mv/7_916. A null eid or
        // aspect is written as the text null.
        return AliRecoderHelper.getSVideoResourceDirPath(SolteFenApplication.getInstance()) + "mv/" + eid + "_" + defaultAspect
    }

    override fun getLocalZipFilePath(): String {
        return "${getFinalLocalFilePath()}.zip"
    }

    val configFile: String?
        get() {
            val file = File(getFinalLocalFilePath())
            if (file.exists()) {
                // Looks for config.json directly in the directory first, then one level down in
                // each child entry, and returns the first hit.
                if (FileUtils.isFileExists(file.absolutePath + "/config.json")) {
                    return file.absolutePath + "/config.json"
                }
                val fileList = file.listFiles()
                for (f in fileList) {
                    val path = f.absolutePath + "/config.json"
                    if (FileUtils.isFileExists(path)) {
                        return path
                    }
                }
            }
            return null
        }

    override fun getFilePathUrl(): String? {
        return getFilePathUrl(defaultAspect ?: 0)
    }

    override fun getCover(): String {
        return iconUrl
    }

    override fun getFId(): Int {
        return eid ?: 0
    }

    fun getFilePathUrl(aspect: Int): String? {
        if (aspectList != null) {
            // Maps numeric aspect codes to the names used in aspectList, so 169 becomes 16_9.
            val aspectString: String = when (aspect) {
                1 -> "1_1"
                34 -> "3_4"
                43 -> "4_3"
                169 -> "16_9"
                916 -> "9_16"
                else -> ""
            }
            var aspectBean: BBMVAspect? = null
            // The first entry is kept as the fallback. Only later entries are compared, and the
            // first match replaces it. Example: code 43 with entries 1_1 and 9_16 returns the 1_1
            // URL.
            for (a in aspectList) {
                if (aspectBean == null) {
                    aspectBean = a
                } else {
                    if (a.aspectName == aspectString) {
                        aspectBean = a
                        break
                    }
                }
            }

            return aspectBean?.downloadUrl
        }
        return null
    }

}
