/*
 * Applies a GPUImage filter, built from a filter directory, to a bitmap on the computation
 * scheduler. The filtered bitmap is delivered on the main thread through the callback, together
 * with the same directory.
 */
package com.seltanex.soltefen.views.mice2020.utils

import android.graphics.Bitmap

import com.seltanex.soltefen.app.SolteFenApplication
import com.soltefen.th_camera.callback.BBC2PCallback
import com.soltefen.th_camera.filters.GPUImage4AliFilter
import com.soltefen.thcommon.thread.BaseRxSubscriber

import jp.co.cyberagent.android.gpuimage.GPUImage

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object GLFilter {

    fun filter(bmp: Bitmap?, filterDir: String?, callback: BBC2PCallback<String, Bitmap>) {
        // A null or recycled bitmap returns at once and the callback is never called.
        if(bmp == null || bmp.isRecycled)
            return

        val complete = Single.just(0)
                .map {
                    val image = GPUImage(SolteFenApplication.getInstance())
                    // filterDir is force-unwrapped inside map. A null value therefore becomes an
                    // error in the stream, not an exception thrown to the caller.
                    image.setFilter(GPUImage4AliFilter.create(filterDir!!))
                    image.getBitmapWithFilterApplied(bmp)
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        complete.subscribe(object : BaseRxSubscriber<Bitmap>() {
            override fun onNext(o: Bitmap) {
                callback.onBBC2PCallback(filterDir, o)
            }
        })
    }
}
