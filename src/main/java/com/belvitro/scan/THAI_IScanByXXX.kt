/*
 * Defines a face scanner: init prepares it with a context, scan turns a file path into ScanFile
 * records, getBitmapByPath loads the image, and recycle releases resources.
 */
package com.belvitro.scan

import android.content.Context
import android.graphics.Bitmap
import com.belvitro.db.entities.THAI_ScanFile

interface THAI_IScanByXXX {

    fun init(context:Context)

    fun scan(filePath:String, defaultOrientation:Int?):List<THAI_ScanFile>?

    fun recycle()

    fun getBitmapByPath(filePath: String):Bitmap?

}
