/*
 * Wraps a list of media entities, assigned once in the constructor and read-only afterwards.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity

class MiceVideoMergeEnterBean {

    constructor(videos: List<MediaEntity>) {
        this.videos = videos
    }

    val videos: List<MediaEntity>
}
