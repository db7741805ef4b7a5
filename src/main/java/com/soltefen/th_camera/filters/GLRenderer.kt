/*
 * Feeds camera frames into a GLSurfaceView. analyze turns each ImageProxy into a rotated RGB
 * bitmap and stores it in currentFrameBmp, whose setter requests a render. onDrawFrame runs on the
 * GL thread, builds a GLCanvas on demand with the current filter shader, and draws the frame plus
 * any filter bitmaps. Filter changes and bitmap recycling are queued onto the GL thread so they
 * happen between draws.
 */
package com.soltefen.th_camera.filters

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Size
import androidx.camera.core.ImageProxy
import com.soltefen.th_camera.utils.YuvToRgbConverter
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GLRenderer(private val gLSurfaceView: GLSurfaceView) : GLSurfaceView.Renderer {
    private var glCanvas: GLCanvas? = null
    val converter:YuvToRgbConverter

    /**
     * The view draws only on request, so setting a frame is what triggers a render.
     */
    var currentFrameBmp:Bitmap? = null
    set(value) {
        field = value
        gLSurfaceView.requestRender()
    }
    private var filterFragment:String? = null
    private var filterBmp:Array<Bitmap?>? = null

    private lateinit var inputBmp: Bitmap

    init {
        gLSurfaceView.preserveEGLContextOnPause = true
        // The client version must be set before setRenderer, and the render mode only after it.
        gLSurfaceView.setEGLContextClientVersion(2)
        gLSurfaceView.setRenderer(this)
        gLSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        val context = gLSurfaceView.context
        converter = YuvToRgbConverter(context)
    }

    /**
     * Deleting the program and dropping the canvas makes the next onDrawFrame build a new GLCanvas
     * with the new shader. queueEvent runs this on the GL thread, where a context is current.
     */
    fun applyFilter(fragment: String?, bmps:Array<Bitmap?>?) {
        gLSurfaceView.queueEvent {
            filterFragment = fragment
            filterBmp = bmps
            glCanvas?.let { GLES20.glDeleteProgram(it.program) }
            glCanvas = null
        }
    }
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // Set a black background
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Adjust the viewport based on geometry changes such as screen rotation
        GLES20.glViewport(0, 0, width, height)
    }
    fun stopPreview() {
        gLSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }
    private fun generateGLCanvas() {
        if (glCanvas == null) {
            glCanvas = GLCanvas(filterFragment)
        }
    }
    var lastFpsTimestamp:Long = System.currentTimeMillis()
    var frameCounter = 0

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        generateGLCanvas()
        if (currentFrameBmp != null) {
            val listOfBitmaps = mutableListOf<Bitmap>()
            currentFrameBmp?.let {
                if (!it.isRecycled) listOfBitmaps.add(it)
            }
            // Filter bitmaps are added only after a usable frame, so the camera frame is always on
            // texture unit 0. Null or recycled filter bitmaps are skipped, which moves later ones
            // down one unit.
            if (listOfBitmaps.size > 0 && !filterBmp.isNullOrEmpty()) {
                filterBmp?.forEach {
                    if (it != null && !it.isRecycled) {
                        listOfBitmaps.add(it)
                    }
                }
            }

            val arrayOfBitmaps = listOfBitmaps.toTypedArray()
            if (arrayOfBitmaps.isNotEmpty()) {
                glCanvas?.draw(arrayOfBitmaps, gLSurfaceView.width.toFloat(), gLSurfaceView.height.toFloat())
            }

        }
    }
    fun startPreview() {
    }
    fun analyze(image: ImageProxy, isFrontCamera:Boolean, previewRatio:Size) {
        // The RGB buffer is allocated once from the first image's size and reused, so every frame
        // is assumed to have that size.
        if (!this::inputBmp.isInitialized) {
            inputBmp = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        }
        // use closes the ImageProxy once conversion finishes, even if it throws.
        image.use {
            converter.yuvToRgb(image.image!!, inputBmp)
        }
        val matrix = Matrix()
        // Rotates by the frame's reported rotation, and for the front camera also mirrors
        // horizontally.
        matrix.postRotate(image.imageInfo.rotationDegrees.toFloat())
        if (isFrontCamera) {
            matrix.postScale(-1f, 1f)
            matrix.postTranslate(0f, image.height.toFloat())
        }
        val rotatedBitmap = Bitmap.createBitmap(
            inputBmp, 0, 0, inputBmp.width, inputBmp.height,
            matrix, true
        )
        // The previous frame is recycled on the GL thread after the setter stores the new one.
        val previousBmp = currentFrameBmp
        currentFrameBmp = rotatedBitmap
        previousBmp?.let { gLSurfaceView.queueEvent { it.recycle() } }


    }
}
