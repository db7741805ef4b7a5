/*
 * Sticky event that carries the draw bean and canvas aspect ratio into BeautyDrawActivity.
 */
package com.seltanex.soltefen.views.mice2020.beautify

class EnterBean constructor(
    var drawBean: BeautyDrawBean,
    var canvasRatio: Float
    )
