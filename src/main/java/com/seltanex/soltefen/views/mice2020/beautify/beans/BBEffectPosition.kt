/*
 * Holds optional positions for four aspect ratios, keyed in JSON as 1_1, 3_4, 16_9 and 9_16.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import com.google.gson.annotations.SerializedName

class BBEffectPosition constructor(
    @field:SerializedName("1_1") val x11: BBPosition?,
    @field:SerializedName("3_4") val x34: BBPosition?,
    @field:SerializedName("16_9") val x169: BBPosition?,
    @field:SerializedName("9_16") val x916: BBPosition?
) {

    /**
     * Each present slot is fitted against the same-ratio slot of baseWH, and null slots are
     * skipped.
     */
    fun fitToDevice(baseWH: BBEffectPosition?) {
        x11?.fitToDevice(baseWH?.x11)
        x34?.fitToDevice(baseWH?.x34)
        x169?.fitToDevice(baseWH?.x169)
        x916?.fitToDevice(baseWH?.x916)
    }
}
