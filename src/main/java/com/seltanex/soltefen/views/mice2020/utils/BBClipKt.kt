/*
 * Converts microseconds to seconds or milliseconds by truncating division. Any other unit,
 * including null, returns the value unchanged.
 */
package com.seltanex.soltefen.views.mice2020.utils

import java.util.Locale

fun getDurationByUnit(duration: Long, unit: String?) =
        when(unit?.lowercase(Locale.getDefault())) {
            "s" -> duration.div(1000).div(1000)
            "ms" -> duration.div(1000)
            else -> duration
        }
