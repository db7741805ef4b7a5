/*
 * Counts the faces in a photo file with Android's FaceDetector and reports them as one
 * THAI_ScanFile. getBitmapByPath decodes a reduced RGB_565 bitmap. scan crops that bitmap to an
 * even width and builds a box around each face found. It counts only boxes over 10000 pixels and
 * stores the largest one as face_position. init and recycle hold no state, so scan can be called
 * by itself for each file.
 */
package com.belvitro.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.media.FaceDetector
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.utils.THAIUtils
import kotlin.math.max

/**
 * On-device face scan that counts every face in a photo (up to MAX_FACES), with Android's face
 * detector. Like the Google scan, a face counts only when its box (2.4 eye distances wide and
 * tall) covers more than 10000 pixels of the decoded bitmap; the largest face's box is kept as
 * face_position "left,top,right,bottom".
 */
class THAI_ScanByMNN : THAI_IScanByXXX {
    companion object {
        const val MAX_FACES = 10
    }

    override fun init(context: Context) {
    }

    override fun getBitmapByPath(filePath: String): Bitmap? {
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, opts)
        val longSide = max(opts.outWidth, opts.outHeight)
        opts.inJustDecodeBounds = false
        // Example: a 4032 x 3024 photo has longSide 4032, above 4000, so it decodes at 1008 x 756.
        // A 1920 x 1080 photo gets 2 and decodes at 960 x 540. An unreadable file leaves outWidth
        // at -1, so the size is 1 and the decode below returns null.
        opts.inSampleSize = if (longSide > 4000) 4 else if (longSide > 1080) 2 else 1
        return BitmapFactory.decodeFile(filePath, opts)
    }

    override fun scan(filePath: String, defaultOrientation: Int?): List<THAI_ScanFile>? {
        val bitmap = getBitmapByPath(filePath) ?: return null
        try {
            // FaceDetector needs an even width.
            val source = if (bitmap.width % 2 == 0) bitmap else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - 1, bitmap.height)
            val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
            val found = FaceDetector(source.width, source.height, MAX_FACES).findFaces(source, faces)
            val result = THAI_ScanFile(filePath, THAI_ScanType.MNN.name)
            var largest: Rect? = null
            for (i in 0 until found) {
                val face = faces[i] ?: continue
                val eyes = face.eyesDistance()
                val mid = PointF()
                face.getMidPoint(mid)
                // The box reaches 1.2 eye distances to each side of the midpoint and runs from
                // 0.55 above it to 1.85 below, so it is about 2.4 eye distances square. With eyes
                // 50 it is about 120 x 120 = 14400 and passes the test below; with eyes 40 it is
                // about 96 x 96 = 9216 and fails.
                val rect = Rect((mid.x - eyes * 1.2f).toInt(), (mid.y - eyes * 0.55f).toInt(),
                        (mid.x + eyes * 1.2f).toInt(), (mid.y + eyes * 1.85f).toInt())
                if (rect.width() * rect.height() > 10000) {
                    result.face_count++
                    if (largest == null || rect.width() * rect.height() > largest.width() * largest.height()) largest = rect
                }
            }
            // These coordinates are in pixels of the decoded, sampled bitmap, not of the file.
            largest?.let { result.face_position = "${it.left},${it.top},${it.right},${it.bottom}" }
            if (result.face_count > 0) THAIUtils.e("THAI_Scanner", "MNN faces ${result.face_count}: $filePath")
            if (source !== bitmap) source.recycle()
            return listOf(result)
        } catch (e: Throwable) {
            THAIUtils.e("THAI_Scanner", "MNN scan failed: $e")
            return null
        } finally {
            // The decoded bitmap is recycled on every path out of scan, including failures.
            bitmap.recycle()
        }
    }

    override fun recycle() {
    }
}
