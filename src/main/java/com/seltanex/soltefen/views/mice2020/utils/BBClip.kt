/*
 * Holds one clip's source path, its time span and a cut window inside it. Each unit-taking getter
 * passes its raw value through getDurationByUnit, which treats the stored times as microseconds.
 */
package com.seltanex.soltefen.views.mice2020.utils

class BBClip(val localPath: String, var startTime: Long = 0, var endTime: Long = 0) {
    var originalDurationUS = (endTime - startTime)
    //参数用于剪切素材
    var cutStartTime = 0L
    /**
     * This is computed once at construction, so changing startTime or endTime later leaves the cut
     * window unchanged.
     */
    var cutEndTime = endTime - startTime

    var transition:Any? = null
    var index = 0

    fun getStartTime(unit: String) = getDurationByUnit(startTime, unit)

    fun getEndTime(unit: String) = getDurationByUnit(endTime, unit)

    fun getCutStartTime(unit: String) = getDurationByUnit(cutStartTime, unit)

    fun getCutEndTime(unit: String) = getDurationByUnit(cutEndTime, unit)

    val duration
        get() = endTime - startTime

    fun getDuration(unit: String) = getDurationByUnit(duration, unit)

    val durationAfterCut
        get() = if(cutStartTime < cutEndTime) cutEndTime - cutStartTime else duration

    fun getDurationAfterCut(unit: String?) = getDurationByUnit(durationAfterCut, unit)
}
