package com.soltefen.th_camera

import android.content.Context

/**
 * The camera module's hold on the application context, set once at start.
 */
object THCamera {
    lateinit var context: Context
}
