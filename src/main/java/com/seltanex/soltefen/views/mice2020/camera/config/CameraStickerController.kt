/*
 * Keeps the camera's sticker layer, a single sticker root view created on first use, in step with
 * camera ratio and device rotation, and adds, removes and recolours stickers inside it. SVG
 * stickers are drawn in a WebView, snapshotted into a bitmap, and written by the companion helpers
 * as a per-sticker folder holding image0.png and a copied config.json. Per-member default stickers
 * are stored as JSON in user preferences and merged with server recommendations on the prime
 * thread, and the caller receives them on the UI thread. Most methods do nothing or return null/0
 * until initStickerRoot has created the root.
 */
package com.seltanex.soltefen.views.mice2020.camera.config

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.children
import com.google.gson.reflect.TypeToken
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.ShortVideoEditMeta
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBRecommendServerSticker
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.camera.CameraStickerView
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView
import com.seltanex.soltefen.views.mice2020.camera.sticker.IBBStickerClickEvent
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditActivity
import com.seltanex.soltefen.views.mice2020.events.ShowStickerColorMenu
import com.soltefen.th_camera.views.BBCRecordView
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import java.io.File
import java.util.concurrent.TimeUnit
import velvenor.freedom.os.io.FileUtils
import velvenor.freedom.os.io.IOHelper
import velvenor.freedom.tools.LogHelper
import org.greenrobot.eventbus.EventBus

/**
 * 贴纸
 */
class CameraStickerController(private val rootView: View, camera: BBCRecordView) : CameraBaseController(camera) {
    /**
     * Null until initStickerRoot runs; every accessor checks it, except removeBBSticker and the
     * SVG paths, which dereference it directly.
     */
    private var stickerRoot: CameraStickerView? = null
    /**
     * Last rotation applied by setLayoutByRotate; it starts at 6, so a first call with 6 changes
     * nothing.
     */
    private var currentViewRotate = 6

    //无本地缓存、从服务器加载过默认贴纸的成员ID
    private var defaultStickersCache: HashSet<String>? = null

    /**
     * 根布局，容纳所有贴纸
     */
    fun initStickerRoot() {
        // Making the mice_camera_stick_vs view visible comes before the cam_sticker_view_root
        // lookup, so the lookup runs with that view shown; this happens only once per controller.
        if(stickerRoot == null) {
            val vs = rootView.findViewById<View>(R.id.mice_camera_stick_vs)
            vs.visibility = View.VISIBLE
            stickerRoot = rootView.findViewById(R.id.cam_sticker_view_root)
            stickerRoot!!.setCameraRatio(camera.getCameraRatioType())
        }
        // Runs on every call, so a root hidden by rotation or capture is shown again and its
        // stickers are repositioned. showStickerRoot runs before resetAllStickerPosition, so a
        // root wider than the screen ends up hidden again by the reset.
        if(stickerRoot == null || stickerRoot!!.visibility != View.VISIBLE) {
            showStickerRoot()
            resetAllStickerPosition()
        }
    }

    fun showStickerRoot() {
        LogHelper.e("H4c", "SHOW")
        stickerRoot?.visibility = View.VISIBLE
    }

    fun hideStickerRoot() {
        LogHelper.e("H4c", "HIDE")
        stickerRoot?.visibility = View.INVISIBLE
    }

    fun isStickerRootVisiable(): Boolean {
        return stickerRoot != null && stickerRoot!!.visibility == View.VISIBLE
    }

    /**
     * 检测相机的拍摄比例刷新到贴纸的动态位置，原地刷新
     */
    fun resetAllStickerPosition() {
        // Safe to call before the root exists; it does nothing in that case.
        if (stickerRoot == null) {
            return
        }
        stickerRoot!!.setCameraRatio(camera.getCameraRatioType())
        //如果贴纸根布局宽度超过屏幕宽度，按屏幕宽度重置贴纸位置
        if (stickerRoot!!.width > DeviceUtils.screenWPixels) {
            hideStickerRoot()
            stickerRoot!!.resetAllStickerPosition(DeviceUtils.screenWPixels)
        } else {
            stickerRoot!!.resetAllStickerPosition(null)
        }
    }

    /**
     * 按旋转方向重置贴纸根布局及贴纸位置
     */
    fun setLayoutByRotate(rotate: Int) {
        if (stickerRoot == null) {
            return
        }
        // Repeated calls with the same rotation are ignored, so the scale conversions below run
        // once per real change and do not compound.
        if (currentViewRotate != rotate) {
            //旋转前清除当前选中贴纸
            stickerRoot?.clearCurrentStickerForce()
            hideStickerRoot()
            when (rotate) {
                // Back to rotation 6. The root loses its rotation and its layout size is set to 0
                // before the ratio layout is redone. Stickers are rescaled after 500 ms, and the
                // root is shown 300 ms later, 800 ms in total, unless the main camera view reports
                // isOriginalShowing.
                6 -> {
                    val cameraRatio = camera.getCameraRatioType()
                    val stickersScale: MutableList<Float> = ArrayList()
                    val stickersRect: MutableList<Rect> = ArrayList()
                    val stickersCount = stickerRoot?.stickerList?.size?:0
                    if (stickersCount > 0) {
                        for (stickerView in stickerRoot!!.stickerList) {
                            stickersScale.add(stickerView.sticker.l_scale)
                            stickersRect.add(
                                Rect(
                                    ViewHelper.resetLayoutParams(stickerView).leftMargin,
                                    ViewHelper.resetLayoutParams(stickerView).topMargin,
                                    ViewHelper.resetLayoutParams(stickerView).leftMargin + stickerView.width,
                                    ViewHelper.resetLayoutParams(stickerView).topMargin + stickerView.height
                                )
                            )
                        }
                    }
                    stickerRoot!!.rotation = 0f
                    stickerRoot!!.setCameraRatio(cameraRatio)
                    ViewHelper.resetLayoutParams(stickerRoot)
                            .setHeight(0)
                            .setWidth(0).requestLayout()
                    // Stickers that restore the state saved with saveVState in the 1/3 branch keep
                    // that state. The others divide their scale by 16/9, undoing the landscape
                    // multiplication. For example, 1.0 becomes 1.778 in landscape and 1.0 again
                    // here. Scales were read before the rotation, so index matches stickerList
                    // order.
                    ThreadHelper.postUIThreadDelayed({
                        val maxWidth = DeviceUtils.screenWPixels
                        val maxHeight = DeviceUtils.screenWPixels
                        val start = when (cameraRatio) {
                            34 -> maxHeight * 4 / 3
                            169 -> maxHeight * 9 / 16
                            else -> maxHeight
                        }
                        var index = 0
                        for (stickerView in stickerRoot!!.stickerList) {
                            if (!stickerView.sticker.restoreState()) {
                                stickerView.setSale(stickersScale[index] / (16 / 9f))
                            }
                            index++
                        }
                        ThreadHelper.postUIThreadDelayed({
                            if (!GlobalData.gAppMainActivity.mCV.isOriginalShowing) {
                                showStickerRoot()
                            }
                        }, 300, TimeUnit.MILLISECONDS)
                    }, 500, TimeUnit.MILLISECONDS)
                }
                // Landscape: with a 1080 px screen width the root becomes 1920×1080, is marked
                // ratio 169 and turned 90° for rotation 1 or -90° for rotation 3. Positions are
                // converted only when coming from rotation 6, so switching between 1 and 3 keeps
                // positions as they are.
                1, 3 -> {
                    //横屏：根布局按16:9横向铺满并旋转，竖屏转来时按比例换算贴纸位置和大小
                    val fromPortrait = currentViewRotate == 6
                    val oldRatio = stickerRoot!!.getCameraRatio()
                    val stickersScale: MutableList<Float> = ArrayList()
                    val stickersRect: MutableList<Rect> = ArrayList()
                    val stickersCount = stickerRoot?.stickerList?.size?:0
                    if (stickersCount > 0) {
                        for (stickerView in stickerRoot!!.stickerList) {
                            // The vertical state is saved here so the rotation-6 branch can
                            // restore it through restoreState instead of rescaling.
                            stickerView.sticker.saveVState()
                            stickersScale.add(stickerView.sticker.l_scale)
                            stickersRect.add(
                                Rect(
                                    ViewHelper.resetLayoutParams(stickerView).leftMargin,
                                    ViewHelper.resetLayoutParams(stickerView).topMargin,
                                    ViewHelper.resetLayoutParams(stickerView).leftMargin + stickerView.width,
                                    ViewHelper.resetLayoutParams(stickerView).topMargin + stickerView.height
                                )
                            )
                        }
                    }
                    ViewHelper.resetLayoutParams(stickerRoot)
                            .setHeight(DeviceUtils.screenWPixels)
                            .setWidth(DeviceUtils.screenWPixels * 16 / 9).requestLayout()
                    stickerRoot!!.setCameraRatio(169)
                    stickerRoot!!.rotation = if (rotate == 1) 90f else -90f
                    if (fromPortrait) {
                        val maxWidth = DeviceUtils.screenWPixels
                        var maxHeight = DeviceUtils.screenWPixels
                        // maxHeight is the portrait root height for the old ratio: with width 1080
                        // it is 1440 for 34, 607 for 169, and 1080 otherwise.
                        when (oldRatio) {
                            34 -> maxHeight = maxHeight * 4 / 3
                            169 -> maxHeight = maxHeight * 9 / 16
                        }
                        var index = 0
                        for (stickerView in stickerRoot!!.stickerList) {
                            val scale = stickersScale[index] * (16 / 9f)
                            val rect = stickersRect[index]
                            val top = rect.top
                            // With maxHeight 1440 the edge band is 288 px. A sticker at top 100,
                            // height 200 stays at the top edge, giving newTop 177. One at top 1200
                            // has bottom 40, so it sticks to the bottom: 1080−40−355 gives 684.
                            // One at top 600 is centred: (1080−355)/2 gives 362. Left and scale
                            // are both multiplied by 16/9.
                            val bottom = maxHeight - (rect.top + rect.height())
                            //靠近上下边缘的贴纸保持贴边，其余居中
                            val newTop = (if (bottom < top && bottom < maxHeight / 5) {
                                maxWidth - (maxHeight - (rect.top + rect.height())) - rect.height() * (16 / 9f)
                            } else if (top < bottom && top < maxHeight / 5) {
                                rect.top * (16 / 9f)
                            } else {
                                (maxWidth - rect.height() * (16 / 9f)) / 2
                            }).toInt()
                            stickerView.setStickerPosition((rect.left * (16 / 9f)).toInt(), newTop)
                            stickerView.setSale(scale)
                            index++
                        }
                    }
                    // This check runs now, not when the delayed show fires, unlike the rotation-6
                    // branch.
                    if (!GlobalData.gAppMainActivity.mCV.isOriginalShowing) {
                        ThreadHelper.postUIThreadDelayed({
                            showStickerRoot()
                        }, 500, TimeUnit.MILLISECONDS)
                    }
                }
            }
            // Stored only after the branch runs; any other rotation value still updates it without
            // changing the layout.
            currentViewRotate = rotate
        }
    }

    /**
     * 添加贴纸 此方法保留Global结构，尽量不要使用
     */
    fun addSticker(sticker: BBStickerV2CoreBean?, defaultDate: Long?, selected: Boolean) {
        LogHelper.e("H4c", "AAA")
        //拍照处理或录制中不允许添加新的贴纸
        if (camera.isTakePictureProcessing || camera.isRecording()) {
            return
        }
        // A null sticker clears only the age, height and weight stickers, not all of them.
        if (sticker == null) {
            clearAllStickersExcludeSign()
            return
        }
        // Size is fitted before position because position fitting takes the fitted size as its
        // input.
        sticker.size?.fitToDevice(null)
        sticker.position?.fitToDevice(sticker.size)

        // Counter stickers open the edit screen until l_count_sticker_confirm is set.
        // loadDefaultStickersByMember sets it for stored defaults so they are added directly.
        if (sticker.isCounterSticker() && !sticker.l_count_sticker_confirm && !sticker.isFallInLoveSticker()) {
            StickerEditActivity.launchActivity(rootView.context, sticker)

        } else {
            // Only one sticker per category is kept; adding one replaces any existing sticker of
            // the same category.
            removeBBStickerByType(sticker.category)

            if (!GlobalData.gAppMainActivity.mCV.refreshEffectState()) {
                GlobalData.gAppMainActivity.mCV.showOrHideEffect()
            }

            initStickerRoot()
            // The close button removes the sticker; the colour menu is told to hide only when the
            // removal reports success.
            val stickerView = BBStickerView(camera.context!!, sticker, object : IBBStickerClickEvent {
                override fun bbStickerClickEvent(view: View?, stickerView: BBStickerView?) {
                    if (view!!.id == com.seltanex.soltefen.llxj.R.id.bb_sticker_close_btn) {
                        if (removeBBSticker(stickerView)) {
                            EventBus.getDefault().post(ShowStickerColorMenu(camera.context, false, null))
                        }
                    }
                }
            })
            stickerRoot!!.setCameraRatio(camera.getCameraRatioType())
            stickerRoot!!.addStickerView(stickerView, selected)
            // The sticker is recorded in history for the member selected at the moment of adding.
            val currentCid = MemberProvider.getInstance().currentSelectedMemberId
            MediaProcessFactory.syncStickerHistory(sticker, currentCid)
        }
    }

    /**
     * A WebView child still carrying tag_first means an SVG snapshot is pending. h3c removes that
     * view after saving, which makes this return false again.
     */
    fun isAsyncLoadingSVG(activity: Activity?): Boolean {
        val root: ViewGroup? = if (activity == null) stickerRoot else ViewHelper.getRootViewFromActivity(activity) as ViewGroup
        root?.children?.forEach {
            if (it is WebView && it.getTag(R.id.tag_first) != null) {
                return true
            }
        }
        return false
    }

    fun asyncLoadSVGSticker(
        activity: Activity?,
        sticker: BBStickerV2CoreBean?,
        defaultDate: Long?,
        callback: BBSimpleCallback<BBStickerV2CoreBean?>?
    ) {
        initStickerRoot()
        // With no activity, the sticker root's context is used and the render view is added to the
        // sticker root; otherwise it goes into the activity's root view.
        val context = activity?: stickerRoot!!.context
        var render = ViewHelper.getSVGRender(context, null)
        render.setTag(R.id.tag_first, sticker)

        hideStickerRoot()
        // The sticker's local folder is deleted first, so a fresh snapshot always replaces any
        // earlier cache.
        FileUtils.delete(sticker!!.getLocalDirPath(defaultDate))
        var ddd = 0L
        // Once the SVG cache is written, its animation duration is read, and the page is loaded on
        // the UI thread from the sticker's SVG URI.
        sticker.asyncSaveSVGCache(defaultDate, object : BBSimpleCallback<String?> {
            override fun onCallback(t: String?) {
                ddd = StringHelper.getAnimDurationMSFromSVG(t)
                ThreadHelper.runOnUIThread { render.loadUrl(sticker.getSVGUri(defaultDate)) }
            }
        })
        val stickerRoot: ViewGroup? = if (activity == null) stickerRoot else ViewHelper.getRootViewFromActivity(activity) as ViewGroup
        val size = sticker.getSize_2()
        // StickerEditActivity supplies its own WebView, which is not added to any root. Whether it
        // is removed after saving depends on it carrying tag_first, which was set on the view
        // created above.
        if (activity is StickerEditActivity){
            render = activity.webview!!
        }else{
            stickerRoot!!.addView(render, ViewGroup.LayoutParams(size.width, size.height))
        }
        // The snapshot starts only when the page has finished loading, so the bitmap holds the
        // rendered SVG.
        render.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                h3c(ddd, sticker, defaultDate, render, callback)
            }
        }
    }

    /**
     * Continues asyncLoadSVGSticker after the page load: it saves the snapshot into the sticker's
     * local folder, then detaches the render view and hands the sticker to the callback. The
     * callback does not fire when saveBmp4Sticker skips the save because the folder path is null
     * or the bitmap is null or recycled.
     */
    private fun h3c(
        t: Long,
        sticker: BBStickerV2CoreBean?,
        defaultDate: Long?,
        render: WebView,
        callback: BBSimpleCallback<BBStickerV2CoreBean?>?
    ) {
        // The bitmap is taken on the UI thread and saved on the prime thread. The view is removed
        // and the caller notified from the UI callback.
        val bitmap = ViewHelper.loadBitmapFromView(render)
        ThreadHelper.runOnPrimeThread(Runnable {
            Companion.saveBmp4Sticker(bitmap, sticker!!.getLocalDirPath(defaultDate)!!, object : BBSimpleCallback<String> {
                override fun onCallback(t: String?) {
                    if (render.getTag(R.id.tag_first) != null) {
                        (render.parent as? ViewGroup)?.removeView(render)
                    }
                    callback?.onCallback(sticker)
                }
            })
        })
    }

    /**
     * A null or empty type removes every sticker. The list is copied first because removal changes
     * stickerList. The result comes from the last removal only, and any exception, such as the
     * root not existing yet, makes it return false.
     */
    fun removeBBStickerByType(type: String?): Boolean {
        var result = false
        try {
            val allStickers: MutableList<BBStickerView> = ArrayList()
            allStickers.addAll(getAllStickers()!!)
            for (sticker in allStickers) {
                if (TextUtils.isEmpty(type) || sticker.sticker.category == type) {
                    result = removeBBSticker(sticker)
                }
            }
        } catch (t: Throwable) {
        }
        return result
    }

    /**
     * Requires initStickerRoot to have run; the root is dereferenced with !!.
     */
    fun removeBBSticker(view: BBStickerView?): Boolean {
        return stickerRoot!!.removeSticker(view)
    }

    fun getAllStickerBeans(): List<BBStickerV2CoreBean>? {
        if (stickerRoot != null && stickerRoot != null) {
            return stickerRoot!!.allStickerBeans
        }
        return null
    }

    fun getAllStickers(): List<BBStickerView>? {
        if (stickerRoot != null) {
            return if (stickerRoot != null) stickerRoot!!.stickerList else null
        }
        return null
    }

    fun getAllStickersCount(): Int {
        if (stickerRoot != null) {
            val stickerList = stickerRoot!!.stickerList
            if (stickerList != null) {
                return stickerList.size
            }
        }
        return 0
    }

    val allStickers4Edit: Array<ShortVideoEditMeta.Sticker>?
        get() = stickerRoot?.allStickers4Edit

    /**
     * Reports false whenever the root is hidden, even when stickers are attached.
     */
    fun hasSticker(): Boolean {
        return (isStickerRootVisiable()
                && stickerRoot != null && stickerRoot!!.hasSticker())
    }

    fun changeCurrentStickerColor(color: String?) {
        if (stickerRoot != null) {
            stickerRoot!!.changeCurrentStickerColor(color)
        }
    }

    val stickerSnapshot: Bitmap?
        get() = if (stickerRoot != null) {
            stickerRoot!!.stickerSnapshot
        } else null

    /**
     * 清除当前焦点贴纸
     */
    fun clearCurrentStickerForce() {
        if (stickerRoot != null) {
            stickerRoot!!.clearCurrentStickerForce()
        }
    }

    /**
     * 清除年龄、身高、体重类贴纸
     */
    fun clearAllStickersExcludeSign() {
        removeBBStickerByType("age")
        removeBBStickerByType("height")
        removeBBStickerByType("weight")
    }

    /**
     * 清除所有贴纸
     */
    fun clearAllStickers() {
        removeBBStickerByType(null)
    }

    //把还没有缓存的贴纸静止保存为bitmap
    fun saveStickers() {
        // The return inside apply leaves saveStickers itself when there is nothing to save.
        getAllStickers().apply {
            if (isNullOrEmpty()){
                return
            }
            for (bbStickerView in this) {
                //如果该贴纸已经生成过，就不要再次生成。
                if (bbStickerView.sticker.hasAliCache(bbStickerView.sticker.l_default_date_ms)) {
                    continue
                }
                // Edit state is turned off before the snapshot, so the captured bitmap holds only
                // the sticker content. Capture happens on the calling thread and the file write on
                // the minor thread.
                bbStickerView.setEditState(false)
                val bmp: Bitmap = ViewHelper.loadBitmapFromView(bbStickerView)
                ThreadHelper.runOnMinorThread {
                    saveBmp4Sticker(bmp, bbStickerView.sticker.getLocalDirPath(bbStickerView.sticker.l_default_date_ms), null)
                }
            }
        }
    }

    fun setStickerCanTouch(canTouch: Boolean) {
        if (stickerRoot != null) {
            stickerRoot!!.setCanTouch(canTouch)
        }
    }

    //按成员加载默认贴纸：本地缓存的贴纸加上服务器推荐的贴纸
    fun loadDefaultStickersByMember(memberId: String, stickerRootRate: Int, callback: BBSimpleCallback<ArrayList<BBStickerV2CoreBean>?>?) {
        // Runs on the prime thread because it reads preferences and calls the server. When the
        // final list is null or empty the callback is never invoked.
        ThreadHelper.runOnPrimeThread {
            val key = "DEFAULT_STICKERS_" + memberId
            var stickersSP = SharedPreferenceProvider.getInstance().userSP.getString(key, null)
            LogHelper.e("H4c", "GET:" + stickersSP)
            var resultStickers: ArrayList<BBStickerV2CoreBean?>? = null
            // No stored defaults: the member is remembered in defaultStickersCache and only the
            // server recommendation is used. The flag marks that recommendations came back, so an
            // empty save later still overwrites the stored value.
            if (stickersSP == null) {
                if (defaultStickersCache == null) {
                    defaultStickersCache = HashSet()
                }
                defaultStickersCache?.add(memberId)
                //服务器有可能有推荐贴纸
                val stickerRecommend = MediaProcessFactory.recommendationStickers(MemberProvider.getInstance().getBabyIdByMemberId(memberId), true)
                if (stickerRecommend != null) {
                    SharedPreferenceProvider.getInstance().putUserSPBoolean("DEFAULT_STICKERS_FLAG_" + memberId, true)
                }
                resultStickers = stickerRecommend?.getRecommendStickers()
            } else {
                // A pending GlobalData.stickerRecommendationId is used once and cleared, so later
                // loads fall back to the plain recommendation call.
                var stickerRecommend: BBRecommendServerSticker?
                if (GlobalData.stickerRecommendationId != null) {
                    stickerRecommend = MediaProcessFactory.recommendationStickers(
                            MemberProvider.getInstance().getBabyIdByMemberId(memberId),
                            GlobalData.stickerRecommendationId
                    )
                    GlobalData.stickerRecommendationId = null
                } else {
                    stickerRecommend = MediaProcessFactory.recommendationStickers(
                            MemberProvider.getInstance().getBabyIdByMemberId(memberId), false
                    )
                }

                val resultArray: ArrayList<BBStickerV2CoreBean?>? = stickerRecommend?.getRecommendStickers()

                //解析本地缓存的贴纸
                val resultArrayList = Global.getGson().fromJson<ArrayList<BBStickerV2CoreBean?>?>(stickersSP,
                        object : TypeToken<ArrayList<BBStickerV2CoreBean?>?>() {}.type)
                resultStickers = resultArrayList ?: ArrayList()
                //过滤掉推荐ID与当前推荐不一致的贴纸
                var iterator= resultStickers.iterator()
                // Stored stickers without l_recommend_id are always kept. Those with an id are
                // kept only when it equals the current recommendation id, so they are dropped when
                // no recommendation returned.
                while (iterator.hasNext()){
                    val sticker = iterator.next()
                    if (sticker?.l_recommend_id == null){
                        continue
                    }
                    if (sticker.l_recommend_id == stickerRecommend?.getRecommendId()){
                        continue
                    }else{
                        iterator.remove()
                    }
                }
                // True when the cache is null or lacks this member, so recommendations are merged
                // here only for members whose defaults were not just seeded from the server in
                // this controller's lifetime.
                if (defaultStickersCache?.contains(memberId)?.not() != false) {
                    resultArray?.forEach {
                        // Each recommended sticker is merged only while its
                        // RECOMMEND_STICKER_USED_ app flag is still at its default of true. The
                        // flag is then set false, so a given fid is merged at most once, and it
                        // replaces stored stickers of the same category.
                        it?.l_recommend_id = stickerRecommend?.getRecommendId()
                        //推荐贴纸只在未使用过时添加
                        if (SharedPreferenceProvider.getInstance().getAppSPBoolean("RECOMMEND_STICKER_USED_" + it?.getFId(), true)) {
                            //移除同分类的贴纸
                            if (resultStickers != null){
                                iterator= resultStickers.iterator()
                                while (iterator.hasNext()){
                                    val sticker = iterator.next()
                                    if (sticker?.category == it?.category){
                                        iterator.remove()
                                    }
                                }
                            }
                            resultStickers?.add(it)
                        }
                        //只标识一次即可
                        SharedPreferenceProvider.getInstance().putAppSPBoolean(
                                "RECOMMEND_STICKER_USED_" + it?.getFId(),
                                false
                        )
                    }
                }
            }
            LogHelper.e("H4c", "GET 1")
            // Counter stickers below are marked confirmed so addSticker adds them without opening
            // the edit screen.
            if (resultStickers == null || resultStickers.isEmpty()) {
                return@runOnPrimeThread
            }

            val rootHeight34 = DeviceUtils.screenWPixels * 4 / 3f
            for (stickers in resultStickers) {
                if (stickers!!.isCounterSticker()) {
                    //计数贴纸不再需要确认
                    stickers.l_count_sticker_confirm = true
                }
            }
            //上三分之一的贴纸位置不变，中间的居中，下面的贴底
            when (stickerRootRate) {
                // Y positions come from ratio 34, whose root height is 1440 for width 1080, with
                // thirds at 480 and 960. Stickers in the top third keep their position. For ratio
                // 1, a sticker at y 700 with height 200 is centred to (1080−200)/2 = 440. Stickers
                // in the lower third keep their distance from the bottom edge.
                1 -> {
                    val rootHeight = DeviceUtils.screenWPixels.toFloat()
                    resultStickers.forEach {
                        if (!(it!!.getY(34) < rootHeight34 / 3f)) {
                            if (it.getY(34) < rootHeight34 * 2 / 3f) {
                                it.l_y = (rootHeight - it.getHeight(1)) / 2
                            } else {
                                it.l_y = rootHeight - (rootHeight34 - it.getHeight(1) - it.getY(1)) - it.getHeight(1)
                            }
                        }
                    }
                }
                169 -> {
                    val rootHeight = DeviceUtils.screenWPixels * 9 / 16f
                    resultStickers.forEach {
                        if (!(it!!.getY(34) < rootHeight34 / 3f)) {
                            if (it.getY(34) < rootHeight34 * 2 / 3f) {
                                it.l_y = (rootHeight - it.getHeight(169)) / 2
                            } else {
                                it.l_y = rootHeight - (rootHeight34 - it.getHeight(169) - it.getY(169)) - it.getHeight(169)
                            }
                        }
                    }
                }
            }
            LogHelper.e("H4c", "GET 2")
            ThreadHelper.runOnUIThread {
                LogHelper.e("H4c", "GET 3")
                callback?.onCallback(resultStickers as ArrayList<BBStickerV2CoreBean>?)
                LogHelper.e("H4c", "GET 4")
            }
        }
    }

    /**
     * Converts each copy of the stickers back to ratio-34 vertical positions, the layout that
     * loadDefaultStickersByMember reads, and stores them as JSON under
     * DEFAULT_STICKERS_<memberId>. This runs on the minor thread.
     */
    fun saveDefaultStickersByMember(
            memberId: String,
            stickers: List<BBStickerV2CoreBean>?,
            stickerRootRatio: Int,
            isHorizontal: Boolean
    ) {
        ThreadHelper.runOnMinorThread {
            var allStickersString = ""
            if (stickers == null || stickers.isEmpty()) {
                // An empty list is saved as an empty string only once server defaults were
                // flagged; otherwise the stored value is left untouched.
                if (!SharedPreferenceProvider.getInstance().getUserSPBoolean("DEFAULT_STICKERS_FLAG_" + memberId, false)) {
                    return@runOnMinorThread
                }
            } else {
                val allStickersCopy: MutableList<BBStickerV2CoreBean> = java.util.ArrayList<BBStickerV2CoreBean>()
                for (stickerItem in stickers) {
                    // Copies are changed, so the caller's beans keep their on-screen values; every
                    // copy is marked l_4_restore.
                    val sticker = BBStickerV2CoreBean(stickerItem)
                    allStickersCopy.add(sticker)
                    sticker.l_4_restore = true
                    val clip_ratio = if (isHorizontal) 169 else stickerRootRatio
                    // Landscape values are scaled by 9/16 and then handled as ratio 169, reversing
                    // the 16/9 widening used in landscape.
                    if (isHorizontal) {
                        sticker.l_x = sticker.l_x!! * 9f / 16f
                        sticker.l_y = sticker.l_y!! * 9f / 16f
                        sticker.l_width = sticker.l_width!! * 9f / 16f
                        sticker.l_height = sticker.l_height!! * 9f / 16f
                    }
                    // Ratio 34 is already the stored layout, so these copies keep their y
                    // unchanged.
                    if (clip_ratio == 34) {
                        continue
                    }
                    val rootHeight = when (clip_ratio) {
                        1 -> DeviceUtils.screenWPixels.toFloat()
                        169 -> DeviceUtils.screenWPixels * 9 / 16f
                        else -> 0f
                    }
                    val rootHeight34 = DeviceUtils.screenWPixels * 4 / 3f
                    val onlyY = sticker.getY(clip_ratio)
                    val onlyHeight = sticker.getHeight(clip_ratio)
                    // l_sticker_position_4_v2v remembers an earlier placement: -1 keeps y, 0
                    // centres it in the 4:3 height, and 1 keeps the same bottom gap. Any other
                    // value is worked out from the sticker centre and then saved.
                    val position = sticker.l_sticker_position_4_v2v
                    val bottomSpace = rootHeight - (onlyY + onlyHeight)
                    //换算到4:3根布局的纵向位置，已记录位置的直接使用
                    when (position) {
                        -1 -> {
                        }
                        0 -> sticker.l_y = (rootHeight34 - onlyHeight) / 2
                        1 -> sticker.l_y = rootHeight34 - onlyHeight - bottomSpace
                        else -> {
                            var ret = -1
                            val centerY = onlyY + onlyHeight / 2f
                            // Example with ratio 1 and width 1080: y 700 and height 200 give
                            // centre 800, which is at least 720, so bottomSpace 180 gives y =
                            // 1440−200−180 = 1060 and 1 is saved. A centre above 360 keeps y and
                            // saves -1.
                            if (!(centerY < rootHeight / 3f)) {
                                if (centerY < rootHeight * 2 / 3f) {
                                    sticker.l_y = (rootHeight34 - onlyHeight) / 2
                                    ret = 0
                                } else {
                                    sticker.l_y = rootHeight34 - onlyHeight - bottomSpace
                                    ret = 1
                                }
                            }
                            sticker.saveV2VPosition(ret)
                        }
                    }
                }
                // Gson serialises the converted copies; this string replaces any earlier value for
                // the member.
                allStickersString = Global.getGson().toJson(allStickersCopy)
            }
            LogHelper.e("H4c", "SVAE:${allStickersString}")
            SharedPreferenceProvider.getInstance().getUserSP().putString("DEFAULT_STICKERS_" + memberId, allStickersString)
        }
    }

    companion object {
        /**
         * Writes the snapshot as image0.png at quality 100 and copies the raw ali_config resource
         * as config.json into the same folder. The UI callback is posted only when the bitmap
         * exists and is not recycled; a null folder returns without a callback.
         */
        fun saveBmp4Sticker(bmp: Bitmap?, saveDirPath: String?, uiCallback: BBSimpleCallback<String>?) {
            if (saveDirPath == null) {
                return
            }
            if (bmp != null && !bmp.isRecycled) {
                IOHelper.saveBitmapToFileSync("$saveDirPath/image0.png", bmp, 100)
                IOHelper.copyFilesFromRaw(SolteFenApplication.getInstance(), R.raw.ali_config, "config.json", saveDirPath)
                ThreadHelper.runOnUIThread { uiCallback?.onCallback(saveDirPath) }
            }
        }

        /**
         * Uses one shared WebView, either beauty4VideoStickerRender or the main activity's
         * loadStickerView, so a new call stops any load in progress. A tag of null marks a view
         * whose SVG settings have not been applied yet, so they are applied once.
         */
        fun saveSVG4Sticker(width: Int, height: Int, url: String, saveDirPath: String?, color: String?, uiCallback: BBSimpleCallback<String>?) {
            ThreadHelper.runOnUIThread {
                val render = GlobalData.beauty4VideoStickerRender ?: GlobalData.gAppMainActivity.loadStickerView
                render.stopLoading()
                if (render.getTag() == null) {
                    render.setTag(true)
                    ViewHelper.setSVGRenderSetting(render, null)
                }
                // The view is resized to the requested sticker size before loading, so the
                // snapshot has those dimensions.
                ViewHelper.resetLayoutParams(render).setHeight(height).setWidth(width).requestLayout()
                render.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // The colour is applied after the page loads and before the delayed
                        // capture, so it shows in the bitmap.
                        if (!TextUtils.isEmpty(color)) {
                            ViewHelper.svgRenderChangeColor(view, color)
                        }
                        super.onPageFinished(view, url)
                        if (view != null) {
                            // The capture waits 500 ms after the page finishes. A saved image
                            // under 4 KB, 4096 bytes, is treated as a failed render: the folder is
                            // deleted and uiCallback is not called.
                            view.postDelayed({
                                val bmp = ViewHelper.loadBitmapFromView(view)
                                ThreadHelper.runOnPrimeThread { saveBmp4Sticker(bmp, saveDirPath, object : BBSimpleCallback<String?> {
                                    override fun onCallback(t: String?) {
                                        //图片过小视为渲染失败
                                        if (File("$saveDirPath/image0.png").length() < 4 * 1024) {
                                            FileUtils.delete(saveDirPath)
                                        } else {
                                            uiCallback?.onCallback(saveDirPath)
                                        }
                                    }
                                }) }
                            }, 500)
                        }
                    }
                }
                // Loading starts only after the client is installed, so onPageFinished reaches
                // this handler.
                render.loadUrl(url)
            }
        }
    }
}
