/*
 * Runs a one-at-a-time face scan over recent JPEGs from MediaStore under Camera, tencent or BBTree
 * paths, passing each path to a THAI_IScanByXXX chosen by THAI_ScanType and storing the results
 * through THAI_DBHelper. start() claims the run under a lock, requires storage permission and
 * checks a four-hour cooldown, then walks the cursor through getAPhotoScanInfo, which either
 * reuses stored rows or calls scanAPhoto and savePhotoInfoToDB. The running state is kept twice:
 * in a volatile field that stops the loop, and in a shared preference that isScanning reads.
 * recycle() clears that state and releases the scanner used last.
 */
package com.belvitro.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.loader.content.CursorLoader
import com.belvitro.THAI
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils
import java.io.File

/**
 * Used as a process-wide singleton through getInstance(). The scanner field holds whichever engine
 * scanAPhoto picked last, so recycle() releases that one.
 */
class THAI_ScanHelper {

    /**
     * Read by the scan loop on every step. It is volatile so that setScanningState(false) from
     * another thread ends the loop after the current photo.
     */
    @Volatile
    private var isStaring = false
    var scanner: THAI_IScanByXXX? = null

    companion object {
        const val TAG = "THAI_Scanner"

        /**
         * The JVM initialises the holder object when it is first touched, which gives one shared
         * instance without explicit locking.
         */
        private val instance: THAI_ScanHelper = THAI_ScanHelperHolder.holder
        fun getInstance(): THAI_ScanHelper {
            return instance
        }
    }

    private object THAI_ScanHelperHolder {
        val holder = THAI_ScanHelper()
    }

    fun start(context: Context, scanType: THAI_ScanType) {
        // The check and the set happen under the lock, so two concurrent callers cannot both get
        // past it. Every later reset to false runs outside the lock.
        synchronized(this) {
            if (isStaring) return
            setScanningState(true)
        }
        // Without storage permission the claim is released at once, so a later call can try again.
        if (ContextCompat.checkSelfPermission(
                THAI.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            setScanningState(false)
            return
        }
        // Defaults to 0 when no run has finished. That makes the interval huge, so the cooldown
        // check is skipped.
        val finishTime = THAIUtils.sharePreferences.getLong("THAI_SCAN_FINISH_TIME", 0)
        val intervalTime = System.currentTimeMillis() - finishTime
        // 距上次扫描完成不足4小时，且已达到数量上限或已扫描完成时不再扫描
        if (intervalTime < 4 * 3600 * 1000L) {
            val scanCount = THAI_DBHelper.instance.getPhotoInfosCount() ?: 0
            if (scanCount >= 400
                || THAIUtils.sharePreferences.getBoolean("THAI_SCAN_FINISH", false)
            ) {
                setScanningState(false)
                return
            }
        }

        // The column order matters: the loop reads index 1, which is DATA, the file path.
        val projections = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.DURATION
        )
        // Selects JPEGs under Camera, tencent or BBTree paths that are over 200 px on both sides
        // or have no size data. Rows come newest first by DATE_TAKEN, and the LIMIT added to the
        // sort order caps them at 400. loadInBackground runs the query synchronously on the
        // calling thread.
        var cursor: Cursor? =
            CursorLoader(
                THAI.getContext(),
                MediaStore.Files.getContentUri("external"),
                projections,
                "(_data LIKE '%/Camera/%' or _data LIKE '%/tencent/%' or _data LIKE '%/BBTree/%')AND ((width > 200 AND height > 200) OR (width is null OR height is null)) AND mime_type='image/jpeg'",
                null,
                "${MediaStore.Images.Media.DATE_TAKEN} DESC LIMIT 400"
            ).loadInBackground()
        // An empty result must release the running state; otherwise every later start would return
        // at the first check.
        if (cursor == null || cursor.count < 1) {
            cursor?.close()
            setScanningState(false)
            return
        }
        THAIUtils.e(TAG, "找到照片${cursor.count}张:")
        var count = 0 //总的数量
        var validCount = 0 //需要的数量
        try {
            cursor.moveToFirst()
            // The loop ends at the last row, or as soon as the running flag is cleared, for
            // example by recycle().
            do {
                val path = cursor.getString(1)
                if (!TextUtils.isEmpty(path)) {
                    // Only paths that THAI.isScanCoreDir accepts are scanned and counted.
                    var scanPhoto = THAI.isScanCoreDir(path)
                    if (scanPhoto) {
                        var list =
                            getAPhotoScanInfo(context, true, path, scanType)
                        // A photo counts as valid only when its first record reports at least one
                        // face.
                        if (list != null && list.isNotEmpty() && list[0].face_count > 0) {
                            validCount++
                        }
                        count++
                    }
                }
            } while (cursor.moveToNext() && isStaring)
            // Written after the loop ends, including when the running flag stopped it early. An
            // exception skips this write, so the cooldown does not apply after a failed run.
            THAIUtils.sharePreferences.edit()
                .putBoolean("THAI_SCAN_FINISH", true)
                .putLong("THAI_SCAN_FINISH_TIME", System.currentTimeMillis())
                .apply()
        } catch (throwable: Throwable) {
            // Errors are logged and swallowed, so the database clean-up below still runs.
            throwable.printStackTrace()
            THAIUtils.e(TAG, "扫描错误:$throwable")
        } finally {
            // The cursor is closed and the running state cleared on every exit from the try.
            cursor.close()
            setScanningState(false)
            THAIUtils.e(TAG, "扫描照片结束，共扫描${count}张，实际扫描${validCount}张, 人脸${THAI.foundFaceCount}")
        }

        THAI_DBHelper.instance.optimizationDBData()
        // Only MNN runs release the scanner here; after a GOOGLE run the scanner stays referenced.
        if (scanType == THAI_ScanType.MNN) recycle()
    }

    /**
     * Clearing the state first also ends a running loop in start() after its current photo.
     */
    fun recycle() {
        setScanningState(false)
        scanner?.recycle()
    }

    /**
     * Reads the preference, not the volatile field, so it reflects the last value written by
     * setScanningState.
     */
    fun isScanning(): Boolean {
        return THAIUtils.sharePreferences.getBoolean("THAI_IS_SCANNING", false)
    }

    /**
     * Sets both the in-memory flag and the stored copy; apply() writes the preference
     * asynchronously.
     */
    fun setScanningState(state: Boolean) {
        isStaring = state
        THAIUtils.sharePreferences.edit().putBoolean("THAI_IS_SCANNING", state).apply()
    }

    /**
     * 开始扫描
     */
    private fun scanAPhoto(context: Context, filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
        // The chosen engine is stored in the shared scanner field, so recycle() acts on the engine
        // used last.
        when (scanType) {
            THAI_ScanType.GOOGLE -> {
                scanner = THAI.googleScanner
            }
            THAI_ScanType.MNN -> {
                scanner = THAI.getMNNScanner(context)
            }
        }
        // Returns null when the engine lookup yields null.
        return scanner?.scan(filePath, null)
    }

    /**
     * 获取单张图片的扫描信息
     * @param filePath 图片路径
     * @param queryFromDB 是否优先从DB中查询
     */
    fun getAPhotoScanInfo(context: Context, queryFromDB: Boolean, filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
        var id: Int? = null
        // A stored result is returned when it came from the same scan type, or when the file no
        // longer exists and cannot be rescanned. Otherwise only its id is kept for the new result.
        if (queryFromDB) {
            //同一方式扫描过或文件不存在时，直接返回数据库的数据
            var photoScanInfos = THAI_DBHelper.instance.checkPhotoHasScaned(filePath)
            if (photoScanInfos != null && photoScanInfos.isNotEmpty()) {
                var scaned_model = photoScanInfos[0].scan_type
                id = photoScanInfos[0].id
                if (scanType.name == scaned_model || !File(filePath).exists()) {
                    return photoScanInfos
                }
            }
        }
        var photoScanInfos = scanAPhoto(context, filePath, scanType)
        if (photoScanInfos != null && photoScanInfos.isNotEmpty()) {
            // The first new record takes the stored id, so the saved row matches the earlier one
            // by id.
            if (id != null) photoScanInfos[0].id = id
            savePhotoInfoToDB(photoScanInfos, filePath, scanType)
        } else {
            // A photo with no result is still saved, as a zero-face record, so later lookups of
            // the same type return it instead of scanning again.
            savePhotoInfoToDB(filePath, scanType)
        }
        return photoScanInfos
    }

    /**
     * 保存扫描的人脸数据
     * @param fileInfos 照片扫描数据
     * @param path 照片地址
     * @param scanType 扫描方式
     */
    fun savePhotoInfoToDB(fileInfos: List<THAI_ScanFile>?, path: String, scanType: THAI_ScanType) {
        // Null or empty input falls back to saving the zero-face record.
        if (fileInfos.isNullOrEmpty()) {
            savePhotoInfoToDB(path, scanType)
            return
        }
        //保存人脸数据
        for (info in fileInfos) {
            THAI_DBHelper.instance.savePhotoInfoToDB(info)
        }
    }

    /**
     * 保存扫描的人脸数据
     * @param path 照片地址
     * @param scanType 扫描方式
     */
    private fun savePhotoInfoToDB(path: String, scanType: THAI_ScanType) {
        // Only type, path and a face count of 0 are set; all other fields keep their defaults.
        val photoScanInfo = THAI_ScanFile().apply {
            this.scan_type = scanType.name
            this.path = path
            this.face_count = 0
        }
        THAI_DBHelper.instance.savePhotoInfoToDB(photoScanInfo)
    }
}
