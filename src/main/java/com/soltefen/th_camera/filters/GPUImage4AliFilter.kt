/*
 * Builds a GPUImage filter from a directory that holds config.json and image files, adding up to
 * ten extra image textures to a custom fragment shader. create reads the config, decodes the
 * listed images and builds the filter. onInit finds the second coordinate attribute and the
 * sampler uniforms, onInitialized queues each bitmap's upload to a GL texture, and onDrawArraysPre
 * binds those textures before every draw. The bitmap list is shared by upload, binding and
 * cleanup, and onDestroy deletes the textures before it recycles and clears the bitmaps.
 */
package com.soltefen.th_camera.filters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.text.TextUtils
import com.google.gson.Gson
import com.soltefen.th_camera.beans.AliConfigBean
import com.soltefen.th_camera.utils.BBCImgUtils
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils
import jp.co.cyberagent.android.gpuimage.util.Rotation
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil

class GPUImage4AliFilter(fragment: String, bmps: ArrayList<Bitmap>?) : GPUImageFilter(VERTEX_SHADER, fragment) {

    private var filterSecondTextureCoordinateAttribute = 0
    private lateinit var glUniformTextures: IntArray
    private var texture2CoordinatesBuffer: ByteBuffer? = null
    /**
     * GL texture ids indexed like bmps; NO_TEXTURE marks a slot not yet uploaded, which is the
     * test onInitialized uses before loading.
     */
    private var filterSourceTextures: Array<Int> = Array(10) { OpenGlUtils.NO_TEXTURE }
    private var bmps: ArrayList<Bitmap>? = null

    init {
        this.bmps = bmps
        setRotation(Rotation.NORMAL, false, false)
    }

    override fun onInit() {
        super.onInit()
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2")
        glUniformTextures = IntArray(10)
        // Index i maps to uniform inputImageTexture(i+2), so index 0 gives inputImageTexture2 and
        // index 9 gives inputImageTexture11; a name the shader lacks gets location -1.
        glUniformTextures.indices.forEach {
            glUniformTextures[it] = GLES20.glGetUniformLocation(program, "inputImageTexture${it + 2}")
        }
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute)
    }

    override fun onInitialized() {
        super.onInitialized()

        if (bmps.isNullOrEmpty()) return

        // Queued with runOnDraw so the upload runs on the GL thread, where a context is current,
        // before the next draw.
        runOnDraw {
            bmps?.forEachIndexed { index, bmp ->
                if (filterSourceTextures[index] == OpenGlUtils.NO_TEXTURE) {
                    if (bmp != null && !bmp.isRecycled) {
                        // Image i goes on texture unit 3 + i, the same unit onDrawArraysPre binds
                        // and hands to the sampler uniform.
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + index)
                        filterSourceTextures[index] =
                            OpenGlUtils.loadTexture(bmp, OpenGlUtils.NO_TEXTURE, false)
                    }
                }
            }
        }
    }

    fun recycleBitmap() {
        if (bmps.isNullOrEmpty()) return
        bmps?.forEach {
            // images that failed to decode are stored as null
            it?.recycle()
        }
        bmps?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Every slot returns to NO_TEXTURE, so a later onInitialized uploads again.
        filterSourceTextures.indices.forEach {
            GLES20.glDeleteTextures(1, intArrayOf(filterSourceTextures[it]), 0)
            filterSourceTextures[it] = OpenGlUtils.NO_TEXTURE
        }

        recycleBitmap()
    }

    override fun onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute)
        // For each image, activates unit 3 + index, binds its texture and points the matching
        // sampler at that unit; for example, index 1 uses GL_TEXTURE4 and inputImageTexture3.
        if (!bmps.isNullOrEmpty()) {
            bmps?.forEachIndexed { index, bmp ->
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + index)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTextures[index])
                GLES20.glUniform1i(glUniformTextures[index], 3 + index)
            }
        }
        // Rewinds before the pointer call so GL reads the coordinates from the start; size 2 means
        // one (s, t) pair per vertex.
        texture2CoordinatesBuffer?.position(0)
        GLES20.glVertexAttribPointer(
            filterSecondTextureCoordinateAttribute,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            texture2CoordinatesBuffer
        )
    }

    /**
     * 32 bytes hold four vertices of two 4-byte floats, in native byte order because GL reads the
     * buffer raw.
     */
    fun setRotation(rotation: Rotation, flipHorizontal: Boolean, flipVertical: Boolean) {
        val rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical)
        val byteBuf = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        val buf: FloatBuffer = byteBuf.asFloatBuffer()
        buf.put(rotatedTex)
        buf.flip()
        texture2CoordinatesBuffer = byteBuf
    }

    companion object {

        private const val VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}"

        private val fragmentShaderCode = "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "void main()" +
                "{" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);" +
                "}"

        /**
         * Returns null when config.json is missing or empty, or when it lists no filters. Only the
         * first filter is used, and its image names are resolved against aliFilterPath in list
         * order, so image i ends up on texture unit 3 + i.
         */
        fun create(aliFilterPath: String): GPUImage4AliFilter? {
            val jsonStr = BBCImgUtils.getStringFromFile(File("$aliFilterPath/config.json"))
            if (TextUtils.isEmpty(jsonStr)) return null
            val aliConfigBean = Gson().fromJson(jsonStr, AliConfigBean::class.java)
            val filters = aliConfigBean?.filters
            if (!filters.isNullOrEmpty()) {
                val filterBean = filters[0]
                var bmps: ArrayList<Bitmap>? = null
                if (!filterBean.images.isNullOrEmpty()) {
                    bmps = ArrayList()
                    val images = filterBean.images!!
                    for (i in images.indices) {
                        bmps.add(BitmapFactory.decodeFile("$aliFilterPath/" + images[i]))
                    }
                }
                return GPUImage4AliFilter(filterBean.fragment!!, bmps)
            }
            return null
        }
    }
}
