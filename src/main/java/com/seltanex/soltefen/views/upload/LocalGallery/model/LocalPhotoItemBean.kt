/*
 * Groups media entries under a start index. The first entry added sets the time for the whole
 * group.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model

import com.seltanex.soltefen.helper.DateHelper

class LocalPhotoItemBean(val startIndex: Int) {

	var data: MutableList<MediaEntity> = ArrayList()

	fun addData(entity: MediaEntity) {
		data.add(entity)
	}

	fun getSize(): Int {
		return data.size
	}

	fun getDate(): Long {
		// An empty group falls back to time 0, which still goes through the date helper.
		return DateHelper.getYYYYMMDD(if(data.size>0) data[0].createTime else 0L)
	}

	fun getPictureTakenTime(): Long {
		return if(data.size>0) data[0].createTime else 0L
	}
}
