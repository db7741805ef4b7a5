/*
 * Bitmap and file helpers for the camera code: decoding a captured ImageProxy, reading a text file
 * into one string, copying a SurfaceView's pixels asynchronously and rotating a bitmap. None of
 * them keeps state between calls.
 */
package com.soltefen.th_camera.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.view.PixelCopy
import android.view.SurfaceView
import androidx.camera.core.ImageProxy
import com.soltefen.th_camera.callback.BBC1PCallback
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.ByteBuffer

class BBCImgUtils {

    companion object {

        /**
         * Decodes only plane 0 as an encoded image such as JPEG; decodeByteArray returns null when
         * those bytes are not a decodable format. The bulk get moves the buffer position to its
         * limit.
         */
        fun imageProxyToBitmap(image: ImageProxy): Bitmap? {
            val planeProxy = image.planes[0]
            val buffer: ByteBuffer = planeProxy.buffer
            val bytes = ByteArray(buffer.remaining())
            buffer[bytes]
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        /**
         * Line separators are dropped, so lines are joined end to end; a missing file gives an
         * empty string, and a read error gives the text read so far.
         */
        fun getStringFromFile(file: File?): String {
            val stringBuilder = StringBuilder()
            if (file != null && file.exists()) {
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(InputStreamReader(FileInputStream(file)))
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        stringBuilder.append(line)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (reader != null) {
                        try {
                            reader.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return stringBuilder.toString()
        }

        /**
         * On Android N and later the copy runs asynchronously, and the callback fires on the
         * view's handler only when the copy succeeds; below N it receives null at once.
         */
        fun getBmpFromSurfaceView(surfaceView: SurfaceView, callback: BBC1PCallback<Bitmap>) {
            val bitmap =
                Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PixelCopy.request(surfaceView, bitmap, { copyResult: Int ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onBBC1PCallback(bitmap)
                    }
                }, surfaceView.handler)
            } else {
                callback.onBBC1PCallback(null)
            }
        }

        /**
         * Rotates about the centre, and createBitmap sizes the result to the rotated bounds, so 90
         * degrees turns 400x300 into 300x400. The true argument turns on filtering, and the source
         * bitmap is left unchanged.
         */
        fun rotateBmp(rotationDegrees: Int, bmp: Bitmap): Bitmap {
            val rotateMatrix = Matrix();
            rotateMatrix.setRotate(
                rotationDegrees.toFloat(),
                bmp.width / 2.0f,
                bmp.height / 2.0f
            );
            return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, rotateMatrix, true)
        }
    }
}
