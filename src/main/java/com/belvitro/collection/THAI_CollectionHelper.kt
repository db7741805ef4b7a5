/*
 * Extracts a face feature from photos through the scan helper and stores it as collection entries
 * for an id, skipping faces judged to match entries already stored for that id. start works
 * through a list on the calling thread, while startAFile queues one path on a lazily built
 * three-thread pool. Both go through needCollection, then getFaceFeature, then
 * saveFaceFeatureDataInDB. The pool and the needCollection cache are shared state that recycle
 * shuts down and clears, and the next startAFile then builds a fresh pool.
 */
package com.belvitro.collection

import android.content.Context
import com.belvitro.THAI
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.recommend.THAI_RecommendHelper
import com.belvitro.scan.THAI_ScanHelper
import com.belvitro.scan.THAI_ScanType
import com.belvitro.utils.THAIUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 人像度采集
 */
class THAI_CollectionHelper {

    companion object {
        const val TAG = "THAI_Collection"
        /**
         * Holder is initialized once by the JVM, so every caller gets the same instance.
         */
        val instance: THAI_CollectionHelper = Holder.holder
    }

    private val THREAD_POOL_COUNT = 3
    private var mThreadPool: ThreadPoolExecutor? = null

    /**
     * needCollection reads this before falling back to the database, and recycle empties it.
     */
    private val checkNeedCollectionCache = HashMap<String /* id */, Boolean>()

    fun start(
        context: Context,
        scanType: THAI_ScanType,
        id: String,
        filePaths: List<String>?,
    ) {
        val imgFilePathSize = filePaths?.size ?: 0
        if (imgFilePathSize == 0) {
            return
        }
        // Checked once for the whole list, not again before each file.
        if (!needCollection(id)) {
            return
        }

        var index = 0

        filePaths?.forEach {
            val photoFeature = getFaceFeature(context, scanType, it)
            saveFaceFeatureDataInDB(id, photoFeature)
            // The check runs after saving, so indexes 0 through 100 are all processed: a 150-path
            // list stops after its 101st file. Because forEach is inline, this return leaves start
            // itself.
            if (index >= 100) {
                return
            }
            index++
        }
    }

    fun startAFile(context: Context, scanType: THAI_ScanType, id: String, filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            return
        }
        // The needCollection check runs inside the task, so it uses the state at execution time
        // rather than when the task was queued.
        getThreadPool().execute {
            if(needCollection(id)) {
                val photoFeature = getFaceFeature(context, scanType, filePath)
                saveFaceFeatureDataInDB(id, photoFeature)
            }
        }
    }

    private fun getThreadPool(): ThreadPoolExecutor {
        if (mThreadPool == null) {
            // Core and maximum are both three with an unbounded queue, so at most three tasks run
            // at once and the rest wait in order.
            mThreadPool = ThreadPoolExecutor(
                THREAD_POOL_COUNT,
                THREAD_POOL_COUNT,
                5L, TimeUnit.SECONDS,
                LinkedBlockingQueue()
            )
        }
        return mThreadPool!!
    }

    /**
     * check是否需要提取目标的人像特征集合
     */
    fun needCollection(id: String): Boolean {
        // A cached value, when present, overrides the database; otherwise the database is asked on
        // every call.
        var needInsertPersonalFeature = checkNeedCollectionCache[id]
        if (needInsertPersonalFeature == null) {
            needInsertPersonalFeature =
                THAI_DBHelper.instance.needInsertPersonalFeature(id)
        }
        if (!needInsertPersonalFeature) {
            THAIUtils.e(TAG, "该人特征值已经收集满:$id")
        }
        return needInsertPersonalFeature
    }

    /**
     * 获取一张照片的Feature
     */
    fun getFaceFeature(context: Context, scanType: THAI_ScanType, path: String): THAI_ScanFile? {
        val scanInfoList =
            THAI_ScanHelper.getInstance().getAPhotoScanInfo(context, true, path, scanType)
        // Only a single result with at least one face is accepted; an empty list, two or more
        // results, or zero faces all give null.
        if (scanInfoList != null && scanInfoList.size == 1) {
            if (scanInfoList[0].face_count > 0) {
                return scanInfoList[0]
            }
        }
        THAIUtils.e(TAG, "特征无脸:$path")
        return null
    }

    /**
     * 计算人脸特征 保存到数据库
     */
    fun saveFaceFeatureDataInDB(id: String, scanFile: THAI_ScanFile?) {
        val idSize = id.length
        if (idSize == 0) {
            return
        }
        //人脸特征为空，跳过该图片
        if (scanFile == null) {
            return
        }
        // 特征无脸
        if (scanFile.face_count < 1) {
            return
        }
        // 查询之前的特征匹配
        val allPersonFeatureList = THAI_DBHelper.instance.getPersonAllFeature(id)
        // With no stored entries for the id, the comparison is skipped and the photo is saved
        // directly.
        if (allPersonFeatureList != null && allPersonFeatureList.isNotEmpty()) {
            // 判定是否同一个人
            var isSameFace = false
            // 相似度介于0.5与0.6之间的特征数
            var uncertainCount = 0
            for (collectionEntity in allPersonFeatureList) {
                val similarity =
                    THAI_RecommendHelper.instance
                        .photoSimilarity(
                            scanFile.face_feature, collectionEntity.face_feature
                        )
                // A similarity of 0.6 or more stops the scan and skips saving.
                if (similarity >= 0.6f) {
                    // 确认有相同的人脸就直接return
                    THAIUtils.e(TAG, "AI判定为同一个人")
                    isSameFace = true
                    break
                } else if (similarity < 0.5f) {
                    //                     使用年龄差与性别一致的方式去判断是否同一个人
                    if (collectionEntity.face_age == null
                        || collectionEntity.face_gender == null
                        || scanFile.face_age == null
                        || collectionEntity.face_gender != scanFile.face_gender
                    ) {
                        // Below 0.5, a missing age or gender or a gender mismatch only logs, and
                        // the loop moves on to the next stored entry.
                        THAIUtils.e(
                            TAG,
                            "该特征已有:" + similarity + "=" + scanFile.face_age + "=" + collectionEntity.face_age + "=" + collectionEntity.face_gender
                        )
                    } else if (Math.abs(
                            (collectionEntity.face_age as Int)
                                    - (scanFile.face_age as Int)
                        )
                        >= THAI.getSimilarAgeRange(scanFile.face_age)
                    ) {
                        // With matching genders, an age gap at or above THAI.getSimilarAgeRange of
                        // the new age stops the scan and skips saving.
                        THAIUtils.e(
                            TAG,
                            "年龄判定失败:" + scanFile.face_age + "=" + collectionEntity.face_age + "=" + collectionEntity.face_gender
                        )
                        isSameFace = true
                        break
                    } else {
                        // A smaller age gap also stops the scan but leaves isSameFace false, so
                        // the save goes ahead.
                        THAIUtils.e(
                            TAG,
                            "通过年龄判定为同一个人:" + scanFile.face_age + "=" + collectionEntity.face_age + "=" + collectionEntity.face_gender
                        )
                        break
                    }
                } else {
                    // Between 0.5 and 0.6 an entry counts as uncertain. With stored similarities
                    // 0.55, 0.52 and 0.58, the count is 3 of 3 and nothing is saved. With 0.55
                    // followed by 0.3 and a gender mismatch, the count is 1 of 2 and the photo is
                    // saved.
                    uncertainCount++
                }
            }
            if (isSameFace) {
                return
            }
            // 与所有已有特征都无法判定时不保存
            if (uncertainCount == allPersonFeatureList.size) {
                return
            }
        }
        //        看作不同的人
        val collectionEntity = THAI_CollectionEntity(
            id
            , scanFile.face_feature
            , scanFile.face_age // 年龄估计
            , scanFile.face_gender // 男孩 女孩
            , scanFile.scan_type
            , calculationConfidenceValue(scanFile) // 计算可信度  (年龄准确度)
        )
        THAI_DBHelper.instance.savePersonFeatureToDB(collectionEntity)
        THAIUtils.e(
            TAG,
            "保存特征有脸:" + scanFile.face_age + "=" + scanFile.face_age + "=" + scanFile.face_gender
        )
    }

    fun recycle() {
        if (mThreadPool != null) {
            // shutdown lets queued tasks finish but rejects new ones; clearing the field makes the
            // next startAFile build a new pool.
            mThreadPool!!.shutdown()
            mThreadPool = null
        }

        checkNeedCollectionCache.clear()
    }

    /**
     * 计算可信度
     */
    fun calculationConfidenceValue(scanFile: THAI_ScanFile?): Int {
        return 0
    }

    private object Holder {
        val holder = THAI_CollectionHelper()
    }
}
