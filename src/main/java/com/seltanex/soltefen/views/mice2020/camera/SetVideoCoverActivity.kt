/*
 * Lets the user pick a cover frame from the video whose path arrives in the intent. Setup wires
 * the buttons, attaches the surface listener once the preview is measured, fills a strip with
 * eight thumbnails and installs a draggable slider over it. Dragging maps the slider's offset to a
 * time, seeks the player and stores that time in mEndTime. save then extracts the frame at
 * mEndTime with a second fetcher, writes it as a JPEG and returns the file path under "tag" with
 * RESULT_OK. The player and its surface live in fields that TextureViewListener creates and
 * clears.
 */
package com.seltanex.soltefen.views.mice2020.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.aliyun.svideo.player.AliyunISVideoPlayer
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.duanqu.transcode.NativeParser
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.VideoHelper
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import java.io.FileOutputStream
import java.io.IOException

class SetVideoCoverActivity : BaseActivityV2() {
    companion object {
        /**
         * Started for result with request code 99, so the caller gets the cover path in
         * onActivityResult when a save succeeds.
         */
        fun launchActivity(context: Activity, filePath: String) {
            val intent = Intent(context, SetVideoCoverActivity::class.java)
            intent.putExtra("key_name", filePath)
            context.startActivityForResult(intent, 99)
        }
    }
    /**
     * Set from the intent extra, and the `!!` throws if it is missing. The parser, both fetchers
     * and the player all read it.
     */
    lateinit var path: String
    /**
     * Feeds the thumbnail strip and supplies totalDuration, which the slider uses to turn an
     * offset into a time.
     */
    lateinit var mThumbnailFetcher: AliyunIThumbnailFetcher
    /**
     * Built anew on each save at the preview's size, so it is null until the first save.
     */
    var mCoverThumbnailFetcher: AliyunIThumbnailFetcher? = null

    /**
     * Written by TextureViewListener when the texture becomes available and cleared to null when
     * it is destroyed, so any reader must handle null.
     */
    internal var mSurface: Surface? = null
    var mPlayer: AliyunISVideoPlayer? = null

    /**
     * Time of the last seek. save grabs the frame at this time, which is 0 if the slider was never
     * moved.
     */
    var mEndTime: Long = 0

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        path = intent.getStringExtra("key_name")!!
    }

    override fun onCreateBase() = R.layout.set_video_cover_activity

    override fun initActivityBaseView() {
        setStatucBarColor(R.color.black)
        setNavBarColorRes(R.color.black)
    }

    override fun loadDataOnCreate() {
        findViewById<PressTextView>(R.id.set_video_cover_cancel_btn).setOnClickListener { onBackPressed() }
        findViewById<PressTextView>(R.id.set_video_cover_save_btn).setOnClickListener { save() }
        val coverView = findViewById<TextureView>(R.id.set_video_cover_iv)
        // Runs on the first pre-draw, after layout, so the view has real width and height for the
        // ratio math. It then removes itself so later draws do not resize again.
        coverView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                findViewById<TextureView>(R.id.set_video_cover_iv).surfaceTextureListener = mTextureViewListener
                resizeLayout()
                val observer = findViewById<TextureView>(R.id.set_video_cover_iv).viewTreeObserver
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(this)
                }
                // Returning true lets the current draw proceed.
                return true
            }
        })

        ImageLoaderHelper.getInstance().show(path, findViewById<ImageView>(R.id.set_video_cover_slice_cover_indiator_iv))

        findViewById<VideoDurationBar>(R.id.set_video_cover_time_bar).apply {
            setDuration(VideoHelper.getVideoDurationMS(path))
        }

        mThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
        mThumbnailFetcher.addVideoSource(path, 0, Int.MAX_VALUE.toLong(), 0)

        // Posting defers the call until the strip has been laid out, because initThumbnails reads
        // its width.
        findViewById<LinearLayout>(R.id.set_video_cover_slice_cover_list).post(object : Runnable {
            override fun run() {
                initThumbnails()
            }
        })

        findViewById<FrameLayout>(R.id.set_video_cover_slice_cover_indiator).setOnTouchListener(mSliderListener)
    }

    /**
     * Thumbnails are square, one-eighth of the strip width. For example, a strip 800 wide gives
     * 100x100 images, and a total duration of 8000 gives eight slots of 1000 each.
     */
    fun initThumbnails() {
        val width = findViewById<LinearLayout>(R.id.set_video_cover_slice_cover_list).width
        val height = width / 8
        mThumbnailFetcher.setParameters(height, height, AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE,
                8)
        val duration = mThumbnailFetcher.totalDuration / 8
        for (i in 1..8) {
            requestFetchThumbnail(duration, i, 8)
        }
    }

    private fun requestFetchThumbnail(interval: Long, position: Int, count: Int) {
        // Each request asks for the middle of its slot. With an interval of 1000, position 3 asks
        // for 2000 + 500 = 2500. Images are appended in the order the callbacks arrive.
        mThumbnailFetcher.requestThumbnailImage(longArrayOf(interval * (position - 1) + interval / 2), object : AliyunIThumbnailFetcher.OnThumbnailCompletion {
            override fun onThumbnailReady(frameBitmap: Bitmap, l: Long) {
                if (!frameBitmap.isRecycled) {
                    val iv = ImageView(this@SetVideoCoverActivity)
                    iv.setScaleType(ImageView.ScaleType.FIT_XY)
                    iv.setImageBitmap(frameBitmap)
                    findViewById<LinearLayout>(R.id.set_video_cover_slice_cover_list).addView(iv)
                } else {
                    // Recycled frame: retry with a neighbouring position
                    var vecIndex = 1
                    // A retry steps forward by default. Position count, the last slot, steps
                    // back instead.
                    if (position == 0) {
                        vecIndex = 1
                    } else if (position >= count) {
                        vecIndex = -1
                    }
                    // The interval stays the same, so the neighbouring slot's midpoint is
                    // requested. A recycled frame at position 8 retries position 7.
                    requestFetchThumbnail(interval, position + vecIndex, count)
                }
            }

            override fun onError(i: Int) {

            }
        })
    }

    /**
     * Does the same fit as PlayerListener.onDataSize, but reads the width and height straight from
     * the file, so the view is sized before the player reports anything. The parser is released as
     * soon as both values are read.
     */
    private fun resizeLayout() {
        val nativeParser = NativeParser()
        nativeParser.init(path)
        val width: Int = nativeParser.getValue(NativeParser.VIDEO_WIDTH).toInt()
        val height: Int = nativeParser.getValue(NativeParser.VIDEO_HEIGHT).toInt()
        nativeParser.release()
        nativeParser.dispose()
        val layoutParams = findViewById<TextureView>(R.id.set_video_cover_iv).getLayoutParams()
        val videowidth = width.toFloat()
        val videoheight = height.toFloat()
        val videoratio = videowidth / videoheight
        val containerRatio = findViewById<TextureView>(R.id.set_video_cover_iv).width.toFloat() /
                findViewById<TextureView>(R.id.set_video_cover_iv).height
        // For example, a 1080x1920 video (ratio 0.5625) in a 1080x1500 view (ratio 0.72) takes the
        // else branch: height 1500 and width 1500*0.5625 = 843.
        if (videoratio >= containerRatio) {
            layoutParams.width = findViewById<TextureView>(R.id.set_video_cover_iv).width
            layoutParams.height = (findViewById<TextureView>(R.id.set_video_cover_iv).width / videoratio).toInt()
        } else {
            layoutParams.height = findViewById<TextureView>(R.id.set_video_cover_iv).height
            layoutParams.width = (findViewById<TextureView>(R.id.set_video_cover_iv).height * videoratio).toInt()
        }
        findViewById<TextureView>(R.id.set_video_cover_iv).setLayoutParams(layoutParams)
    }

    /**
     * The player is null until the surface is ready. mEndTime is still updated, so save uses the
     * chosen time either way.
     */
    private fun seek(time: Long) {
        mPlayer?.seek(time)
        mEndTime = time
    }

    /**
     * Each call releases the previous cover fetcher and builds a fresh one sized to the preview
     * view. The extracted frame therefore has the preview's on-screen dimensions.
     */
    fun save() {
        mCoverThumbnailFetcher?.release()
        mCoverThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
        mCoverThumbnailFetcher?.addVideoSource(path, 0, Int.MAX_VALUE.toLong(), 0)
        mCoverThumbnailFetcher?.setParameters(findViewById<TextureView>(R.id.set_video_cover_iv).getWidth(),
                findViewById<TextureView>(R.id.set_video_cover_iv).getHeight(),
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE,
                2)

        mCoverThumbnailFetcher?.requestThumbnailImage(longArrayOf(mEndTime), object : AliyunIThumbnailFetcher.OnThumbnailCompletion {
            override fun onThumbnailReady(bitmap: Bitmap, l: Long) {
                if (!bitmap.isRecycled) {
                    val ouputFile = VideoHelper.getVideoCustomCoverPath(path)
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(ouputFile);
                        // Writes JPEG at quality 80 to the path VideoHelper derives from the video
                        // path.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    } catch (e: Exception) {
                        THToast.show(R.string.prompt_modify_fail)
                        // The finally block still closes the stream, and the activity stays open
                        // with no result set.
                        return
                    } finally {
                        try {
                            fos?.close()
                        } catch (e1: IOException) {
                            e1.printStackTrace()
                        }
                    }
                    // The result is set only after the stream is closed, and the path goes back
                    // under "tag".
                    val intent = Intent()
                    intent.putExtra("tag", ouputFile)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // A recycled bitmap restarts the whole save, which recreates the fetcher.
                    save()
                }
            }

            override fun onError(i: Int) {
                THToast.show(R.string.prompt_modify_fail)
            }
        })
    }

    /**
     * Only the fetchers are released here. The player and surface are released in
     * TextureViewListener.onSurfaceTextureDestroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mThumbnailFetcher.release()
        mCoverThumbnailFetcher?.release()
    }

    private val mTextureViewListener: TextureView.SurfaceTextureListener = TextureViewListener(this)

    /**
     * Drags the indicator frame horizontally between the strip's left and right edges, seeking as
     * it moves.
     */
    private val mSliderListener: View.OnTouchListener = object : View.OnTouchListener {
        // Offset between the finger's raw x and the view's x at touch-down, so the slider keeps
        // its grip point instead of jumping.
        var dx = 0f
        var lastX = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val min = v.left
            // The range starts at the view's layout left and stops where the slider's right edge
            // meets the strip's right edge.
            val max = v.left + findViewById<LinearLayout>(R.id.set_video_cover_slice_cover_list).width - v.width
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    dx = lastX - v.x
                }
                MotionEvent.ACTION_MOVE -> {
                    lastX = event.rawX
                    var distance = lastX - dx
                    if (distance >= max) distance = max.toFloat()
                    if (distance <= min) distance = min.toFloat()
                    v.x = distance
                    // The offset within the strip scales to the video time. With a total duration
                    // of 8000, a strip 800 wide and an offset of 200, the time is 8000*200/800 =
                    // 2000.
                    val time = (mThumbnailFetcher.totalDuration * (distance - min) / findViewById<LinearLayout>(R.id.set_video_cover_slice_cover_list).width).toLong()
                    seek(time)
                    return true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Recomputes from the clamped final position, so lifting the finger seeks to
                    // exactly where the slider rests.
                    val distance = (v.x - min)
                    val time = (mThumbnailFetcher.totalDuration * distance / findViewById<LinearLayout>(R.id.set_video_cover_slice_cover_list).width).toLong()
                    seek(time)
                    return true
                }
            }
            // Consuming every event, ACTION_DOWN included, is what keeps the MOVE and UP events
            // coming to this listener.
            return true
        }
    }
}
