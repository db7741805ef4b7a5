/*
 * Keeps clips in order and sums their lengths, either full, cut or as first built.
 */
package com.seltanex.soltefen.views.mice2020.utils

import java.util.ArrayList

class BBVideos {
    val clipList = ArrayList<BBClip>()
    var cameraRate = 34
    var configJsonPath :String? = null
    var mvStartTime = 0L

    val duration
        get() = clipList.sumOf { it.duration }

    /**
     * Each clip is converted before summing, so "s" truncates per clip. Two 1.5-second clips total
     * 2, not 3.
     */
    fun getCutDuration(unit: String?) = clipList.sumOf{ it.getDurationAfterCut(unit)}

    val originalDurationUS
        get() = clipList.sumOf { it.originalDurationUS }

    fun onlyAClip() = clipList.size == 1
}
