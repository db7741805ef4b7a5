/*
 * Declares one file-level internal constant that holds a zip file name.
 */
@file:JvmName("MiceBeautify4VideoActivityKt")

package com.seltanex.soltefen.views.mice2020.beautify

internal const val GL_MIRROR_H_FILE_NAME = "h3c_mirror_gl.zip"
