package com.seltanex.soltefen.base

/**
 * Single-method callback that hands back one value of type T, or null when there is none.
 */
interface BBSimpleCallback<in T> {
    fun onCallback(data: T?)
}
