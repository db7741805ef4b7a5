/*
 * Wraps a muted VideoView with a thumbnail, loading bar, duration label and optional rounded mask
 * into one reusable preview, usually shared through the companion's lazily built instance. Callers
 * attach it with addToView, choose a source with setUrl, then call play; http sources stream
 * through an HttpProxyCacheServer. A background thread polls every 500 ms until release, hides the
 * thumbnail once playback runs and reports the position to the listener. release ends that thread,
 * detaches the view and clears the shared instance, so a later get() builds a fresh one.
 */
package com.seltanex.soltefen.widgets

import android.content.Context
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.danikula.videocache.HttpProxyCacheServer
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.VideoHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.pig2019.widgets.BBRadiusMaskView
import com.soltefen.thcommon.thread.ThreadHelper
import java.util.concurrent.TimeUnit

class BBVideoPreviewView(context: Context) : FrameLayout(context) {
    companion object {
        /**
         * Built from the application context, so the same view can be moved between parents with
         * addToView.
         */
        private var instance:BBVideoPreviewView?=null

        private fun setInstance(bbVideoPreviewView: BBVideoPreviewView){
            instance = bbVideoPreviewView
        }
        /**
         * Creates the view on first call; later calls return the same one until release clears it.
         */
        private fun getInstance():BBVideoPreviewView{
            if(instance==null){
                instance = BBVideoPreviewView(SolteFenApplication.getInstance())
            }
            return instance!!
        }
        fun get():BBVideoPreviewView{
            return getInstance()
        }
    }
    /**
     * getProxyUrl turns a remote URL into a local URL served through this cache proxy, which the
     * VideoView then plays.
     */
    private val proxy = HttpProxyCacheServer(SolteFenApplication.getInstance())
    private var stateChangeListener: BBVideoPreviewViewListener?=null
    private var isLooping = false
    /**
     * Volatile because the progress thread reads it in its loop condition while release writes it
     * from another thread.
     */
    @Volatile
    internal var isRelease = false
    /**
     * Set in the prepared callback; until then the progress thread reports nothing.
     */
    internal var mediaPlayer:MediaPlayer?=null
    private var thumbUrl:String?=null
    /**
     * Starts empty, so the first non-empty source is always accepted and an identical repeat is
     * ignored.
     */
    private var latestVideoUri:String = ""
    var radiusMaskView: BBRadiusMaskView?=null

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        id = View.generateViewId()
        View.inflate(context, R.layout.bb_video_preview_view, this)

        // Runs once a source is prepared: mutes audio and scales the VideoView so the video covers
        // the view's box.
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnPreparedListener {
            mediaPlayer = it
            it.setVolume(0f, 0f)

            val videoRatio = it.videoWidth.toFloat() / it.videoHeight.toFloat()
            val myViewRatio = findViewById<VideoView>(R.id.bb_video_preview_vv).width.toFloat() / findViewById<VideoView>(R.id.bb_video_preview_vv).height.toFloat()
            // Ratio of aspect ratios: a 1920x1080 video (1.78) in a 1000x1000 view (1.0) gives
            // 1.78, so scaleX becomes 1.78; a 1080x1920 video there gives about 0.56, so scaleY
            // becomes about 1.78.
            val ratio = videoRatio / myViewRatio
            // Both scales are reset first so the stretch from a previous source does not carry
            // over.
            findViewById<VideoView>(R.id.bb_video_preview_vv).scaleX = 1f
            findViewById<VideoView>(R.id.bb_video_preview_vv).scaleY = 1f
            if(ratio>=1f){
                findViewById<VideoView>(R.id.bb_video_preview_vv).scaleX = ratio
            }else{
                findViewById<VideoView>(R.id.bb_video_preview_vv).scaleY = 1f / ratio
            }
        }
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnCompletionListener {
            // Sends 100 on completion, unlike the millisecond positions the progress thread sends;
            // when looping is on, play restarts the video.
            stateChangeListener?.onVideoPreviewPlayStateChange(100)
            if(isLooping){
                play()
            }
        }
        // Any playback error detaches the whole preview; returning true marks the error as
        // handled.
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnErrorListener { _, _, _ ->
            removeParentView()
            true
        }

        //init 进度条
        Thread({
            // Exits only after release sets isRelease; each pass sleeps 500 ms whether or not a
            // video is playing.
            while (!isRelease){
                if(findViewById<VideoView>(R.id.bb_video_preview_vv).isPlaying && mediaPlayer!=null){
                    // A visible loading bar during playback means the first frames are showing, so
                    // the thumbnail and bar are hidden half a second later on the UI thread.
                    if(findViewById<AppMainProgressBar>(R.id.bb_video_preview_pb).visibility==View.VISIBLE){
                        ThreadHelper.postUIThreadDelayed({
                            showOrHideThumbLoading(null)
                        },500,TimeUnit.MILLISECONDS)
                    }
                    // Position in milliseconds, sent to the listener on this background thread.
                    val current = findViewById<VideoView>(R.id.bb_video_preview_vv).currentPosition
                    stateChangeListener?.onVideoPreviewPlayStateChange(current)
                }
                SystemClock.sleep(500)
            }
        },"BBVideoPreviewViewProgressThread").start()
    }

    fun addToView(parent: ViewGroup, size: Size?, margin: Rect?):BBVideoPreviewView{
        // Already in this parent: nothing is re-laid out and the size and margin arguments are
        // ignored.
        if(this@BBVideoPreviewView.parent!=null && this@BBVideoPreviewView.parent==parent){
            return this
        }
        // Detaches from any earlier parent; this also hides the VideoView until play shows it
        // again.
        removeParentView()

        val lp: ViewGroup.LayoutParams = if (size != null) {
            ViewGroup.LayoutParams(size.width, size.height)
        } else {
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        parent.addView(this@BBVideoPreviewView, lp)
        // In a ConstraintLayout the view is pinned to the parent's top-start corner, with the
        // given size or match-parent when size is null.
        if(parent is ConstraintLayout) {
            val constraintSet = ConstraintSet()
            constraintSet.connect(this@BBVideoPreviewView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            constraintSet.connect(this@BBVideoPreviewView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            constraintSet.constrainWidth(this@BBVideoPreviewView.id, size?.width ?: ViewGroup.LayoutParams.MATCH_PARENT)
            constraintSet.constrainHeight(this@BBVideoPreviewView.id, size?.height ?: ViewGroup.LayoutParams.MATCH_PARENT)
            constraintSet.applyTo(parent)
        }
        // Only positive sides are applied; a zero or negative side keeps its existing margin.
        margin?.let {
            val resetLP = ViewHelper.resetLayoutParams(this)
            if(it.left>0){
                resetLP.setLeftMargin(it.left)
            }
            if(it.top>0){
                resetLP.setTopMargin(it.top)
            }
            if(it.right>0){
                resetLP.setEndMargin(it.right)
            }
            if(it.bottom>0){
                resetLP.setBottomMargin(it.bottom)
            }
            resetLP.requestLayout()
        }
        return this
    }

    fun setUrl(uri:String, thumbUrl:String?):BBVideoPreviewView{
        // Same source as last time: playback, thumbnail and duration are left as they are.
        if(uri==latestVideoUri){
            return this
        }
        latestVideoUri=uri
        this.thumbUrl=thumbUrl

        pause()

        // Any source starting with "http", https included, goes through the cache proxy and leaves
        // the duration label unchanged; anything else is played as a local path whose length is
        // read and shown.
        if(uri.startsWith("http")) {
            val proxyUrl = proxy.getProxyUrl(uri)
            val proxyUri = Uri.parse(proxyUrl)
            findViewById<VideoView>(R.id.bb_video_preview_vv).setVideoURI(proxyUri)
        }else{
            findViewById<VideoView>(R.id.bb_video_preview_vv).setVideoPath(uri)

            val maxLength = VideoHelper.getVideoDurationMS(uri)
            setDuration(DateHelper.getDurationFromMill(maxLength))
        }
        return this
    }

    fun play(){
        // Already playing: no-op, so repeated calls do not bring the thumbnail back.
        if(findViewById<VideoView>(R.id.bb_video_preview_vv).isPlaying){
            return
        }
        // Picks what to show while loading: the given thumbUrl, else the local video path passed
        // to the image loader; a remote video without a thumbnail hides both thumbnail and loading
        // bar.
        showOrHideThumbLoading(when {
            !TextUtils.isEmpty(thumbUrl) -> {
                thumbUrl
            }
            !latestVideoUri.startsWith("http") -> {
                latestVideoUri
            }
            else -> {
                null
            }
        })
        // Undoes the GONE set by removeParentView.
        findViewById<VideoView>(R.id.bb_video_preview_vv).visibility = View.VISIBLE
        findViewById<VideoView>(R.id.bb_video_preview_vv).start()
    }

    fun pause(){
        findViewById<VideoView>(R.id.bb_video_preview_vv).pause()
    }

    fun stop(){
        // Only pauses; the source and position are kept.
        pause()
    }

    fun release(){
        // Set first so the progress thread stops on its next pass.
        isRelease = true
        // Clears the shared instance only when it is this view, so releasing another instance
        // leaves it alone.
        if(instance===this){
            instance = null
        }
        removeParentView()
        // suspend frees the player; the listeners are then cleared so no prepared, completion or
        // error callback runs afterwards.
        findViewById<VideoView>(R.id.bb_video_preview_vv).suspend()
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnErrorListener(null)
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnPreparedListener(null)
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnCompletionListener(null)
    }

    fun setDuration(durationStr: String?):BBVideoPreviewView{
        // Null or empty hides the label instead of showing blank text.
        if(TextUtils.isEmpty(durationStr)){
            findViewById<TextView>(R.id.bb_video_preview_dv).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.bb_video_preview_dv).text = durationStr
            findViewById<TextView>(R.id.bb_video_preview_dv).visibility = View.VISIBLE
        }
        return this
    }

    fun addRadius(radius:Int,@ColorInt color:Int):BBVideoPreviewView{
        // The mask is created on the first positive radius and added after the inflated children
        // so it draws on top; a zero or negative radius only hides an existing mask.
        if(radius>0){
            if(radiusMaskView==null){
                radiusMaskView = BBRadiusMaskView(context)
                addView(radiusMaskView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            radiusMaskView?.setColorAndRadius(radius,color)
            radiusMaskView?.visibility = View.VISIBLE
        }else{
            radiusMaskView?.visibility = View.GONE
        }
        return this
    }

    fun setVideoLoop(loop:Boolean):BBVideoPreviewView{
        this.isLooping=loop
        return this
    }

    fun setStateChangeListener(listener:BBVideoPreviewViewListener?):BBVideoPreviewView{
        stateChangeListener=listener
        return this
    }

    fun showOrHideThumbLoading(thumbUrl:String?){
        // Empty hides both views; otherwise the image loads and the loading bar stays until the
        // progress thread sees playback.
        if(TextUtils.isEmpty(thumbUrl)){
            findViewById<ImageView>(R.id.bb_video_preview_thumbv).visibility = View.GONE
            findViewById<AppMainProgressBar>(R.id.bb_video_preview_pb).visibility = View.GONE
        }else{
            ImageLoaderHelper.getInstance().show(thumbUrl,findViewById(R.id.bb_video_preview_thumbv))
            findViewById<ImageView>(R.id.bb_video_preview_thumbv).visibility = View.VISIBLE
            findViewById<AppMainProgressBar>(R.id.bb_video_preview_pb).visibility = View.VISIBLE
        }
    }

    fun removeParentView(){
        // Hidden even when there is no parent, so play must be called before video shows again.
        findViewById<VideoView>(R.id.bb_video_preview_vv).visibility=View.GONE
        if(this@BBVideoPreviewView.parent!=null){
            (this@BBVideoPreviewView.parent as ViewGroup).removeView(this@BBVideoPreviewView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window pauses but keeps the source, so play resumes after reattaching.
        stop()
    }
}
