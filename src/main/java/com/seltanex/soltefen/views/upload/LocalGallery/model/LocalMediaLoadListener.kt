/*
 * Callbacks that report either the loaded folders, which may be null, or an error message.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model

interface LocalMediaLoadListener {
	// load complete
	fun loadComplete(folders: List<MediaFolder>?)

	fun loadError(msg: String?)
}
