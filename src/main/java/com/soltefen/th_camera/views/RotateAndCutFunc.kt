/*
 * Rx mapping step that turns a photo a quarter turn per takePhotoHoriMode step into a bitmap with
 * swapped sides, then crops it with the view's cutBmpByRatio. The input is recycled along the way,
 * and a null or recycled input is returned as is.
 */
package com.soltefen.th_camera.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import rx.functions.Func1

class RotateAndCutFunc(private val view: BBCRecordView, private val takePhotoHoriMode: Int) : Func1<Bitmap?, Bitmap?> {
    override fun call(bitmap: Bitmap?): Bitmap? {
        var bmp = bitmap
        if (bmp != null && !bmp.isRecycled) {
            if (takePhotoHoriMode != 0) {
                val newbmp = Bitmap.createBitmap(bmp.height, bmp.width, Bitmap.Config.ARGB_8888)
                val cv = Canvas(newbmp)
                val matrix = Matrix()
                matrix.postRotate(takePhotoHoriMode * 90F)
                // The shift after rotating keeps pixels inside the new bitmap: down by its height
                // for -90°, right by its width for +90°.
                if (takePhotoHoriMode < 0) {
                    matrix.postTranslate(0f, newbmp.height.toFloat())
                } else {
                    matrix.postTranslate(newbmp.width.toFloat(), 0f)
                }
                cv.drawBitmap(bmp, matrix, null)
                bmp.recycle()
                bmp = newbmp
            }
            bmp = view.cutBmpByRatio(takePhotoHoriMode, bmp, true)
        }
        return bmp
    }

}
