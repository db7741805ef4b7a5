/*
 * Holds the drawing paths, the bitmap and a flag that save sets to false.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.graphics.Bitmap
import com.seltanex.soltefen.widgets.CustomDrawView

class BeautyDrawBean(var path: List<CustomDrawView.BBPath>?,
                     var bmp: Bitmap,
                     var isInput: Boolean)
