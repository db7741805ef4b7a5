/*
 * Mutable, serializable record of one folder: its name, path, first image path, counts and
 * entries. Serializing it also serializes images, so each MediaEntity must be serializable.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model

import java.io.Serializable

data class MediaFolder(var name: String,
                       var path: String,
                       var firstImagePath: String,
                       var imageNumber: Int,
                       var checkedNumber: Int,
                       var isChecked: Boolean,
                       var images: List<MediaEntity>) : Serializable
