/*
 * A bottom dialog lets the user pick a video filter from a horizontal list, grouped under tabs.
 * Filters load from two sources: a cached JSON response, read off the UI thread and applied only
 * while the list is still empty, and a server request that always goes through processData.
 * processData groups items by groupName into dataMap, rebuilds the tabs and fills the list for
 * currentTabName. Picking a filter downloads its resource and reports it to selectedListener only
 * once the download finishes; cancelling reports null.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.adapters.ResSelectedListener
import com.seltanex.soltefen.views.mice2020.adapters.VideoResAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper
import com.seltanex.soltefen.widgets.BBTabMenu
import com.seltanex.soltefen.widgets.PressImageView
import com.soltefen.thcommon.thread.ThreadHelper
import kotlinx.android.synthetic.main.video_filter_dialog.view.*

class VideoFilterDialog: VideoBaseDialog() {
    var selectedListener: BBSimpleCallback<BBResServerBean>?=null
    var currentRes: BBResServerBean? = null

    companion object {
        /**
         * Both fields are set before show(fm) is called, and initView reads currentRes to mark the
         * current filter in the adapter.
         */
        fun showDialog(fm: FragmentManager?, currentRes: BBResServerBean?, listener: BBSimpleCallback<BBResServerBean>?): VideoFilterDialog{
            return VideoFilterDialog().apply {
                selectedListener = listener
                this.currentRes = currentRes
                show(fm)
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Width is the full screen; height is 195dp plus the navigation bar height.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels, DeviceUtils.dpToPx(195.0) + DeviceUtils.getNavigationBarHeight(view.context))

        view.findViewById<PressImageView>(R.id.filter_cancel_btn).setOnClickListener {
            cancelFilter()
        }
        view.findViewById<PressImageView>(R.id.filter_dialog_close).setOnClickListener { dismiss() }
        view.filter_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val resAdapter = VideoResAdapter("filters")
        resAdapter.currentRes = currentRes
        view.filter_rv.adapter = resAdapter
        (view.filter_rv.adapter as VideoResAdapter).listener = object : ResSelectedListener{
            override fun onResSelected(filter: BBResServerBean?) {
                if(filter!=null){
                    // A filter with no id is looked up as task 0.
                    val downloadTaskProgress = (view.filter_rv.adapter as VideoResAdapter).getDownloadTaskProgress(filter.id ?: 0)
                    // A negative progress marks a failed download, so the task is restarted
                    if(downloadTaskProgress != null && downloadTaskProgress < 0){
                        VideoResourceHelper.resetTask(filter.getFilePathUrl()!!)
                    }
                    // State 200 means the resource is ready, so the filter is reported and its
                    // task removed. State 400 is stored as progress -1, which the check above
                    // treats as failed on the next tap. Any other state stores the current
                    // progress.
                    VideoResourceHelper.getLocalResFromServer(filter, object : VideoResourceHelper.VideoResProcessListener{
                        override fun onVideoResStateChanged(bean: BBResInterface, state: Int, info: String?, progress: Float) {
                            when(state){
                                200 -> {
                                    selectedListener?.onCallback(filter)
                                    (view.filter_rv?.adapter as VideoResAdapter).removeDownloadTask(bean.getFId())
                                }
                                400 -> {
                                    (view.filter_rv?.adapter as VideoResAdapter).addDownloadTask(bean.getFId(), -1f)
                                }
                                else -> {
                                    (view.filter_rv?.adapter as VideoResAdapter).addDownloadTask(bean.getFId(), progress)
                                }
                            }
                        }
                    })
                }else{
                    // A null selection skips the download and is passed straight on.
                    selectedListener?.onCallback(filter)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The cache is read and parsed on a background thread, and the data is applied back on the
        // UI thread.
        ThreadHelper.runOnPrimeThread(Runnable {
            APICache.query("api_filters", object : DataCallback<String>{
                override fun dataLoadSuccess(cache: String?, vararg info: Any?) {
                    if(!TextUtils.isEmpty(cache)){
                        val bean = Global.getGson().fromJson<BBResServerAPI>(cache, BBResServerAPI::class.java)
                        if(bean!=null && bean.list!=null) {
                            ThreadHelper.runOnUIThread(Runnable {
                                val itemCount = view?.filter_rv?.adapter?.itemCount ?: 0
                                // The cached list is applied only if the adapter is still empty,
                                // so it cannot overwrite server data that arrived first.
                                if(itemCount<1) {
                                    processData(bean)
                                }
                            })
                        }
                    }
                }

                // A cache miss is ignored, because the server request below still runs.
                override fun dataLoadFail(vararg info: Any?) {

                }
            })
        })

        // This request runs alongside the cache read, and its result always replaces whatever is
        // shown.
        MediaProcessFactory.getFilters(object : THDataCallback<BBResServerAPI>{
            override fun dataLoadSuccess(code: Int, t: BBResServerAPI?) {
                processData(t)
            }

            override fun dataLoadFail(code: Int, serverError: ServerError?) {

            }

        })
    }

    fun processData(bean: BBResServerAPI?){
        // An empty or null list leaves the current tabs and content untouched.
        if (bean != null && !bean.list.isNullOrEmpty()) {
            dataMap.clear()
            for (item in bean.list!!) {
                // Items without a group share the "" key. The LinkedHashMap keeps groups in order
                // of first appearance: items in groups A, B, A give A=[1,3] and B=[2].
                dataMap.getOrPut(item.groupName ?: "") { ArrayList() }.add(item)
            }
            refreshTab()
            refreshContent()
        }
    }

    val dataMap: LinkedHashMap<String, ArrayList<BBResServerBean>> = LinkedHashMap()
    var currentTabName = ""
    private fun refreshTab(){
        view?.filter_tab?.removeAllViews()
        // The tab bar is hidden when the only group is the unnamed "" one.
        if(dataMap.isNullOrEmpty() || (dataMap.keys.first()=="" && dataMap.size==1)){
            view?.filter_tab?.visibility = View.GONE
        }else{
            view?.filter_tab?.visibility = View.VISIBLE
            var index = 0
            for (item in dataMap.keys) {
                // With no context, the whole method returns and the tabs added so far stay in
                // place.
                val tab = BBTabMenu(context?:return).setTitle(item)
                tab.isSelected = index == 0
                tab.setOnClickListener {
                    clickStickerTab(item)
                }

                view?.filter_tab?.addView(tab)

                // An existing currentTabName survives a reload. The first group is taken only when
                // no tab is set yet.
                if(TextUtils.isEmpty(currentTabName)){
                    currentTabName = item
                }
                index++
            }
            // When a filter is already chosen, its group's tab is opened in place of the first
            // tab.
            currentRes?.run {
                clickStickerTab(groupName)
            }
        }
    }

    fun clickStickerTab(tabName: String?){
        // A null or empty name falls back to the first group. With no groups at all, nothing
        // changes.
        currentTabName = tabName.takeIf { !TextUtils.isEmpty(tabName) }?:(dataMap.keys.run {
            if(size<1) return
            first()
        })
        view?.filter_tab?.children!!.forEach {
            (it as BBTabMenu).isSelected = (currentTabName == it.name)
        }
        refreshContent()
    }

    fun refreshContent(){
        // Any exception is swallowed, including the one from adapter!! after the view is gone. The
        // progress bar is hidden only once data is set.
        try {
            (view?.filter_rv?.adapter!! as VideoResAdapter).setData(dataMap[currentTabName])
            view?.filter_rv?.adapter?.notifyDataSetChanged()
            view?.filter_pb?.visibility = View.GONE
        }catch (e: Throwable){

        }
    }

    // Only the adapter's currentRes is cleared, so the highlight goes away. The dialog's own
    // currentRes keeps its value.
    fun cancelFilter(){
        (view?.filter_rv?.adapter!! as VideoResAdapter).run {
            currentRes = null
        }
        view?.filter_rv?.adapter?.notifyDataSetChanged()
        selectedListener?.onCallback(null)
    }

    override fun getLayoutInflate(): Int {
        return R.layout.video_filter_dialog
    }

    override fun dismiss() {
        // The adapter's recycle runs after the dialog is dismissed.
        super.dismiss()
        (view?.filter_rv?.adapter!! as VideoResAdapter).recycle()
    }
}
