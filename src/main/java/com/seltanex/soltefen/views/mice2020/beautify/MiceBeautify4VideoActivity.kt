/*
 * Runs the video editing screen. A sticky enter bean posted by getIntent is read here, and an
 * Aliyun editor project is built from its clips or from a saved config JSON. The preview
 * SurfaceView is sized to fit, and filters, music, transitions, MV, stickers and effects are
 * applied on top. Edit modes 1 to 4 put one process view in the bottom operation bar and slide it
 * in while the pasters are rescaled; mode 0 tears it down. Touches on stickerRoot drag or select
 * pasters, or switch filter on a fling. Next either composes a new video for the post page, or
 * saves edit metadata plus a surface snapshot and posts a hidden child moment of the existing one.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.crop.AliyunCropCreator
import com.aliyun.crop.supply.AliyunICrop
import com.aliyun.editor.EditorCallBack
import com.aliyun.editor.EffectType
import com.aliyun.qupai.editor.AliyunIEditor
import com.aliyun.qupai.editor.AliyunPasterController
import com.aliyun.qupai.editor.AliyunPasterManager
import com.aliyun.qupai.editor.OnPasterRestored
import com.aliyun.qupai.editor.impl.AliyunEditorFactory
import com.aliyun.svideo.base.utils.LocationUtil
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.editor.editor.AbstractPasterUISimpleImpl
import com.aliyun.svideo.editor.editor.PasterUIGifImpl
import com.aliyun.svideo.editor.effects.control.EditorService
import com.aliyun.svideo.editor.effects.control.UIEditorPage
import com.aliyun.svideo.editor.effects.filter.AnimationFilterController
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.aliyun.svideo.editor.widget.AliyunPasterWithImageView
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Constants
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DecelerateAccelerateInterpolator
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageHelper
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.models.NMomentCreateBean
import com.seltanex.soltefen.models.ShortVideoEditMeta
import com.seltanex.soltefen.models.base.Lnglat
import com.seltanex.soltefen.moment.MomentPostOffice
import com.seltanex.soltefen.moment.NMomentFactory
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipProcessView
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyEffectProcessView
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyMVProcessView
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyStickerProcessView
import com.seltanex.soltefen.views.mice2020.camera.CameraStickerView
import com.seltanex.soltefen.views.mice2020.camera.process.SVideoEditCoreProcessor
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterBean
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView
import com.seltanex.soltefen.views.mice2020.camera.sticker.IBBStickerClickEvent
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditActivity
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditEnterBean
import com.seltanex.soltefen.views.mice2020.dialog.StickerDialog
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog
import com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog
import com.seltanex.soltefen.views.mice2020.events.RestoreCameraState
import com.seltanex.soltefen.views.mice2020.events.ShowStickerColorMenu
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.views.mice2020.utils.StickerConfigBean
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper
import com.seltanex.soltefen.views.upload.post.PostActivity
import com.seltanex.soltefen.widgets.AppMainProgressBar
import com.seltanex.soltefen.widgets.BBColorSelector
import com.seltanex.soltefen.widgets.PressImageView
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.AntiShakeUtils
import java.io.File
import java.lang.ref.SoftReference
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import velvenor.freedom.os.io.FileUtils
import velvenor.freedom.os.io.IOHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Single
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * Activity state is spread over many mutable fields; loadDataOnCreate, initGlSurfaceView and
 * delayInit must run in that order before any edit mode or gesture is used.
 */
class MiceBeautify4VideoActivity : BaseActivityV2() {


    /**
     * Taken from the sticky EventBus event in getIntentDataInActivityBase; loadDataOnCreate closes
     * the screen when it or its videos are null.
     */
    var enterBean: MiceBeautifyMainEnterBean? = null
    /**
     * Set to true only when showDownloadView takes over the screen, and loadDataOnCreate returns
     * right after setting it.
     */
    var needManualPlay = false

    /**
     * Points at the editor project JSON, either the reused config file or the one written for
     * freshly built media infos; compose() and the post page both read its path.
     */
    var mUri: Uri? = null
    var mInputParam: AlivcEditInputParam? = null
    /**
     * Supplies the output width, height and scale mode that initGlSurfaceView and delayInit read;
     * loadDataOnCreate sets it before either runs.
     */
    var mVideoParam: AliyunVideoParam? = null

    /**
     * Created in loadDataOnCreate and set to null in onDestroy, so later uses go through ?. or !!
     * and silently do nothing after destroy.
     */
    var mAliyunIEditor: AliyunIEditor? = null
    var thumbnailFetcher: AliyunIThumbnailFetcher? = null//视频缩略图
    var mTranscoder: AliyunICrop? = null
    /**
     * Created from the editor in delayInit; surfaceViewChangeSize switches its display size
     * between the full and the zoomed-out surface size.
     */
    var mPasterManager: AliyunPasterManager? = null//贴纸服务类
    var mStickerController: AliyunPasterController? = null//贴纸控制类
    /**
     * The paster in edit focus; the gesture listener selects, drags and deselects through it, and
     * addStickerByPath completes the previous one before replacing it.
     */
    var mSticker: PasterUIGifImpl? = null

    private var musicDialog: VideoMusicDialog? = null
    private var mEditorService: EditorService? = null

    private var mAnimationFilterController: AnimationFilterController? = null
    var currentFilter: BBResServerBean? = null
    private var currentFilterIndex: Int = 0
    /**
     * True only while edit mode 2 is open; returning to mode 0 clears it.
     */
    var mUseAnimationFilter = false

    private var clipView: BeautifyClipProcessView? = null
    private var effectView: BeautifyEffectProcessView? = null
    private var stickerView: BeautifyStickerProcessView? = null
    private var mvView: BeautifyMVProcessView? = null
    private var colorSelector: BBColorSelector? = null

    /**
     * Holds the AliyunPasterWithImageView children added by addStickerByPath, and delayInit
     * attaches the gesture detector to it.
     */
    @Deprecated("用自己的beauty_4v_sticker替代")
    lateinit var stickerRoot: ViewGroup

    var mvEffect: EffectBean? = null

    /**
     * Smallest top margin the preview may get, status bar plus 60dp; initGlSurfaceView raises
     * svTopDefaultMargin to this when the centering result is smaller.
     */
    var topMinMargin =
        DeviceUtils.statusBarHeight + DeviceUtils.dpToPx(60.0)
    var svTopDefaultMargin =
        topMinMargin//Margins between SurfaceView and toptoolbar (normal State)
    /**
     * Full-size preview dimensions from initGlSurfaceView; surfaceViewChangeSize restores the
     * paster display size to them and divides by the width to get the zoom ratio.
     */
    private var surfaceViewHeight = 0
    private var surfaceViewWidht = 0

    /**
     * Starts true, and in this class it is only ever set to true, by onPlayProgress;
     * refreshPlayState and delayToPauseState read it.
     */
    var mIsPlaying = true
    /**
     * Cleared by the editor's onDataReady callback.
     */
    var mWaitForReady = false
    private var mIsStop = false
    /**
     * When true, the first non-empty MV list clicks the MV button automatically, after which it is
     * reset to false.
     */
    private var isFirstLoadMV: Boolean = false

    /**
     * from is filled when the intent data arrives; clips, filter, audio, MV, stickers and
     * transitions are filled in processFinishToNextPage just before the post page opens.
     */
    val statisticsInfo = NMomentCreateBean.ShortVideoMeta()

    /**
     * Both volumes start at 50; the mainStreamVolume setter applies the main one to every clip,
     * and setMusicVolume applies the music one to a music effect id.
     */
    private var mMainStreamVolume = 50
    private var musicVolume = 50

    var mCanAddAnimation = true

    /**
     * Registered on the paster manager in delayInit; the lambda takes no action on the restored
     * manager.
     */
    private val mOnPasterRestoreListener = OnPasterRestored { pasterManager -> }

    /**
     * Editor callbacks arrive off the UI thread, so each one that touches views posts its work
     * through ThreadHelper.runOnUIThread.
     */
    private val mEditorCallback: EditorCallBack = object : EditorCallBack() {
        override fun onEnd(state: Int) {
            // Reaching the end restarts playback, so the preview loops continuously.
            ThreadHelper.runOnUIThread { mAliyunIEditor?.replay() }
        }

        override fun onError(errorCode: Int) {
            // An editor error only hides the loading spinner; playback state and the play icon are
            // left unchanged.
            ThreadHelper.runOnUIThread { showLoadingPB(false) }
        }

        // Hands the source texture back unchanged, so no custom drawing is added to the frame.
        override fun onCustomRender(srcTextureID: Int, width: Int, height: Int): Int {
            return srcTextureID
        }

        override fun onTextureRender(srcTextureID: Int, width: Int, height: Int): Int {
            return 0
        }

        // Only the first progress tick seen while mIsPlaying is false does work: it marks playback
        // as running, hides the spinner and schedules the play icon update; later ticks cost just
        // the flag check.
        override fun onPlayProgress(currentPlayTime: Long, currentStreamPlayTime: Long) {
            if (!mIsPlaying) {
                mIsPlaying = true
                ThreadHelper.runOnUIThread {
                    showLoadingPB(false)
                    delayToPauseState()
                }
            }
        }

        override fun onDataReady() {
            mWaitForReady = false
        }
    }

    /**
     * Tracks whether the bottom operation bar is shown; surfaceViewChangeSize returns early when
     * asked for the state it already has, and back leaves edit mode first while it is true.
     */
    private var isSurfaceZoomOut = false
    /**
     * Screen width less 124dp, e.g. 1080px at density 3 gives 1080 - 372 = 708;
     * processSpecialEditMode resets it on every call before clip or effect mode may override it.
     */
    private var SURFACE_ZOOM_OUT_WIDTH =
        DeviceUtils.screenWPixels - DeviceUtils.dpToPx(124.0)
    private var SURFACE_ZOOM_OUT_TOP_PADDING =
        DeviceUtils.dpToPx(25.0) + DeviceUtils.statusBarHeight
    /**
     * Zero means not set yet; surfaceViewChangeSize then derives it as width*16/9, e.g. 708*16/9 =
     * 1258 in integer math.
     */
    private var SURFACE_ZOOM_OUT_HEIGHT = 0
    private var surfaceChangeAnim: ValueAnimator? = null

    /**
     * Most recently added sticker, passed to the sticker process view when mode 3 opens.
     */
    private var lastSticker: BBStickerV2CoreBean? = null

    val editor: AliyunIEditor?
        get() = mAliyunIEditor

    /**
     * Created lazily by refreshPlayState and completed in onDestroy.
     */
    private var refreshSubscriber: PublishSubject<Int>? = null


    /**
     * Sizes the top menu bar to status bar height plus 50dp, pads its content below the status
     * bar, and wires every button to its handler.
     */
    override fun initActivityBaseView() {
        setStatusBarLightColor()
        setNavBarColorRes(R.color.black)
        GlobalData.beauty4VideoStickerRender =
            findViewById<WebView>(R.id.main_view_for_sticker_load)


        THStatisticsUtils.recordEventOnlyToFB("A_svideo_2_edit")

        hideActionBar()
        ViewHelper.resetLayoutParams(findViewById<LinearLayout>(R.id.mice_beautify_top_menu_bar))
            .setHeight(DeviceUtils.statusBarHeight + DeviceUtils.dpToPx(50.0))
            .requestLayout()
        findViewById<LinearLayout>(R.id.mice_beautify_top_menu_bar).setPadding(
            0,
            DeviceUtils.statusBarHeight,
            0,
            0
        )

        stickerRoot = findViewById<ViewGroup>(R.id.mice_beautify_sticker_root)

        // Coming from the album, the back button shows the back text with a white arrow drawable
        // instead of its layout default.
        if (enterBean?.from == "album") {
            findViewById<PressTextView>(R.id.mice_beautify_back_btn).text =
                Global.getString(R.string.back)
            ViewHelper.setTextViewDrawable(
                findViewById<PressTextView>(R.id.mice_beautify_back_btn),
                R.drawable.back_white,
                0,
                0,
                0
            )
        }

        findViewById<PressTextView>(R.id.mice_beautify_main_edit_back).setOnClickListener {
            onBackPressed()
        }

        // Tapping the preview itself toggles play and pause through clickPlay.
        findViewById<SurfaceView>(R.id.mice_beautify_main_sv).setOnClickListener { clickPlay() }

        findViewById<PressTextView>(R.id.mice_beautify_top_cancel_btn).setOnClickListener {
            clickCancel()
        }

        findViewById<PressTextView>(R.id.mice_beautify_top_save_btn).setOnClickListener {
            clickSave()
        }

        // Both the edit-save and the next button run clickNext, whose anti-shake check keeps a
        // quick double tap from starting two saves.
        findViewById<PressTextView>(R.id.mice_beautify_main_edit_save).setOnClickListener { v: View ->
            clickNext(
                v
            )
        }
        findViewById<PressTextView>(R.id.mice_beautify_main_next_btn).setOnClickListener { v ->
            clickNext(
                v
            )
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_clip_btn).setOnClickListener {
            clickClip()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_mv_btn).setOnClickListener {
            clickMV()
        }
        // Several features have a second button bound to the same handler, so both copies behave
        // identically.
        findViewById<PressImageView>(R.id.mice_beautify_main_mv_btn2).setOnClickListener {
            clickMV()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_sticker_btn).setOnClickListener {
            clickSticker()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_sticker_btn2).setOnClickListener {
            clickSticker()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_filters_btn).setOnClickListener {
            clickFilters()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_filters_btn2).setOnClickListener {
            clickFilters()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_sign_btn2).setOnClickListener {
            clickSign()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_effect_btn).setOnClickListener {
            clickEffect()
        }
        findViewById<PressImageView>(R.id.mice_beautify_main_music_btn).setOnClickListener {
            clickMusic()
        }
        findViewById<PressTextView>(R.id.mice_beautify_back_btn).setOnClickListener {
            onBackPressed()
        }
        // The close button toggles the end bar and swaps its own icon to match.
        findViewById<PressImageView>(R.id.beauty_close_btn).setOnClickListener {
            clickTopMenu()
        }
    }

    override fun onCreateBase(): Int {
        return R.layout.mice_beautify_main_activity
    }

    /**
     * Runs before the layout is built: it lets the window draw under the system bars and takes the
     * enter bean.
     */
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // removeStickyEvent returns the bean posted by getIntent and clears it, so a later launch
        // cannot pick up a stale bean; null means none was posted.
        enterBean =
            EventBus.getDefault().removeStickyEvent(
                MiceBeautifyMainEnterBean::class.java
            )

        // apply on the nullable from copies it into the statistics even when it is null.
        enterBean?.from.apply { statisticsInfo.from = this }
    }

    /**
     * Builds the editor from the enter bean; any early exit here leaves the editor, paster manager
     * and EventBus registration unset.
     */
    public override fun loadDataOnCreate() {
        // Without videos there is nothing to edit, so the screen closes at once.
        if (enterBean?.videos == null) {
            finish()
            return
        } else {
            // When the original video is missing locally but available online, the download panel
            // covers the screen and all editor setup is skipped; its button just closes the
            // screen.
            if (showDownloadView(enterBean?.moment)) {
                needManualPlay = true
                findViewById<PressTextView>(R.id.beauty_download_btn).setOnClickListener { finish() }
                return
            }

            // Map the camera ratio to the editor's ratio mode
            val ratioMode = when (enterBean?.videos?.cameraRate ?: 0) {
                1 -> 1
                34 -> 0
                43 -> 8
                169 -> 9
                916 -> 2
                else -> 3
            }

            // Only beauty moments use the camera-derived ratio; every other entry uses mode 3,
            // which is also the fallback for unknown camera rates.
            var mode = 3
            if (enterBean?.moment?.isBeautyNMoment == true) mode = ratioMode

            // The overlay sticker view gets the raw camera rate, defaulting to 34 when missing.
            findViewById<CameraStickerView>(R.id.beauty_4v_sticker).setCameraRatio(
                enterBean?.videos?.cameraRate ?: 34
            )

            // The media list starts empty and is only filled on the path that has no saved config
            // JSON.
            mInputParam = AlivcEditInputParam.Builder()
                .setRatio(mode)
                .setScaleMode(VideoDisplayMode.SCALE).build()

            mInputParam!!.mediaInfos = ArrayList()

            ViewHelper.resetLayoutParams(findViewById<PressImageView>(R.id.beauty_close_btn))
                .setTopMargin(DeviceUtils.statusBarHeight).requestLayout()
            // An existing config JSON is reused as the project file; otherwise a project is built
            // from the clip list.
            mUri =
                if (FileUtils.isFileExists(enterBean?.videos?.configJsonPath)) Uri.fromFile(
                    File(
                        enterBean?.videos?.configJsonPath
                    )
                ) else {
                    // Each clip becomes a video MediaInfo starting at its start time with duration
                    // end minus start, e.g. start 1000 and end 4500 give 3500.
                    enterBean?.videos?.clipList?.forEach {
                        val info = MediaInfo()
                        info.filePath = it.localPath
                        info.mimeType = "video"
                        info.startTime = it.startTime
                        info.duration = (it.endTime - it.startTime).toInt()
                        mInputParam!!.getMediaInfos().add(info)
                    }

                    val infoList = mInputParam!!.getMediaInfos()

                    // mVideoParam is filled on this path, or after this block when a config is
                    // reused. initGlSurfaceView and delayInit read its output size and scale mode.
                    mVideoParam = mInputParam!!.generateVideoParam()
                    // The path returned here becomes the editor URI, so the editor opens this
                    // project file.
                    val jsonPath = AliRecoderHelper.getProjectJsonPath(
                        this@MiceBeautify4VideoActivity,
                        mVideoParam,
                        infoList
                    )

                    val srcFile = File(jsonPath)
                    // The backup copy runs on a minor thread so the UI thread does not wait on
                    // file IO; the editor keeps using srcFile.
                    ThreadHelper.runOnMinorThread {
                        FileUtils.copyFile(
                            srcFile,
                            File(AliRecoderHelper.getBackupFilePath(this@MiceBeautify4VideoActivity))
                        )
                    }
                    Uri.fromFile(srcFile)
                }

            // On the config-reuse path mVideoParam is generated here from an input param whose
            // media list stays empty.
            if (mVideoParam == null) mVideoParam = mInputParam!!.generateVideoParam()

            // Set before the editor is created, since the factory receives this callback object.
            mEditorCallback.mNeedRenderCallback = 2

            mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback)

            // Thumbnails come only from the first clip, over 0 to the total duration, each
            // VIDEO_THUMB_WIDTH by 40dp.
            thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
            thumbnailFetcher?.addVideoSource(
                enterBean?.videos?.clipList?.get(0)?.localPath,
                0L,
                enterBean?.videos?.duration ?: 0L,
                0L
            )

            thumbnailFetcher?.setParameters(
                Constants.VIDEO_THUMB_WIDTH,
                DeviceUtils.dpToPx(40.0),
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE,
                1
            )

            // initGlSurfaceView writes the layout params that delayInit reads as the paster
            // display size; delayInit then creates the paster manager and starts playback before
            // stickers and filters are added.
            initGlSurfaceView()
            delayInit()
            getMV()

            // The music dialog is created here, before it is ever shown, so the default music can
            // be set.
            getMusicDlg().setMusicDefault(enterBean?.music)

            // Saved stickers and the incoming filter are restored without the filter-name tip.
            reloadSticker()
            applyFilter(enterBean?.filter, false)
            // A mirrored entry gets the mirror animation filter from the external-files path with
            // .zip removed, starting at 0 with Int.MAX_VALUE duration so it covers the whole
            // video.
            if (enterBean != null && enterBean?.mirror == true) {
                EffectFilter(getGLMirrorHFilePath(this).replace(".zip", ""))
                    .run {
                        val effect = EffectFilter.Builder()
                            .path(this.path)
                            .startTime(0)
                            .duration(Int.MAX_VALUE)
                            .effectConfig(this.effectConfig)
                            .build()
                        mAliyunIEditor!!.addAnimationFilter(effect)
                    }
            }

            // Registered only after setup, so ShowStickerColorMenu events find the views ready;
            // onDestroy unregisters.
            EventBus.getDefault().register(this)

            // Pauses, then plays again one second later on the UI thread.
            if (needManualPlay) {
                mAliyunIEditor?.pause()
                ThreadHelper.postUIThreadDelayed(
                    Runnable { mAliyunIEditor?.play() },
                    1,
                    TimeUnit.SECONDS
                )
            }

            // The edited flag is true when the moment already has a beauty photo.
            THStatisticsUtils.record2Umeng(
                "beautify_edit",
                "from",
                "video",
                "edited",
                (!enterBean?.moment?.beautyPhoto.isNullOrEmpty()).toString()
            )
        }
    }

    /**
     * Fits the preview to the screen keeping the output aspect. Tall screens (height/width at
     * least 16/9) fill the width: a 1080x2340 screen with 720x1280 output gives width 1080 and
     * height 1280*1080/720 = 1920. Shorter screens fill the full height and scale the width
     * instead.
     */
    private fun initGlSurfaceView() {
        val ratio =
            DeviceUtils.screenHPixels.toFloat() / DeviceUtils.screenWPixels
        if (ratio.toDouble() >= 16.0 / 9.0) {
            surfaceViewWidht = DeviceUtils.screenWPixels
            surfaceViewHeight =
                ((mVideoParam?.getOutputHeight()?.toFloat() ?: 0f) * surfaceViewWidht / (mVideoParam?.getOutputWidth()
                    ?: 0)).roundToInt()
        } else {
            surfaceViewHeight = DeviceUtils.getFullScreenHeight()
            surfaceViewWidht =
                ((mVideoParam?.getOutputWidth()?.toFloat() ?: 0f) * surfaceViewHeight / (mVideoParam?.getOutputHeight()
                    ?: 0)).roundToInt()
        }
        // Centers the surface in the height left after the navigation bar, the 84dp bottom area
        // and topMinMargin; any result below topMinMargin is raised to it.
        svTopDefaultMargin =
            (DeviceUtils.getFullScreenHeight() - DeviceUtils.getNavigationBarHeight(this) - DeviceUtils.dpToPx(
                84.0
            ) - topMinMargin - surfaceViewHeight) / 2
        DeviceUtils.dpToPx(30.0)
        if (svTopDefaultMargin < topMinMargin) svTopDefaultMargin = topMinMargin
        ViewHelper.resetLayoutParams(findViewById<SurfaceView>(R.id.mice_beautify_main_sv))
            .setHeight(surfaceViewHeight).setWidth(surfaceViewWidht)
            .setTopMargin(svTopDefaultMargin).requestLayout()
    }

    /**
     * The paster manager must be created and sized before editor init; a setDisplaySize exception
     * or a nonzero init result finishes the activity.
     */
    private fun delayInit() {
        mPasterManager = mAliyunIEditor!!.createPasterManager()
        val sureVideoView = findViewById<SurfaceView>(R.id.mice_beautify_main_sv)

        val pasterRlParams = sureVideoView.layoutParams

        val surfaceWidth = pasterRlParams.width
        val surfaceHeight = pasterRlParams.height

        try {
            // Any exception while sizing the paster manager closes the screen.
            mPasterManager!!.setDisplaySize(surfaceWidth, surfaceHeight)
        } catch (th: Exception) {
            finish()
            return
        }

        mPasterManager!!.setOnPasterRestoreListener(mOnPasterRestoreListener)
        mAnimationFilterController = AnimationFilterController(
            applicationContext,
            mAliyunIEditor
        )
        mTranscoder = AliyunCropCreator.createCropInstance(this)
        val scaleMode = mVideoParam!!.getScaleMode()

        // Binds the editor to the preview surface; display mode, volume and black fill are applied
        // before the return code is checked, and a nonzero result then closes the screen.
        val ret = mAliyunIEditor!!.init(
            findViewById<SurfaceView>(R.id.mice_beautify_main_sv),
            applicationContext
        )

        mAliyunIEditor!!.setDisplayMode(scaleMode)
        // Assigning through the property pushes the stored volume onto every clip.
        mainStreamVolume = mMainStreamVolume
        mAliyunIEditor!!.setFillBackgroundColor(Color.BLACK)
        if (ret != 0) {
            finish()
            return
        }

        // The service is seeded with the ids the editor last applied for MV, filter and music,
        // plus its last paint.
        mEditorService = EditorService()
        mEditorService!!.addTabEffect(
            UIEditorPage.MV,
            mAliyunIEditor!!.getMVLastApplyId()
        )
        mEditorService!!.addTabEffect(
            UIEditorPage.FILTER_EFFECT,
            mAliyunIEditor!!.filterLastApplyId
        )
        mEditorService!!.addTabEffect(
            UIEditorPage.AUDIO_MIX,
            mAliyunIEditor!!.musicLastApplyId
        )
        mEditorService!!.setPaint(mAliyunIEditor!!.paintLastApply)

        // Playback starts here, before loadDataOnCreate adds stickers and filters.
        mAliyunIEditor!!.play()

        // Touches on stickerRoot go to MyOnGestureListener, which holds this activity only through
        // a SoftReference.
        val gestureDetector = GestureDetector(
            this,
            MyOnGestureListener(this)
        )

        val stickerTouchListener = View.OnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }
        stickerRoot.setOnTouchListener(stickerTouchListener)
    }

    /**
     * Mode last passed to processSpecialEditMode: 0 normal, 1 clip, 2 effect, 3 sticker, 4 MV;
     * cancel, save, back and the paster buttons all dispatch on it.
     */
    var currentMode = 0

    fun getClipView(): BeautifyClipProcessView? {
        return clipView
    }

    fun setClipView(clipView: BeautifyClipProcessView?) {
        this.clipView = clipView
    }

    fun getEffectView(): BeautifyEffectProcessView? {
        return effectView
    }

    fun setEffectView(effectView: BeautifyEffectProcessView?) {
        this.effectView = effectView
    }

    fun getStickerView(): BeautifyStickerProcessView? {
        return stickerView
    }

    fun setStickerView(stickerView: BeautifyStickerProcessView?) {
        this.stickerView = stickerView
    }

    fun getMvView(): BeautifyMVProcessView? {
        return mvView
    }

    fun setMvView(mvView: BeautifyMVProcessView?) {
        this.mvView = mvView
    }


    // 0: normal mode; 1: clip; 2: effect; 3: sticker; 4: MV
    fun processSpecialEditMode(mode: Int) {
        // The zoomed-out size is reset on every call; only clip mode, and effect mode with a nav
        // bar, override it, and a height left at 0 is derived later in surfaceViewChangeSize.
        SURFACE_ZOOM_OUT_HEIGHT = 0
        SURFACE_ZOOM_OUT_WIDTH = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(124.0)
        if (mode != 0) {
            // The bar holds one process view at a time; each view is created on first use and
            // reused on later visits.
            findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).removeAllViews()
            when (mode) {
                1 -> {
                    if (clipView == null) clipView = BeautifyClipProcessView(this)
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(
                        clipView
                    )
                    clipView!!.setData(this)

                    // Clip mode sizes the surface as 9:16 from the leftover height: a 2340px
                    // screen at density 3 with a nav bar gives 2340 - 1080 = 1260 high and
                    // 1260*9/16 = 708 wide.
                    SURFACE_ZOOM_OUT_HEIGHT =
                        DeviceUtils.screenHPixels - DeviceUtils.dpToPx(
                            if (hasNavBar()) 360.0 else 340.0
                        )
                    SURFACE_ZOOM_OUT_WIDTH = SURFACE_ZOOM_OUT_HEIGHT * 9 / 16
                }
                2 -> {
                    // Marks effect mode active; mode 0 clears it.
                    mUseAnimationFilter = true
                    if (effectView == null) effectView = BeautifyEffectProcessView(this)
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(
                        effectView
                    )
                    effectView!!.setData(mAliyunIEditor, enterBean)

                    if (hasNavBar()) {
                        SURFACE_ZOOM_OUT_HEIGHT = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(330.0)
                        SURFACE_ZOOM_OUT_WIDTH = SURFACE_ZOOM_OUT_HEIGHT * 9 / 16
                    }
                }
                3 -> {
                    if (stickerView == null) stickerView = BeautifyStickerProcessView(this)
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(
                        stickerView
                    )
                    stickerView!!.setData(this, lastSticker)
                }
                4 -> {
                    if (mvView == null) {
                        mvView = BeautifyMVProcessView(this)
                        // The camera rate is set only when the MV view is first built.
                        mvView!!.setCameraRate(enterBean?.videos?.cameraRate ?: 0)
                    }
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(
                        mvView
                    )
                    mvView!!.setData(this)
                }
            }

            // Before sliding in, the bar is pushed down by its own height so the animation starts
            // off screen; before its first layout the measured size is used instead.
            if (findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height < 1) findViewById<FrameLayout>(
                R.id.mice_beautify_main_bottom_operation_bar
            ).translationY =
                ViewHelper.getViewSize(findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar))[1].toFloat()
            else findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY =
                findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height.toFloat()

            // Slides the bar in and hides the main controls; the top save/cancel bar is shown only
            // for clip and effect modes, where mode is below 3.
            surfaceViewChangeSize(true)
            showOrHideControlBar(false)
            showOrHideSaveBar(mode < 3)
        } else {
            // Uses currentMode before it is overwritten below, so the view of the mode being left
            // is the one recycled.
            when (currentMode) {
                1 -> clipView?.recycle()
                2 -> effectView?.recycle()
                3 -> stickerView?.recycle()
                4 -> mvView?.recycle()
            }

            findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb).visibility = View.GONE
            surfaceViewChangeSize(false)
            showOrHideControlBar(true)
            showOrHideSaveBar(false)
            mUseAnimationFilter = false
        }

        // Recorded last so both branches above still see the previous mode.
        currentMode = mode
    }

    fun isSurfaceZoomOut(): Boolean {
        return isSurfaceZoomOut
    }

    fun setSurfaceZoomOut(isSurfaceZoomOut: Boolean) {
        this.isSurfaceZoomOut = isSurfaceZoomOut
    }

    fun getSURFACE_ZOOM_OUT_WIDTH(): Int {
        return SURFACE_ZOOM_OUT_WIDTH
    }

    fun setSURFACE_ZOOM_OUT_WIDTH(SURFACE_ZOOM_OUT_WIDTH: Int) {
        this.SURFACE_ZOOM_OUT_WIDTH = SURFACE_ZOOM_OUT_WIDTH
    }

    fun getSURFACE_ZOOM_OUT_TOP_PADDING(): Int {
        return SURFACE_ZOOM_OUT_TOP_PADDING
    }

    fun setSURFACE_ZOOM_OUT_TOP_PADDING(SURFACE_ZOOM_OUT_TOP_PADDING: Int) {
        this.SURFACE_ZOOM_OUT_TOP_PADDING = SURFACE_ZOOM_OUT_TOP_PADDING
    }

    fun getSURFACE_ZOOM_OUT_HEIGHT(): Int {
        return SURFACE_ZOOM_OUT_HEIGHT
    }

    fun setSURFACE_ZOOM_OUT_HEIGHT(SURFACE_ZOOM_OUT_HEIGHT: Int) {
        this.SURFACE_ZOOM_OUT_HEIGHT = SURFACE_ZOOM_OUT_HEIGHT
    }

    fun getSurfaceChangeAnim(): ValueAnimator? {
        return surfaceChangeAnim
    }

    fun setSurfaceChangeAnim(surfaceChangeAnim: ValueAnimator?) {
        this.surfaceChangeAnim = surfaceChangeAnim
    }

    // Slides the bottom operation bar in or out and rescales the pasters
    fun surfaceViewChangeSize(zoomOut: Boolean) {

        // A repeated call with the same state returns before the animator is touched.
        if (isSurfaceZoomOut == zoomOut) return

        isSurfaceZoomOut = zoomOut

        // One animator is reused: old listeners are dropped and any running animation is
        // cancelled, so two listeners never write translationY at once.
        surfaceChangeAnim?.removeAllUpdateListeners()
        surfaceChangeAnim?.cancel()

        if (surfaceChangeAnim == null) {
            surfaceChangeAnim = ValueAnimator.ofFloat(0f, 1f)
        }

        // Sticker, MV and effect-without-nav-bar modes leave the height at 0, so it is derived
        // from the width, e.g. 708*16/9 = 1258.
        if (SURFACE_ZOOM_OUT_HEIGHT < 1) SURFACE_ZOOM_OUT_HEIGHT = SURFACE_ZOOM_OUT_WIDTH * 16 / 9

        surfaceChangeAnim?.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Float
            val position = animatedValue

            // Zooming out slides the bar up from its full height to 0; zooming back slides it down
            // from 0 to its height.
            if (zoomOut) {
                enterBean?.videos?.cameraRate

                findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY =
                    (1 - position) * findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height
            } else {
                enterBean?.videos?.cameraRate

                findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY =
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height * position
            }

            // Once the bar is fully hidden, its process view is removed.
            if (position == 1f && zoomOut.not())
                findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).removeAllViews()

            // On the first frame the paster manager is switched to the target display size and
            // each paster view's h3cScanRate is set to zoomed width over full width, e.g. 708/1080
            // ≈ 0.66, or to 1 when restoring.
            if (position == 0f) {
                if (zoomOut) {
                    mPasterManager?.setDisplaySize(SURFACE_ZOOM_OUT_WIDTH, SURFACE_ZOOM_OUT_HEIGHT)
                    for (i in stickerRoot.childCount - 1 downTo 0) {
                        // Every child of stickerRoot is cast to AliyunPasterWithImageView, so only
                        // such views may be added to it.
                        val pasterView = stickerRoot.getChildAt(i) as AliyunPasterWithImageView
                        pasterView.h3cScanRate = SURFACE_ZOOM_OUT_WIDTH.toFloat() / surfaceViewWidht
                        pasterView.invalidate()
                        val tag = pasterView.tag as AbstractPasterUISimpleImpl
                    }
                } else {
                    mPasterManager?.setDisplaySize(surfaceViewWidht, surfaceViewHeight)
                    for (i in stickerRoot.childCount - 1 downTo 0) {
                        val pasterView = stickerRoot.getChildAt(i) as AliyunPasterWithImageView
                        pasterView.h3cScanRate = 1f
                        pasterView.invalidate()
                    }
                }
            }
        }

        surfaceChangeAnim?.start()
    }

    /**
     * Hides or shows the end bar and the bottom menu bar together.
     */
    fun showOrHideControlBar(show: Boolean) {
        findViewById<LinearLayout>(R.id.mice_beautify_main_end_bar).visibility =
            if (show) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.mice_beautify_menu_bottom_bar).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    fun showOrHideSaveBar(show: Boolean) {
        findViewById<LinearLayout>(R.id.mice_beautify_top_menu_bar).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Back first leaves an edit mode, or in MV cut mode cancels the cut, then closes the
     * standalone MV view's cut mode, and only then leaves the screen.
     */
    override fun onBackPressed() {
        if (isSurfaceZoomOut) {
            if (currentMode == 4 && mvView?.isCutMode == true) mvView?.cancelBtnClick() else
                processSpecialEditMode(0)
            return
        }
        if (findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).visibility == View.VISIBLE
            && findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).isCutMode
        ) {
            findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).showOrHideClipView(false)
            return
        }

        super.onBackPressed()
    }

    fun clickClip() {
        processSpecialEditMode(1)
    }

    private fun clickTopMenu() {
        val isShowing = findViewById<LinearLayout>(R.id.mice_beautify_main_end_bar).visibility == View.VISIBLE

        if (isShowing) {
            findViewById<PressImageView>(R.id.beauty_close_btn).setImageResource(R.drawable.filter_menu_more)
            findViewById<LinearLayout>(R.id.mice_beautify_main_end_bar).visibility = View.GONE
        }
        else {
            findViewById<PressImageView>(R.id.beauty_close_btn).setImageResource(R.drawable.filter_menu_close)
            findViewById<LinearLayout>(R.id.mice_beautify_main_end_bar).visibility = View.VISIBLE
        }
    }

    private fun clickMV() {
        findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv)
            .show(enterBean?.videos?.cameraRate ?: 0)
    }

    /**
     * Hides the MV panel and control bar while the sticker dialog is open; a picked sticker is
     * added selected, and the dismiss callback brings the control bar back. enterBean must be
     * non-null here.
     */
    private fun clickSticker() {
        findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).visibility = View.GONE
        showOrHideControlBar(false)
        StickerDialog.show(this, false, null, if (enterBean!!.moment != null) enterBean!!.moment!!.taken_at_gmt else null, null, THPoi(enterBean!!.moment), object : BBSimpleCallback<BBStickerV2CoreBean> {
            override fun onCallback(hit: BBStickerV2CoreBean?) {
                addSticker(hit, true)
            }
        }, object : BBSimpleCallback<Any> {
            override fun onCallback(hit: Any?) {
                showOrHideControlBar(true)
            }
        })
    }

    private fun clickSign() {
        findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).visibility = View.GONE
        showOrHideControlBar(false)
        // Same flow as clickSticker, but the dialog opens with the sign type and no POI.
        StickerDialog.show(this, false, null, if (enterBean!!.moment != null) enterBean!!.moment!!.taken_at_gmt else null, "sign", null, object : BBSimpleCallback<BBStickerV2CoreBean> {
            override fun onCallback(hit: BBStickerV2CoreBean?) {
                addSticker(hit, true)
            }
        }, object : BBSimpleCallback<Any> {
            override fun onCallback(hit: Any?) {
                showOrHideControlBar(true)
            }
        })
    }

    /**
     * Shows the top done button only while the filter dialog is open; each pick is applied with
     * the name tip, and dismissal hides the button and restores the control bar.
     */
    private fun clickFilters() {
        findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).visibility = View.GONE
        showOrHideControlBar(false)
        findViewById<PressTextView>(R.id.mice_beautify_top_done_btn).visibility = View.VISIBLE
        VideoFilterDialog.showDialog(supportFragmentManager, currentFilter, object : BBSimpleCallback<BBResServerBean> {
            override fun onCallback(hit: BBResServerBean?) {
                applyFilter(hit, true)
            }
        }).dismissListener = object : BBSimpleCallback<Any> {
            override fun onCallback(o: Any?) {
                findViewById<PressTextView>(R.id.mice_beautify_top_done_btn).visibility = View.GONE
                showOrHideControlBar(true)
            }
        }
    }


    fun clickEffect() {
        processSpecialEditMode(2)
    }

    private var mCurrentMusic: BBMusicServerAudio? = null

    /**
     * Created once and kept; loadDataOnCreate already uses it for the default music before it is
     * first shown.
     */
    private fun getMusicDlg(): VideoMusicDialog {
        if (musicDialog == null) {
            musicDialog = VideoMusicDialog()
            musicDialog!!.setData(this, null)
        }
        return musicDialog!!
    }

    fun clickMusic() {
        showOrHideControlBar(false)

        val musicDlg = getMusicDlg()
        musicDlg.show(supportFragmentManager)
        // The dismiss handler restores the control bar and returns true to mark the message
        // handled.
        musicDlg.dismissListener = Handler.Callback {
            showOrHideControlBar(true)
            true
        }
    }


    /**
     * Plays when the editor exists and is not playing; otherwise calls pause, which does nothing
     * when the editor is null.
     */
    fun clickPlay() {
        if (mAliyunIEditor != null && !mAliyunIEditor!!.isPlaying) mAliyunIEditor?.play() else mAliyunIEditor?.pause()
    }

    fun showLoadingPB(flag: Boolean) {
        findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb)?.visibility =
            if (flag) View.VISIBLE else View.GONE
    }

    // Throttled retry of playback when the player is stuck
    internal fun refreshPlayState() {

        // The subject and its subscription are made once; later calls only emit. throttleLast on a
        // new thread turns a burst of calls within 100ms into a single retry.
        refreshSubscriber ?: let {
            refreshSubscriber = PublishSubject.create()

            refreshSubscriber!!.throttleLast(100, TimeUnit.MILLISECONDS, Schedulers.newThread()).subscribe(object : Subscriber<Int>() {
                override fun onNext(integer: Int?) {

                    // Skips while playback runs; otherwise retries only when the spinner is
                    // hidden, pausing first if the editor still reports playing, then calling
                    // play.
                    if (mIsPlaying) return

                    mAliyunIEditor?.let {

                        if (!mIsPlaying && findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb).visibility == View.GONE) {
                            if (it.isPlaying) it.pause()
                            it.play()
                        } else return
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable) {}
            })
        }

        refreshSubscriber?.onNext(0)
    }

    private var delayPauseStateSub: Subscription? = null

    fun getDelayPauseStateSub(): Subscription? {
        return delayPauseStateSub
    }

    fun setDelayPauseStateSub(delayPauseStateSub: Subscription?) {
        this.delayPauseStateSub = delayPauseStateSub
    }

    /**
     * Each call cancels the pending update, so only the last call within 150ms takes effect; the
     * icon appears only when not playing and the spinner is hidden.
     */
    internal fun delayToPauseState() {
        delayPauseStateSub?.unsubscribe()

        // 为了防止暂停的显示图标在刷新焦点后正在加载时闪烁，需要延迟显示图标
        delayPauseStateSub =
            Single.just(0).delay(150, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseRxSubscriber<Int>() {
                override fun onNext(o: Int?) {
                    findViewById<ImageView>(R.id.mice_beautify_play_btn).visibility =
                        if (!mIsPlaying && findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb)
                                .visibility != View.VISIBLE
                        )
                            View.VISIBLE else View.GONE
                }
            })
    }

    /**
     * The current process view undoes its own changes, then the screen returns to normal mode.
     */
    fun clickCancel() {
        when (currentMode) {
            1 -> clipView?.cancelBtnClick()
            2 -> effectView?.cancelBtnClick()
            3 -> stickerView?.cancelBtnClick()
            4 -> mvView?.cancelBtnClick()
        }

        processSpecialEditMode(0)
    }


    /**
     * The current process view commits its own changes, then the screen returns to normal mode.
     */
    fun clickSave() {
        when (currentMode) {
            1 -> clipView?.saveBtnClick()
            2 -> effectView?.saveBtnClick()
            3 -> stickerView?.saveBtnClick()
            4 -> mvView?.saveBtnClick()
        }

        processSpecialEditMode(0)
    }

    /**
     * Pauses the editor, saves its effects locally and opens the progress dialog before taking one
     * of two paths.
     */
    private fun clickNext(v: View) {
        if (AntiShakeUtils.isInvalidClick(v)) return

        // Forces the overlay sticker view to drop its current sticker before the save begins.
        findViewById<CameraStickerView>(R.id.beauty_4v_sticker).clearCurrentStickerForce()

        showProcessingDialog()
        mAliyunIEditor?.pause()

        mAliyunIEditor?.saveEffectToLocal()
        // A new video (from the album or the merge screen) has no moment yet: it is composed and
        // then posted as a new moment.
        if (enterBean?.moment == null) {
            // The output file name carries the current millis, so each compose writes a new file.
            val finalVideoPath = AliRecoderHelper.getSVideoFinalOutputPath(this) + "compose_" + System.currentTimeMillis() + ".mp4"
            val compose = ComposeFactory.getAliyunVodCompose()
            compose.init(applicationContext)
            // A nonzero compose return only sets the dialog progress to -1; ComposeCallback
            // receives the output path for the other outcome.
            if (compose.compose(mUri?.path, finalVideoPath, ComposeCallback(this, finalVideoPath)) != 0) setProcessingDialogProgress(-1)
            return
        }
        // The existing-moment path needs videos with at least one clip, whose local path is passed
        // on.
        val videos = enterBean?.videos!!
        uploadMoment(true, null, videos.clipList[0].localPath, 0, videos.cameraRate, object : BBSimpleCallback<NMoment> {
            override fun onCallback(t: NMoment?) {
                ThreadHelper.runOnUIThread {
                    hideProgressDialog()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })

        // Records whether a real filter was used and how many overlay stickers exist.
        THStatisticsUtils.record2Umeng("beautify_save_video", "filter" , (currentFilter != null && !currentFilter!!.isNoFilter()).toString(), "stickers_count", findViewById<CameraStickerView>(R.id.beauty_4v_sticker).allStickerCounts.toString())
    }


    /**
     * Blocks the calling thread, polling once a second, until the SurfaceView snapshot callback
     * stores a bitmap; uploadMoment calls it inside its runOnPrimeThread block.
     */
    private fun generateBeautyThumb(originalPath: String): String {
        var bitmap: Bitmap? = null

        ImageHelper.getBitmapFromSurfaceView(
            findViewById<SurfaceView>(R.id.mice_beautify_main_sv),
            object : BBSimpleCallback<Bitmap> {
                override fun onCallback(bitmapSource: Bitmap?) {
                    bitmap = bitmapSource
                }
            })
        while (bitmap == null) {
            SystemClock.sleep(1000)
        }
        // Strips the extension and appends millis and _beauty.jpg, so /a/b/video.mp4 becomes
        // /a/b/video_<millis>_beauty.jpg; the pattern stops at a slash, so a dot in a folder name
        // is kept.
        val path = originalPath.replace(Regex("\\.[^./]*$"), "") + "_" + System.currentTimeMillis() + "_beauty.jpg"
        // Overlay stickers are drawn on top, stretched over the full snapshot size.
        if (findViewById<CameraStickerView>(R.id.beauty_4v_sticker).hasSticker()) {
            val bmp =
                findViewById<CameraStickerView>(R.id.beauty_4v_sticker).getStickerSnapshot()
            if (bmp != null) {
                val cav = Canvas(bitmap!!)
                val w = cav.width
                val h = cav.height
                cav.drawBitmap(bmp, null, Rect(0, 0, w, h), null)
            }
        }
        // A failed write is only printed, and the path is returned either way.
        try {
            IOHelper.saveBitmapToFile(path, bitmap)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * Everything runs in the runOnPrimeThread block; the callback is invoked at its end, and the
     * caller finishes the screen from it on the UI thread.
     */
    private fun uploadMoment(
        isVideo: Boolean,
        path: String?,
        originalPath: String?,
        orientation: Int,
        ratioType: Int,
        callback: BBSimpleCallback<NMoment>
    ) {
        ThreadHelper.runOnPrimeThread {
            val momentFromSource = enterBean!!.moment!!
            // The edit parameters for the original video are handed to the async save before
            // anything else.
            saveVideoEditBean2DB(momentFromSource.originalVideoLocal)
            val beutyPhotoPath = generateBeautyThumb(momentFromSource.getOriginalVideoLocal())

            // The new moment copies baby, taken time, relation, picture size, duration and privacy
            // from the source.
            val newMoment = NMomentFactory.getInstance()
                .createMoment(
                    momentFromSource.getBabyId(),
                    null,
                    0,
                    Date(momentFromSource.taken_at_gmt),
                    momentFromSource.relation,
                    momentFromSource.picture_width,
                    momentFromSource.picture_height,
                    momentFromSource.duration
                )
                .setPrivacy(momentFromSource.getPrivacy())
            // The new moment is a hidden child of the source, sharing its original video and
            // online photo key, with the rendered beauty picture attached.
            newMoment.parentId = momentFromSource.client_id
            newMoment.l_hidden = true
            newMoment.local_res_path = momentFromSource.getOriginalVideoLocal()

            newMoment.l_beauty_picture = beutyPhotoPath
            newMoment.setPicture(momentFromSource.getOriginalPhotoOnlineServerKey())
            // Falls back to the original video URL when video_path is null.
            newMoment.video_path = momentFromSource.video_path ?: momentFromSource.getOriginalVideo()

            // Pending beauty tasks of the source are dropped before the new moment is delivered.
            NMomentFactory.getInstance().deleteMomentAllBeautyTask(momentFromSource.client_id)

            val info = NMomentCreateBean.ShortVideoMeta()
            info.from = "camera"
            // Zero when no filter is set.
            info.filter_id = currentFilter?.getFId() ?: 0

            newMoment.info4svideo = info.toString()
            // The edit record holds size, mirror flag, filter, a crop derived from ratioType and
            // the picture size, and every overlay sticker's edit data; the source gets the same
            // string.
            newMoment.edits_str = ShortVideoEditMeta(
                newMoment.picture_width,
                newMoment.picture_height,
                0,
                enterBean!!.mirror,
                if (currentFilter != null) ShortVideoEditMeta.Filter(currentFilter!!) else null,
                ShortVideoEditMeta.SizeAndPosition().crop(
                    ratioType,
                    newMoment.picture_width,
                    newMoment.picture_height
                ),
                findViewById<CameraStickerView>(R.id.beauty_4v_sticker).getAllStickers4Edit()
            ).toString()

            // The source keeps only the new beauty picture and edit string; its beauty video,
            // online beauty picture and old edits are cleared before it is saved.
            momentFromSource.l_beauty_picture = beutyPhotoPath
            momentFromSource.l_beauty_video = null
            momentFromSource.beauty_video_path = null
            momentFromSource.beauty_picture = null
            momentFromSource.edits = null
            momentFromSource.edits_str = newMoment.edits_str
            NMomentFactory.getInstance().addOrUpdateMoment(null, momentFromSource, true)

            // Requires a selected member, and reports all overlay sticker beans as used for that
            // member's baby.
            val member = MemberProvider.getInstance().getCurrentSelectedMember()!!
            MediaProcessFactory.callServerUsedMarkStickers(
                member.getBabyId(),
                findViewById<CameraStickerView>(R.id.beauty_4v_sticker).allStickerBeans,
                "use"
            )

            var location: DoubleArray? = null
            location = LocationUtil.getLocation(this@MiceBeautify4VideoActivity)
            // Element 1 then element 0 of the location array go into Lnglat; with no location,
            // lnglat stays unset.
            if (location != null) newMoment.lnglat = Lnglat(location[1], location[0])
            Global.saveLastUploadPhotoTime(momentFromSource.getBabyId())
            PostActivity.recordUploadTime(newMoment, System.currentTimeMillis())
            // Delivery comes first, then the refresh event, then the callback.
            MomentPostOffice.deliverForMe(newMoment)
            EventBus.getDefault().post(RefreshAndToTopEvent())
            callback.onCallback(newMoment)
        }
    }

    /**
     * Fills the statistics from current edit state and opens the post page for a composed video.
     */
    fun processFinishToNextPage(finalVideoPath: String?) {
        hideProgressDialog()

        THStatisticsUtils.recordEventOnlyToFB("A_svideo_2_upload")

        // clips defaults to 1 when the list is missing, and each id defaults to 0.
        statisticsInfo.clips = enterBean?.videos?.clipList?.size ?: 1
        statisticsInfo.filter_id = currentFilter?.getFId() ?: 0
        statisticsInfo.audio_id = mCurrentMusic?.id ?: 0
        statisticsInfo.mv_id = mvView?.currentMV?.eid ?: 0

        // Sticker ids are comma-joined and the trailing comma removed, e.g. ids 5 and 7 give
        // "5,7".
        if (sticker4Statistics != null && sticker4Statistics!!.isNotEmpty()) {
            val sb = StringBuffer()
            for (sticker in sticker4Statistics!!) {
                sb.append(sticker.getFId())
                sb.append(",")
            }
            if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
            statisticsInfo.stickers = sb.toString()
        }

        // One entry per clip after the first, then a final 0: three clips where the second has
        // transition 12 and the third none give "12,0,0"; each transition must be a
        // BBResServerBean.
        if (enterBean?.videos?.clipList?.isNotEmpty() == true) {
            val sb = StringBuffer()
            enterBean?.videos?.clipList?.withIndex()!!.forEach { (index, clip) ->
                if (index >= 1) {
                    if (clip.transition != null) {
                        sb.append(((clip.transition) as BBResServerBean).getFId())
                        sb.append(",")
                    } else {
                        sb.append("0,")
                    }
                }
            }
            sb.append("0")

            statisticsInfo.transitions = sb.toString()
        }

        // Passes the project path, the first editor clip's source, the composed file and the
        // member id; the editor must still hold at least one clip.
        PostActivity.launch4ShortVideo(this@MiceBeautify4VideoActivity, mUri?.path, mAliyunIEditor?.sourcePartManager?.allClips!![0].source, finalVideoPath, enterBean?.memberId, true, statisticsInfo)
    }

    /**
     * Every sticker passed through addSticker is appended, restored ones included.
     */
    var sticker4Statistics: ArrayList<BBStickerV2CoreBean>? = null

    fun getLastSticker(): BBStickerV2CoreBean? {
        return lastSticker
    }

    fun setLastSticker(lastSticker: BBStickerV2CoreBean?) {
        this.lastSticker = lastSticker
    }

    /**
     * Adds an overlay sticker view, fitting its size and position to the device first.
     */
    fun addSticker(sticker: BBStickerV2CoreBean?, selected: Boolean) {
        if (sticker == null) return

        // An unconfirmed counter sticker, other than the fall-in-love kind, opens the edit screen
        // instead; onActivityResult adds the sticker back for request code 776 with RESULT_OK.
        val loadInvisible = !sticker.l_count_sticker_confirm && sticker.isCounterSticker() && !sticker.isFallInLoveSticker()
        if (loadInvisible && sticker.isCounterSticker()) {
            StickerEditActivity.launchActivity(this, sticker)
            return
        }

        lastSticker = sticker

        if (sticker4Statistics == null) sticker4Statistics = ArrayList()
        sticker4Statistics!!.add(sticker)

        // Size is fitted first, because fitting the position uses the fitted size.
        sticker.size?.fitToDevice(null)
        sticker.position?.fitToDevice(sticker.size)

        findViewById<CameraStickerView>(R.id.beauty_4v_sticker).addStickerView(BBStickerView(this, sticker, object : IBBStickerClickEvent {
            override fun bbStickerClickEvent(view: View?, bbSticker: BBStickerView?) {
                // Only the close button acts; when removal succeeds, a ShowStickerColorMenu event
                // with flag false hides the color selector.
                if (view!!.id == com.seltanex.soltefen.llxj.R.id.bb_sticker_close_btn) {
                    if (removeBBSticker(bbSticker)) {
                        EventBus.getDefault().post(ShowStickerColorMenu(this@MiceBeautify4VideoActivity, false, sticker.default_color))
                    }
                }
            }
        }), selected)
    }

    fun removeBBSticker(bbSticker: BBStickerView?): Boolean {
        val result = findViewById<CameraStickerView>(R.id.beauty_4v_sticker)!!.removeSticker(bbSticker)

        return result
    }

    /**
     * Adds a paster from a sticker folder; a missing folder returns before any state changes.
     */
    fun addStickerByPath(stickerPath: String?, bbSticker: BBStickerView?) {
        if (!FileUtils.isFileExists(stickerPath)) return

        // The previous paster leaves edit state before the new one is added.
        mSticker?.editTimeCompleted()
        mStickerController = mPasterManager?.addPaster(stickerPath)

        var rotation = 0f
        try {
            // Rotation comes from field a of the folder's config.json; any read or parse error
            // keeps 0, and the paster is rotated by the negated value.
            if (FileUtils.isFileExists(stickerPath + "/config.json")) {
                val cfgTxt = IOHelper.getStringFromFile(File(stickerPath + "/config.json"))
                val bean = Global.getGson().fromJson<StickerConfigBean?>(cfgTxt, StickerConfigBean::class.java)
                if (bean?.a != null) rotation = bean.a!!
            }
        } catch (e: Throwable) {
        }

        // A null controller means the paster could not be added, so the failure toast shows and
        // the progress dialog closes.
        if (mStickerController == null) {
            THToast.show(R.string.download_failed)
            hideProgressDialog()
            return
        }

        val aliyunPasterView =
            View.inflate(this, R.layout.alivc_editor_view_paster_gif, null) as AliyunPasterWithImageView
        val gifPasterUI = PasterUIGifImpl(
            aliyunPasterView,
            mStickerController,
            null,
            mAliyunIEditor
        )

        gifPasterUI.setRotate(-rotation.toInt())
        mSticker = gifPasterUI


        // Added as a full-size child; surfaceViewChangeSize and the gesture listener expect
        // stickerRoot children to be these paster views.
        stickerRoot.addView(aliyunPasterView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // Visible from 0 for the whole editor duration, with its animation played over the same
        // span.
        mStickerController?.setPasterStartTime(0L)
        mStickerController?.setPasterDuration(mAliyunIEditor?.duration ?: 0L)

        mSticker?.animPlayerView?.setPlayTime(0L, mStickerController?.pasterDuration ?: 0L)

        // In sticker mode both overlay buttons go to the process view; outside it the edit button
        // opens sticker mode and the cancel button removes the paster.
        aliyunPasterView.findViewById<ImageView>(R.id.qupai_btn_edit_overlay_animation).setOnClickListener {
            if (currentMode == 3) stickerView?.cancelBtnClick() else processSpecialEditMode(3)
        }
        aliyunPasterView.findViewById<ImageView>(R.id.qupai_btn_edit_overlay_cancel)
            .setOnClickListener { if (currentMode == 3) stickerView?.clickDelete(null) else mSticker?.removePaster() }

        // Places the paster over an overlay sticker, 16dp smaller, offset from the surface center:
        // x 100, width 300, density 3, surface 1080 gives content 252 and offset 100 - 540 + 126 +
        // 24 = -290.
        if (bbSticker != null) {
            aliyunPasterView.contentWidth = bbSticker.sticker.getWidth(null).toInt() - DeviceUtils.dpToPx(16.0)
            aliyunPasterView.contentHeight = bbSticker.sticker.getHeight(null).toInt() - DeviceUtils.dpToPx(16.0)
            aliyunPasterView.rotateContent(bbSticker.getRotate().toFloat())
            aliyunPasterView.moveContent(
                bbSticker.sticker.getX(null) - surfaceViewWidht / 2 + aliyunPasterView.contentWidth / 2 + DeviceUtils.dpToPx(8.0),
                bbSticker.sticker.getY(null) - surfaceViewHeight / 2 + aliyunPasterView.contentHeight / 2 + DeviceUtils.dpToPx(8.0)
            )
        }
    }

    /**
     * Playback follows the foreground state: resume plays and pause pauses.
     */
    override fun onResume() {
        super.onResume()
        mAliyunIEditor?.play()
    }

    override fun onPause() {
        super.onPause()
        mAliyunIEditor?.pause()
    }

    /**
     * Process views are released first, then the throttle subject is completed, then the editor,
     * thumbnail fetcher and transcoder.
     */
    override fun onDestroy() {
        clipView?.recycle()
        effectView?.recycle()
        stickerView?.recycle()
        mvView?.totallyRecycle()

        refreshSubscriber?.onCompleted()

        // Nulling after destroy makes delayed ?. calls on the editor do nothing.
        mAliyunIEditor?.onDestroy()
        mAliyunIEditor = null
        thumbnailFetcher?.release()
        mTranscoder?.dispose()

        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Handles three request codes; any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On OK, camera state is restored unless the screen came from the album, then this screen
        // also closes with OK.
        if (requestCode == 309 && resultCode == Activity.RESULT_OK) {
            if (enterBean?.from != "album") EventBus.getDefault().post(RestoreCameraState())
            setResult(Activity.RESULT_OK)
            finish()
        } else if (requestCode == 121) {
            // Code 121 dereferences data with !!, so it must not be null.
            val uri = data!!.data
            ThreadHelper.runOnPrimeThread { FileUtils.isFileExists(uri?.path) }
        } else if (requestCode == 776 && resultCode == Activity.RESULT_OK) addSticker(EventBus.getDefault().removeStickyEvent(
            StickerEditEnterBean::class.java).sticker, true)
    }

    fun hasNavBar(): Boolean {
        return DeviceUtils.hasNavBar(this)
    }

    /**
     * Stickers carried in by the enter bean are marked confirmed, so they skip the edit screen,
     * and are added unselected; a null or empty list adds nothing.
     */
    fun reloadSticker() {
        if (enterBean?.stickers?.size ?: -1 > 0) {
            enterBean!!.stickers!!.forEach { view ->
                val bbSticker = view.sticker
                bbSticker.l_count_sticker_confirm = true
                addSticker(bbSticker, false)
            }
        }
    }

    /**
     * next=true decrements the index and false increments it; the helper looks the filter up
     * asynchronously and applyFilter then shows its name tip.
     */
    fun switchFilter(next: Boolean) {
        currentFilterIndex = if (next) --currentFilterIndex else ++currentFilterIndex

        VideoResourceHelper.getFilterByIndex(currentFilterIndex, object: BBSimpleCallback<Any?> {
            override fun onCallback(t: Any?) {
                applyFilter(t as BBResServerBean?, true)
            }
        })
    }


    private var filterNameAnim: ValueAnimator? = null
    /**
     * Applies a filter to the editor, optionally flashing its name first.
     */
    fun applyFilter(filterBean: BBResServerBean?, showTipsAnim: Boolean) {
        // The tip shows only when asked and when both object and id differ, so reapplying the same
        // filter stays silent.
        if (showTipsAnim && currentFilter != filterBean && (currentFilter?.getFId() != filterBean?.getFId())) {
            if (filterNameAnim != null) {
                filterNameAnim!!.removeAllUpdateListeners()
                filterNameAnim!!.removeAllListeners()
            }
            if (filterNameAnim != null) filterNameAnim!!.cancel()
            filterNameAnim = null
            findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).alpha = 0f
            findViewById<TextView>(R.id.mice_beautify_main_filter_name_tv).text = if (filterBean != null) filterBean.name else
                Global.getString(R.string.alivc_recorder_dialog_filter_none)
            findViewById<TextView>(R.id.mice_beautify_main_filter_name_tv2).text = filterBean?.groupName

            // Alpha rises from 0 to 1 and back to 0 over 1000ms; end or cancel hides the view and
            // drops the listeners.
            filterNameAnim = ValueAnimator.ofFloat(0f, 1f, 0f)
            filterNameAnim!!.addUpdateListener { animation ->
                val rate = animation.animatedValue as Float
                findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).alpha = rate
            }
            filterNameAnim!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).visibility = View.GONE
                    filterNameAnim?.removeAllUpdateListeners()
                    filterNameAnim?.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).visibility = View.GONE
                    filterNameAnim?.removeAllUpdateListeners()
                    filterNameAnim?.removeAllListeners()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            filterNameAnim!!.interpolator = DecelerateAccelerateInterpolator()
            filterNameAnim!!.duration = 1000
            filterNameAnim!!.start()
        }

        // Stored and applied even when unchanged; a null bean applies an EffectBean with a null
        // path.
        currentFilter = filterBean

        EffectBean().apply {
            this.path = filterBean?.getFinalLocalFilePath()
            mAliyunIEditor?.applyFilter(this)
        }

        // A null filter resets the swipe index to 0.
        if (filterBean == null) currentFilterIndex = 0
    }

    /**
     * Loads the MV list for the camera rate.
     */
    fun getMV() {
        val cameraRate = enterBean?.videos?.cameraRate ?: 0
        // The camera rate is posted through runOnPrimeThread and then back to the UI thread, while
        // the server request starts right away.
        ThreadHelper.runOnPrimeThread {
            ThreadHelper.runOnUIThread {
                findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).setCameraRate(cameraRate)
            }
        }
        MediaProcessFactory.getMV(cameraRate, object : THDataCallback<BBMVAPIBean> {
            override fun dataLoadSuccess(code: Int, api: BBMVAPIBean?) {
                processMVDataFromServer(api)
            }

            // Failures are ignored, and the MV panel gets no data.
            override fun dataLoadFail(code: Int, serverError: ServerError) {}
        })
    }

    /**
     * A null or empty list changes nothing.
     */
    fun processMVDataFromServer(bean: BBMVAPIBean?) {
        bean?.list?.let {
            if (it.isNotEmpty()) {
                showMVCover(it[0])

                findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv)
                    .setData(this, bean)

                if (isFirstLoadMV) findViewById<PressImageView>(R.id.mice_beautify_main_mv_btn).performClick()
                isFirstLoadMV = false
            }
        }
    }

    fun showMVCover(mv: BBResInterface) {
    }


    /**
     * A disabled clip button is drawn at half alpha and stops taking clicks.
     */
    fun setClipBtnCanClickable(able: Boolean) {
        findViewById<PressImageView>(R.id.mice_beautify_main_clip_btn).alpha = if (able) 1f else 0.5f
        findViewById<PressImageView>(R.id.mice_beautify_main_clip_btn).isClickable = able
    }


    fun getMCurrentMusic(): BBMusicServerAudio? {
        return mCurrentMusic
    }

    fun setMCurrentMusic(mCurrentMusic: BBMusicServerAudio?) {
        this.mCurrentMusic = mCurrentMusic
    }

    fun getMMainStreamVolume(): Int {
        return mMainStreamVolume
    }

    fun setMMainStreamVolume(mMainStreamVolume: Int) {
        this.mMainStreamVolume = mMainStreamVolume
    }

    fun getMusicVolume(): Int {
        return musicVolume
    }

    fun setMusicVolume(musicVolume: Int) {
        this.musicVolume = musicVolume
    }

    fun applyMusic(music: BBMusicServerAudio?) {
        // 在应用音乐或者原声之前，把之前应用的恢复成默认值
        mAliyunIEditor?.resetEffect(EffectType.EFFECT_TYPE_MIX)
        mAliyunIEditor?.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO)

        var hasVideoOriginSource = false
        val lastOriginSource = mAliyunIEditor?.musicLastApplyId ?: 0
        if (lastOriginSource > 0) {
            //原声的id大于0，说明有原声
            hasVideoOriginSource = true
        }

        // The previous music effect is removed before mCurrentMusic is replaced, so at most one
        // music track is applied.
        if (mCurrentMusic?.l_effect != null) {
            mAliyunIEditor?.removeMusic(mCurrentMusic?.l_effect)
        }

        mCurrentMusic = music

        // New music is applied with musicVolume; when original sound exists its mix weight is set
        // to 100, then playback restarts. With no music, playback just continues.
        if (mCurrentMusic?.l_effect != null) {
            mAliyunIEditor?.applyMusic(mCurrentMusic?.l_effect)
            setMusicVolume(mCurrentMusic?.effectId, musicVolume)
            if (hasVideoOriginSource) {
                mAliyunIEditor?.applyMusicMixWeight(mCurrentMusic?.effectId ?: 0, 100)
            }

            mAliyunIEditor?.replay()
        } else {
            mAliyunIEditor?.play()
        }
    }

    /**
     * 设置主音量
     *
     * @param volume
     */
    var mainStreamVolume: Int
        get() = mMainStreamVolume
        set(volume) {
            // Applies the volume as the weight of every clip id; before the editor exists only the
            // field changes.
            mMainStreamVolume = volume
            val allClips = mAliyunIEditor?.sourcePartManager?.allClips
            if (allClips != null) {
                for (clip in allClips) {
                    mAliyunIEditor?.applyMusicWeight(clip.id, volume)
                }
            }
        }

    /**
     * A null id only stores the volume.
     */
    fun setMusicVolume(musicId: Int?, volume: Int) {
        musicVolume = volume
        if (musicId != null) mAliyunIEditor?.applyMusicWeight(musicId, musicVolume)
    }

    /**
     * Sets a fixed overlap of 1000*1000 editor time units. With autoPlay it seeks half the overlap
     * before the next clip starts, e.g. 5,000,000 seeks to 4,500,000; if that is not positive it
     * replays from the start.
     */
    fun applyTransition(
        index: Int,
        transition: TransitionBase?,
        autoPlay: Boolean,
        callback: BBSimpleCallback<Any>?
    ) {
        transition?.overlapDuration = 1000L * 1000
        mAliyunIEditor?.setTransition(index, transition)

        ThreadHelper.runOnUIThread {
            hideProgressDialog()
            if (autoPlay && mAliyunIEditor != null) {
                val time = mAliyunIEditor!!.getClipStartTime(index + 1) - 1000L * 1000 / 2
                if (time > 0) {

                    mAliyunIEditor?.seek(time)

                    mAliyunIEditor?.play()
                } else mAliyunIEditor?.replay()
            }
            callback?.onCallback(null)
        }
    }

    private fun loadAssets() {
        ThreadHelper.runOnIdle {
            if (mCanAddAnimation) FileUtils.isFileExists(getGLMirrorHFilePath(this))
        }
    }

    /**
     * Events from other activities are ignored by checking the context type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowStickerColorMenu) {
        if (event.context is MiceBeautify4VideoActivity) showStickerColors(event.flag, event.defaultColor)
    }

    /**
     * Inflated from its ViewStub on first show only, with black added as a special color; a chosen
     * color recolors the current overlay sticker. Hiding acts only when both the selector and the
     * edit bar exist.
     */
    fun showStickerColors(show: Boolean, defaultColor: String?) {
        if (show) {
            if (colorSelector == null) {
                findViewById<ViewStub>(R.id.bbcolor_selector_vs).inflate()
                colorSelector = findViewById<BBColorSelector>(R.id.bbcolor_selector)
                colorSelector!!.addSpecialColor("#000000")
                colorSelector!!.listener = (object : BBColorSelector.BBColorSelectorListener {
                    override fun onColorSelected(color: String) {
                        findViewById<CameraStickerView>(R.id.beauty_4v_sticker).changeCurrentStickerColor(color)
                    }
                })
            }
            colorSelector!!.show(defaultColor)

            findViewById<LinearLayout>(R.id.beauty_4_photo_edit_bar)?.visibility = View.INVISIBLE
        } else if (colorSelector != null && findViewById<LinearLayout>(R.id.beauty_4_photo_edit_bar) != null) {
            findViewById<LinearLayout>(R.id.beauty_4_photo_edit_bar).visibility = View.VISIBLE
            colorSelector!!.visibility = View.GONE
        }
    }

    /**
     * 下载
     */
    private fun showDownloadView(moment: NMoment?): Boolean {
        // Returns true and shows the download panel when the local original is missing but both an
        // online video and a preview URL exist; otherwise hides the panel and returns false.
        var path = moment?.getOriginalVideoLocal()
        var online = moment?.getOriginalVideo()
        val previewUrl =
            moment?.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE)
        if (!FileUtils.isFileExists(path) && !TextUtils.isEmpty(online) && !TextUtils.isEmpty(previewUrl)) {
            findViewById<RelativeLayout>(R.id.beauty_download_root).visibility = View.VISIBLE
            ImageLoaderHelper.getInstance().show(
                previewUrl,
                findViewById<ImageView>(R.id.beauty_download_iv),
                object : ImageLoaderListener {
                    override fun OnImageLoaderSuccess(url: String?, bitmap: Bitmap) {
                        // Landscape previews are screen width less 30dp wide, height scaled: 1080
                        // - 90 = 990 wide for a 1920x1080 bitmap gives 990*1080/1920 = 556 high.
                        if (bitmap.width > bitmap.height) {
                            val width: Int =
                                DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30.0)
                            val height = width * bitmap.height / bitmap.width
                            ViewHelper.resetLayoutParams(
                                findViewById<ImageView>(R.id.beauty_download_iv)
                            ).setWidth(width).setHeight(height).requestLayout()
                        } else {
                            // Portrait previews are screen width plus 30dp high, width scaled:
                            // 1170 high for a 1080x1920 bitmap gives 1170*1080/1920 = 658 wide.
                            val height: Int =
                                DeviceUtils.screenWPixels + DeviceUtils.dpToPx(30.0)
                            val width = height * bitmap.width / bitmap.height
                            ViewHelper.resetLayoutParams(
                                findViewById<ImageView>(R.id.beauty_download_iv)
                            ).setHeight(height).setWidth(width).requestLayout()
                        }
                    }

                    override fun OnImageLoaderFail(url: String?, errorCode: Int) {
                    }
                })
            // Re-reads the local path from the moment and hides the panel if the file now exists.
            ThreadHelper.runOnPrimeThread {
                if (moment != null && !online.isNullOrEmpty() && !FileUtils.isFileExists(path)) {
                    path = moment.getOriginalVideoLocal()
                }
                ThreadHelper.runOnUIThread {
                    findViewById<RelativeLayout>(R.id.beauty_download_root).visibility =
                        if (FileUtils.isFileExists(path)) View.GONE else View.VISIBLE
                }
            }
            return true
        } else {
            findViewById<RelativeLayout>(R.id.beauty_download_root).visibility = View.GONE
            return false
        }
    }


    /**
     * Camera rates map to width/height ratios, unknown ones to 1; filter path and URL are sent
     * only for a real filter, and moment and mirror must be non-null.
     */
    private fun saveVideoEditBean2DB(videoOFilePath: String?) {
        val ratio = when (enterBean?.videos?.cameraRate ?: 0) {
            34 -> 0.75f
            43 -> 4 / 3f
            169 -> 16 / 9f
            916 -> 9 / 16f
            else -> 1f
        }
        SVideoEditCoreProcessor.asyncSave(
            SVideoParameterBean(
                videoOFilePath,
                MemberProvider.getInstance().getMemberIdByBabyId(enterBean?.moment!!.getBabyId()),
                "camera",
                ratio,
                if (currentFilter != null && !currentFilter!!.isNoFilter()) currentFilter!!.getFinalLocalFilePath() else null,
                if (currentFilter != null && !currentFilter!!.isNoFilter()) currentFilter!!.getFilePathUrl() else null,
                enterBean?.mirror!!,
                0,
                findViewById<CameraStickerView>(R.id.beauty_4v_sticker).getStickerList())
        )
    }


    /**
     * shouldDrag, set in onDown, decides whether the later scroll, fling and tap move the paster
     * or act on playback and filters.
     */
    private class MyOnGestureListener(activity: MiceBeautify4VideoActivity) :
        GestureDetector.SimpleOnGestureListener() {
        var sActivity: SoftReference<MiceBeautify4VideoActivity>? = null
        var mPosX = 0f
        var mPosY = 0f
        var shouldDrag = true

        init {
            sActivity = SoftReference(activity)
        }

        fun shouldDrag(): Boolean {
            return shouldDrag
        }

        override fun onDown(e: MotionEvent): Boolean {
            if (sActivity != null && sActivity?.get() != null) {
                val thisPaster = sActivity?.get()?.mSticker
                // A removed paster is forgotten so it can no longer be dragged.
                if (thisPaster == null || thisPaster.isPasterRemoved) {
                    sActivity?.get()?.mSticker = null
                }
                // Dragging needs a paster in edit state, the touch inside its content and the
                // paster visible at the current stream position; with no paster, completed
                // defaults to true and dragging stays off.
                val completed = sActivity?.get()?.mSticker?.isEditCompleted ?: true
                shouldDrag = if (!completed && sActivity?.get()?.mSticker
                        ?.contentContains(e.x, e.y) == true
                ) {
                    sActivity?.get()?.mSticker
                        ?.isVisibleInTime(sActivity?.get()?.editor?.currentStreamPosition ?: 0L) == true
                } else {
                    false
                }
                // Reset so onScroll anchors at the gesture's first point.
                mPosX = 0f
                mPosY = 0f
                return true
            }
            return false
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (shouldDrag()) {
                // The first scroll anchors at e1; each move then shifts the paster by the delta
                // since the last event, e.g. x 200 to 230 moves it 30px.
                if (mPosX == 0f || mPosY == 0f) {
                    mPosX = e1.x
                    mPosY = e1.y
                }
                val currentX = e2.x
                val currentY = e2.y
                sActivity?.get()?.mSticker?.moveContent(currentX - mPosX, currentY - mPosY)
                mPosX = currentX
                mPosY = currentY
            }
            return shouldDrag
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // A fling switches filter only when no paster is in edit state; positive X velocity
            // passes next=true.
            if (sActivity?.get() != null) {
                if (sActivity?.get()?.mSticker != null) {
                    val completed = sActivity?.get()?.mSticker?.isEditCompleted
                    if (!completed!!) return shouldDrag
                }

                sActivity?.get()?.switchFilter(velocityX > 0)
            }

            return shouldDrag
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Checks children from the topmost down: the first paster visible now and hit by the
            // tap becomes mSticker and enters edit state; visible pasters passed over that are not
            // mSticker leave edit state.
            if (!shouldDrag) {
                val childViewCount =
                    sActivity?.get()?.stickerRoot?.childCount ?: 0
                val time = sActivity?.get()?.editor?.currentStreamPosition ?: 0L
                var selectNothing = true
                for (i in childViewCount - 1 downTo 0) {
                    val childView =
                        sActivity?.get()?.stickerRoot?.getChildAt(i)
                    val paster =
                        childView!!.tag as AbstractPasterUISimpleImpl ?: continue
                    val isVisableTime = paster.isVisibleInTime(time)

                    val isContains = paster.contentContains(e.x, e.y)
                    if (isVisableTime && isContains) {
                        selectNothing = false
                        val current = sActivity?.get()?.mSticker
                        if (current != null && current !== paster && !current.isEditCompleted) {
                            current.editTimeCompleted()
                        }
                        sActivity?.get()?.mSticker = paster as PasterUIGifImpl
                        if (paster.isEditCompleted) {
                            paster.editTimeStart()
                        }
                        break
                    } else {
                        if (sActivity?.get()?.mSticker !== paster && paster.isVisibleInTime(time)) {
                            paster.editTimeCompleted()
                        }
                    }
                }
                // With no paster editing, a tap on empty space resumes when paused and pauses when
                // playing.
                if (selectNothing) {
                    // 没有选中会话，判断一下上次选中的会话是否处于已选中状态
                    if (sActivity?.get()?.mSticker != null && sActivity?.get()?.mSticker?.isEditCompleted == false) {
                        // 上次选中的会话处于已选中状态，取消选中状态
                        sActivity?.get()?.mSticker?.editTimeCompleted()
                        // 开始播放
                        if (sActivity?.get()?.editor?.isPlaying == false) {
                            sActivity?.get()?.editor?.play()
                        }
                    } else if (sActivity?.get()?.editor?.isPlaying == false) {
                        sActivity?.get()?.editor?.resume()
                    } else {
                        sActivity?.get()?.editor?.pause()
                    }
                } else {
                    val current = sActivity?.get()?.mSticker
                    if (current != null && current.isEditCompleted) {
                        current.editTimeStart()
                    }
                }
            } else {
                // A tap while dragging is possible pauses playback.
                sActivity?.get()?.editor?.pause()
            }

            return shouldDrag
        }
    }

    companion object {

        /**
         * loadDataOnCreate strips .zip from this path to get the filter folder;
         * getExternalFilesDir must not return null here.
         */
        fun getGLMirrorHFilePath(context: Context): String {
            return context.getExternalFilesDir("")!!.absolutePath + "/h3c_mirror_gl.zip"
        }

        /**
         * The bean travels as a sticky EventBus event rather than an intent extra, and
         * getIntentDataInActivityBase removes it, so each returned intent serves one launch.
         */
        fun getIntent(context: Context, enterBean: MiceBeautifyMainEnterBean): Intent {
            val intent = Intent(context, MiceBeautify4VideoActivity::class.java)
            EventBus.getDefault().postSticky(
                enterBean
            )
            return intent
        }

        fun launchActivity(context: Context, enterBean: MiceBeautifyMainEnterBean) {
            // Activities start the screen for result with code 776; other contexts start it
            // plainly and receive no result.
            if (context is Activity) context.startActivityForResult(getIntent(context, enterBean), 776) else context.startActivity(getIntent(context, enterBean))
        }
    }
}
