/*
 * Lists video resources for one category, optionally with a leading "none" row, and holds the
 * selection and per-item download progress that VH reads when binding. Download progress arrives
 * through addDownloadTask keyed by item id, and values of 1 or more remove the entry. Redraws
 * caused by progress updates are throttled through a PublishSubject, while removals redraw at once
 * on the UI thread.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

class VideoResAdapter(val category: String) : BaseRecycleViewAdapter<BBResServerBean, VH>() {
    var currentRes: BBResServerBean? = null
    var listener: ResSelectedListener? = null
    /**
     * Maps item id to download progress as a fraction, and is created lazily by the first
     * unfinished task.
     */
    var downloadingState: HashMap<Int, Float>? = null
    /**
     * Created on the first refresh and set back to null when the last download is removed, so the
     * next refresh builds a new one.
     */
    private var refreshSubscriber: PublishSubject<Int>? = null
    var showNoneBtn = false

    override fun setLayoutContent(): Int {
        return R.layout.video_res_item
    }

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        // The position is set before bindData because VH reads it to detect the "none" row.
        holder.setPosition(position)

        // With the "none" button shown, position 0 is that button and data is shifted by one
        holder.bindData(if(showNoneBtn && position == 0) null else getDataWithPosition(if(showNoneBtn) position - 1 else position), this)
    }

    /**
     * For example, addDownloadTask(7, 0.4f) stores 0.4 for id 7, while addDownloadTask(7, 1f)
     * removes id 7 and redraws.
     */
    fun addDownloadTask(id: Int, progress: Float) {
        if (progress >= 1f) {
            removeDownloadTask(id)
        } else {
            if (downloadingState == null) {
                downloadingState = HashMap()
            }
            downloadingState!![id] = progress
        }
        refreshProgress()
    }

    fun removeDownloadTask(id: Int) {
        downloadingState?.let {
            it.remove(id)
            if (it.isEmpty()) {
                refreshSubscriber = null
            }
        }
        // Posted through ThreadHelper so the redraw runs on the UI thread, whatever thread calls
        // this.
        ThreadHelper.runOnUIThread(object : Runnable {
            override fun run() {
                notifyDataSetChanged()
            }
        })
    }

    fun refreshProgress() {
        // Throttle progress refreshes to at most one per 500 ms
        if (refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create()
            // throttleFirst passes the first refresh in each 500 ms window and drops the rest. A
            // value stored later in that window is drawn only at the next redraw.
            refreshSubscriber!!.throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxSubscriber<Any?>() {
                    override fun onNext(o: Any?) {
                        notifyDataSetChanged()
                    }
                })
        }

        refreshSubscriber?.onNext(0)
    }

    fun getDownloadTaskProgress(id: Int): Float?{
        return downloadingState?.get(id)
    }

    fun recycle() {
        downloadingState?.clear()
        downloadingState = null
    }

    override fun getItemCount(): Int {
        // One extra row for the "none" entry: with three items and showNoneBtn set there are four
        // rows, and row 2 binds item 1.
        return super.getItemCount() + (if(showNoneBtn) 1 else 0)
    }
}
