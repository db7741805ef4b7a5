/*
 * Draws one or more bitmaps as a full-screen textured quad with one GLSL program, using the
 * supplied fragment shader or a plain passthrough one. Construction fills direct vertex buffers
 * and compiles the program, so it needs a current GL context. Each draw refits the texture
 * coordinates to the first bitmap and the surface. It then uploads each bitmap to its own texture
 * slot, binds slot i to unit i, and draws the quad as a triangle strip.
 */
package com.soltefen.th_camera.filters

import android.graphics.Bitmap
import android.opengl.GLES20
import com.soltefen.th_camera.beans.VertexArray
import com.soltefen.th_camera.utils.OpenGlUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.min
import kotlin.math.roundToInt

class GLCanvas(
    val defaultFragmentShader:String?
) {
    var program = -1
        private set
    private var glAttribPosition = -1
    private var glAttribTextureCoordinate = -1
    private lateinit var verticesBuffer: FloatBuffer
    private lateinit var textureBuffer: FloatBuffer
    private lateinit var glUniformTextures: IntArray
    var vertexArray: VertexArray? = null

    /**
     * Holds a texture id per bitmap slot, -1 until the first upload, and keeps it across draws so
     * each slot's id is passed back for reuse. It has ten slots, the same as glUniformTextures, so
     * draw takes at most ten bitmaps.
     */
    private val mBmpTextureIds: Array<Int> = arrayOf(-1, -1, -1, -1, -1, -1, -1, -1, -1, -1)
    /**
     * The clip-space corners are in triangle-strip order, which forms two triangles that cover the
     * whole viewport.
     */
    private val vertices = floatArrayOf(
        -1f, -1f,  // 0 bottom left
        1f, -1f,  // 1 bottom right
        -1f, 1f,  // 2 top left
        1f, 1f // 3 top right
    )
    /**
     * The v coordinate runs top-down, so the bottom screen corners sample v = 1.
     * adjustImageScaling replaces these values on every draw.
     */
    private val textureVertices = floatArrayOf(
        0f, 1f,  // 0 bottom left
        1f, 1f,  // 1 bottom right
        0f, 0f,  // 2 top left
        1f, 0f // 3 top right
    )
    private val vertexShaderCode = "attribute vec4 position;" +
            "attribute vec4 inputTextureCoordinate;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 textureCoordinate2;" +
            "void main()" +
            "{" +
            "    gl_Position = position;" +
            "    textureCoordinate = inputTextureCoordinate.xy;" +
            "    textureCoordinate2 = inputTextureCoordinate.xy;" +
            "}"

    private val fragmentShaderCode = "" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "void main()" +
            "{" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);" +
            "}"


    init {
        initializeBuffers()
        initializeProgram()
    }
    /**
     * Direct buffers in native byte order are needed because glVertexAttribPointer reads the
     * floats from native memory. position(0) rewinds after put so reading starts at the first
     * float.
     */
    private fun initializeBuffers() {
        // 分配一个vertices.size * 4的空间，因为浮点数4个字节
        verticesBuffer = ByteBuffer.allocateDirect(vertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        verticesBuffer.put(vertices).position(0)
        textureBuffer = ByteBuffer.allocateDirect(textureVertices.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        textureBuffer.put(textureVertices).position(0)
    }
    private fun initializeProgram() {
        program = OpenGlUtils.loadProgram(vertexShaderCode, defaultFragmentShader?: fragmentShaderCode)
        glAttribPosition = GLES20.glGetAttribLocation(program, "position")
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        // Slot i looks up inputImageTexture(i+1), and then slot 0 is overwritten with
        // inputImageTexture. So unit 0 maps to inputImageTexture, unit 1 to inputImageTexture2,
        // and so on. A name the shader lacks gives -1, and glUniform1i ignores location -1.
        glUniformTextures = IntArray(10)
        for (i in glUniformTextures.indices) {
            glUniformTextures[i] = GLES20.glGetUniformLocation(program, "inputImageTexture" + (i + 1))
        }
        glUniformTextures[0] = GLES20.glGetUniformLocation(program, "inputImageTexture")
    }
    /**
     * bitmaps must not be empty, because bitmaps[0] sets the crop and is drawn on unit 0.
     */
    fun draw(bitmaps: Array<Bitmap>, sfWidth:Float, sfHeight:Float) {
        // 适配bitmaps
        adjustImageScaling(bitmaps[0], sfWidth, sfHeight)
        // 绘画
        // 激活渲染程序
        GLES20.glUseProgram(program)
        // 绘制顶点编设置顶点数据
        verticesBuffer.position(0)
        // 顶点数据
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, verticesBuffer)
        // 使能顶点属性
        GLES20.glEnableVertexAttribArray(glAttribPosition)
        // 设置纹理坐标数据
        textureBuffer.position(0)
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer)
        // 使能纹理属性
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate)
        // 绑定多个纹理
        for (i in bitmaps.indices) {
            // Passes in the id this slot held on the last draw, starting at -1, and keeps the id
            // that comes back.
            mBmpTextureIds[i] = OpenGlUtils.applyBitmap2Texture(mBmpTextureIds[i], bitmaps[i], false)
        }
        for (i in bitmaps.indices) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBmpTextureIds[i])
            // 绑定滤镜着色器中多个纹理
            GLES20.glUniform1i(glUniformTextures[i], i)
        }
        // 绘制四边形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(glAttribPosition)
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        if (vertexArray == null) {
            vertexArray = VertexArray(vertices)
        }
        vertexArray!!.setVertexAttribPointer(
            0,
            glAttribPosition,
            2,
            16
        )
        vertexArray!!.setVertexAttribPointer(
            2,
            glAttribTextureCoordinate,
            2,
            16
        )
    }
    /**
     * Keeps the full width (u from 0 to 1) and sets the vertical span to p_h =
     * (svHeight/svWidth)/(bitmapHeight/bitmapWidth), centred by p_offset. Example: a 1080x1440
     * surface and a 1080x1920 bitmap give p_h = 0.75 and p_offset = 0.125. So v spans 0.125 to
     * 0.875, the middle three quarters of the rows.
     */
    private fun adjustImageScaling(bitmap: Bitmap, svWidth:Float, svHeight: Float) {
        // 根据屏幕的大小，修改textureVertices
        var bitmapWidth = bitmap.width.toFloat()
        var bitmapHeight = bitmap.height.toFloat()
        var scae_h = min(svWidth / bitmapWidth, svHeight / bitmapHeight)
        var scaeBitmapWidth = (bitmapWidth * scae_h).roundToInt()
        var scaeBitmapHeight = (bitmapHeight * scae_h).roundToInt()

        // 按屏幕比例裁剪纹理的竖直范围，并保持居中
        var p_w = 1f
        var p_h = (svHeight*bitmapWidth/svWidth)/bitmapHeight
        var p_offset = (1f - p_h) / 2
        var textureVertices = floatArrayOf(
            0f, 1f - p_offset,  // 0 bottom left
            p_w, 1f - p_offset,  // 1 bottom right
            0f, p_offset,  // 2 top left
            p_w, p_offset // 3 top right
        )

        // clear resets position and limit so all eight floats fit before the buffer is rewound for
        // draw.
        textureBuffer.clear()
        textureBuffer.put(textureVertices).position(0)
    }
}
