/*
 * Draws textured rectangles, lines and round points through one OpenGL ES 2.0 shader program, in
 * the play-area coordinates that the screenGL fields define. initGlTexture2D builds and links the
 * program, and shaderEnableTexture2D makes it current and looks up its handles; both must run
 * before any draw call. drawTexture, drawLine and drawPoint each build vertex and
 * texture-coordinate arrays and hand them to the private draw, which maps positions into the
 * viewport's -1..1 range and fills two shared direct buffers before glDrawArrays. loadTexture
 * uploads a bitmap resource and returns the texture name these calls take.
 */
package com.allanix.SpiderZero

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * OpenGL ES 2.0 drawing in the play-area coordinates. x runs from screenGLWidth0 - screenGLWidth
 * at the left edge to screenGLWidth0 at the right, y from screenGLHeight0 - screenGLHeight at the
 * bottom to screenGLHeight0 at the top, as MyGLRenderer.touched() maps a touch.
 */
object CGraphic {
    /**
     * Width of the play area in play units, from its left edge to its right.
     */
    var screenGLWidth = 0f
    var screenGLHeight = 0f
    /**
     * draw divides by these halves, so they must be set, and nonzero, before the first draw.
     */
    var screenGLWidthHalf = 0f
    var screenGLHeightHalf = 0f
    /**
     * Right and top edges of the play area; the centre is screenGLWidth0 - screenGLWidthHalf. For
     * example, with screenGLWidth 2.125 and screenGLWidth0 1.0625, x runs from -1.0625 to 1.0625
     * and the centre is 0.
     */
    var screenGLWidth0 = 0f
    var screenGLHeight0 = 0f

    /**
     * drawPoint's circle has 16 edges. VERTEX_MAX counts the centre, the 16 rim points and a
     * repeat of the first rim point that closes the fan, 18 in all. That is the most any draw
     * sends, since rectangles and lines use 4.
     */
    private const val POINT_SEGMENTS = 16
    private const val VERTEX_MAX = POINT_SEGMENTS + 2

    /**
     * Positions arrive already in clip space, so the vertex shader passes them through with z 0
     * and w 1 and forwards the texture coordinate.
     */
    private const val VERTEX_SHADER =
        "attribute vec2 aPosition;\n" +
        "attribute vec2 aTexCoord;\n" +
        "varying vec2 vTexCoord;\n" +
        "void main() {\n" +
        "  gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
        "  vTexCoord = aTexCoord;\n" +
        "}\n"
    /**
     * Each fragment is the texel times uColor, so a colour of 1,1,1,1 shows the texture unchanged
     * and a lower alpha fades it.
     */
    private const val FRAGMENT_SHADER =
        "precision mediump float;\n" +
        "uniform sampler2D uTexture;\n" +
        "uniform vec4 uColor;\n" +
        "varying vec2 vTexCoord;\n" +
        "void main() {\n" +
        "  gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;\n" +
        "}\n"

    /**
     * Zero until initGlTexture2D and shaderEnableTexture2D fill them.
     */
    private var mProgram = 0
    private var mPositionHandle = 0
    private var mTexCoordHandle = 0
    private var mColorHandle = 0
    /**
     * Reused by every draw and sized for VERTEX_MAX vertices of two floats each, so no draw may
     * send more than 18 vertices.
     */
    private val mPosition = floatBuffer(VERTEX_MAX * 2)
    private val mTexCoord = floatBuffer(VERTEX_MAX * 2)

    /**
     * GL reads vertex arrays from native memory, so the buffer is direct and in the platform byte
     * order, 4 bytes per float.
     */
    private fun floatBuffer(size: Int): FloatBuffer =
        ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    /**
     * A compile error is not reported here; it shows up as the failed link that initGlTexture2D
     * logs.
     */
    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }

    // テクスチャ描画用のシェーダーを作る
    fun initGlTexture2D() {
        // mProgram keeps the program name even when linking fails; the only sign of failure is the
        // logged info log.
        mProgram = GLES20.glCreateProgram()
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
        GLES20.glLinkProgram(mProgram)
        val status = IntArray(1)
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(this.javaClass.toString(), GLES20.glGetProgramInfoLog(mProgram))
        }
    }

    // シェーダーを有効にする
    fun shaderEnableTexture2D() {
        GLES20.glUseProgram(mProgram)
        // The handles are read again on each call, so they always belong to the current mProgram.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition")
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord")
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "uColor")
        GLES20.glEnableVertexAttribArray(mPositionHandle)
        GLES20.glEnableVertexAttribArray(mTexCoordHandle)
        // draw binds its texture to whichever unit is active, so unit 0 is made active and the
        // uTexture sampler is pointed at it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexture"), 0)
    }

    // テクスチャの読み込み: 失敗したら0を返す
    fun loadTexture(res: Resources, resId: Int): Int {
        // inScaled false keeps the bitmap at its pixel size instead of scaling it for screen
        // density, so 0..1 texture coordinates cover the image exactly.
        val options = BitmapFactory.Options()
        options.inScaled = false
        // A resource that cannot be decoded returns 0, which GL never hands out as a texture name,
        // so callers can test for it.
        val bitmap = BitmapFactory.decodeResource(res, resId, options) ?: return 0
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        // Clamping stops coordinates of exactly 0 or 1 from blending in texels from the opposite
        // edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // The pixels now live in GL, so the bitmap is recycled; the new texture stays bound to
        // GL_TEXTURE_2D.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        bitmap.recycle()
        return textures[0]
    }

    // (x, y)を中心にw×hの矩形へ、テクスチャの(u, v)から(u + uw, v + vh)を描く
    fun drawTexture(texture: Int, x: Float, y: Float, w: Float, h: Float,
                    u: Float, v: Float, uw: Float, vh: Float,
                    r: Float, g: Float, b: Float, a: Float) {
        // y grows upward, so the top edge is y + h/2 and the bottom edge is y - h/2.
        val left = x - w / 2.0f
        val right = x + w / 2.0f
        val top = y + h / 2.0f
        val bottom = y - h / 2.0f
        // The strip runs top-left, bottom-left, top-right, bottom-right, which makes two
        // triangles. Texture v grows downward, so the top corners take v and the bottom ones take
        // v + vh.
        draw(texture, GLES20.GL_TRIANGLE_STRIP,
            floatArrayOf(left, top, left, bottom, right, top, right, bottom),
            floatArrayOf(u, v, u, v + vh, u + uw, v, u + uw, v + vh), r, g, b, a)
    }

    // (x0, y0)から(x1, y1)へ幅wの線を描く
    fun drawLine(texture: Int, x0: Float, y0: Float, x1: Float, y1: Float, w: Float,
                 r: Float, g: Float, b: Float, a: Float) {
        val length = sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0))
        // A zero length would divide by zero below, so a line from a point to itself draws
        // nothing.
        if (length <= 0.0f) return
        // Half the width along the line's normal.
        val nx = -(y1 - y0) / length * w / 2.0f
        val ny = (x1 - x0) / length * w / 2.0f
        // Each end is offset by plus and minus the normal. For example, (0,0) to (1,0) with w 0.2
        // gives the normal (0, 0.1) and a band from y -0.1 to 0.1.
        draw(texture, GLES20.GL_TRIANGLE_STRIP,
            floatArrayOf(x0 + nx, y0 + ny, x0 - nx, y0 - ny, x1 + nx, y1 + ny, x1 - nx, y1 - ny),
            floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f), r, g, b, a)
    }

    // (x, y)を中心に直径wの点を描く
    fun drawPoint(texture: Int, x: Float, y: Float, w: Float,
                  r: Float, g: Float, b: Float, a: Float) {
        // Index 0 is the centre and 1 to 17 the rim, where i = 16 repeats angle 0 so the fan
        // closes.
        val xy = FloatArray(VERTEX_MAX * 2)
        val uv = FloatArray(VERTEX_MAX * 2)
        xy[0] = x
        xy[1] = y
        uv[0] = 0.5f
        uv[1] = 0.5f
        for (i in 0..POINT_SEGMENTS) {
            val angle = (2.0 * Math.PI * i / POINT_SEGMENTS)
            xy[i * 2 + 2] = x + (cos(angle) * w / 2.0f).toFloat()
            xy[i * 2 + 3] = y + (sin(angle) * w / 2.0f).toFloat()
            uv[i * 2 + 2] = (0.5 + cos(angle) / 2.0).toFloat()
            // The circle is inscribed in the texture. v uses 0.5 minus the sine because texture v
            // runs down while y runs up.
            uv[i * 2 + 3] = (0.5 - sin(angle) / 2.0).toFloat()
        }
        draw(texture, GLES20.GL_TRIANGLE_FAN, xy, uv, r, g, b, a)
    }

    // Turns play-area coordinates into the -1..1 of the GL viewport and draws.
    private fun draw(texture: Int, mode: Int, xy: FloatArray, uv: FloatArray,
                     r: Float, g: Float, b: Float, a: Float) {
        // Each position becomes (x - centre) / half. For example, x = screenGLWidth0 maps to 1 and
        // x = screenGLWidth0 - screenGLWidth maps to -1.
        val centerX = screenGLWidth0 - screenGLWidthHalf
        val centerY = screenGLHeight0 - screenGLHeightHalf
        mPosition.clear()
        for (i in 0 until xy.size / 2) {
            mPosition.put((xy[i * 2] - centerX) / screenGLWidthHalf)
            mPosition.put((xy[i * 2 + 1] - centerY) / screenGLHeightHalf)
        }
        // Rewinding after put makes glVertexAttribPointer read from the first float; texture
        // coordinates go in unchanged.
        mPosition.position(0)
        mTexCoord.clear()
        mTexCoord.put(uv)
        mTexCoord.position(0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mPosition)
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoord)
        GLES20.glUniform4f(mColorHandle, r, g, b, a)
        // The vertex count is half the array length: 4 for rectangles and lines, 18 for points.
        GLES20.glDrawArrays(mode, 0, xy.size / 2)
    }
}
