/*
 * Fetches downloadable effect resources (such as filters) into local files and reports each one's
 * progress to listeners registered under its download URL. getLocalResFromServer picks one path: a
 * ready file, unzipping a cached archive, or a background download followed by unzipFile, with
 * processSVGOrPNG as the fallback for single-file resources. Every step reports through
 * notifyCallback, which fans out on the UI thread and drops the URL's listener list once a
 * terminal state arrives. The shared filter list in `filters` feeds preLoad and getFilterByIndex,
 * with an empty list marking that a load is under way. Helpers also prune old cache files, clear
 * empty project folders and build output directory paths.
 */
package com.seltanex.soltefen.views.mice2020.utils

import android.text.TextUtils
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.NetworkUtils
import velvenor.freedom.os.io.FileUtils
import velvenor.freedom.os.io.IOHelper
import velvenor.freedom.tools.LogHelper
import java.io.File
import java.lang.ref.SoftReference

/**
 * Stateful singleton whose maps and fields are read from several threads with no locking, apart
 * from the preLoad flag.
 */
object VideoResourceHelper {
    // 当前正在处理的下载任务
    val processingCache = HashMap<String, ArrayList<SoftReference<VideoResProcessListener>>>()

    // 下载任务占总进度的60%
    const val DOWNLOAD_MAX_PROGRESS = 0.6f

    /**
     * Null means not loaded; an empty list means a load from getFilterByIndex is in progress.
     */
    private var filters: List<BBResServerBean>? = null

    /**
     * Guarded by lock so that preLoad runs its body at most once per process.
     */
    private var isPreLoaded = false
    private val lock = Any()

    fun resetTask(url: String) {
        processingCache.remove(url)
    }

    // 获取本地资源，没有则下载
    fun getLocalResFromServer(bean: BBResInterface, listener: VideoResProcessListener?) {
        // The presence check runs before this call's listener is added, so only the first call for
        // a URL starts work and later callers just join its listener list.
        val filePathUrl = bean.getFilePathUrl() ?: ""
        val existInProcessingCache = processingCache.containsKey(filePathUrl)
        if(null != listener) {
            if(null == processingCache[filePathUrl]) {
                processingCache[filePathUrl] = ArrayList()
            }
            processingCache[filePathUrl]?.add(SoftReference(listener))
        }
        if(existInProcessingCache) return

        val finalLocalFilePath = bean.getFinalLocalFilePath()
        if(FileUtils.isFileExists(finalLocalFilePath)) {
            File(finalLocalFilePath).delete()
        }
        if(FileUtils.isFileExists(finalLocalFilePath)) {
            LogHelper.e("H3c", "直接返回")
            notifyCallback(bean, 200, finalLocalFilePath, 1f)
            improveCache(bean)
            return
        }

        // 开始处理
        notifyCallback(bean, 0, null, 0f)
        val localZipFilePath = bean.getLocalZipFilePath()
        if(FileUtils.isFileExists(localZipFilePath)) {
            // 如果有缓存文件，直接解压
            unzipFile(bean, listener)
            improveCache(bean)
            return
        }

        if(!NetworkUtils.isNetAvailable()) {
            // 网络不可用，返回失败
            notifyCallback(bean, 400, Global.getString(R.string.uploading_error_state_tips_no_network), 0f)
            improveCache(bean)
            return
        }

        // 需要从网络下载
        notifyCallback(bean, 2, null, 0.2f)
        // With no zip path the download goes straight to the final path and no unzip follows.
        val downloadPath = localZipFilePath.takeIf { !TextUtils.isEmpty(localZipFilePath) } ?: finalLocalFilePath
        ThreadHelper.runOnPrimeThread(Runnable {
            FileUtils.downloadFile(bean.getFilePathUrl(), downloadPath, object : velvenor.freedom.os.io.FileUtils.FileDownloadListener{
                override fun onFileDownload(progress: Int, totalBytes: Long, downloadByte: Long) {
                    // Download covers the 0.12 to 0.72 range, for example progress 50 gives (0.2 +
                    // 0.5) × 0.6 = 0.42.
                    notifyCallback(bean, 2, null, (0.2f + progress/100f)*DOWNLOAD_MAX_PROGRESS)
                    if (progress == 100) {
                        if(velvenor.freedom.os.io.FileUtils.isFileExists(downloadPath)) {
                            LogHelper.e("H3c", "下载:$filePathUrl 成功")
                            // 下载成功
                            // 看看是否需要解压？
                            if(TextUtils.isEmpty(localZipFilePath)) {
                                // 不需要解压，直接返回
                                notifyCallback(bean, 200, downloadPath, 1f)
                                // This returns from the download callback only, so the outer
                                // method has already gone on to improveCache.
                                return
                            }
                            else {
                                // 需要解压
                                unzipFile(bean, listener)
                            }
                        } else {
                            // 下载失败
                            notifyCallback(bean, 400, "download error", 0f)
                        }
                    } else if (progress == 400) {
                        // 下载失败
                        notifyCallback(bean, 400, "download fail", 0f)
                    }
                }

            })
        })
        // Cache pruning runs right after the download is queued, not after it finishes.
        improveCache(bean)
    }

    fun unzipFile(bean: BBResInterface, listener: VideoResProcessListener?) {
        val finalLocalFilePath = bean.getFinalLocalFilePath()
        val localZipFilePath = bean.getLocalZipFilePath()

        // Reports 0.7, just past the download range, before extraction starts on another thread.
        notifyCallback(bean, 3, null, DOWNLOAD_MAX_PROGRESS + 0.1f)
        ThreadHelper.runOnMinorThread(Runnable {
            try {
                AliRecoderHelper.unZipFolder(localZipFilePath, finalLocalFilePath)
                notifyCallback(bean, 3, null, 0.9f)
            } catch (e: Throwable) {
                // 还有可能是SVG或者PNG这种单文件
                if(processSVGOrPNG(bean, listener)) return@Runnable

                LogHelper.e("H5c", "O:$e")
            }
            // Success is judged by the output path existing, whatever the extraction threw.
            if(FileUtils.isFileExists(finalLocalFilePath)) {
                notifyCallback(bean, 200, finalLocalFilePath, 1f)
            } else {
                notifyCallback(bean, 400, "ZIP error 1", 0f)
                // A failed archive is removed so the next request downloads it again instead of
                // reusing it.
                FileUtils.delete(localZipFilePath)
            }
        })
    }

    /**
     * Returns true only when the downloaded file exists, meaning a terminal state has been
     * reported; false leaves reporting to the caller.
     */
    fun processSVGOrPNG(bean: BBResInterface, listener: VideoResProcessListener?) : Boolean {
        val finalLocalFilePath = bean.getFinalLocalFilePath()
        val localZipFilePath = bean.getLocalZipFilePath()

        if (FileUtils.isFileExists(localZipFilePath)) {
            val xml = FileUtils.file2String(localZipFilePath)
            // Any text holding "<svg " counts as SVG; 902 marks an animated one (positive
            // duration) and 901 a static one, and both count as terminal in notifyCallback.
            if(!TextUtils.isEmpty(xml) && xml.contains("<svg ")) {
                if(StringHelper.getAnimDurationMSFromSVG(localZipFilePath) > 0) {
                    notifyCallback(bean, 902, finalLocalFilePath, 0.8f)
                } else {
                    notifyCallback(bean, 901, finalLocalFilePath, 0.8f)
                }
            }
            else {
                // Other single files, such as PNG, are copied into the final directory under their
                // own name, next to a bundled config.json.
                velvenor.freedom.os.io.IOHelper.copyFile(File(localZipFilePath), File(finalLocalFilePath, File(localZipFilePath).name))
                IOHelper.copyFilesFromRaw(SolteFenApplication.getInstance(), R.raw.ali_config, "config.json", finalLocalFilePath)
                notifyCallback(bean, 200, finalLocalFilePath, 0.9f)
            }
            return true
        }
        return false
    }

    /**
     * Prunes the folder holding the resource: anything 30 or more days old, zip files 14 or more
     * days old, and excess zips; all errors are swallowed.
     */
    private fun improveCache(bean: BBResInterface) {
        try {
            val fp = bean.getFinalLocalFilePath()
            val d = File(fp).getParentFile()

            if(d.exists()) {
                val files = d.listFiles()
                if(null != files) {
                    val zipFiles = ArrayList<File>()
                    for (f in files) {
                        val lastModified = f.lastModified()
                        if (System.currentTimeMillis() - lastModified >= 1000L *60*60*24*30) {
                            // 删除1个月前的
                            f.delete()
                        } else if ((System.currentTimeMillis() - lastModified >= 1000L *60*60*24*14) && f.name.endsWith(".zip")) {
                            // 删除两周前的压缩文件
                            f.delete()
                        } else if (f.name.endsWith(".zip")) {
                            zipFiles.add(f)
                        }
                    }

                    // 删除一部分zip文件
                    if(zipFiles.size > 30) for(i in zipFiles.size - 1 downTo 5) zipFiles[i].delete()
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * callback到UI线程
     */
    fun notifyCallback(bean: BBResInterface, state: Int, info: String?, progress: Float) {
        // The URL is read now, but listeners are looked up when the UI runnable runs, so ones
        // added in between still receive this state.
        val filePathUrl = bean.getFilePathUrl()
        ThreadHelper.runOnUIThread(Runnable {
            val processingListeners = processingCache[filePathUrl]
            if(null != processingListeners) {
                for(l in processingListeners) {
                    l.get()?.onVideoResStateChanged(bean, state, info, progress)
                }
            }
            // States 200, 400 and anything above 900 end the task; removing the entry lets the
            // next request for the URL start fresh.
            if(state == 200
                || state == 400 // 更新失败
                || state > 900
            ) {
                // 已完成就把缓存清掉
                processingCache.remove(filePathUrl)
            }


        })
    }

    fun smartClear() {
        clearProjectJson()
        clearVideoCache()
    }

    // 删除project_json下的空目录
    fun clearProjectJson() {
        // Targets the project_json folder under the app files cache directory and deletes only its
        // empty subfolders.
        val f = File(AliRecoderHelper.getFilesCacheDirPath(SolteFenApplication.getInstance()) + "project_json")

        if(f.exists()) {
            val files = f.listFiles()
            for(file in files) {
                if(file.isDirectory) {
                    if(file.listFiles()== null || file.listFiles().size == 0) {
                        file.delete()
                    }
                }
            }
        }
    }

    // 预加载滤镜资源，非WIFI下只缓存前后几个资源
    fun preLoad() {
        // 只做一次preload
        synchronized (lock) {
            if(isPreLoaded) return
            else isPreLoaded = true
        }

        // Reuses the filter list from getFilterByIndex if present; otherwise fetches it and also
        // stores it when still unset.
        if (filters != null) {
            preLoadFilters(filters)
        } else {
            MediaProcessFactory.getFilters(object : THDataCallback<BBResServerAPI>{
                override fun dataLoadSuccess(code: Int, t: BBResServerAPI?) {
                    if (null == filters) {
                        filters = t?.list
                    }
                    preLoadFilters(t?.list)
                }

                override fun dataLoadFail(code: Int, serverError: ServerError?) {
                }

            })
        }
    }

    fun preLoadFilters(data: List<BBResServerBean>?) {
        // A null or empty list does nothing.
        if(null == data || data.isEmpty()) return

        var i = 0
        for (re in data) {
            // Off Wi-Fi each pass loads item i and its mirror size-1-i, stopping after i = 3, so
            // at most the first four and last four are fetched; on a short list the two may
            // overlap.
            if(!NetworkUtils.isWifiAvailable()) {
                // 非WIFI网络
                // 只加载前几个以及最后几个
                getLocalResFromServer(re, null)
                getLocalResFromServer(data.get(data.size
                    - 1 - i), null)
                if(i > 2) return
            } else {
                // WIFI加载全部
                getLocalResFromServer(re, null)
            }

            // 同步默认滤镜
            if(re.default == true && SharedPreferenceProvider.getInstance().getAppSPString("LATEST_FILTER_BEAN", null) == null) {
                SharedPreferenceProvider.getInstance().putAppSPString("LATEST_FILTER_BEAN", Global.getGson().toJson(re))
            }
            i++
        }
    }

    fun getFilterByIndex(index: Int, callback: BBSimpleCallback<BBResServerBean>?) {
        if (null == filters) {
            // The empty list marks loading; calls made meanwhile fall through both branches and
            // never invoke the callback.
            filters = ArrayList()
            //加一层缓存
            ThreadHelper.runOnPrimeThread {
                APICache.query("api_filters", object : DataCallback<String> {
                    override fun dataLoadSuccess(cache: String?, vararg info: Any?) {
                        if (!TextUtils.isEmpty(cache)) {
                            // The cached API response is used only while the network result has
                            // not arrived, then the lookup is retried on the UI thread.
                            val filterList = Global.getGson().fromJson(cache, BBResServerAPI::class.java)
                            if (!filterList?.list.isNullOrEmpty()) {
                                if (filters.isNullOrEmpty()) {
                                    filters = filterList?.list
                                    ThreadHelper.runOnUIThread {
                                        getFilterByIndex(index, callback)
                                    }
                                }
                            }
                        }
                    }

                    override fun dataLoadFail(vararg info: Any?) {
                    }

                })
            }

            MediaProcessFactory.getFilters(object : THDataCallback<BBResServerAPI> {
                override fun dataLoadSuccess(code: Int, t: BBResServerAPI?) {
                    // If the cache already filled the list, the network result replaces it without
                    // calling back a second time.
                    val updateCallback = filters!!.isEmpty()
                    filters = t?.list
                    if (updateCallback) {
                        getFilterByIndex(index, callback)
                    }
                }

                override fun dataLoadFail(code: Int, serverError: ServerError?) {
                    // Resetting to null after a failed load with no cached data lets the next call
                    // try again.
                    if (filters?.isEmpty() == true) filters = null
                }
            })
        } else if (filters!!.isNotEmpty()) {
            var index = index
            if (index < 0) {
                // Negative indexes wrap from the end: with 5 filters, -7 gives 5 + (-2) = 3 and -5
                // gives 5, which the modulo below turns into 0.
                index = filters!!.size + index % filters!!.size
            }
            try {
                val re = filters!![index % filters!!.size]
                callback?.onCallback(re)
            } catch (e: Throwable){}
        }
    }

    fun getAppFileCacheDir(): String {
        // External files directory with a trailing slash, so the path helpers below append
        // subfolders directly.
        val ttf = SolteFenApplication.getInstance().getExternalFilesDir(null)!!
        return ttf.absolutePath + "/"
    }

    fun getTakePhotoDir(): String {
        return getAppFileCacheDir() + "output/" + "take_photo/"
    }

    fun getTakeVideoDir(): String {
        return getAppFileCacheDir() + "output/" + "take_video/"
    }

    fun clearVideoCache() {
    }

    /**
     * Receives state, info and progress on the UI thread; info holds a file path on success and a
     * message on failure.
     */
    interface VideoResProcessListener {
        fun onVideoResStateChanged(bean: BBResInterface, state: Int, info: String?, progress: Float)
    }

}
