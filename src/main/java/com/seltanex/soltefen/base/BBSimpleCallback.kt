package com.seltanex.soltefen.base

/**
 * Single-method callback that hands back one value of type T.
 */
interface BBSimpleCallback<T> {
    fun onCallback(data: T)
}
