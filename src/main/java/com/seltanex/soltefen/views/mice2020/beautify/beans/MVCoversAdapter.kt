/*
 * Lists MV covers behind one leading extra row and tracks download progress per MV id in a map.
 * Progress updates feed a PublishSubject that redraws at most once per second on the main thread.
 * Removing a task redraws at once through the UI thread. Binding reads the progress map through
 * getDownloadTaskProgress.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.view.View
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.DataCallback
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

/**
 * MV 封面列表：
 * 1. 外界通过 addDownloadTask 添加正在下载的 MV 及其进度
 * 2. 通过 refreshProgress 完成下载进度展示
 */
class MVCoversAdapter() : BaseRecycleViewAdapter<BBMVServerBean, MVCoversVH>() {

    /**
     * setting currentMV
     */
    var currentMV: BBMVServerBean? = null
        set(value) {
            // Every assignment redraws the whole list, even if the value is unchanged.
            field = value
            notifyDataSetChanged()
        }
    var itemSelectedLoaderHelper:DataCallback<BBMVServerBean>? = null
    /**
     * Null until the first task is added; recycle resets it to null.
     */
    var downloadingState: HashMap<Int, Float>? = null
    private var refreshSubscriber:PublishSubject<Int>? = null
    fun addDownloadTask(id:Int, progress:Float) {
        // A value below 1 is stored, e.g. 0.4; 1 or more counts as finished and removes the entry.
        if (progress >= 1) {
            removeDownloadTask(id)
        } else {
            if (downloadingState == null) {
                downloadingState = HashMap()
            }
            downloadingState!![id] = progress
        }
        refreshProgress()
    }
    fun removeDownloadTask(id:Int) {
        downloadingState?.remove(id)
        // Once the last task is gone the subject is dropped, so the next refreshProgress builds a
        // new one.
        if (downloadingState?.isEmpty() == true) {
            refreshSubscriber = null
        }
        ThreadHelper.runOnUIThread {
            notifyDataSetChanged()
        }
    }
    fun refreshProgress() {
        if (refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create()
            // throttleFirst passes the first event in each one-second window, e.g. ten updates
            // within one second cause a single redraw.
            refreshSubscriber!!.throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxSubscriber<Any?>() {
                    override fun onNext(o: Any?) {
                        notifyDataSetChanged()
                    }
                })
        }
        refreshSubscriber?.onNext(0)
    }
    /**
     * Null when the id has no task or no task has been added yet.
     */
    fun getDownloadTaskProgress(id: Int):Float? {
        return downloadingState?.get(id)
    }

    fun recycle() {
        downloadingState?.clear()
        downloadingState = null
    }

    override fun setLayoutContent(): Int {
        return R.layout.mv_covers_item
    }
    override fun createNewViewHolder(rootView: View): MVCoversVH {
        return MVCoversVH(rootView)
    }
    override fun onBaseBindViewHolder(holder: MVCoversVH, position: Int) {
        holder.setPosition(position)
        // Position 0 binds null; data is shifted by one, e.g. position 3 shows item 2.
        holder.bindData(this, if (position > 0) getDataWithPosition(position - 1) else null)
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }
}
