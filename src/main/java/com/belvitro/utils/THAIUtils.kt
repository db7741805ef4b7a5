package com.belvitro.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.belvitro.THAI

/**
 * Logging and the persisted state (scan progress flags and times) of the on-device photo scan.
 */
object THAIUtils {
    private const val TAG = "THAI"

    /**
     * The scan's own preferences file in the app context that THAI.init set.
     */
    val sharePreferences: SharedPreferences
        get() = THAI.getContext().getSharedPreferences("THAI_SP", Context.MODE_PRIVATE)

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
