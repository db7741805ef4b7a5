/*
 * Implements IBBCRecorder as a FrameLayout that binds a CameraX camera to still capture, video
 * capture and frame analysis, and shows the analysed frames in a preview child chosen in init.
 * startPreview fetches the camera provider, after which resetCamera rebuilds and rebinds the use
 * cases; switchCamera, startRecording and stopRecording all go back through it. Photo mode binds
 * still capture, while recording binds video capture in its place. Capture, analysis and
 * video-save callbacks run on one background executor, and results leave through callbacks. Photos
 * and preview snapshots are turned to match horizontalMode and cropped to the output size that
 * cameraRate selects, while touches drive pinch zoom, swipe flips and tap-to-focus.
 */
package com.soltefen.th_camera.views

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.media.MediaActionSound
import android.media.MediaPlayer
import android.net.Uri
import android.opengl.GLSurfaceView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.FrameLayout

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.UseCase
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.google.gson.Gson
import com.soltefen.th_camera.R
import com.soltefen.th_camera.beans.AliConfigBean
import com.soltefen.th_camera.beans.BBCFilter
import com.soltefen.th_camera.beans.BBCSticker
import com.soltefen.th_camera.callback.BBC1PCallback
import com.soltefen.th_camera.callback.BBCFlipListener
import com.soltefen.th_camera.callback.BBCTakePhotoCallback
import com.soltefen.th_camera.callback.BBCTakeVideoCallback
import com.soltefen.th_camera.callback.BBCZoomListener
import com.soltefen.th_camera.filters.GLRenderer
import com.soltefen.th_camera.filters.GPUImage4AliFilter
import com.soltefen.th_camera.recoder.IBBCRecorder
import com.soltefen.th_camera.utils.BBCDeviceUtils
import com.soltefen.th_camera.utils.BBCImgUtils
import com.soltefen.th_camera.utils.YuvToRgbConverter
import com.soltefen.thcommon.thread.ThreadHelper

import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

class BBCRecordView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IBBCRecorder {
    /**
     * Single worker thread shared by still-capture callbacks, the frame analyzer and video-save
     * callbacks, so their work runs one task at a time; onDestroy shuts it down.
     */
    private val backExecutor = Executors.newSingleThreadExecutor()
    /**
     * Used only for the focus result listener in setFocus.
     */
    private val cameraExecutor = ContextCompat.getMainExecutor(context) //这里是cameraX异步调用的时候的主线程
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var cameraView: PreviewView? = null
    private var gpuImageView: GPUImageView? = null
    private var glPreview: GLSurfaceView? = null
    private var glRender: GLRenderer? = null
    private var videoCapture: VideoCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imgCapture: ImageCapture? = null
    //1后置，0前置
    private var cameraType = 1
    /**
     * Flash setting kept as 0 off, 2 on and anything else auto (see coverFlashModeType); it goes
     * into each newly built ImageCapture, and setLight also applies it to the current one.
     */
    private var flashType = 1
    /**
     * Last zoom passed to setZoom, starting at 1 from init; a pinch gesture scales from this
     * value.
     */
    private var zoomRatio = 0f
    private var horizontalBack = false
    var horizontalMode = 0//-1 home键左侧，1右侧,0正方向
    /**
     * Aspect ratio code, normalised by setCameraRatioType to 1, 34, 43, 169 or 916; it picks the
     * output size in getOutputRatioByCameraRatio, and cutBmpByRatio briefly swaps it to 169.
     */
    private var cameraRate = 34
    private var isRecording = false
    /**
     * Set while one still capture is in flight so takePicture ignores further calls; cleared after
     * the callback is told of success or error.
     */
    var isTakePictureProcessing = false
        private set
    private var takeSound = false
    /**
     * One-shot listener from switchCamera: the next analysed frame calls it with true and then
     * clears it.
     */
    private var switchCameraCallback: BBC1PCallback<Boolean>? = null
    var focusListener: BBC1PCallback<PointF>? = null
    /**
     * Finger distance in pixels when the second finger went down; together with pressZoom (the
     * zoom at that moment) it is the baseline for pinch zoom.
     */
    private var doublePressDistence = 0
    private var pressZoom = 0f
    private var flipListener: BBCFlipListener? = null
    private var zoomListener: BBCZoomListener? = null
    private var isDoubleFinge = false
    /**
     * On Samsung the last analysis frame is referenced here so forceResume can close it.
     */
    var imageProxy4Samsung: ImageProxy? = null
    private var maSound: MediaActionSound? = null
    private var pressPosition: Point? = null
    private var focusView: View? = null
    var currentFilter: BBCFilter? = null
        private set
    /**
     * Disposed by VideoSavedSubscriber when an FFmpeg run finishes, fails or is cancelled.
     */
    internal var ffSub: RxFFmpegSubscriber? = null

    /**
     * Exactly one preview child is added, filling the view; with useCameraXPreview returning false
     * and useGPUImagePreview returning true, the GPUImageView is the one created, and later
     * methods branch on the same two answers.
     */
    init {
        if (useCameraXPreview()) {
            cameraView = PreviewView(context)
            addView(cameraView, -1, -1)
        } else if(useGPUImagePreview()){
            gpuImageView= GPUImageView(context)
            gpuImageView?.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
            addView(gpuImageView, -1, -1)
        } else{
            glPreview = GLSurfaceView(context)
            addView(glPreview, -1, -1)
            glRender = GLRenderer(glPreview!!)
        }
        // Zoom starts at 1, and shutter sounds are on until setShutterSound changes them.
        zoomRatio = 1F
        pressZoom = 1F
        takeSound = true
    }

    override fun onResume() {
        forceResume()
    }

    override fun onStop() {
        TODO("Not yet implemented")
    }

    /**
     * The camera is unbound first: on Samsung its owner never stops it. After shutdown the
     * executor takes no new tasks, so capture and analysis must not be restarted on this view.
     */
    override fun onDestroy() {
        cameraProvider?.unbindAll()
        backExecutor.shutdown()
        flipListener = null
    }

    //初始化
    override fun startPreview() {
        // Without camera permission the call returns silently and nothing is bound, so it has to
        // be called again once permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The provider arrives asynchronously; the listener runs on the main thread and binds in
        // photo mode.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            resetCamera(false)
        }, ContextCompat.getMainExecutor(context))
    }

    override fun stopPreview() {
        glRender?.stopPreview()
    }

    override fun takePicture(callback: BBCTakePhotoCallback?) {
        // A second call while a capture is still being processed is dropped without calling its
        // callback.
        if (isTakePictureProcessing) return
        // Before the camera is bound there is no capture to take with, so the shot fails at once.
        if (imgCapture == null) {
            callback?.onTakePhotoCallback(null, null, ImageCapture.ERROR_INVALID_CAMERA, null)
            return
        }
        isTakePictureProcessing = true
        if (takeSound) {
            playTakePhotoSound()
        }
        // The orientation is read now so that turning the phone during the asynchronous capture
        // does not change how this photo is turned.
        val takePhotoHoriMode = horizontalMode
        imgCapture?.takePicture(backExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                var bmp = BBCImgUtils.imageProxyToBitmap(image)
                if (bmp != null && !bmp.isRecycled) {
                    // On devices the helper flags, the bitmap is fixed by hand: it is mirrored for
                    // the front camera, then turned a quarter turn when held sideways; the frame's
                    // rotationDegrees is not applied in this branch.
                    if (BBCDeviceUtils.isStrangeDevice()) {
                        if (cameraType == 0) {
                            val newbmp = Bitmap.createBitmap(bmp!!.width, bmp!!.height, Bitmap.Config.ARGB_8888)
                            val cv = Canvas(newbmp)
                            val matrix = Matrix()
                            //left/right
                            matrix.postScale(-1f, 1f)
                            // Scaling x by -1 maps it to [-width, 0]; shifting by width brings it
                            // back, so pixel x lands at width - x.
                            matrix.postTranslate(newbmp.width.toFloat(), 0f)
                            cv.drawBitmap(bmp!!, matrix, null)
                            bmp!!.recycle()
                            bmp = newbmp
                        }
                        if (takePhotoHoriMode != 0) {
                            // Width and height swap for a quarter turn. With mode -1 the -90°
                            // rotation sends (x, y) to (y, -x), and shifting down by the new
                            // height (the old width) fills [0, height]; with mode 1 the +90°
                            // rotation sends it to (-y, x), and shifting right by the new width
                            // fixes it. For example, 4000x3000 with mode -1 becomes 3000x4000, and
                            // the corner (4000, 0) ends at (0, 0).
                            val newbmp = Bitmap.createBitmap(bmp!!.height, bmp!!.width, Bitmap.Config.ARGB_8888)
                            val cv = Canvas(newbmp)
                            val matrix = Matrix()
                            matrix.postRotate(takePhotoHoriMode * 90F)
                            if (takePhotoHoriMode < 0) {
                                matrix.postTranslate(0f, newbmp.height.toFloat())
                            } else {
                                matrix.postTranslate(newbmp.width.toFloat(), 0f)
                            }
                            cv.drawBitmap(bmp!!, matrix, null)
                            bmp!!.recycle()
                            bmp = newbmp
                        }
                    } else {
                        val matrix = Matrix()
                        val rotationDegrees = image.imageInfo.rotationDegrees
                        val degrees = rotationDegrees.toFloat()
                        // Other devices rotate about the centre by the sensor's rotationDegrees
                        // plus a quarter turn per horizontalMode step; for example, 90 with mode
                        // -1 adds up to 0, so no rotation is set.
                        if (takePhotoHoriMode != 0 || degrees != 0F) {
                            matrix.postRotate(takePhotoHoriMode * 90F + degrees, bmp!!.width / 2F, bmp!!.height / 2F)
                        }

                        val width = bmp!!.width
                        val height = bmp!!.height

                        // Devices not reported as high performance also shrink the photo so that
                        // its longer side is 720, or 1080 on normal-performance devices; for
                        // example, 4000x3000 with a limit of 720 gives scale 0.18.
                        if (isLowDevice()) {
                            var maxSide = 720F
                            if (BBCDeviceUtils.isNormalPerformanceDevice()) {
                                maxSide = 1080F
                            }
                            val scale = maxSide / max(width, height)
                            //left/right
                            if (cameraType == 0) {
                                if (takePhotoHoriMode != 0) {
                                    matrix.postScale(scale, -scale, bmp!!.width / 2F, bmp!!.height / 2F)
                                } else {
                                    matrix.postScale(-scale, scale, bmp!!.width / 2F, bmp!!.height / 2F)
                                }
                            } else {
                                matrix.postScale(scale, scale, bmp!!.width / 2F, bmp!!.height / 2F)
                            }
                        } else if (cameraType == 0) {
                            if (takePhotoHoriMode != 0) {
                                matrix.postScale(1f, -1f, 0f, bmp!!.height.toFloat())
                            } else {
                                matrix.postScale(-1f, 1f, bmp!!.width.toFloat(), 0f)
                            }
                        }
                        // createBitmap moves the transformed bounds to the origin and filters the
                        // result. It can hand back the source itself when nothing changes, which
                        // is why the identity check guards the recycle.
                        val newBmp = Bitmap.createBitmap(bmp!!, 0, 0, width, height, matrix, true)
                        if (newBmp != bmp) {
                            bmp!!.recycle()
                            bmp = newBmp
                        }
                    }
                    // Both branches end by cropping to the output size of the current ratio, which
                    // recycles the intermediate bitmap.
                    bmp = cutBmpByRatio(takePhotoHoriMode, bmp, true)
                }
                // A null decode reaches the callback as a null photo with code 0.
                callback?.onTakePhotoCallback(bmp, null, 0, null)
                // The base implementation closes the ImageProxy; the processing flag is cleared
                // only after the callback has returned.
                super.onCaptureSuccess(image)
                isTakePictureProcessing = false
            }

            // A failed capture, such as one while recording leaves still capture unbound, brings
            // no photo; its error goes to the callback and the next capture may start.
            override fun onError(exception: ImageCaptureException) {
                callback?.onTakePhotoCallback(null, null, exception.imageCaptureError, exception.message)
                isTakePictureProcessing = false
            }
        })
    }

    /**
     * Written by FilteredBmpCallback and FilteredBmpSubscriber.
     */
    internal var filteredBmp: Bitmap? = null
    /**
     * Created lazily on the first analysed frame and reused for every frame after.
     */
    private lateinit var gpuImageConverter: YuvToRgbConverter
    /**
     * A new registry for the Samsung lifecycle owner is created on each Samsung rebind.
     */
    var infiniteLifeOwner: LifecycleRegistry? = null

    /**
     * Rebuilds every use case and rebinds them: loadVideo true binds video capture with analysis,
     * and false binds still capture with preview or analysis. New ImageCapture and VideoCapture
     * objects replace the fields each time, so any reference taken before a rebind points at an
     * unbound instance.
     */
    private fun resetCamera(loadVideo: Boolean) {
        // Re-applies cameraRate; setCameraRatio resizes the view only on its first call.
        setCameraRatioType(cameraRate)

        //预览
        var pureCamera: UseCase? = null
        if (useCameraXPreview()) {
            val preview = Preview.Builder().build()
            pureCamera = preview
            preview.setSurfaceProvider(cameraView!!.surfaceProvider)
        }

        val cameraSelector = if (cameraType == 1) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA

        imgCapture = ImageCapture.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).setFlashMode(coverFlashModeType(flashType)).build()

        //横屏时按方向设置视频旋转
        val rotation = if (horizontalMode < 0) Surface.ROTATION_90 else (if (horizontalMode > 0) Surface.ROTATION_270 else Surface.ROTATION_0)
        // horizontalMode is read at bind time, so turning the phone after startRecording does not
        // change this recording's rotation.
        videoCapture = VideoCapture.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).setTargetRotation(rotation).build()

        // Analysis asks for 720x960, or 360x480 on OPPO; STRATEGY_KEEP_ONLY_LATEST drops frames
        // while the analyzer is busy, so a slow conversion lowers the preview frame rate instead
        // of building a queue.
        var size=Size(720,960)
        if (BBCDeviceUtils.isOPPO()) {
            size=Size(360,480)
        }
        imageAnalysis = ImageAnalysis.Builder().setTargetResolution(size)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
        imageAnalysis?.setAnalyzer(backExecutor, object : ImageAnalysis.Analyzer {
            @SuppressLint("UnsafeExperimentalUsageError")
            override fun analyze(image: ImageProxy) {
                val imgP = image
                // The Samsung frame is only referenced here; the GPUImage branch below still
                // closes it after conversion.
                if (BBCDeviceUtils.isSamsung()) {
                    imageProxy4Samsung = imgP
                }
                // Reaching this point means the rebound camera is delivering frames, which is when
                // switchCamera's listener is told.
                if (switchCameraCallback != null) {
                    switchCameraCallback?.onBBC1PCallback(true)
                    switchCameraCallback = null
                }
                if (useGPUImagePreview()) {
                    // The RGB bitmap is reused across frames, so gpuImageBmp holds the most
                    // recently converted frame, still in sensor orientation.
                    val bmp = allocateBitmap4GPUImage(imgP.width, imgP.height)
                    if (!this@BBCRecordView::gpuImageConverter.isInitialized) {
                        gpuImageConverter = YuvToRgbConverter(context)
                    }
                    // use closes the ImageProxy after conversion, even if conversion throws, so
                    // CameraX can deliver the next frame.
                    imgP.use {
                        gpuImageConverter.yuvToRgb(imgP.image!!, bmp)
                    }
                    // Frames are turned 90°, and front-camera frames are also flipped on y after
                    // the turn; createBitmap moves the flipped bounds back to the origin, so no
                    // pivot is needed.
                    val matrix = Matrix()
                    matrix.postRotate(90F)
                    if (cameraType == 0) {
                        matrix.postScale(1F, -1F)
                    }
                    val newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                    // Each frame allocates a new rotated bitmap, which is handed to the view on
                    // its own thread by post.
                    gpuImageView?.post {
                        gpuImageView?.setImage(newBmp)
                    }
                } else {
                    glRender?.analyze(imgP, cameraType == 0, getOutputRatioByCameraRatio(true, null, null))
                }
            }
        })

        // Unbind use cases before rebinding
        try {
            // Everything bound before is released first, so only the use cases built here stay
            // active.
            cameraProvider?.unbindAll()
            var lifeO = context as LifecycleOwner
            // On Samsung the owner's getLifecycle returns a new InfiniteLifeOwner on every call,
            // always RESUMED, so activity pauses do not close the camera.
            if (BBCDeviceUtils.isSamsung()) {
                lifeO = object : LifecycleOwner {
                    override fun getLifecycle(): Lifecycle {
                        return InfiniteLifeOwner()
                    }
                }
                infiniteLifeOwner = LifecycleRegistry(lifeO)
            }
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            if (loadVideo) {
                camera = cameraProvider?.bindToLifecycle(lifeO, cameraSelector, videoCapture!!, imageAnalysis!!)
            } else {
                // Photo mode pairs still capture with the CameraX preview or with analysis; with
                // useCameraXPreview false, analysis is what feeds the preview.
                camera = cameraProvider?.bindToLifecycle(lifeO, cameraSelector, imgCapture!!, if (useCameraXPreview()) pureCamera!! else imageAnalysis!!)
            }
        } catch (exc: Exception) {
            // On failure the error is only logged, and camera keeps whatever it held before.
            Log.e("H5c", "Use case binding failed", exc)
        }
    }

    //复用bmp，防止每次都要malloc一次新的bmp对象
    private var gpuImageBmp: Bitmap? = null

    /**
     * Returns the cached bitmap when both sides match; otherwise it replaces the cache with a new
     * ARGB_8888 bitmap of the requested size and drops the old one without recycling it.
     */
    private fun allocateBitmap4GPUImage(width: Int, height: Int): Bitmap {
        if (gpuImageBmp != null) {
            if (gpuImageBmp!!.width != width) {
                gpuImageBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } else if (gpuImageBmp!!.height != height) {
                gpuImageBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            }
        } else {
            gpuImageBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        return gpuImageBmp!!
    }

    private fun useCameraXPreview(): Boolean {
        return false
    }

    private fun useGPUImagePreview(): Boolean {
        return true
    }

    private fun isLowDevice(): Boolean {
        return !BBCDeviceUtils.isHighPerformanceDevice()
    }

    fun forceResume() {
        //关闭三星机型上保留的分析帧
        imageProxy4Samsung?.close()
    }

    override fun onPause() {
    }

    override fun addSticker(image: BBCSticker?) {
        TODO("Not yet implemented")
    }

    /**
     * Records the filter. In the GPUImage path, a filter folder holding config.json gets a
     * GPUImage4AliFilter; otherwise a plain GPUImageFilter is set, which draws frames unchanged.
     */
    override fun applyFilter(filter: BBCFilter?) {
        currentFilter = filter
        if (useGPUImagePreview()) {
            val config = File("${filter?.path}/config.json")
            if (config.exists()) {
                gpuImageView?.setFilter(GPUImage4AliFilter.create(filter!!.path))
            } else {
                gpuImageView?.setFilter(GPUImageFilter())
            }
        } else {
            // The GL path parses config.json into AliConfigBean and hands its GLES field and
            // bitmaps to the renderer; a missing or empty file clears the renderer's filter with
            // nulls.
            if (filter?.path != null && File(filter.path + "/config.json").exists()) {
                val jsonBean = BBCImgUtils.getStringFromFile(File(filter.path + "/config.json"))
                if (!TextUtils.isEmpty(jsonBean)) {
                    val cfg = Gson().fromJson(jsonBean, AliConfigBean::class.java)
                    glRender?.applyFilter(cfg.GLES, cfg.getBitmaps(filter?.path!!))
                    return
                }
            }
            glRender?.applyFilter(null, null)
        }
    }

    override fun getPreviewBmp(callback: BBC1PCallback<Bitmap>) {
        if (glPreview != null) {
            // Pixels are read from the GL surface asynchronously; if that yields null, the
            // renderer's last frame is passed on instead.
            BBCImgUtils.getBmpFromSurfaceView(glPreview!!, object : BBC1PCallback<Bitmap> {
                override fun onBBC1PCallback(bmp: Bitmap?) {
                    callback.onBBC1PCallback(bmp ?: glRender?.currentFrameBmp)
                }
            })
        } else {
            if (useGPUImagePreview()) {
                callback.onBBC1PCallback(gpuImageView?.capture())
            } else {
                callback.onBBC1PCallback(cameraView?.bitmap)
            }
        }
    }

    /**
     * Crops the centre of a bitmap to the output ratio and scales the crop to
     * getOutputRatioByCameraRatio's size. Upright, the crop width is three quarters of the height
     * and its height follows the output ratio; for example, 3000x4000 with code 1 and a 1080x1080
     * size gives cutWidth 3000, cutHeight 3000 and cutTop 500. A null or recycled input returns
     * null, and the input is recycled when recycle is true unless it comes back unchanged.
     */
    fun cutBmpByRatio(takePhotoHoriMode: Int, originBmp: Bitmap?, recycle: Boolean): Bitmap? {
        if (originBmp == null || originBmp.isRecycled) {
            return null
        }
        //按3:4取原图裁剪区域的宽，裁剪高度随输出比例
        var cutWidth = originBmp.height * 3 / 4
        var outputSize = getOutputRatioByCameraRatio(false, originBmp.width, originBmp.height)
        var cutHeight = outputSize.height * cutWidth / outputSize.width
        // Sideways photos use the full width and a 16:9 size; cameraRate is set to 169 only for
        // the lookup and then put back. For example, 4000x3000 with a 1920x1080 size gives
        // cutHeight 2250 and cutTop 375.
        if (takePhotoHoriMode != 0) {
            //横屏时临时按16:9计算输出尺寸
            cutWidth = originBmp.width
            val ratioType = getCameraRatioType()
            cameraRate = 169
            outputSize = getOutputRatioByCameraRatio(false, originBmp.width, originBmp.height)
            cameraRate = ratioType
            cutHeight = outputSize.height * cutWidth / outputSize.width
        } else if (outputSize.width == originBmp.width && outputSize.height == originBmp.height) {
            return originBmp
        }
        var cutTop = (originBmp.height - cutHeight) / 2
        var cutBottom = cutHeight + cutTop
        // On Samsung the source rectangle loses 2dp at the top and 4dp at the bottom.
        if (BBCDeviceUtils.isSamsung()) {
            cutTop += BBCDeviceUtils.dp2px(context, 2)
            cutBottom -= BBCDeviceUtils.dp2px(context, 4)
        }
        val newBmp = Bitmap.createBitmap(outputSize.width, outputSize.height, Bitmap.Config.ARGB_8888)
        val cv = Canvas(newBmp)
        val cutLeft = (originBmp.width - cutWidth) / 2
        // The source rectangle is scaled onto the whole output bitmap; cutLeft is 0 whenever the
        // crop spans the full width.
        cv.drawBitmap(originBmp, Rect(cutLeft, cutTop, cutLeft + cutWidth, cutBottom), Rect(0, 0, cv.width, cv.height), null)
        if (recycle) {
            originBmp.recycle()
        }
        return newBmp
    }

    /**
     * Crops the centre to the ratio's target without scaling, using 16:9 for sideways photos.
     * Unknown ratio codes, and bitmaps within 0.1 of the target, come back unchanged and
     * unrecycled. A bitmap wider than the target loses equal strips left and right, otherwise top
     * and bottom; for example, 4000x3000 (1.33) at 0.75 keeps a width of 2250, from x 875 to 3125.
     */
    @Deprecated("用cutBmpByRatio方法会人为缩小照片尺寸，只是小概率崩溃，不知道为啥下面这个不缩小尺寸的方案会导致app容易崩溃，感觉是OOM，但是日志又不像")
    fun cutBmpByRatio2(takePhotoHoriMode: Int, originBmp: Bitmap?, recycle: Boolean): Bitmap? {
        if (originBmp == null || originBmp.isRecycled) {
            return null
        }
        //根据不同画幅尺寸做
        val ratio = if (takePhotoHoriMode != 0) 169 else getCameraRatioType()
        val targetRatio: Float
        val originRatio = 1f * originBmp.width / originBmp.height
        val cut = Rect()
        when (ratio) {
            1 -> {
                targetRatio = 1.0F
            }
            34 -> {
                targetRatio = 0.75F
            }
            43 -> {
                targetRatio = 1.33F
            }
            169 -> {
                targetRatio = 1.77F
            }
            916 -> {
                targetRatio = 0.56F
            }
            else -> {
                return originBmp
            }
        }
        if (Math.abs(originRatio - targetRatio) < 0.1) {
            return originBmp
        } else if (originRatio > targetRatio) {
            //shu
            val cutWidth = originBmp.height * targetRatio
            val offset = ((originBmp.width - cutWidth) / 2).toInt()
            cut.set(offset, 0, originBmp.width - offset, originBmp.height)
        } else {
            //heng
            val cutHeight = originBmp.width / targetRatio
            val offset = ((originBmp.height - cutHeight) / 2).toInt()
            cut.set(0, offset, originBmp.width, originBmp.height - offset)
        }
        val bmp = Bitmap.createBitmap(cut.width(), cut.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawBitmap(originBmp, cut, Rect(0, 0, canvas.width, canvas.height), null)
        if (recycle) {
            originBmp.recycle()
        }
        return bmp
    }

    //外部调用开始录屏，内部callback接
    override fun startRecording(videoOutputFilePath: String, callback: BBCTakeVideoCallback?) {
        // The flag and sound come first; resetCamera(true) then has to run before startRecording
        // so that videoCapture is the freshly bound instance.
        isRecording = true
        if (takeSound) {
            playTakeVideoSound()
        }
        resetCamera(true)
        // Missing parent folders are created before CameraX writes the file.
        val outputOptions = File(videoOutputFilePath).apply {
            if (!parentFile!!.exists()) {
                parentFile!!.mkdirs()
            }
        }
        val outputFileOptions = VideoCapture.OutputFileOptions.Builder(outputOptions).build()
        // Results arrive on backExecutor; a failure passes only the message to the callback, with
        // code 0 and no path.
        videoCapture?.startRecording(outputFileOptions, backExecutor, object : VideoCapture.OnVideoSavedCallback {
            override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                callback?.onTakeVideoCallback(outputOptions.absolutePath, 0, null)
            }

            override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                callback?.onTakeVideoCallback(null, 0, message)
            }
        })
    }

    //停止录屏
    override fun stopRecording() {
        if (takeSound) {
            playStopVideoSound()
        }
        // Recording is stopped before resetCamera replaces videoCapture with a photo-mode binding;
        // the saved callback from startRecording reports the file.
        videoCapture?.stopRecording()
        resetCamera(false)
        isRecording = false
    }

    override fun isRecording(): Boolean {
        return isRecording
    }

    override fun finishRecording() {
        TODO("Not yet implemented")
    }

    override fun cancelRecording() {
        TODO("Not yet implemented")
    }

    //切换（前/后）
    override fun switchCamera(cameraType: Int, listener: BBC1PCallback<Boolean>?) {
        // The new type takes effect in the rebind, and the listener is called with true on the
        // first analysed frame after it.
        this.cameraType = cameraType
        switchCameraCallback = listener
        resetCamera(false)
    }

    //多摄时选取摄像头
    override fun setCamera(type: Int) {
        TODO("Not yet implemented")
    }

    //重设大小
    override fun resizePreviewSize(width: Int, height: Int) {
        TODO("Not yet implemented")
    }

    override fun getCameraType(): Int {
        return cameraType
    }

    override fun setZoom(rate: Float) {
        // The value is stored even with no camera bound, so pinch zoom starts from it; CameraX
        // receives it only when a camera exists.
        zoomRatio = rate
        camera?.cameraControl?.setZoomRatio(rate)
    }

    fun getZoom(): Float {
        return zoomRatio
    }

    override fun setShutterSound(bNeedShutterSound: Boolean) {
        takeSound = bNeedShutterSound
    }

    override fun setLight(flashType: Int) {
        // Stored for the next rebind and applied at once to the current ImageCapture, if there is
        // one.
        this.flashType = flashType
        imgCapture?.flashMode = coverFlashModeType(flashType)
    }

    override fun getLightType(): Int {
        return flashType
    }

    override fun setOutputPath(path: String) {
        TODO("Not yet implemented")
    }

    /**
     * onTouchEvent passes touch pixel coordinates. The preview shows each frame turned 90° (and
     * flipped for the front camera), so the metering point is the tap turned back onto the sensor's
     * frame, relative to the view size with width and height swapped.
     */
    override fun setFocus(xRatio: Float, yRatio: Float) {
        // A 65dp indicator view is created on first use and reused afterwards; it is centred on
        // the tap through its margins, shrunk to 70% and hidden 800ms later.
        if (focusView == null) {
            focusView = View(context)
            addView(focusView)
            val lps = FrameLayout.LayoutParams(BBCDeviceUtils.dp2px(context, 65), BBCDeviceUtils.dp2px(context, 65))
            focusView?.layoutParams = lps
        } else {
            focusView?.visibility = VISIBLE
        }
        val lps: FrameLayout.LayoutParams = focusView?.layoutParams as FrameLayout.LayoutParams
        lps.topMargin = (yRatio - lps.height / 2).toInt()
        lps.setMarginStart((xRatio - lps.width / 2).toInt())
        focusView?.layoutParams = lps
        focusView?.setBackgroundResource(R.drawable.rect_focus_white)
        focusView?.scaleX = 1F
        focusView?.scaleY = 1F
        focusView?.animate()?.scaleX(0.7f)?.scaleY(0.7f)?.start()
        postDelayed({
            focusView?.visibility = GONE
        }, 800)

        // For example, a 1080x1440 view tapped at (270, 360) with the back camera gives a point at
        // (360, 810) in a 1440x1080 space, which normalises to (0.25, 0.75); the front camera uses
        // 1440 - 360 = 1080 for x, which normalises to 0.75.
        val factory = SurfaceOrientedMeteringPointFactory(height.toFloat(), width.toFloat())

        // Create a MeteringPoint from the tap coordinates
        val point = factory.createPoint(if (cameraType == 0) height - yRatio else yRatio, width - xRatio)

        // Create a MeteringAction from the MeteringPoint, you can configure it to specify the metering mode
        val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                .addPoint(point, FocusMeteringAction.FLAG_AE)
                .setAutoCancelDuration(6, TimeUnit.SECONDS)
                .build()

        // Trigger the focus and metering. The method returns a ListenableFuture since the operation
        // is asynchronous. You can use it get notified when the focus is successful or if it fails.
        val future = camera?.cameraControl?.startFocusAndMetering(action)

        if (future != null) {
            // The result comes back on the main thread, where the indicator turns yellow on
            // success; failures and cancellation are swallowed.
            future.addListener({
                try {
                    val result = future.get()
                    if (result.isFocusSuccessful) focusView?.setBackgroundResource(R.drawable.rect_focus_yellow)
                    Log.e("H5c", "对焦:" + result.isFocusSuccessful + "=" + xRatio + "=" + yRatio)
                } catch (e: Throwable) {
                    // Focus canceled or failed.
                }
            }, cameraExecutor)
        }
        // The listener gets the raw pixel coordinates at once, without waiting for the focus
        // result.
        focusListener?.onBBC1PCallback(PointF(xRatio, yRatio))
    }

    override fun setCameraRatio(ratio: Float) {
        // tag doubles as a once-only flag. The first call sets the height to 4/3 of the width, or
        // of the screen width when the layout width is match_parent or wrap_content, so 1080
        // becomes 1440; later calls do nothing, and the ratio argument is not read.
        if (tag == null) {
            tag = ""
            val previewWidth = if (layoutParams.width < 1) BBCDeviceUtils.getScreenWidth(context) else layoutParams.width
            layoutParams.height = previewWidth * 4 / 3
            requestLayout()
        }
    }

    /**
     * Maps each known code to itself and any unknown code to 1, together with a matching
     * width/height ratio, then passes that ratio to setCameraRatio.
     */
    override fun setCameraRatioType(ratioType: Int) {
        var ratio = 1F
        cameraRate = when (ratioType) {
            34 -> {
                ratio = 0.75F
                34
            }
            43 -> {
                ratio = 4F / 3
                43
            }
            169 -> {
                ratio = 16F / 9
                169
            }
            916 -> {
                ratio = 9F / 16
                916
            }
            else -> {
                1
            }
        }
        setCameraRatio(ratio)
    }

    /**
     * Picks the output size for the current ratio code. The base side starts at 1080; if the
     * device is not reported as normal performance, or the given width is at most 1080, the base
     * becomes that width, capped at 720 on devices not reported as high performance. Video always
     * gets fixed sizes, and photos get the base times the ratio; for example, a base of 1080 with
     * code 34 gives 1080x1440.
     */
    private fun getOutputRatioByCameraRatio(isVideo: Boolean, width: Int?, height: Int?): Size {
        var value = 1080
        val outputWidth = width ?: 1080
        if (!BBCDeviceUtils.isNormalPerformanceDevice() || outputWidth <= 1080) {
            value = if (isLowDevice() && outputWidth > 720) 720 else outputWidth
        }
        val ratio = if (width != null && height != null) width / height.toFloat() else null
        //高性能设备拍照时，原图已是目标比例就直接用原尺寸
        val keepOrigin = { target: Float ->
            ratio != null && Math.abs(target - ratio) < 0.1 && BBCDeviceUtils.isHighPerformanceDevice() && !isVideo
        }

        // Calls with null sizes never keep the original, since keepOrigin needs a ratio; for
        // example, 3000x4000 on a high-performance device with code 34 is within 0.1 of 0.75, so
        // 3000x4000 is returned.
        return when (getCameraRatioType()) {
            34 -> {
                if (keepOrigin(0.75F)) Size(width!!, height!!) else if (isVideo) Size(720, 940) else Size(value, value * 4 / 3)
            }
            43 -> {
                if (keepOrigin(4F / 3)) Size(width!!, height!!) else if (isVideo) Size(940, 720) else Size(value * 4 / 3, value)
            }
            169 -> {
                if (keepOrigin(16F / 9)) Size(width!!, height!!) else if (isVideo) Size(1280, 720) else Size(value * 16 / 9, value)
            }
            916 -> {
                if (keepOrigin(0.5625F)) Size(width!!, height!!) else if (isVideo) Size(720, 1280) else Size(value, value * 16 / 9)
            }
            else -> {
                if (keepOrigin(1.0F)) Size(width!!, height!!) else if (isVideo) Size(720, 720) else Size(value, value)
            }
        }
    }

    override fun getCameraRatioType(): Int {
        return cameraRate
    }

    /**
     * Snapshot of the last analysed frame; in the GPUImage path this is the cached frame before
     * filtering. That frame is turned -90° when upright or copied when sideways, so the cache
     * itself is not passed out. With cut, a centred band is drawn into a bitmap 0.66 times the
     * output size (712x950 for 1080x1440): 9/16 of the width high for code 169, a square for code
     * 1, or the full height otherwise.
     */
    fun getCurrentFrameBmp(cut: Boolean): Bitmap? {
        val out = getOutputRatioByCameraRatio(false, null, null)
        val type = getCameraRatioType()
        var originBmp = if (useGPUImagePreview()) gpuImageBmp else glRender?.currentFrameBmp
        if (originBmp == null || originBmp.isRecycled) {
            return null
        }
        if (useGPUImagePreview()) {
            if (horizontalMode != 0) {
                originBmp = Bitmap.createBitmap(originBmp)
            } else {
                originBmp = BBCImgUtils.rotateBmp(-90, originBmp)
            }
        }
        return if (cut) {
            val ratio = 0.66F
            val newBmp = Bitmap.createBitmap((out.width * ratio).toInt(), (out.height * 0.66).toInt(), Bitmap.Config.ARGB_8888)
            val cv = Canvas(newBmp)
            val height: Int
            height = when (type) {
                169 -> originBmp!!.width * 9 / 16
                1 -> originBmp!!.width
                else -> {
                    originBmp!!.height
                }
            }
            val top = (originBmp.height - height) / 2
            cv.drawBitmap(originBmp, Rect(0, top, originBmp.width, height + top), Rect(0, 0, cv.width, cv.height), null)
            newBmp
        } else {
            originBmp
        }
    }

    /**
     * Snapshot of the preview as drawn, with filters applied. In the GPUImage path, the view's
     * capture is turned -90° or 90° for mode -1 or 1 without cropping, or cropped by cutBmpByRatio
     * when upright. In the GL path, the surface is read, turned on the prime thread the same way
     * takePicture turns photos, and then cropped; a null or recycled read is reported as null.
     */
    fun getCurrentBeautyFrameBmp(callback: BBC1PCallback<Bitmap>) {
        if (useGPUImagePreview()) {
            if (horizontalMode != 0) {
                callback.onBBC1PCallback(BBCImgUtils.rotateBmp(if (horizontalMode < 0) -90 else 90, gpuImageView!!.capture()))
            } else {
                callback.onBBC1PCallback(cutBmpByRatio(horizontalMode, gpuImageView!!.capture(), true))
            }
        } else {
            BBCImgUtils.getBmpFromSurfaceView(glPreview!!, object : BBC1PCallback<Bitmap> {
                override fun onBBC1PCallback(bmp: Bitmap?) {
                    if (bmp == null || bmp.isRecycled) {
                        callback.onBBC1PCallback(null)
                        return
                    }
                    ThreadHelper.runOnPrimeThread(Runnable {
                        var originBmp = bmp
                        if (horizontalMode != 0) {
                            val newbmp = Bitmap.createBitmap(originBmp.height, originBmp.width, Bitmap.Config.ARGB_8888)
                            val cv = Canvas(newbmp)
                            val matrix = Matrix()
                            matrix.postRotate(horizontalMode * 90F)
                            if (horizontalMode < 0) {
                                matrix.postTranslate(0f, newbmp.height.toFloat())
                            } else {
                                matrix.postTranslate(newbmp.width.toFloat(), 0f)
                            }
                            cv.drawBitmap(originBmp, matrix, null)
                            originBmp.recycle()
                            originBmp = newbmp
                        }
                        callback.onBBC1PCallback(cutBmpByRatio(horizontalMode, originBmp, true))
                    })
                }
            })
        }
    }

    override fun setFlipListener(listener: BBCFlipListener?) {
        this.flipListener = listener
    }

    override fun setZoomListener(listener: BBCZoomListener?) {
        this.zoomListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = (event.action and MotionEvent.ACTION_MASK)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts as single-finger at the press point.
                isDoubleFinge = false
                pressPosition = Point(event.x.toInt(), event.y.toInt())
            }
            MotionEvent.ACTION_MOVE -> {
                // Pinch zoom is pressZoom times the current distance over the starting distance,
                // clamped to 1..10 and only reported to zoomListener; for example, 200px growing
                // to 300px from zoom 2 gives 3. A starting distance under 1px is replaced by the
                // first one measured here.
                if (isDoubleFinge && event.pointerCount > 1) {
                    val curReduceDistence = sqrt((event.getX(0) - event.getX(1)).toDouble() * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)))
                    if (doublePressDistence < 1) {
                        doublePressDistence = curReduceDistence.toInt()
                    } else {
                        var z = pressZoom * (curReduceDistence / doublePressDistence)
                        z=if(z<1){1.0
                        }else if(z>10){10.0}else{z}
                        zoomListener?.onZoom(z.toFloat())
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                isDoubleFinge = true
                pressZoom = getZoom()
                doublePressDistence = sqrt((event.getX(0) - event.getX(1)).toDouble() * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancel is handled like a release, and a gesture that had a second finger does
                // nothing here. Upright, a mostly horizontal move over 10dp flips, with true
                // meaning leftward. Sideways, a mostly vertical move over 10dp flips, with true
                // meaning upward in mode -1 and downward otherwise. Anything else focuses at the
                // release point.
                if (!isDoubleFinge) {
                    if (horizontalMode == 0 && abs(event.y - pressPosition!!.y) < 1.0 * abs(event.x - pressPosition!!.x) && abs(event.x - pressPosition!!.x) > BBCDeviceUtils.dp2px(context, 10)) {
                        flipListener?.onFlip(event.x - pressPosition!!.x < 0)
                    } else {
                        if (horizontalMode != 0) {
                            if (abs(event.x - pressPosition!!.x) < 1.0 * abs(event.y - pressPosition!!.y) && abs(event.y - pressPosition!!.y) > BBCDeviceUtils.dp2px(context, 10)) {
                                flipListener?.onFlip(if (horizontalMode == -1) event.y - pressPosition!!.y < 0 else event.y - pressPosition!!.y >= 0)
                            } else {
                                setFocus(event.x, event.y)
                            }
                        } else {
                            setFocus(event.x, event.y)
                        }
                    }
                }
            }
        }
        super.onTouchEvent(event)
        // Returning true for every event keeps the whole gesture coming to this view.
        return true
    }

    /**
     * Plays the system sound file through MediaPlayer. If that throws, for example when create
     * returns null and start fails, a lazily made MediaActionSound shared by all three sound
     * methods plays the matching sound.
     */
    fun playTakePhotoSound() {
        try {
            MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/camera_click.ogg")).start()
        } catch (e: Throwable) {
            if (maSound == null) {
                maSound = MediaActionSound()
            }
            maSound!!.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    /**
     * Same fallback as playTakePhotoSound, with the start-recording sound.
     */
    fun playTakeVideoSound() {
        try {
            MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/VideoRecord.ogg")).start()
        } catch (e: Throwable) {
            if (maSound == null) {
                maSound = MediaActionSound()
            }
            maSound!!.play(MediaActionSound.START_VIDEO_RECORDING)
        }
    }

    /**
     * Same fallback as playTakePhotoSound, with the stop-recording sound.
     */
    fun playStopVideoSound() {
        try {
            MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/VideoStop.ogg")).start()
        } catch (e: Throwable) {
            if (maSound == null) {
                maSound = MediaActionSound()
            }
            maSound!!.play(MediaActionSound.STOP_VIDEO_RECORDING)
        }
    }

    /**
     * 0 maps to off, 2 to on, and any other value to auto.
     */
    private fun coverFlashModeType(flashType: Int): Int {
        return when (flashType) {
            0 -> {
                ImageCapture.FLASH_MODE_OFF
            }
            2 -> {
                ImageCapture.FLASH_MODE_ON
            }
            else -> ImageCapture.FLASH_MODE_AUTO
        }
    }

    /**
     * A Lifecycle that is always RESUMED and ignores observers, so a camera bound to it is stopped
     * only by unbindAll.
     */
    inner class InfiniteLifeOwner : Lifecycle() {
        override fun addObserver(observer: LifecycleObserver) {
        }

        override fun removeObserver(observer: LifecycleObserver) {
        }

        override fun getCurrentState(): State {
            return State.RESUMED
        }
    }
}
