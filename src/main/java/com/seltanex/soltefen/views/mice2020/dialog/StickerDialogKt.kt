/*
 * Category keys shared by the sticker dialog classes; tab keys are compared in lowercase against
 * them.
 */
package com.seltanex.soltefen.views.mice2020.dialog

const val STICKER_SIGN = "sign"
const val STICKER_CUSTOM_SIGN = "custom"
const val STICKER_LOCATION = "location"

const val STICKER_WEIGHT = "weight"
const val STICKER_HEIGHT = "height"
const val STICKER_AGE = "age"
