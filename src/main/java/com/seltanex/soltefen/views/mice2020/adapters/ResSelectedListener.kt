/*
 * Callback for a chosen resource bean, which may be null.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean

interface ResSelectedListener {
    fun onResSelected(sticker: BBResServerBean?)
}
