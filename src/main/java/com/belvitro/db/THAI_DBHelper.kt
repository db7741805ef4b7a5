/*
 * Keeps one shared helper over an ORMLite database holder that stores scanned-photo rows and
 * per-user face feature rows. Scan queries filter by path, creation time, face count, age, gender
 * and scan type, newest first. Feature saves keep each user's list capped at
 * FACE_MAX_FEATURE_COUNT. All DAO access goes through mDB, so calls made after reset reach the new
 * database. When the DAO is null, the safe calls turn each query result into null instead of
 * throwing.
 */
package com.belvitro.db

import android.text.TextUtils
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.scan.THAI_ScanType

class THAI_DBHelper {

    companion object {
        /**
         * The nested holder object is built on first access, and JVM class initialization runs
         * that once, so every caller gets the same helper.
         */
        val instance = THAI_DBHelperHolder.holder
    }

    internal var mDB: THAI_DB = THAI_DB()
    /**
     * Upper bound on stored feature rows per user, used by both savePersonFeatureToDB and
     * needInsertPersonalFeature.
     */
    private val FACE_MAX_FEATURE_COUNT: Int = 20

    private object THAI_DBHelperHolder {
        val holder = THAI_DBHelper()
    }

    //=============================ScanPicDatabase===============================
    fun getScanFileDAO(): Dao<THAI_ScanFile, Int>? {
        return mDB.scanFileDAO
    }

    fun reset() {
        // Closed before its file is deleted. A new helper serves the next calls, as the closed
        // one's connection source keeps the old database.
        mDB.close()
        mDB.delete()
        mDB = THAI_DB()
    }

    /**
     * 查询这张照片是否已经被扫描到过
     * @param filePath
     * @return
     */
    fun checkPhotoHasScaned(filePath: String): List<THAI_ScanFile>? {
        val builder = mDB.scanFileDAO?.queryBuilder()
        builder?.where()?.eq("path", filePath)
        // Gives null when the DAO is null, otherwise every row with exactly this path, which may
        // be an empty list.
        return builder?.query()
    }

    /**
     * 保存或更新到数据库
     */
    fun savePhotoInfoToDB(fileInfo: THAI_ScanFile) {
        // Rows with a null or empty path are never written.
        if (TextUtils.isEmpty(fileInfo.path))
            return

        mDB.scanFileDAO?.createOrUpdate(fileInfo)
    }

    fun optimizationDBData() {
        var queryBuilder: QueryBuilder<THAI_ScanFile, Int>? = null
        try {
            val count = getPhotoInfosCount()
            // Nothing is trimmed while the table holds 3000 rows or fewer.
            if (count == null || count <= 3000) {
                return
            }
            queryBuilder = mDB.scanFileDAO?.queryBuilder()
            // With scan_time ascending and offset 2000, this picks the 2001st oldest row; an empty
            // result makes get(0) throw, which the catch below absorbs.
            val photo = queryBuilder?.limit(1)
                ?.orderBy("scan_time", true)
                ?.offset(2000)
                ?.query()
                ?.get(0)
                ?: return
            var builder: DeleteBuilder<THAI_ScanFile, Int>? =
                mDB.scanFileDAO?.deleteBuilder()
            // Deletes every row whose scan_time is at or before the picked row, so at least 2001
            // rows go, and more if timestamps tie; 3500 rows leave at most 1499.
            builder?.where()
                ?.le("scan_time", photo.scan_time)
            builder?.delete()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 数据库中照片个数
     * @return
     */
    fun getPhotoInfosCount(): Int? {
        return mDB.scanFileDAO?.count()
    }

    /**
     * 根据文件路径查询数据库
     * @param path
     * @return
     */
    fun getPhotoInfosByPath(path: String, scanType: THAI_ScanType?): List<THAI_ScanFile>? {
        val builder = mDB.scanFileDAO?.queryBuilder()
        val where = builder?.where()
            ?.eq("path", path)
        if (scanType != null) {
            where?.and()
                ?.eq("scan_type", scanType)
        }
        builder?.orderBy("scan_time", false)
        return builder?.query()
    }

    /**
     * 根据分群的图片个数查询数据库
     * @param faceCount
     * @param date 通过照片的拍摄时间来查询，查这个时间段内的照片
     * @return
     */
    fun getPhotoInfosByDate(
        faceCount: Int,
        date: Long,
        limit: Long,
        scanType: THAI_ScanType?
    ): List<THAI_ScanFile>? {
        val builder = mDB.scanFileDAO?.queryBuilder()
        val where = builder?.where()
            ?.gt("file_create_time", date)

        // Int.MAX_VALUE means any photo with at least one face; any other value means at least
        // faceCount faces.
        if (faceCount == Int.MAX_VALUE) {
            where?.and()
                ?.gt("face_count", 0)
        } else {
            where?.and()
                ?.ge("face_count", faceCount)
        }

        if (scanType != null) {
            where?.and()
                ?.eq("scan_type", scanType)
        }

        builder?.orderBy("file_create_time", false)?.limit(limit)
        // Grouping by path gives one row per file, and the limit counts these grouped rows.
        return builder?.groupBy("path")?.query()
    }

    /**
     * 根据年龄和性别查询数据库
     * @param age
     * @param gender
     * @return
     */
    fun getPhotoInfosByGenderOrAge(
        age: Int?,
        gender: String?,
        faceCount: Int,
        date: Long,
        limit: Long,
        scanType: THAI_ScanType?
    ): List<THAI_ScanFile>? {
        // With neither age nor gender there is nothing to match on, so null is returned rather
        // than a list.
        if (age == null &&
            TextUtils.isEmpty(gender))
            return null

        val builder = mDB.scanFileDAO
            ?.queryBuilder()

        // Unlike getPhotoInfosByDate, a count other than Int.MAX_VALUE must match face_count
        // exactly. Age uses the open interval (age minus r, age plus r), where r comes from
        // THAI.getSimilarAgeRange(age). Gender applies only when age is unknown or at least 5, so
        // age 3 with any gender filters by age alone.
        val where = builder?.where()
            ?.gt("file_create_time", date)

        // 如果分组个数是 Int.MAX_VALUE, 那么会查询出对应年龄和性别下所有有人脸的图片
        if (faceCount == Int.MAX_VALUE) {
            where?.and()
                ?.gt("face_count", 0)
        } else {
            where?.and()
                ?.eq("face_count", faceCount)
        }

        // 年龄没有搜索到的话，不加年龄这个条件
        if (age != null) {
            where?.and()
            where?.gt(
                "face_age",
                age - THAI.getSimilarAgeRange(age)
            )
                ?.and()
                ?.lt(
                    "face_age",
                    age + THAI.getSimilarAgeRange(age)
                )
        }

        // 5岁以下不按性别筛选
        if ((age == null || age >= 5) && !TextUtils.isEmpty(gender)) {
            where?.and()
                ?.eq("face_gender", gender)
        }

        if (scanType != null) {
            where?.and()
                ?.eq("scan_type", scanType)
        }

        return builder?.orderBy("file_create_time", false)
            ?.limit(limit)
            ?.groupBy("path")
            ?.query()
    }

    //=====================================================================

    fun savePersonFeatureToDB(feature: THAI_CollectionEntity) {
        // After the write, the ascending scan_time list lets the oldest rows be deleted first.
        // With 22 rows, indexes 0 and 1 go and 20 remain.
        mDB.collectionDAO?.createOrUpdate(feature)
        val allTempData = getPersonAllFeature(feature.user_id)
        if (allTempData != null && allTempData.size > FACE_MAX_FEATURE_COUNT) {
            val delNum = allTempData.size - FACE_MAX_FEATURE_COUNT
            for (i in 0 until delNum) {
                mDB.collectionDAO?.deleteById(allTempData[i].id)
            }
        }
    }

    fun getPersonByPath(path: String): THAI_ScanFile? {
        val builder = mDB.scanFileDAO?.queryBuilder()
        val where = builder?.where()?.eq("path", path)
        var data = where?.query()

        // Returns the first row for the path, or null when none match.
        if (data != null && !data.isEmpty())
            return data[0]
        else
            return null
    }

    fun getPersonAllFeature(userId: String?): List<THAI_CollectionEntity>? {
        // A null or empty user id yields null, not an empty list.
        if (TextUtils.isEmpty(userId)) {
            return null
        }
        val builder = mDB.collectionDAO?.queryBuilder()
        builder?.where()?.eq("user_id", userId)
        builder?.orderBy("scan_time", true)
        return builder?.query()
    }

    // 最多 FACE_MAX_FEATURE_COUNT 条
    // 有超过3个月的
    fun needInsertPersonalFeature(userId: String): Boolean {
        // True when the user has no features or fewer than the cap. At the cap, it is true only if
        // the oldest row (index 0) is older than 3*30 days, which is 7,776,000,000 ms; the
        // trailing 1000L makes the product a Long.
        val data = getPersonAllFeature(userId)
        if (data != null && !data.isEmpty()) {
            if (data.size < FACE_MAX_FEATURE_COUNT) {
                return true
            } else {
                return System.currentTimeMillis() -
                        data[0].scan_time >
                        3 * 30 * 24 * 60 * 60 * 1000L
            }
        }
        return true
    }
}
