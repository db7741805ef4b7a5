package com.belvitro.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.media.FaceDetector
import com.tencent.mmkv.MMKV
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils
import kotlin.math.max

/**
 * Scans images for faces with Android's FaceDetector. init sets up MMKV once, and scan returns
 * null while mmkv is null, so init must run first. scan decodes a downsampled RGB_565 bitmap and
 * looks for at most one face. It returns one ScanFile whose face_count is set only when the face
 * box estimated from the eye distance is larger than 10000 pixels.
 */
class THAI_ScanByGoogle:THAI_IScanByXXX {
    var isInited = false
    var mmkv:MMKV? = null

    override fun init(context: Context) {
        // The lock and isInited flag make repeated or concurrent calls initialize MMKV only once.
        synchronized(this){
            if(isInited.not()){
                MMKV.initialize(THAI.getContext())
                mmkv = MMKV.defaultMMKV()
                isInited = true
                // mmkv is kept only when is_low_device is stored as false. A true value, or a
                // missing MMKV, leaves it null, and that turns every later scan into a no-op.
                if(mmkv?.decodeBool("is_low_device",false) != false){
                    mmkv = null
                    return
                }
                return
            }
        }
    }

    override fun getBitmapByPath(filePath: String): Bitmap? {
        val opts = BitmapFactory.Options()
        // FaceDetector only accepts RGB_565 bitmaps, so the config is set before both decodes.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, opts)
        // The first decode only reads bounds. For a 6000x4000 image the larger side is over 4000,
        // so the sample size is 4 and the decoded bitmap is about 1500x1000.
        val scale = if(max(opts.outWidth, opts.outHeight) > 10000) 8
        else if(max(opts.outWidth, opts.outHeight) > 4000) 4
        else if(max(opts.outWidth, opts.outHeight) > 1080) 2
        else 1
        opts.inJustDecodeBounds = false
        opts.inSampleSize = scale
        return BitmapFactory.decodeFile(filePath, opts)
    }

    override fun scan(filePath: String, defaultOrientation: Int?): List<THAI_ScanFile>? {
        if(mmkv == null) return null
        var bitmap:Bitmap? = null
        try {
            bitmap = getBitmapByPath(filePath)
            bitmap?.let {
                if(it.isRecycled){
                    return null
                }
                // 人脸扫描-识别
                val detector = FaceDetector(it.width, it.height, 1)
                val facelist = arrayOfNulls<FaceDetector.Face>(1)
                val result = ArrayList<THAI_ScanFile>()
                // The record is added before detection, so an image without a face still returns
                // one entry with face_count 0.
                result.add(THAI_ScanFile(filePath, THAI_ScanType.GOOGLE.name))
                val faceCount = detector.findFaces(it,facelist)
                if(faceCount > 0){
                    val eyesDistance = facelist[0]!!.eyesDistance()
                    val point = PointF()
                    facelist[0]!!.getMidPoint(point)
                    // The box spans 1.2 eye distances on each side horizontally and 0.55 above to
                    // 1.85 below the midpoint, giving 2.4 by 2.4 eye distances. An eye distance of
                    // 50 gives 120x120 = 14400, which passes the 10000 check. Anything under about
                    // 42 fails it.
                    val rect = Rect(
                        (point.x - eyesDistance * 1.2f).toInt(),
                        (point.y - eyesDistance * 0.55f).toInt(),
                        (point.x + eyesDistance * 1.2f).toInt(),
                        (point.y + eyesDistance * 1.85f).toInt()
                    )
                    if(rect.height() * rect.width() > 10000){
                        result[0].face_count = faceCount
                        THAI.foundFaceCount ++
                        THAIUtils.e("THAI_Scanner", "Google找到人脸:$filePath")
                    }
                }
                it.recycle()
                return result
            }
            return null
        }catch (e:Throwable){
            // Any failure during decoding or detection stores the arcsoft_active flag, and scan
            // then returns null.
            mmkv?.putBoolean("arcsoft_active", true)?.apply()
        }
        return null
    }

    override fun recycle() {
    }
}
