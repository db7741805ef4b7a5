/*
 * Lets the user preview several local videos as one sequence, trim each clip and the overall
 * range, and export the result for the next editing screen. launchActivity posts the chosen videos
 * as a sticky event; the activity reads it, builds one BBClip per video in bbClips, and initVideos
 * creates the Aliyun editor from a project file together with a thumbnail fetcher and a cut bar.
 * The screen has two modes, told apart only by the cut menu's visibility: whole mode edits
 * wholeClip as the overall range, capped at 60 s, and single-clip mode edits one clip while
 * wholeClip holds that clip's offset on the timeline. The editor's progress callback keeps
 * playback inside the cut ranges by seeking and moves the drag bar. toNext writes the cuts into
 * the editor's clips, composes one file and hands it to MiceBeautify4VideoActivity.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.editor.EditorCallBack
import com.aliyun.qupai.editor.AliyunIComposeCallBack
import com.aliyun.qupai.editor.AliyunIEditor
import com.aliyun.qupai.editor.impl.AliyunEditorFactory
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Constants
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.base.dialog.THTwoDialog
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVServerBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.LocalClipAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.MVCoversAdapter
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipCutView
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.views.mice2020.utils.BBClip
import com.seltanex.soltefen.views.mice2020.utils.BBVideos
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.RoundImageView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt
import velvenor.freedom.os.io.FileUtils
import org.greenrobot.eventbus.EventBus
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class MiceVideoMergeActivity : BaseActivityV2() {

    /**
     * Read once from the sticky event and removed from the bus, so a later instance cannot pick up
     * the same list; null makes loadDataOnCreate finish the activity.
     */
    private var enterBean: MiceVideoMergeEnterBean? = null

    /**
     * File URI of the editor project JSON built in initVideos; it is both the editor's source and
     * the path handed to compose in toNext.
     */
    private var mUri: Uri? = null
    private var mInputParam: AlivcEditInputParam? = null
    private var mVideoParam: AliyunVideoParam? = null
    /**
     * Replaced with a new fetcher on each mode switch and released in onDestroy, so the cut bar
     * only ever reads thumbnails from the current instance.
     */
    private var thumbnailFetcher: AliyunIThumbnailFetcher? = null
    /**
     * Sum of the entry videos' durations times 1000, so it matches the microsecond maximum below;
     * it is only added to, in initVideos.
     */
    private var totalDuration = 0L
    /**
     * One clip per entry video in the same order, so index i here lines up with editor clip i in
     * toNext and with the timeline offsets in onPlayProgress.
     */
    internal val bbClips = arrayListOf<BBClip>()
    /**
     * In whole mode this is the overall cut range; with a single video it is the same object as
     * bbClips[0]. In single-clip mode it holds the selected clip's span on the timeline, used as
     * an offset.
     */
    lateinit var wholeClip: BBClip
    private var TOTAL_MAX_DURATION_US = 60000000L//60s
    /**
     * Left margin in pixels of the drag bar at 0%; every computed bar position adds it.
     */
    internal val DRAG_BAR_START_MARGIN = DeviceUtils.dpToPx(15.0)

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        enterBean = EventBus.getDefault().removeStickyEvent(MiceVideoMergeEnterBean::class.java)
    }

    override fun initActivityBaseView() {
        setStatucBarColor(R.color.black)
        setActionbarColorRes(R.color.black)
        setNavBarColorRes(R.color.black)
        setActionBarBackBtnColor(R.color.white)
        title = null

        findViewById<PressTextView>(R.id.video_merge_adjust_btn).setOnClickListener { toAdjust() }
        findViewById<PressTextView>(R.id.video_merge_done_btn1).setOnClickListener { toNext() }
        findViewById<PressTextView>(R.id.video_merge_done_btn).setOnClickListener { toNext() }
        findViewById<ImageView>(R.id.video_merge_cut_cancel_btn).setOnClickListener { cutCancel() }
        findViewById<ImageView>(R.id.video_merge_cut_done_btn).setOnClickListener { onBackPressed() }
        // Tapping the preview toggles between pause and resume.
        findViewById<SurfaceView>(R.id.video_merge_sf).setOnClickListener {
            if (mAliyunIEditor?.isPlaying == true) {
                mAliyunIEditor?.pause()
            } else {
                mAliyunIEditor?.resume()
            }
        }

        // MV cover list; selecting a cover goes to applyMV.
        findViewById<RecyclerView>(R.id.video_merge_mv_rv).apply {
            layoutManager = LinearLayoutManager(this@MiceVideoMergeActivity, RecyclerView.HORIZONTAL, false)
            adapter = MVCoversAdapter()
            (adapter as MVCoversAdapter).itemSelectedLoaderHelper = (object : DataCallback<BBMVServerBean> {
                override fun dataLoadSuccess(api: BBMVServerBean?, vararg info: Any?) {
                    applyMV(api)
                }
                override fun dataLoadFail(vararg info: Any?) {}
            })
        }
        findViewById<RecyclerView>(R.id.video_merge_clip_rv).apply {
            layoutManager = LinearLayoutManager(this@MiceVideoMergeActivity, RecyclerView.HORIZONTAL, false)
            // A non-null click saves the state needed to undo or restore before entering
            // single-clip mode; a null item finishes the activity.
            adapter = LocalClipAdapter(bbClips, object:LocalClipAdapter.ItemClickListener {
                override fun onClick(data: BBClip?) {
                    if(data != null) {
                        // The clicked clip's cut in microseconds; cutCancel writes these two
                        // values back.
                        clipDuration4Cancel[0] = data.getCutStartTime("US")
                        clipDuration4Cancel[1] = data.getCutEndTime("US")
                        // Whole cut start, end and duration at entry; exitSingleClipCutMode
                        // restores start and end when the new total stays within 1 s of this
                        // duration.
                        wholeClipStateCache[0] = wholeClip.getCutStartTime("US")
                        wholeClipStateCache[1] = wholeClip.getCutEndTime("US")
                        wholeClipStateCache[2] = wholeClip.getDuration("US")
                        toSingleClipCutMode(data)
                    } else finish()
                }

            })
        }

        // Down pauses, move positions the bar and seeks, up or cancel resumes. Returning true
        // keeps the move and up events coming to this listener.
        findViewById<ImageView>(R.id.video_merge_cut_drag).setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mAliyunIEditor?.pause()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The finger's x, shifted left by 7 dp, is clamped between
                        // DRAG_BAR_START_MARGIN and the screen width less 27 dp.
                        var margin = (event.rawX - DeviceUtils.dpToPx(7.0)).toInt()
                        if(margin < DRAG_BAR_START_MARGIN)
                            margin = DRAG_BAR_START_MARGIN
                        else if(margin > DeviceUtils.screenWPixels - DeviceUtils.dpToPx(27.0))
                            margin = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(27.0)).toInt()

                        ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.video_merge_cut_drag))
                                .setLeftMargin(margin)
                                .requestLayout()
                        // Fraction of the cut view's width; with a width of 1000 px and a margin
                        // of 500, percent is 0.5.
                        val percent = margin / findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getViewWidth2().toFloat()
                        // In single-clip mode the seek is relative to the clip's span: if
                        // wholeClip starts at 30 s and its durationAfterCut is 15 s, 0.5 seeks to
                        // 37.5 s. In whole mode it is a share of the editor's total duration.
                        val time:Long = if(isSingleClipCutMode()) {
                            (wholeClip.getCutStartTime("US") + wholeClip.durationAfterCut * percent).toLong()
                        } else {
                            (percent * (mAliyunIEditor?.duration ?: 0L)).toLong()
                        }
                        mAliyunIEditor?.seek(time)
                    }
                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_UP -> {
                        mAliyunIEditor?.resume()
                    }
                }
                return true
            }

        })
        // Upper cut limit, set once; the lower limit is set per mode in setThumbCutData.
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).MAX_CLIP_DURATION_LIMIT = 60100L
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).cutListener = object : BeautifyClipCutView.ClipCutListener {
            // Called when a drag ends. It resumes playback only if it was playing before the drag,
            // clears the stored state so the next drag records it afresh, and redraws the clip
            // list.
            override fun needRefreshClipCutState(bean: BBClip?) {
                if(playingStateBeforeCut == true)
                    mAliyunIEditor?.play()
                playingStateBeforeCut = null
                findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter?.notifyDataSetChanged()
            }

            override fun onClipDragging(isDragStartTime: Boolean, bean: BBClip) {
                // Only the first callback of a drag records the playing state; later ones see a
                // non-null value and leave it alone.
                if(playingStateBeforeCut == null)
                    playingStateBeforeCut = mAliyunIEditor?.isPlaying ?: false
                mAliyunIEditor?.pause()
                val isSingleMode = isSingleClipCutMode()
                // In single-clip mode a clip's own times are added to the clip's timeline offset
                // held in wholeClip; dragging wholeClip itself needs no offset.
                val clipOffset = if(isSingleMode && bean !== wholeClip) wholeClip.cutStartTime else 0L
                // Seeks just past the dragged edge: with an offset of 30 s and a cut start of 5 s,
                // dragging the start seeks to 35,000,100 µs.
                val timeSeek = clipOffset + (if(isDragStartTime)bean.cutStartTime else bean.cutEndTime) + 100
                mAliyunIEditor?.seek(timeSeek)

                // Bar position for that seek: with a 20 s clip, (35,000,100 − 30,000,000) /
                // 20,000,000 ≈ 0.25, so on a 1000 px bar the margin is about 250 px plus
                // DRAG_BAR_START_MARGIN.
                val percent = (timeSeek - clipOffset) / bean.duration.toFloat()
                val margin = percent * getThumbBarWidth() + DRAG_BAR_START_MARGIN
                ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.video_merge_cut_drag))
                        .setLeftMargin(margin.toInt())
                        .requestLayout()
            }

        }
    }

    /**
     * Screen width less 40 dp; onClipDragging places the bar against this width, while
     * onPlayProgress and the touch handler use the cut view's getViewWidth2.
     */
    private fun getThumbBarWidth() = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40.0)

    override fun loadDataOnCreate() {
        if(enterBean == null) {
            finish()
            return
        }

        // Each clip starts uncut, 0 to the file's duration in microseconds as read from the file,
        // and is numbered in list order.
        bbClips.clear()
        var index = 0
        enterBean!!.videos.forEach {
            val time = AliRecoderHelper.getVideoDurationInUS(this, it.directFilePath)
            val clip = BBClip(it.directFilePath, 0L, time)
            clip.index = index++
            bbClips.add(clip)
        }
        initVideos()
    }

    /**
     * Cached MV data is read on a background thread and shown only while the adapter holds fewer
     * than 2 items, so a list already set from the server is kept; the server reply then sets the
     * list whatever the cache did.
     */
    private fun loadMVData() {
        ThreadHelper.runOnPrimeThread {
            APICache.query("api_mv_", object : DataCallback<String> {
                override fun dataLoadSuccess(api: String?, vararg info: Any?) {
                    if (!TextUtils.isEmpty(api)) {
                        val cache = Global.getGson().fromJson(api, BBMVAPIBean::class.java)
                        if (cache?.list != null) {
                            if(findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter?.itemCount?:0 < 2) {
                                ThreadHelper.runOnUIThread {
                                    (findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter as MVCoversAdapter).setData(cache.list)
                                    findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
                override fun dataLoadFail(vararg info: Any?) {}
            })
        }

        MediaProcessFactory.getMV(0, object : THDataCallback<BBMVAPIBean> {
            override fun dataLoadSuccess(errorCode: Int, api: BBMVAPIBean) {
                ((findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter) as MVCoversAdapter).setData(api.list)
                findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter?.notifyDataSetChanged()
            }

            override fun dataLoadFail(errorCode: Int, serverError: ServerError) {
            }
        })
    }

    private fun initVideos() {
        mInputParam = AlivcEditInputParam.Builder().build()
        val retriever = MediaMetadataRetriever()
        // Only the first video sets the output shape; the others follow its ratio.
        retriever.setDataSource(enterBean?.videos!![0].directFilePath)
        val firstVideoW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val firstVideoH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        retriever.release()
        //以第一个视频的宽高比为基准
        val mediaAspectRatio = java.lang.Float.valueOf(firstVideoW) / java.lang.Float.valueOf(firstVideoH)
        //当输入的多段视频的第一段视频是竖屏视频的时候，我们会把宽高比设置成9：16
        if (mediaAspectRatio.toDouble() <= 0.5625) {
            mInputParam?.setRatio(916)
        } else if (mediaAspectRatio.toDouble() <= 0.75) {
            mInputParam?.setRatio(34)
        } else if (mediaAspectRatio <= 1) {
            mInputParam?.setRatio(1)
        } else if (mediaAspectRatio <= 4f / 3f) {
            mInputParam?.setRatio(43)
        } else {
            mInputParam?.setRatio(169)
        }
        mInputParam?.setResolutionMode(3)
        mVideoParam = mInputParam!!.generateVideoParam()
        mInputParam!!.mediaInfos = java.util.ArrayList()
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
        //处理多段视频
        enterBean?.videos?.forEach {
            val info = MediaInfo()
            info.filePath = it.directFilePath
            info.mimeType = "video"
            info.startTime = 0
            info.duration = it.duration.toInt()
            totalDuration += it.duration * 1000
            mInputParam?.mediaInfos?.add(info)
            thumbnailFetcher?.addVideoSource(it.directFilePath, 0, it.duration, 0)
        }
        val editorProjectPath = AliRecoderHelper.getProjectJsonPath(this, mVideoParam, mInputParam!!.mediaInfos)
        mUri = Uri.fromFile(File(editorProjectPath))
        mEditorCallback.mNeedRenderCallback = 2
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback)
        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH,  DeviceUtils.dpToPx(40.0),
                AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1)
        // Sizes the preview from mVideoParam, so it has to come after generateVideoParam.
        initGlSurfaceView()

        val scaleMode = mVideoParam!!.getScaleMode()
        val result = mAliyunIEditor!!.init(findViewById<SurfaceView>(R.id.video_merge_sf), applicationContext)
        mAliyunIEditor!!.setDisplayMode(scaleMode)
        mAliyunIEditor!!.setFillBackgroundColor(Color.BLACK)
        // A non-zero init result means the editor could not start, and the screen closes.
        if (result != 0) {
            finish()
            return
        }

        // With several videos the whole range is a new clip spanning totalDuration. With one video
        // it is that clip itself, so whole-mode cuts change bbClips[0], which toNext checks for
        // its no-compose shortcut.
        wholeClip = if(bbClips.size > 1) {
            BBClip("", 0, totalDuration)
        } else {
            bbClips.get(0)
        }

        // Longer sequences start with the overall cut ending at 60 s.
        if(totalDuration > TOTAL_MAX_DURATION_US) {
            wholeClip.cutEndTime = TOTAL_MAX_DURATION_US
        }

        refreshDurationDisplay()
        mAliyunIEditor!!.play()
        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1)

        setThumbCutData(true, wholeClip)
    }

    fun refreshDurationDisplay() {
    }

    //设置预览的显示比例
    fun initGlSurfaceView() {
        // For ratio ≥ 1 the preview fills the screen width and is centred vertically in the space
        // left after the status bar, the navigation bar and 160 dp of controls. For an output of
        // 1920×1080 on a 1080 px screen the height is 607 px. Narrower output takes a fixed height
        // and a width scaled by the ratio, with no top margin.
        var margin = 0
        var surfaceViewWidth = 0
        var surfaceViewHeight = 0
        val w = mVideoParam?.outputWidth!!.toFloat()
        // A missing or zero output height falls back to 1 for the ratio.
        val h =  if (mVideoParam?.outputHeight==null || mVideoParam?.outputHeight==0) 1 else mVideoParam?.outputHeight!!
        val ratio =  w / h
        if (ratio >= 1) {
            surfaceViewWidth = DeviceUtils.screenWPixels
            surfaceViewHeight = (DeviceUtils.screenWPixels / ratio).toInt()
            margin = ((DeviceUtils.getFullScreenHeight() - DeviceUtils.statusBarHeight - DeviceUtils.getNavigationBarHeight(this@MiceVideoMergeActivity) - surfaceViewHeight - DeviceUtils.dpToPx(60.0) - DeviceUtils.dpToPx(100.0))/2).toInt()
        } else {
            surfaceViewHeight = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(280.0) - DeviceUtils.getActionBarHeight()
            surfaceViewWidth = ((mVideoParam?.outputWidth?:0).toFloat() * surfaceViewHeight / (mVideoParam?.outputHeight?:0)).roundToInt()
        }
        ViewHelper.resetLayoutParams(findViewById<SurfaceView>(R.id.video_merge_sf))
                .setHeight(surfaceViewHeight)
                .setWidth(surfaceViewWidth)
                .setTopMargin(margin)
                .requestLayout()
    }

    override fun onResume() {
        super.onResume()
        mAliyunIEditor?.play()
    }

    override fun onPause() {
        super.onPause()
        mAliyunIEditor?.pause()
    }

    /**
     * The editor and fetcher are released and nulled before super, so posted callbacks that check
     * mAliyunIEditor for null stop working on it.
     */
    override fun onDestroy() {
        mAliyunIEditor?.onDestroy()
        mAliyunIEditor = null
        thumbnailFetcher?.release()
        thumbnailFetcher = null
        super.onDestroy()
    }

    private fun applyMV(mv: BBMVServerBean?) {
        THToast.show("U:$mv")
    }

    /**
     * Swaps the MV menu for the control zone.
     */
    private fun toAdjust() {
        findViewById<LinearLayout>(R.id.video_merge_control_zone).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.video_merge_mv_menu).visibility = View.GONE
    }

    /**
     * Tri-state: null means nothing is recorded. It is set on entering single-clip mode or on the
     * first drag callback, and cleared by needRefreshClipCutState or by exitSingleClipCutMode.
     */
    internal var playingStateBeforeCut: Boolean? = null
    internal var clipDuration4Cancel = LongArray(2)
    internal var wholeClipStateCache = LongArray(3)
    /**
     * The mode is the cut menu's visibility, so enter and exit change that view first and later
     * calls already see the new mode.
     */
    internal fun isSingleClipCutMode() = (findViewById<FrameLayout>(R.id.video_merge_cut_menu).visibility == View.VISIBLE)

    /**
     * Swaps the menus, pauses, and rebuilds the fetcher and cut bar for the chosen clip over its
     * full length. It then sets wholeClip to the clip's timeline span and resumes only if playback
     * was running before.
     */
    private fun toSingleClipCutMode(data: BBClip) {
        findViewById<FrameLayout>(R.id.video_merge_cut_menu).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.video_merge_bottom_menu).visibility = View.GONE
        ImageLoaderHelper.getInstance().show(data.localPath, findViewById<RoundImageView>(R.id.video_merge_thumb_iv))

        playingStateBeforeCut = mAliyunIEditor?.isPlaying
        mAliyunIEditor?.pause()

        showWaitingUncancelDialog()
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv)?.recycle()
        thumbnailFetcher?.release()
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
        thumbnailFetcher?.addVideoSource(data.localPath, 0, data.duration, 0)
        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 12)

        // The selected clip's offset is the sum of the full durations before it. wholeClip's range
        // is set to that span, and seek and progress maths add wholeClip.cutStartTime as the
        // offset. For clips of 10 s, 20 s and 15 s, picking the third gives 30 s to 45 s. With one
        // video wholeClip is that clip, so a clip of its own takes the span and the clip keeps its cut.
        var durationCount = 0L
        for (clip in bbClips) {
            if(clip != data) {
                durationCount += clip.duration
            } else {
                if(wholeClip === clip) wholeClip = BBClip("", 0, clip.duration)
                wholeClip.cutStartTime = durationCount
                wholeClip.cutEndTime = wholeClip.cutStartTime + clip.duration
                break
            }
        }

        refreshDurationDisplay()

        setThumbCutData(false, data)

        if(playingStateBeforeCut == true)
            mAliyunIEditor?.play()

        hideProgressDialog()
    }

    /**
     * Leaving single-clip mode rebuilds the whole range from every clip's cut length on a
     * computation thread. It then installs the new whole clip and its thumbnails on the main
     * thread and resumes playback.
     */
    private fun exitSingleClipCutMode() {
        findViewById<FrameLayout>(R.id.video_merge_cut_menu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.video_merge_bottom_menu).visibility = View.VISIBLE
        mAliyunIEditor?.pause()

        showWaitingUncancelDialog()
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv)?.recycle()
        thumbnailFetcher?.release()
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()

        Single.just(bbClips).map({
            var count = 0L
            bbClips.forEach {
                it.duration
                count += it.durationAfterCut
                // Thumbnails cover only each clip's kept part, in milliseconds, so the whole-mode
                // bar shows the trimmed sequence.
                thumbnailFetcher?.addVideoSource(it.localPath, it.getCutStartTime("MS"), it.getCutEndTime("MS"), 0)
            }
            thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 12)
            val newWholeClip = BBClip("", 0L, count);
            // As in initVideos, a total over 60 s starts with the cut ending at 60 s.
            if(count > TOTAL_MAX_DURATION_US)
                newWholeClip.cutEndTime = TOTAL_MAX_DURATION_US

            // Within 1 s of the total at entry, the previous overall cut is kept, with its end
            // clamped to the new length: 45,000,000 µs before and 44,500,000 µs after gives 500 <
            // 1000. A change of 5 s gives 5000, and the capped default stays.
            if(abs(newWholeClip.getDuration("US") - wholeClipStateCache[2])/1000L < 1000) {
                newWholeClip.cutStartTime = wholeClipStateCache[0]
                newWholeClip.cutEndTime = if(wholeClipStateCache[1] < newWholeClip.duration) wholeClipStateCache[1] else newWholeClip.duration
            }
            newWholeClip
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxSubscriber<BBClip>() {
                    override fun onNext(newWholeClip: BBClip) {
                        refreshDurationDisplay()
                        wholeClip = newWholeClip
                        setThumbCutData(true, newWholeClip)

                        mAliyunIEditor?.play()
                        playingStateBeforeCut = null
                        hideProgressDialog()
                    }
                })
    }

    /**
     * The lower cut limit is 3100 in whole mode and 1100 for a single clip.
     */
    private fun setThumbCutData(isWholeMode: Boolean, bbClip: BBClip) {
        if(isWholeMode)
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setMIN_CLIP_DURATION_LIMIT(3100L)
        else
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setMIN_CLIP_DURATION_LIMIT(1100L)

        // For the whole bar over several clips the frame times are picked here: each of
        // thumbnailCount equal slices gets its midpoint. With 10 thumbnails and 50,000 ms, ms is
        // 5,000 and frames are 2,500, 7,500, … 47,500. Otherwise the view picks its own frames.
        if(!isSingleClipCutMode() && bbClips.size > 1) {
            val thumbnailCount = findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getViewWidth2()/Constants.VIDEO_THUMB_WIDTH
            var ms:Long = wholeClip.getDuration("MS")/thumbnailCount

            val frames = LongArray(thumbnailCount)
            for(i in 1..thumbnailCount)
                frames[i - 1] = (i - 1) * ms + ms/2
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setData(0, bbClip, thumbnailFetcher, frames)
        } else {
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setData(0, bbClip, thumbnailFetcher)
        }
    }

    /**
     * Puts the adapter's cItem back to the cut saved when it was opened, then leaves single-clip
     * mode through onBackPressed, which rebuilds the whole range.
     */
    private fun cutCancel() {
        val cItem = (findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter as LocalClipAdapter).cItem
        cItem?.cutStartTime = clipDuration4Cancel[0]
        cItem?.cutEndTime = clipDuration4Cancel[1]
        onBackPressed()
    }

    private fun toNext() {
        // The limit in milliseconds is 1 s above TOTAL_MAX_DURATION_US, so a range slightly over
        // 60 s still passes.
        if(wholeClip.getDurationAfterCut("MS") > 61000L) {
            THToast.show(Global.getString(R.string.over_duration_tips, AliRecoderHelper.formatToSecond(60000L)))
            return
        }

        mAliyunIEditor?.pause()
        //对于不裁剪后直接去下一步的
        if(bbClips.size == 1 &&//只有一个
                bbClips[0].cutStartTime == 0L && Math.abs(bbClips[0].cutEndTime - bbClips[0].endTime) < 100000L) {//但没有裁剪过时间
            // A single untouched video, starting at 0 with its end within 100,000 µs of endTime,
            // goes to the next page as the original file without composing.
            toProcessPage(bbClips[0].localPath)
            return
        }

        showProcessingDialog()

        var durationCount = 0L
        val clipList = mAliyunIEditor?.sourcePartManager?.allClips
        if (clipList != null) {
            val clipToDelete:MutableList<Int> = ArrayList()
            // Editor clips are matched to bbClips by index. A clip whose kept part is under 1000
            // µs, or that starts once 60 s are used up, is marked for removal. Others get their
            // cut in milliseconds, and the end is shortened so the running total stays at 60 s.
            clipList.forEachIndexed { index, it ->
                val item = it as AliyunVideoClip
                val duration = bbClips[index].getDurationAfterCut("US")
                if(duration < 1000 || durationCount >= TOTAL_MAX_DURATION_US) {
                    clipToDelete.add(index)
                } else {
                    item.startTime = bbClips[index].getCutStartTime("MS")
                    if(durationCount + duration > TOTAL_MAX_DURATION_US)//限制时长
                        // With kept parts of 40 s and 30 s, the second clip's end is its start
                        // plus (60,000,000 − 40,000,000) / 1000 = 20,000 ms; a third clip is then
                        // removed.
                        item.endTime = item.startTime + (TOTAL_MAX_DURATION_US - durationCount)/1000L
                    else
                        item.endTime = bbClips[index].getCutEndTime("MS")
                }
                durationCount += duration
            }
            if (clipToDelete.isNotEmpty())
                // Removal goes from the highest index down, so earlier removals do not shift the
                // indexes still waiting.
                for (i in clipToDelete.size - 1 downTo 0)
                    mAliyunIEditor?.sourcePartManager?.removeMedia(clipToDelete[i])
            mAliyunIEditor?.applySourceChange()
        }

        // The edited project is saved before compose reads it from mUri's path.
        mAliyunIEditor?.saveEffectToLocal()
        //导出
        val outPath = AliRecoderHelper.getSVideoFinalOutputPath(this) + "merge_" + System.currentTimeMillis() + ".mp4"
        val aliyunVodCompose = ComposeFactory.getAliyunVodCompose()
        aliyunVodCompose.init(applicationContext)
        // Progress goes to the dialog and −1 marks failure, as does a non-zero result when
        // starting. On success the output goes to the next page and this screen finishes with
        // RESULT_OK.
        val result = aliyunVodCompose.compose(mUri?.path, outPath, object : AliyunIComposeCallBack {
            override fun onComposeProgress(progress: Int) {
                setProcessingDialogProgress(progress)
            }

            override fun onComposeCompleted() {
                toProcessPage(outPath)

                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onComposeError(errorCode: Int) {
                setProcessingDialogProgress(-1)
            }
        })
        if (result != 0) {
            setProcessingDialogProgress(-1)
        }
    }

    /**
     * Passes the file on as one clip over its full measured length with the chosen ratio; a
     * missing file only closes the dialog.
     */
    fun toProcessPage(filePath: String) {
        hideProgressDialog()
        if (!FileUtils.isFileExists(filePath))
            return

        val newVideoEnter = BBVideos()
        newVideoEnter.cameraRate = mInputParam?.ratio?:0
        newVideoEnter.clipList.add(BBClip(filePath, 0, AliRecoderHelper.getVideoDurationInUS(this, filePath)))
        MiceBeautify4VideoActivity.launchActivity(this, MiceBeautifyMainEnterBean(MemberProvider.getInstance().currentSelectedMemberId, "album", newVideoEnter, null))
    }

    /**
     * Back leaves single-clip mode first; in whole mode it asks before leaving, and only the
     * confirm button runs the normal back handling.
     */
    override fun onBackPressed() {
        if(isSingleClipCutMode()) {
            exitSingleClipCutMode()
            return
        }

        THTwoDialog.Builder()
                .setTitle(Global.getString(R.string.note))
                .setContent(Global.getString(R.string.exit_confirm))
                .setRightBtnTxt(Global.getString(R.string.exit))
                .setConfirmClickListener(object: BaseDialog.DialogBtnClickListener {
                    override fun onBtnClicked(v: View?) {
                        super@MiceVideoMergeActivity.onBackPressed()
                    }
                })
                .show(supportFragmentManager);
    }

    /**
     * Editor callbacks post their work to the preview view, so that work runs on the UI thread.
     */
    private val mEditorCallback = object : EditorCallBack() {
        private var mWaitForReady = false
        private var dataReadyCount = 0

        // The arguments are ignored: the editor's currentPlayPosition is read instead, used to
        // keep playback inside the cut ranges by seeking, and turned into the drag bar position.
        override fun onPlayProgress(position: Long, duration: Long) {
            findViewById<SurfaceView>(R.id.video_merge_sf).post {
                if (mAliyunIEditor != null && mAliyunIEditor!!.isPlaying) {
                    var percent = 0f
                    val currentPlayPosition = if(mAliyunIEditor != null) mAliyunIEditor!!.currentPlayPosition else 0L

                    if(isSingleClipCutMode()) {
                        val adapter = (findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter as LocalClipAdapter)
                        val cItem = adapter.cItem
                        if(cItem != null) {
                            percent = (currentPlayPosition - wholeClip.cutStartTime) / cItem.duration.toFloat()
                            // The selected clip loops inside its cut, shrunk by 50 ms. With an
                            // offset of 30 s and a cut of 2 to 8 s, a position of 37.95 s or
                            // later, or before 32 s, seeks to 32.05 s.
                            if(currentPlayPosition >= wholeClip.cutStartTime + cItem.cutEndTime - 50000L)
                                mAliyunIEditor?.seek(wholeClip.cutStartTime + cItem.cutStartTime + 50000L)
                            else if(currentPlayPosition < wholeClip.cutStartTime + cItem.cutStartTime)
                                mAliyunIEditor?.seek(wholeClip.cutStartTime + cItem.cutStartTime + 50000L)
                        }
                    } else {

                        // With one clip the timeline is that clip, so leaving its cut seeks back
                        // to the cut start.
                        if(bbClips.size == 1) {
                            percent = currentPlayPosition.toFloat() / (mAliyunIEditor?.duration ?: 1L)
                            if(currentPlayPosition >= bbClips[0].cutEndTime)
                                mAliyunIEditor?.seek(bbClips[0].cutStartTime)
                            else if(currentPlayPosition < bbClips[0].cutStartTime)
                                mAliyunIEditor?.seek(bbClips[0].cutStartTime)
                        } else {
                            // secondCountCut is where a clip starts on the editor timeline, the
                            // sum of full lengths before it. secondCount is where it starts on the
                            // trimmed timeline, the sum of kept lengths.
                            var secondCount = 0L
                            var secondCountCut = 0L

                            //计算初始seekTime
                            var seekTime = 0L
                            var skipMark1CacheTime = 0L
                            var skipMark2CacheTime = 0L
                            // Markers are computed only when the whole-range cut is narrower than
                            // the bar, that is when the overall range is trimmed.
                            if(findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getCutingViewWidth() != findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getViewWidth2()) {

                                val startTimeByCut = wholeClip.getCutStartTime("US")
                                val endTimeByCut = wholeClip.getCutEndTime("US")

                                // These shadow the outer counters, so the marker pass leaves the
                                // outer ones at 0 for the loop that follows.
                                var secondCount = 0L
                                var secondCountCut = 0L

                                bbClips.forEach {
                                    val sourceTime = it.duration
                                    val cutingTime = it.durationAfterCut
                                    val startTime = it.getCutStartTime("US")
                                    val endTime = it.getCutEndTime("US")

                                    // Maps the overall cut start from trimmed time to editor time.
                                    // With A 10 s long, cut 2 to 8 s, and B 20 s long and uncut, a
                                    // start of 7 s falls in B: 10 + 0 + (7 − 6) = 11 s.
                                    if(startTimeByCut > 0 && secondCount + cutingTime > startTimeByCut && skipMark1CacheTime < 1) {
                                        skipMark1CacheTime = secondCountCut + startTime//本级slider非去除部分时长+所有上级slider时长+此时间
                                        skipMark1CacheTime += startTimeByCut - secondCount //上级slider裁剪时间
                                    }
                                    // Maps the overall cut end the same way: for the same clips an
                                    // end of 20 s gives 10 + (20 − (6 + 20 − 20)) = 24 s, which is
                                    // 14 s into B.
                                    if(endTimeByCut > 0 && secondCount + cutingTime > endTimeByCut && skipMark2CacheTime < 1) {
                                        skipMark2CacheTime = secondCountCut + (endTime - (secondCount + cutingTime - endTimeByCut))  //本级slider非去除部分时长  + (本级endTime-上级slider裁剪所递减时间)
                                    }

                                    secondCountCut += sourceTime
                                    secondCount += cutingTime
                                }
                            }

                            bbClips.forEachIndexed { index, it ->
                                if(currentPlayPosition >= secondCountCut && currentPlayPosition < secondCountCut + it.duration) {
                                    // Position on the trimmed timeline for the clip that holds the
                                    // playhead: at 15 s in B, 15 − 0 − 10 + 6 = 11 s. A seek sets
                                    // it to 0 for that tick.
                                    seekTime = currentPlayPosition - it.cutStartTime - secondCountCut + secondCount
                                    val seek1 = currentPlayPosition - secondCountCut
                                    // The checks run in order: before the overall start, jump to
                                    // it; within 100 ms of the overall end, loop to the overall
                                    // start or the first clip's cut start. With no overall start,
                                    // before this clip's own cut start, jump to it. Past its cut
                                    // end, go to the next clip's cut start, or loop to the first
                                    // clip when this is the last and there is no overall end.
                                    if(skipMark1CacheTime > 0 && currentPlayPosition < skipMark1CacheTime + 50000L) {
                                        mAliyunIEditor?.seek(skipMark1CacheTime + 50000L)
                                        seekTime = 0 //skip，本级私有条
                                    } else if(skipMark2CacheTime > 0 && currentPlayPosition >= skipMark2CacheTime - 100000L) {
                                        mAliyunIEditor?.seek((if(skipMark1CacheTime > 0) skipMark1CacheTime else bbClips[0].getCutStartTime("US")) + 50000L)
                                        seekTime = 0 //skip，本级私有条
                                    } else if (skipMark1CacheTime < 1 && seek1 < it.getCutStartTime("US") + 50000L) { //非setThumb设置裁剪点也即本级起始点，但播放进度在了裁剪起点之前
                                        mAliyunIEditor?.seek(secondCountCut + it.getCutStartTime("US") + 50000L) //span 50ms
                                        seekTime = 0 //skip，本级私有条
                                    } else if (seek1 > it.getCutEndTime("US") - 50000L) {//播放到了本级裁剪点，更换播放
                                        if(index < bbClips.size - 1)
                                            mAliyunIEditor?.seek(secondCountCut + it.duration + bbClips[index + 1].getCutStartTime("US") + 50000L)
                                        else if(skipMark2CacheTime < 1) {
                                            mAliyunIEditor?.seek(bbClips[0].getCutStartTime("US") + 50000L) //span 50ms
                                            seekTime = 0 //skip，本级私有条
                                        }
                                    }
                                }
                                secondCountCut += it.duration
                                secondCount += it.durationAfterCut
                            }

                            // After the loop secondCount is the total kept length, so 11 s of 26 s
                            // puts the bar at about 42%.
                            percent = seekTime/secondCount.toFloat()
                        }
                    }

                    if(mAliyunIEditor != null) mAliyunIEditor!!.resume()
                    val margin = percent * findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getViewWidth2() + DRAG_BAR_START_MARGIN
                    ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.video_merge_cut_drag))
                            .setLeftMargin(margin.toInt())
                            .requestLayout()
                }
                // Runs on every tick whether or not the editor is playing, so the play button
                // follows the editor's state.
                refreshPlayState()
            }
        }

        override fun onTextureRender(textureId: Int, width: Int, height: Int): Int {

            return 0
        }

        // Frames pass through unchanged.
        override fun onCustomRender(srcTextureID: Int, width: Int, height: Int): Int {
            return srcTextureID
        }

        override fun onError(errorCode: Int) {

        }

        // Playback restarts when it reaches the end, so the preview loops.
        override fun onEnd(p0: Int) {
            findViewById<SurfaceView>(R.id.video_merge_sf).post {
                if (mAliyunIEditor != null) {
                    mAliyunIEditor!!.replay()
                }
                refreshPlayState()
            }
        }

        // Resumes only when the waiting flag is set and an earlier ready event was already
        // counted.
        override fun onDataReady() {
            findViewById<SurfaceView>(R.id.video_merge_sf).post() {
                if (mWaitForReady && dataReadyCount > 0) {
                    mWaitForReady = false
                    mAliyunIEditor!!.resume()
                }
                ++dataReadyCount
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request 776 is passed up and this screen closes as well.
        if(requestCode == 776 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    override fun onCreateBase(): Int = R.layout.mice_video_merge_activity

    /**
     * Created on first use. Signals are thinned to the last one in each 100 ms on a new thread,
     * where the editor's playing state is sampled, with a null editor counted as playing. Only a
     * change acts: playing hides the play button at once, and a pause goes through
     * delayToPauseState.
     */
    internal var refreshSubscriber:PublishSubject<Int>? = null
    internal fun refreshPlayState() {
        if(refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create()
            refreshSubscriber!!.throttleLast(100L, TimeUnit.MILLISECONDS, Schedulers.newThread())
                    .subscribe(object : BaseRxSubscriber<Int>() {
                        override fun onNext(t: Int) {
                            val nowPlay = mAliyunIEditor == null || mAliyunIEditor!!.isPlaying
                            if(mIsPlaying != nowPlay) {
                                mIsPlaying = nowPlay
                                if(!mIsPlaying)
                                    delayToPauseState()
                                else
                                    ThreadHelper.runOnUIThread({
                                        findViewById<ImageView>(R.id.video_merge_play_btn).visibility = if (mIsPlaying) View.GONE else View.VISIBLE
                                    })
                            }
                        }

                    })
        }
        refreshSubscriber?.onNext(0)
    }

    var delayPauseStateSub: Subscription? = null
    /**
     * Starts true, so the first sample acts only when the editor is found paused.
     */
    internal var mIsPlaying = true
    /**
     * Any pending update is cancelled first. mIsPlaying is read when the 150 ms delay ends, so a
     * resume within that time leaves the button hidden.
     */
    internal fun delayToPauseState() {
        if(delayPauseStateSub != null)
            delayPauseStateSub?.unsubscribe()
        delayPauseStateSub = Single.just(0)
                .delay(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseRxSubscriber<Int>() {
                    override fun onNext(t: Int) {
                        findViewById<ImageView>(R.id.video_merge_play_btn).visibility = if (mIsPlaying) View.GONE else View.VISIBLE
            }

        })
    }

    companion object {
        /**
         * Shows a blocking dialog and passes the list through a background and main-thread hop,
         * then closes the dialog. A null or empty list goes nowhere; otherwise the list is posted
         * sticky for getIntentDataInActivityBase and the screen starts for result with request
         * code 278.
         */
        fun launchActivity(activity: BaseActivityV2, videos: List<MediaEntity>) {
            activity.showWaitingUncancelDialog()
            Single.just(videos)
                    .map {
                        it
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseRxSubscriber<List<MediaEntity>>() {
                        override fun onNext(mediaList: List<MediaEntity>?) {
                            activity.hideProgressDialog()
                            if(mediaList.isNullOrEmpty())
                                return
                            EventBus.getDefault().postSticky(MiceVideoMergeEnterBean(mediaList))
                            activity.startActivityForResult(Intent(activity, MiceVideoMergeActivity::class.java), 278)
                        }
                    })
        }
    }

    /**
     * Set in initVideos and cleared in onDestroy; the posted progress and end callbacks check it
     * for null before use.
     */
    internal var mAliyunIEditor: AliyunIEditor? = null
}
