/*
 * Holds a Context, a Boolean flag and an optional default color string.
 */
package com.seltanex.soltefen.views.mice2020.events

import android.content.Context

class ShowStickerColorMenu(val context: Context, val flag: Boolean, val defaultColor: String?)
