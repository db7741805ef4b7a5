/*
 * Gives one entry point, through companion-object functions, for counting and describing faces in
 * photos, scanning folders, grouping files into collections and fetching recommendations. Callers
 * must first pass an Application to init, because every path that needs a context reads the
 * lateinit appContext on the singleton instance. Face lookups check the database cache for the
 * path and scan type first, and run the chosen scanner only on a miss, saving its result back.
 * Scan, collection and recommendation calls are gated by a stored preference flag, and collection
 * calls also give way to a running folder scan.
 */
package com.belvitro

import android.app.Application
import android.content.Context
import android.os.Build
import com.belvitro.collection.THAI_CollectionHelper
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.recommend.THAI_RecommendHelper
import com.belvitro.scan.THAI_ScanByGoogle
import com.belvitro.scan.THAI_ScanByMNN
import com.belvitro.scan.THAI_ScanHelper
import com.belvitro.scan.THAI_ScanType
import com.belvitro.utils.THAIUtils

class THAI {
    companion object {
        const val MIN_SIMILAR_RATE = 0.5
        /**
         * Returns the allowed age spread: a known age of 10 gives 5, while null or 30 gives 8.
         */
        fun getSimilarAgeRange(targetAge: Int?): Int {
            //14岁以下使用较小的年龄范围
            return if (targetAge != null && targetAge < 14) {
                5
            } else 8
        }

        //data
        var foundFaceCount = 0
        /**
         * Backed by a nested holder object, so one THAI exists per process, and its appContext is
         * the value that init sets and getContext reads.
         */
        val instance = THAIHolder.holder

        //scanner
        private val scanner = THAI_ScanHelper.getInstance()
        private var googleScannerField: THAI_ScanByGoogle? = null
        private var mnnScannerField: THAI_ScanByMNN? = null
        internal val collection = THAI_CollectionHelper.instance

        fun init(context: Application) {
            // Must run before any call that reads the context, or the lateinit property throws on
            // its first read.
            THAI.instance.appContext = context

        }

        /**
         * Builds the scanner and initializes it with the application context on first access, then
         * returns that same object until recycle clears it.
         */
        val googleScanner: THAI_ScanByGoogle
            get() {
                if (googleScannerField == null) {
                    googleScannerField = THAI_ScanByGoogle()
                    googleScannerField?.init(getContext())
                }
                return googleScannerField!!
            }

        /**
         * The context is used only when the scanner is first created; later calls return the
         * cached scanner and ignore the argument.
         */
        fun getMNNScanner(context: Context): THAI_ScanByMNN {
            if (mnnScannerField == null) {
                mnnScannerField = THAI_ScanByMNN()
                mnnScannerField?.init(context)
            }
            return mnnScannerField!!
        }

        fun getContext(): Context {
            return THAI.instance.appContext
        }

        //get a photo's face count
        @JvmOverloads
        fun getFaceCount(filePath: String, scanType: THAI_ScanType, defaultOrientation: Int? = null): Int {
            var orientation = defaultOrientation
            // Only the first cached row's face_count is used; a null or empty result falls through
            // to a fresh scan, whose results are stored for the next call.
            val infos = THAI_DBHelper.instance.getPhotoInfosByPath(filePath, scanType)
            if (infos != null && infos.isNotEmpty()) {
                return infos[0].face_count
            } else {
                val scanByGoogle = when (scanType) {
                    THAI_ScanType.GOOGLE -> googleScanner
                    THAI_ScanType.MNN -> getMNNScanner(getContext())
                }

                // When a caller supplies an orientation on Android 10 (Q) or later, it is replaced
                // by 0; with no supplied orientation, null is passed through unchanged.
                if (defaultOrientation != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    orientation = 0
                }
                val scanFiles = scanByGoogle.scan(filePath, orientation)
                scanner.savePhotoInfoToDB(scanFiles, filePath, scanType)
                if (scanFiles != null && scanFiles.isNotEmpty()) {
                    return scanFiles[0].face_count
                }
            }
            // Reached when the scan returns null or an empty list, so a photo that could not be
            // scanned reports zero faces.
            return 0
        }

        //get face info, from db cache if present
        fun getFaceInfo(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
            //it from db cache
            val infos = THAI_DBHelper.instance.getPhotoInfosByPath(filePath, scanType)
            // An empty cached list counts as a miss and triggers a fresh scan.
            if (infos != null && infos.isNotEmpty()) {
                THAIUtils.e("THAI_Scanner", "扫描来自数据库缓存")
                return infos
            }
            return getFaceInfoNoCache(filePath, scanType)
        }


        //get face info that is not from db
        fun getFaceInfoNoCache(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
            THAIUtils.e("THAI_Scanner", "扫描来自AI计算")
            // Goes straight to the scan helper with false as its second argument, skipping the
            // cache check that getFaceInfo does.
            return scanner.getAPhotoScanInfo(getContext(), false, filePath, scanType)
        }

        //stop action of finding photo that has face in folder
        fun stopScan() {
            scanner.setScanningState(false)
        }

        //scan a folder to find photo that has face
        fun scan(context: Context, scanType: THAI_ScanType) {
            if (!canRunAI()) {
                return
            }
            scanner.start(context, scanType)
        }

        fun collection(scanType: THAI_ScanType, id: String, list: List<String>?) {
            if (!canRunAI()) {
                return
            }
            // Collection is refused while a folder scan runs; the call just returns, with no
            // callback or error.
            if (scanner.isScanning()) {
                //正在扫描中
                return
            }
            collection.start(getContext(), scanType, id, list)
        }


        fun collectionAFile(scanType: THAI_ScanType, id: String, path: String?) {
            if (!canRunAI()) {
                return
            }
            if (scanner.isScanning()) {
                //正在扫描中
                return
            }
            collection.startAFile(getContext(), scanType, id, path)
        }

        fun recommend(
            sbKey: String?,
            age: Int?,
            gender: String?,
            singlePerson: Boolean,
            endDate: Long?,
            scanType: THAI_ScanType
        ): List<THAI_ScanFile>? {
            if (!canRunAI()) {
                return null
            }
            // A null endDate becomes 0 before it reaches the recommender.
            return THAI_RecommendHelper.instance.getSBPhotos(
                sbKey,
                age,
                gender,
                singlePerson,
                endDate ?: 0,
                scanType
            )
        }

        fun getAllRecommend(endDate: Long?, scanType: THAI_ScanType): List<THAI_ScanFile>? {
            if (!canRunAI()) {
                return null
            }
            // Same query as recommend, with every filter null or false, so only the end date and
            // scan type narrow the result.
            return THAI_RecommendHelper.instance.getSBPhotos(null, null, null, false, endDate?:0, scanType)
        }

        fun canRunAI(): Boolean {
            val solteFen =
                getContext().getSharedPreferences("SolteFen_Globe", Context.MODE_PRIVATE)
            // A missing key defaults to true, so the feature stays on until setRunAIEnable(false)
            // is stored.
            val ret = solteFen.getBoolean("AI_RECOMMEND", true)
            if (!ret) {
                THAIUtils.e("关闭了AI扫描")
            }
            return ret
        }

        fun canUseArcsoft(): Boolean {
            val solteFen =
                getContext().getSharedPreferences("SolteFen_Globe", Context.MODE_PRIVATE)
            val ret = solteFen.getBoolean("CAN_USE_ARCSOFT_AI", true)
            return ret
        }

        fun disableArcsoft() {
            // Stores false under the key read by the check above, so that check returns false from
            // then on; nothing in this class sets it back to true.
            getContext().getSharedPreferences("SolteFen_Globe", Context.MODE_PRIVATE)
                .edit().putBoolean("CAN_USE_ARCSOFT_AI", false).apply()
        }

        fun setRunAIEnable(enable: Boolean) {
            getContext().getSharedPreferences("SolteFen_Globe", Context.MODE_PRIVATE).edit()
                .putBoolean("AI_RECOMMEND", enable).apply();
            THAIUtils.e("修改AI扫描功能:" + enable)
        }

        fun isScanCoreDir(filePath: String): Boolean {
            // Case-insensitive substring match on the whole path, so /DCIM/Camera/a.jpg matches
            // through camera; any single match returns true.
            if ((filePath.contains("camera", true)) || (filePath.contains("Line", true))
                || (filePath.contains("Facebook", true)) || (filePath.contains("WhatsApp", true))
                || (filePath.contains("tencent", true))
            ) {
                return true
            }
            return false
        }

        /**
         * Nulling both scanner fields makes the next googleScanner or getMNNScanner access build
         * and initialize a new scanner.
         */
        fun recycle() {
            scanner.recycle()
            collection.recycle()
            googleScannerField = null
            mnnScannerField = null
        }
    }

    //application for get context
    private lateinit var appContext: Context
    var debug = false

    private object THAIHolder {
        val holder = THAI()
    }

}
