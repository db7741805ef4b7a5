/*
 * Holds one beautify resource read from server JSON and works out where it is fetched from and
 * where it lives on disk. The remote address falls back from url to the resource URL and then to
 * the cover. The cover itself falls back through the render, cover and icon URLs.
 * getLocalZipFilePath maps that address to a local zip path by category, and getFinalLocalFilePath
 * derives the unpacked folder that sits next to the zip. getLocalFile and downloadRes form a
 * separate path keyed only by url: they download the zip and unzip it into a sibling folder named
 * from id and name.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.content.Context
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.gson.annotations.SerializedName
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import java.io.File
import java.util.Date
import kotlin.concurrent.thread
import velvenor.freedom.os.io.FileUtils

/**
 * 服务端请求到的各类素材资源配置信息，经 Json 反序列化封装为 BBResServerBean，
 * 资源地址、本地路径以及下载解压等操作都收敛到这里。
 */
class BBResServerBean(val id:Int?,
                      val eid:Int?,
                      val name:String?,
                      @SerializedName("groupName")
                      val groupName:String?,
                      val icon_url:String?,
                      val icon_path:String?,
                      var url:String?,
                      val resource_path:String?,
                      val cover_url:String?,
                      val resource_url:String?,
                      val category:String?,
                      val render_url:String?,
                      val md5:String?,
                      var l_category: String?,
                      var type: String?,
                      var created_at: Date?,
                      var default: Boolean?
):BBResInterface {
    /**
     * A direct icon URL wins; otherwise icon_path is turned into an OSS viewer URL, and
     * resourceUrl below applies the same rule to resource_path.
     */
    val iconUrl:String? get() {
        return if (icon_url != null) {
            icon_url
        } else {
            UploaderTokenManager.getOSSViewerUrl(icon_path)
        }
    }
    val resourceUrl:String? get() {
        return if (resource_url != null) {
            resource_url
        } else {
            UploaderTokenManager.getOSSViewerUrl(resource_path)
        }
    }

    /**
     * Falls back from id to eid, then to 0 when both are null.
     */
    val id_2:Int get() { return id ?: eid ?: 0 }
    override fun getFId():Int { return id_2 }
    // Final local file path, which is the final absolute path of this resource.
    override fun getFinalLocalFilePath() :String {
        // This has been calculated before will be used directly.
        if (!l_tmp_final_local_file_path.isNullOrEmpty())
            return l_tmp_final_local_file_path!!
        val localZipFile = getLocalZipFilePath()
        // Without a zip path there is no folder to derive, so callers get an empty string.
        if (localZipFile.isNullOrEmpty()) return ""
        // Filters are named by the MD5 of the whole zip path, e.g. /r/filters/a.zip becomes
        // /r/filters/ plus the MD5 of that path.
        return if (CATEGORY_FILTER == l_category) {
            l_tmp_final_local_file_path
                ?: (File(localZipFile).parent + "/" + StringHelper.MD5(localZipFile))
        } else {
            // Only the zip name before its first dot is used, so abc.zip and abc.v2.zip both give
            // abc; e.g. fid 12 and name Rose with abc.zip hash the text 12_Rose_abc.
            val md5File = StringHelper.MD5(
                (getFId()).toString() + "_" + name + "_" + File(localZipFile).name.split(".")[0]
            )
            // current:		/xxxxx/Sticker/abc.zip
            // calculate:	/xxxxx/Sticker/{fid}_{name}_{file hash}
            l_tmp_final_local_file_path ?: (File(localZipFile).parent + "/" + md5File)
        }
    }
    override fun getLocalZipFilePath() :String? {
        // This has been calculated before will be used directly.
        if (l_tmp_local_zip_file_path != null)
            return l_tmp_local_zip_file_path!!
        // Without a cached value the path is rebuilt on every call: an empty category uses the
        // others folder, and any other category uses its own folder.
        return if (l_category.isNullOrEmpty()) {
            AliRecoderHelper.getOthersLocalPath(SolteFenApplication.getInstance(), getFilePathUrl())
        } else {
            AliRecoderHelper.getSVideoResLocalPath(SolteFenApplication.getInstance(), l_category, getFilePathUrl())
        }
    }

    override fun getFilePathUrl() :String? {
        // Order of preference is url, then resourceUrl, then getCover, which may itself be null.
        var eventUrl = url
        if(eventUrl == null) {
            eventUrl = resourceUrl
        }

        if(eventUrl == null) {
            return getCover()
        }
        return eventUrl
    }

    override fun getCover() :String? {
        return if (render_url != null) {
            render_url
        } else if (cover_url != null) {
            cover_url
        } else {
            iconUrl
        }
    }

    /**
     * Caches read by getLocalZipFilePath and getFinalLocalFilePath; nothing in this class assigns
     * them, and any non-null zip value is returned as is.
     */
    var l_tmp_local_zip_file_path: String? = null
    var l_tmp_final_local_file_path: String? = null

    fun getLocalFile(context: Context, callback: DataCallback<String>) {
        var filePath = AliRecoderHelper.getSVideoStickerLocalPath(context, url)
        val zipFilePath = filePath
        filePath = File(filePath).parent + "/" + id + "_" + name
        // Stops before any disk or network work if the id_name folder would resolve outside the
        // zip's directory.
        if (!isInsideParentFolder(zipFilePath, filePath)) {
            callback.dataLoadFail()
            return
        }

        // An existing folder is reported at once on the caller's thread; otherwise a background
        // thread downloads and unzips, then posts the result to the UI thread.
        if (FileUtils.isFileExists(filePath)) {
            callback.dataLoadSuccess(filePath)
        } else {
            thread {
                downloadRes(context)
                if(FileUtils.isFileExists(filePath)){
                    ThreadUtils.runOnUiThread { callback.dataLoadSuccess(filePath) }
                } else {
                    ThreadUtils.runOnUiThread { callback.dataLoadFail() }
                }
            }
        }
    }

    /**
     * Blocks while downloading and unzipping; getLocalFile calls it from a background thread.
     */
    fun downloadRes(context: Context) {
        if (url.isNullOrEmpty())
            return

        var filePath = AliRecoderHelper.getSVideoStickerLocalPath(context, url)
        val folderFilePath = File(filePath).parent + "/" + id + "_" + name
        if (!isInsideParentFolder(filePath, folderFilePath))
            return
        // An existing zip is not downloaded again, but it is unzipped on every call.
        if (!FileUtils.isFileExists(filePath)) {
            FileUtils.downloadFile(url, filePath)
        }
        if (FileUtils.isFileExists(filePath)) {
            // Unzip errors are only printed, so callers learn of failure by checking whether the
            // folder exists.
            try {
                AliRecoderHelper.unZipFolder(filePath, folderFilePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares canonical paths, so any .. parts are resolved first; e.g. zip /a/S/x.zip with
     * folder /a/S/12_Rose passes, while a name that resolves to /a/x fails, and so does the
     * directory /a/S itself, because of the separator.
     */
    private fun isInsideParentFolder(filePath: String?, folderFilePath: String): Boolean {
        val base = File(File(filePath.toString()).parent.toString()).canonicalPath
        val target = File(folderFilePath).canonicalPath
        return target.startsWith(base + File.separator)
    }

    /**
     * Matches either of two names or either of two ids against both id and eid.
     */
    fun isNoFilter():Boolean {
        return "No Filter" == name || id == 411 || eid == 411 || eid == 29 || id == 29 || "原始" == name
    }

    /**
     * A folder without config.json is deleted and reported as absent, so the next check starts
     * clean.
     */
    fun localExist():Boolean{
        if(FileUtils.isFileExists(getFinalLocalFilePath())){
            if(FileUtils.isFileExists(getFinalLocalFilePath()+"/config.json")){
                return true
            }else{
                FileUtils.delete(getFinalLocalFilePath())
                return false
            }
        }
        return false
    }
}
