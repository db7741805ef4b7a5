/*
 * Scans recent camera JPEGs in the device media store for faces and builds a list of photos to
 * suggest for upload. findPhoto4Upload gets a cursor from getFaceDetectDBCursor and walks it
 * newest first on an IO thread. It runs THAI face counting on each row and hands the finished list
 * to the callback on the main thread. The isScaning flag allows one scan at a time; it is cleared
 * on completion, on error, or when no cursor can be had. The companion keeps a last scan time in
 * user preferences, in the same millisecond scale that endDate uses.
 */
package com.seltanex.soltefen.views.mice2020.ai

import android.Manifest
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.loader.content.CursorLoader
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageHelper
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.belvitro.THAI
import com.belvitro.scan.THAI_ScanType
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.BaseRxSubscriber
import velvenor.freedom.tools.LogHelper
import org.greenrobot.eventbus.EventBus
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import kotlin.math.abs

/**
 * Scan state lives on each instance, since isScaning is not shared, so two instances can scan at
 * the same time.
 */
class MiceFaceDetectHelper {
    private var isScaning = false
    /**
     * No shown code assigns smartRecommend, so the neighbour rules below always apply.
     */
    private var smartRecommend = true

    /**
     * Returns at once, with no callback, when a scan is already running or no cursor can be had,
     * so callers must not wait on the callback. The list reaches callback only through onNext, on
     * the main thread.
     */
    fun findPhoto4Upload(endDate:Long?, callback:BBSimpleCallback<List<MediaEntity>>) {
        if(isScaning) {
            return
        }
        isScaning = true
        // Null or a value below 1 means no cutoff: Long.MIN_VALUE is below any row time, so only
        // the 300-row limit of the query ends the walk.
        val endDate = when {
            endDate == null || endDate < 1L -> {
                Long.MIN_VALUE
            }
            else -> {
                endDate
            }
        }
        val cursor = getFaceDetectDBCursor()
        if(cursor != null) {
            Single.just(cursor)
                    .map {
                        val arr = ArrayList<MediaEntity>()
                        if(it.count > 0) {
                            it.moveToFirst()
                            var predPhoto:MediaEntity? = null
                            // The faces the scan found in predPhoto itself, before any mark below
                            var predFaces = 0
                            do {
                                // Rows come newest first by DATE_MODIFIED (in seconds; endDate is
                                // in ms), so the first row at or before endDate means every later
                                // row is older too, and the loop stops.
                                if(it.getLong(it.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000 <= endDate) {
                                    break
                                }
                                val path = it.getString(it.getColumnIndex(MediaStore.MediaColumns.DATA))
                                // Kotlin's continue in a do-while jumps to the moveToNext
                                // condition. Skipped rows still advance the cursor and leave
                                // predPhoto on the last kept row.
                                if(path?.contains("Screenshots", true) == true) {
                                    continue
                                }
                                // On Android Q and above, the entry holds a content URI string; a
                                // path with no URI is skipped like a screenshot.
                                var newPath = if(DeviceUtils.isUpAsQ()) {
                                    val uri = ImageHelper.getUriByFilePath(path)
                                    uri?.toString() ?: continue
                                } else {
                                    path
                                }

                                val degree = it.getInt(it.getColumnIndex(MediaStore.MediaColumns.ORIENTATION))
                                val photo = MediaEntity.newBuilder()
                                        .id(it.getLong(it.getColumnIndex(MediaStore.MediaColumns._ID)))
                                        .localPath(newPath)
                                        .createTime(it.getLong(it.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000)
                                        .mimeType(it.getString(it.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)))
                                        .width(it.getInt(it.getColumnIndex(MediaStore.Files.FileColumns.WIDTH)))
                                        .height(it.getInt(it.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT)))
                                        .orientation(degree)
                                        .setFaceCount(THAI.getFaceCount(newPath, THAI_ScanType.MNN, degree))
                                        .build()
                                // faces keeps the scanned count before any later mark changes
                                // photo.faceCount, and it becomes predFaces for the next row.
                                val faces = photo.faceCount

                                // Worked case with A at 100000 ms and 0 faces, B at 70000 with 2,
                                // C at 40000 with 0, and D at 20000 with 0. At B, A is 30000 ms
                                // apart, so arr becomes B, A. At C, predFaces is 2, so C is added.
                                // At D, predFaces is C's scanned 0, so D is left out. A marked
                                // photo has faceCount 1, so it is never added a second time.
                                if(photo.faceCount > 0) {
                                    arr.add(photo)
                                    // The previous row is the next newer photo. If it had no faces
                                    // and was taken within 60*1000 ms (createTime is in ms) of this
                                    // one, it is marked with one face and added after this photo.
                                    if(smartRecommend && predPhoto != null && predPhoto.faceCount < 1 && abs(predPhoto.createTime - photo.createTime) < 60*1000) {
                                        predPhoto.faceCount = 1
                                        arr.add(predPhoto)//智能选择：拍照成功后，如果照片库选中，也应该把上一张也作为成功
                                    }
                                    // Once more than three photos are found and no list is
                                    // published yet, a copy of arr is published early.
                                    // GlobalData.ai2Upload then holds that snapshot, while arr
                                    // keeps growing as the scan goes on.
                                    if(arr.size > 3 && (GlobalData.ai2Upload == null || GlobalData.ai2Upload.isEmpty())) {
                                        // Only the first early list is posted; later scans skip
                                        // this unless GlobalData.ai2Upload has been emptied.
                                        GlobalData.ai2Upload = ArrayList(arr)
                                        EventBus.getDefault().post(RefreshTimelineHeaderEvent())
                                    }
                                } else if(smartRecommend && predPhoto != null && predFaces > 0 && abs(predPhoto.createTime - photo.createTime) < 60*1000) {
                                    // A photo taken right after one with faces is recommended as well
                                    photo.faceCount = 1
                                    arr.add(photo)
                                }
                                predPhoto = photo
                                predFaces = faces
                            } while (it.moveToNext())
                        }
                        // The cursor is closed on the IO thread after the walk, whether or not any
                        // rows matched.
                        cursor.close()
                        // An empty result records the current time as the latest scan time; a
                        // non-empty result leaves the stored time unchanged.
                        if(arr.size < 1) {
                            setLatestScanDate(System.currentTimeMillis())
                        }
                        arr
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseRxSubscriber<ArrayList<MediaEntity>>() {
                        // Clearing the flag here and in onError lets the next call start a new
                        // scan.
                        override fun onCompleted() {
                            isScaning = false
                        }

                        override fun onError(e: Throwable) {
                            LogHelper.e("H5c", "EEE:${e}")
                            isScaning = false
                        }

                        // A Single emits once, so callback runs once per scan with the full list.
                        // That list may hold more photos than the early GlobalData snapshot.
                        override fun onNext(t: ArrayList<MediaEntity>) {
                            callback.onCallback(t)
                        }
                    })
        } else {
            isScaning = false
        }
    }

    /**
     * Returns null without storage permission or when the query throws; otherwise it returns up to
     * 300 rows, newest first. loadInBackground runs the query on the calling thread, so
     * findPhoto4Upload runs it on the thread it was called from, not on the IO scheduler.
     */
    fun getFaceDetectDBCursor() : Cursor? {
        if(ContextCompat.checkSelfPermission(SolteFenApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return null
        }

        val GET_THAI_PROJECTION = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.MediaColumns.ORIENTATION
        )

        // Keeps only JPEGs whose path has a Camera, 100ANDRO or DCIM folder. Each must be larger
        // than 200 in both width and height, or lack either size. For example, a 150x4000 JPEG
        // under DCIM is dropped, while one with a null width is kept.
        val GET_THAI_SELECTION = ("("
                + MediaStore.MediaColumns.DATA + " LIKE '%/Camera/%'"
                + " or " + MediaStore.MediaColumns.DATA + " LIKE '%/100ANDRO/%'"
                + " or " + MediaStore.MediaColumns.DATA + " LIKE '%/DCIM/%'"
                + ")"
                + "AND ("
                + "(" + MediaStore.Files.FileColumns.WIDTH + " > 200 AND "
                + MediaStore.Files.FileColumns.HEIGHT + " > 200)"
                + " OR (" + MediaStore.Files.FileColumns.WIDTH + " is null OR "
                + MediaStore.Files.FileColumns.HEIGHT + " is null)"
                + ")" + " AND "
                + MediaStore.MediaColumns.MIME_TYPE + "='image/jpeg' "
        )
        // CursorLoader takes no limit argument, so the LIMIT rides on the sort clause, and the
        // scan sees at most 300 rows.
        val GET_THAI_SORT_ORDER = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC LIMIT 300"

        val faceDetect = CursorLoader(SolteFenApplication.getInstance(),
                MediaStore.Images.Media.getContentUri("external"),
                GET_THAI_PROJECTION,
                GET_THAI_SELECTION, null, GET_THAI_SORT_ORDER)
        try {
            return faceDetect.loadInBackground()
        } catch (e: Throwable) {
            LogHelper.e("ERR:{$e}")
            return null
        }
    }

    companion object {
        /**
         * Returns null only for a stored negative value. With nothing stored it returns 0, which
         * findPhoto4Upload treats as no cutoff.
         */
        fun getLatestScanDate(): Long? {
            val lastScanDate = SharedPreferenceProvider.getInstance().getUserSPLong("USER_LATEST_AI_SCAN_DATE", 0L)
            return if(lastScanDate < 0) {
                null
            } else {
                lastScanDate
            }
        }

        /**
         * Stores the time as given; findPhoto4Upload passes System.currentTimeMillis here.
         */
        fun setLatestScanDate(date: Long) {
            SharedPreferenceProvider.getInstance().putUserSPLong("USER_LATEST_AI_SCAN_DATE", date)
        }
    }
}
